/*
 * Shows the messages held by a MessageListHelper as rows of a RecyclerView. The adapter reads its
 * count and messages from the helper. viewTypeOf maps each message to a row kind from its content
 * type, revoked status, burn flag, body class and side (sideOf), and createItem builds the
 * matching item with the current listener and a side. Every row except the loading spinner is a
 * MessageBaseItemView around its item. Binding sets the config and time on it and then hands the
 * message to the item, and attach and detach events are passed on to the item.
 */
package com.garlatro.chat.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageBaseItemFactory;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageBaseItemView;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageBurnItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageCardItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageDiverItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageFileItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageInputItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageInviteItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageLocationItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageMailItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageMeetingItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageNoticeItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessagePicItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageRecommendItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageTextItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageTopicItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageVideoCallItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageVideoItem;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageVoiceItem;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.itemholder.itemPanel.MessageMarkdownItem;
import com.garlatro.chat.utils.ChatConfig.ChatListViewItemType;
import com.garlatro.chat.utils.MessageListHelper;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.body.VideoCallBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.tutils.DateUtils;

/**
 * The message list of a chat screen. Each message becomes a row of the item kind that matches its
 * body (text, picture, voice, file, ...), on the left for others' messages, on the right for own
 * ones and in the middle for notices; rows of an unknown kind show as text ("not recognized").
 * Item clicks go to the listener set with setItemListener.
 */
public class ChatRecyclerView extends RecyclerView {

    /** The side of rows in the middle of the list (notices, dividers, own burn messages). */
    private static final int CENTER = 0;

    /**
     * Initialized right after the super call, before the rest of the constructor runs, so the
     * MessageListHelper can be given it; its counts come from mMessageListHelper.
     */
    private final ChatAdapter mAdapter = new ChatAdapter();
    private final MessageListHelper mMessageListHelper;
    /**
     * Handed to each item when the item is created, not when it is bound.
     */
    private ChatActionListener mItemListener;
    /**
     * Passed to the item on every bind; may be null until setConfig.
     */
    private AppConfigInput mConfig;
    private boolean mUpHasData;

    public ChatRecyclerView(Context context) {
        this(context, null);
    }

    public ChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // Built before setAdapter, since the adapter's methods read the helper.
        mMessageListHelper = new MessageListHelper(this, mAdapter);
        setAdapter(mAdapter);
    }

    public MessageListHelper getMessageListHelper() {
        return mMessageListHelper;
    }

    /** Rows built so far keep their listener, so they are built again for the new one. */
    public void setItemListener(ChatActionListener listener) {
        mItemListener = listener;
        // The pool holds spare rows built with the old listener, so it is cleared before the
        // adapter is set again.
        getRecycledViewPool().clear();
        setAdapter(mAdapter);
    }

    public void setConfig(AppConfigInput config) {
        mConfig = config;
        // Rebinds every row so each item gets the new config.
        mAdapter.notifyDataSetChanged();
    }

    /** Whether newer messages below the last row can still be loaded. */
    public void setUpHasData(boolean upHasData) {
        // Only stored here and read back by isUpHasData.
        mUpHasData = upHasData;
    }

    public boolean isUpHasData() {
        return mUpHasData;
    }

    /** -1 left, 1 right, 0 center. Own burn messages show as a center line. */
    static int sideOf(CTNMessage message) {
        int contentType = message.getContentType();
        // Divider and loading rows are centered whoever sent them.
        if (contentType == ChatListViewItemType.MSG_DIVER || contentType == ChatListViewItemType.MSG_LOADING) {
            return CENTER;
        }
        if (contentType == ChatListViewItemType.MSG_BURN_RIGHT || message.getMsgType() == 1) { // msgType 1: burn after reading
            // Others' burn messages stay on the left.
            return message.isMyMsg() > 0 ? CENTER : -1;
        }
        MessageBody body = message.getMsgBody();
        // Both notice bodies and video call bodies are centered; the check runs before isMyMsg, so
        // it holds for both senders.
        if (body instanceof BizBody.NoticeBody || body instanceof BizBody.IMNoticeBody || body instanceof VideoCallBody) {
            return CENTER;
        }
        // isMyMsg is compared as a number: any positive value marks one's own message.
        return message.isMyMsg() > 0 ? 1 : -1;
    }

    /**
     * The checks run in a fixed order and the first that matches wins: divider or loading,
     * revoked, burn, input, then the body class, with text as the fallback. Example: a picture
     * from someone else, with status 0 and msgType 0, gets side -1 from sideOf and so PIC_LEFT;
     * the same picture sent by oneself gets PIC_RIGHT.
     */
    static int viewTypeOf(CTNMessage message) {
        int contentType = message.getContentType();
        if (contentType == ChatListViewItemType.MSG_DIVER || contentType == ChatListViewItemType.MSG_LOADING) {
            // These two kinds keep their content type as the view type.
            return contentType;
        }
        // A revoked message becomes an INVITE row whatever its body or burn flag.
        if (message.getStatus() == 1) { // revoked (ChatConfig.MsgAliveStatus): the invite item shows its line
            return ChatListViewItemType.INVITE;
        }
        // The side is worked out once and reused by every branch below.
        int side = sideOf(message);
        boolean left = side == -1;
        if (contentType == ChatListViewItemType.MSG_BURN_RIGHT || message.getMsgType() == 1) {
            // An own burn message has side CENTER, not -1, so it takes MSG_BURN_RIGHT, which
            // createItem then builds as a centered row.
            return left ? ChatListViewItemType.MSG_BURN_LEFT : ChatListViewItemType.MSG_BURN_RIGHT;
        }
        // Only the right input type is checked, and the side then picks left or right.
        if (contentType == ChatListViewItemType.MSG_INPUT_RIGHT) {
            return left ? ChatListViewItemType.MSG_INPUT_LEFT : ChatListViewItemType.MSG_INPUT_RIGHT;
        }
        MessageBody body = message.getMsgBody();
        // A mail is recognized by its content type or by its body, so past the earlier checks a
        // MAIL_RIGHT content type on another body still shows as mail.
        if (contentType == ChatListViewItemType.MAIL_RIGHT || body instanceof MailBody) {
            return left ? ChatListViewItemType.MAIL_LEFT : ChatListViewItemType.MAIL_RIGHT;
        } else if (body instanceof BizBody.NoticeBody) {
            return ChatListViewItemType.NOTICE;
        } else if (body instanceof BizBody.IMNoticeBody) {
            return ChatListViewItemType.INVITE;
        } else if (body instanceof VideoCallBody) {
            // Video call rows have one view type for both senders, as sideOf centers them.
            return ChatListViewItemType.MSG_VIDEO_CALL_RIGHT;
        } else if (body instanceof CommonBody.VoiceBody) {
            return left ? ChatListViewItemType.VOICE_LEFT : ChatListViewItemType.VOICE_RIGHT;
        } else if (body instanceof CommonBody.ImageBody) {
            return left ? ChatListViewItemType.PIC_LEFT : ChatListViewItemType.PIC_RIGHT;
        } else if (body instanceof CommonBody.VideoBody) {
            return left ? ChatListViewItemType.VIDEO_LEFT : ChatListViewItemType.VIDEO_RIGHT;
        } else if (body instanceof CommonBody.FileBody) {
            return left ? ChatListViewItemType.FILE_LEFT : ChatListViewItemType.FILE_RIGHT;
        } else if (body instanceof CommonBody.LocationBody) {
            return left ? ChatListViewItemType.LOCATION_LEFT : ChatListViewItemType.LOCATION_RIGHT;
        } else if (body instanceof BizBody.CardBody) {
            return left ? ChatListViewItemType.CARD_LEFT : ChatListViewItemType.CARD_RIGHT;
        } else if (body instanceof BizBody.MarkdownBody) {
            return left ? ChatListViewItemType.MSG_MARKDOWN_LEFT : ChatListViewItemType.MSG_MARKDOWN_RIGHT;
        } else if (body instanceof BizBody.MeetingBody) {
            return left ? ChatListViewItemType.MSG_MEETING_LEFT : ChatListViewItemType.MSG_MEETING_RIGHT;
        } else if (body instanceof TopicBody) {
            return left ? ChatListViewItemType.MSG_TOPIC_LEFT : ChatListViewItemType.MSG_TOPIC_RIGHT;
        } else if (body instanceof BizBody.RecommendBody) {
            return left ? ChatListViewItemType.RECOMMEND_LEFT : ChatListViewItemType.RECOMMEND_RIGHT;
        }
        // Plain text and any body not listed above, a null body included, show as text rows.
        return left ? ChatListViewItemType.TEXT_LEFT : ChatListViewItemType.TEXT_RIGHT;
    }

    private MessageBaseItemFactory createItem(int viewType) {
        Context context = getContext();
        // TEXT_LEFT and MSG_BURN_LEFT are left and MSG_BURN_RIGHT is centered; every other kind
        // takes the sign of its ChatListViewItemType number as its side, so that side follows how
        // those constants are numbered.
        int side = viewType == ChatListViewItemType.TEXT_LEFT || viewType == ChatListViewItemType.MSG_BURN_LEFT ? -1
                : viewType == ChatListViewItemType.MSG_BURN_RIGHT ? CENTER : Integer.signum(viewType);
        switch (viewType) {
            case ChatListViewItemType.MSG_DIVER:
                // Dividers, notices, invites and video call records are always built centered.
                return new MessageDiverItem(context, mItemListener, CENTER);
            case ChatListViewItemType.MSG_BURN_LEFT:
            case ChatListViewItemType.MSG_BURN_RIGHT:
                return new MessageBurnItem(context, mItemListener, side);
            case ChatListViewItemType.MSG_INPUT_LEFT:
            case ChatListViewItemType.MSG_INPUT_RIGHT:
                return new MessageInputItem(context, mItemListener, side);
            case ChatListViewItemType.NOTICE:
                return new MessageNoticeItem(context, mItemListener, CENTER);
            case ChatListViewItemType.INVITE:
                return new MessageInviteItem(context, mItemListener, CENTER);
            case ChatListViewItemType.MSG_VIDEO_CALL_RIGHT:
                return new MessageVideoCallItem(context, mItemListener, CENTER);
            case ChatListViewItemType.VOICE_LEFT:
            case ChatListViewItemType.VOICE_RIGHT:
                return new MessageVoiceItem(context, mItemListener, side);
            case ChatListViewItemType.PIC_LEFT:
            case ChatListViewItemType.PIC_RIGHT:
                return new MessagePicItem(context, mItemListener, side);
            case ChatListViewItemType.VIDEO_LEFT:
            case ChatListViewItemType.VIDEO_RIGHT:
                return new MessageVideoItem(context, mItemListener, side);
            case ChatListViewItemType.FILE_LEFT:
            case ChatListViewItemType.FILE_RIGHT:
                return new MessageFileItem(context, mItemListener, side);
            case ChatListViewItemType.LOCATION_LEFT:
            case ChatListViewItemType.LOCATION_RIGHT:
                return new MessageLocationItem(context, mItemListener, side);
            case ChatListViewItemType.CARD_LEFT:
            case ChatListViewItemType.CARD_RIGHT:
                return new MessageCardItem(context, mItemListener, side);
            case ChatListViewItemType.MAIL_LEFT:
            case ChatListViewItemType.MAIL_RIGHT:
                return new MessageMailItem(context, mItemListener, side);
            case ChatListViewItemType.MSG_MARKDOWN_LEFT:
            case ChatListViewItemType.MSG_MARKDOWN_RIGHT:
                return new MessageMarkdownItem(context, mItemListener, side);
            case ChatListViewItemType.MSG_MEETING_LEFT:
            case ChatListViewItemType.MSG_MEETING_RIGHT:
                return new MessageMeetingItem(context, mItemListener, side);
            case ChatListViewItemType.MSG_TOPIC_LEFT:
            case ChatListViewItemType.MSG_TOPIC_RIGHT:
                return new MessageTopicItem(context, mItemListener, side);
            case ChatListViewItemType.RECOMMEND_LEFT:
            case ChatListViewItemType.RECOMMEND_RIGHT:
                return new MessageRecommendItem(context, mItemListener, side);
            default:
                // Unknown view types fall back to a text item.
                return new MessageTextItem(context, mItemListener, side);
        }
    }

    /**
     * Keeps the wrapper view, which shows the time, and the item, which binds the message, for
     * onBindViewHolder.
     */
    static class MessageHolder extends ViewHolder {
        final MessageBaseItemView mBaseView;
        final MessageBaseItemFactory mItem;

        MessageHolder(View itemView, MessageBaseItemView baseView, MessageBaseItemFactory item) {
            super(itemView);
            mBaseView = baseView;
            mItem = item;
        }
    }

    private class ChatAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // The helper owns the message list; the adapter keeps no copy.
            return mMessageListHelper.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is computed again from the message on each call, so a message whose
            // status or body changes gets a new row kind on the next update.
            return viewTypeOf(mMessageListHelper.getDataByPosition(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ChatListViewItemType.MSG_LOADING) {
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                ProgressBar progressBar = new ProgressBar(parent.getContext());
                frame.addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // ViewHolder is abstract, so the spinner row uses an empty anonymous subclass; it
                // has no item and is skipped when binding.
                return new ViewHolder(frame) {
                };
            }
            MessageBaseItemFactory item = createItem(viewType);
            MessageBaseItemView baseView = new MessageBaseItemView(parent.getContext(), parent, item);
            // The holder's row view is the wrapper's content view, and the item stays reachable
            // for binding and attach events.
            return new MessageHolder(baseView.getChatBaseItemView(), baseView, item);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!(holder instanceof MessageHolder)) {
                // The loading row has nothing to bind.
                return;
            }
            CTNMessage message = mMessageListHelper.getDataByPosition(position);
            MessageHolder messageHolder = (MessageHolder) holder;
            // The config is set before bindData so the item binds with the current one.
            messageHolder.mItem.setConfig(mConfig);
            // The time line is shown or hidden per message; the timestamp goes to DateUtils as a
            // string.
            messageHolder.mBaseView.showMessageTime(message.isShowTime(),
                    DateUtils.getChatTime(String.valueOf(message.getTimestamp())));
            messageHolder.mItem.bindData(message);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            // Tells the item its row came on screen; onViewDetachedFromWindow sends the matching
            // detach.
            if (holder instanceof MessageHolder) {
                ((MessageHolder) holder).mItem.onViewAttach();
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (holder instanceof MessageHolder) {
                ((MessageHolder) holder).mItem.onViewDetach();
            }
        }
    }
}
