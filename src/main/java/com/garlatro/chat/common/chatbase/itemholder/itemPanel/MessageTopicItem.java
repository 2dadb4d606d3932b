/*
 * Renders a topic message bubble in a chat list. buildItemView inflates a left or right variant,
 * chosen by mListType == -1, and caches its child views. showChatMessageView stores the TopicBody
 * and rebuilds mTopicContainer as an optional title, an optional divider, and one child view per
 * content body made by the shared ItemViewFactory. showReplyStatus draws reply state into a
 * separate reply container, and setItemViewListener wires the participants and reply areas to the
 * activity and the ChatActionListener. buildItemView must run first, because every other method
 * dereferences the view fields it assigns.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.common.chatbase.msgitemview.ItemBaseView;
import com.garlatro.chat.common.chatbase.msgitemview.ItemViewFactory;
import com.garlatro.chat.customviews.MessageItemViewGroup;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.topic.participants.TopicParticipantsHelper;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

public class MessageTopicItem extends MessageBaseItemFactory {

    //Content
    private TopicBody mTopicBody;
    /**
     * Bubble group whose side is set at build time and whose shadow depends on the message type;
     * it is the long-click target for the whole item.
     */
    private MessageItemViewGroup mTopicLayout;
    private FrameLayout mTopicRecerverContainer;
    private TextView mTvReceiverCount;
    private TextView mTvCcCount;
    private LinearLayout mTopicContainer;
    private FrameLayout mTopicReplyContainer;
    private TextView mTvReply;
    private TextView mTvReplyUnread;

    /**
     * Created once per built view and reused for every content body; setIndex is called before
     * each obtainItemView.
     */
    private ItemViewFactory mFactory;
    private FrameLayout mLayout;

    public MessageTopicItem(Context context) {
        super(context, null, 0);
    }

    public MessageTopicItem(Context context, ChatActionListener chatActionListener, int listType) {
        super(context, chatActionListener, listType);
    }

    @Override
    protected View buildItemView(ViewGroup parent) {
        View itemView ;
        // mListType == -1 selects the left layout and its left ids; any other value selects the
        // right layout, including the 0 passed by the one-argument constructor. Both branches
        // assign the same fields, so later code does not branch on side except for colors.
        if (mListType == -1){
            itemView = View.inflate(mContext, R.layout.item_chat_topic_left, parent);
            mLayout = itemView.findViewById(R.id.layout_topic_container_left);
            mTopicLayout = itemView.findViewById(R.id.layout_topic_left);
            mTopicRecerverContainer = itemView.findViewById(R.id.topic_left_receiver);
            mTvReceiverCount = itemView.findViewById(R.id.topic_left_receiver_count);
            mTvCcCount = itemView.findViewById(R.id.topic_left_cc_count);
            mTopicLayout.setPosition(MessageItemViewGroup.Position.LEFT);
            mTopicContainer = itemView.findViewById(R.id.topic_left_container);
            mTopicReplyContainer = itemView.findViewById(R.id.topic_left_reply);
            mTvReply = itemView.findViewById(R.id.tv_topic_reply_left);
            mTvReplyUnread = itemView.findViewById(R.id.tv_topic_reply_unread_left);
        } else {
            itemView = View.inflate(mContext, R.layout.item_chat_topic_right, parent);
            mLayout = itemView.findViewById(R.id.layout_topic_container_right);
            mTopicLayout = itemView.findViewById(R.id.layout_topic_right);
            mTopicRecerverContainer = itemView.findViewById(R.id.topic_right_receiver);
            mTvReceiverCount = itemView.findViewById(R.id.topic_right_receiver_count);
            mTvCcCount = itemView.findViewById(R.id.topic_right_cc_count);
            mTopicLayout.setPosition(MessageItemViewGroup.Position.RIGHT);
            mTopicContainer = itemView.findViewById(R.id.topic_right_container);
            mTopicReplyContainer = itemView.findViewById(R.id.topic_right_reply);
            mTvReply = itemView.findViewById(R.id.tv_topic_reply_right);
            mTvReplyUnread = itemView.findViewById(R.id.tv_topic_reply_unread_right);
        }

        // initSkin reads mLayout, so it has to run after the view lookups above.
        initSkin();
        mFactory = new ItemViewFactory(mContext, mListType == 1);
        return itemView;
    }

    /**
     * Tints the side-specific bubble background with a theme color key and sets it on mLayout. Any
     * exception is logged, and the layout keeps its inflated background.
     */
    private void initSkin(){
        try {
            Drawable drawable;
            String colorKey;
            if (mListType == -1) {
                drawable = mContext.getResources().getDrawable(R.drawable.chat_item_left_bg);
                colorKey = "msg_bg_main_color";
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.chat_item_right_bg);
                colorKey = "msg_bg_owner_color";
            }
            drawable = ThemeConfigUtil.getDrawableWithColor(drawable, colorKey);
            mLayout.setBackground(drawable);
        }catch (Exception e){
            LogUtils.w("MessageCardItem", "initSkin is failed");
        }
    }

    @Override
    protected void showReplyStatus() {
        // The base reply view is always hidden here, because this item shows reply info in its own
        // container instead.
        if (mReplyView != null) {
            mReplyView.setVisibility(View.GONE);
        }
        // A message with a parent id gets no reply row at all, and nothing below runs; a null bean
        // is handled the same way.
        if (mChatMessageBean == null || !TextUtils.isEmpty(mChatMessageBean.getParentMsgId()) ) {
            mTopicReplyContainer.setVisibility(View.GONE);
            return;
        }

        mTvReply.setText(getReplyName());

        int replyCount = mChatMessageBean.getReplyCount();
        int unreadReplyCount = mChatMessageBean.getUnreadReplyCount();
        int type = mChatMessageBean.getType();

        boolean isAtMe = !TextUtils.isEmpty(mChatMessageBean.getAtTemails());
        boolean isReply = showReplyAlways();

        // Type 2 hides the reply container whatever the counts; buildTopicContent shows the
        // receiver row for that same type.
        if (type == 2) {
            mTopicReplyContainer.setVisibility(View.GONE);
        } else {
            // The container shows even with zero replies when the user is mentioned or
            // showReplyAlways is true. For example, replyCount 0 with a non-empty at list is
            // visible.
            if (isAtMe || isReply || replyCount > 0) {
                mTopicReplyContainer.setVisibility(View.VISIBLE);
            } else {
                mTopicReplyContainer.setVisibility(View.GONE);
            }
        }

        // With a mention or showReplyAlways but no replies yet, only the reply label shows and the
        // count line is hidden. For example, replyCount 0 with isAtMe true stops here.
        if ((isAtMe || isReply) && replyCount <= 0){
            mTvReplyUnread.setVisibility(View.GONE);
            return;
        }

        mTvReplyUnread.setVisibility(View.VISIBLE);
        // With replies but none unread, for example replyCount 3, the total is formatted with the
        // reply name. Any red dot left from an earlier call on this view is removed.
        if (unreadReplyCount <= 0) {
            String replyCountText = String.format(mContext.getString(R.string.message_reply_count),
                    String.valueOf(replyCount), getReplyName());
            mTvReplyUnread.setText(replyCountText);
            mTvReplyUnread.setCompoundDrawables(null, null, null, null);
            return;
        }
        // Otherwise, for example 2 unread of 5, the unread string gets "2" and "5" and a red
        // circle drawn left of the text with 3dp padding.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.txt_circle_red_bg);
        String replyUnReadCountText = String.format(mContext.getString(R.string.message_reply_unread_count),
                String.valueOf(unreadReplyCount), String.valueOf(replyCount));
        mTvReplyUnread.setText(replyUnReadCountText);
        mTvReplyUnread.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mTvReplyUnread.setCompoundDrawablePadding(ScreenUtil.dp2px(3));
    }

    @Override
    protected void showChatMessageView(CTNMessage message) {
        // If the body is not a TopicBody, mTopicBody is cleared so no topic content is shown.
        if (message.getMsgBody() instanceof TopicBody) {
            mTopicBody = (TopicBody) message.getMsgBody();
        } else {
            mTopicBody = null;
        }
        showChatContent();
        // Long press is bound to the bubble group; the individual content views get their own
        // ItemLongClickListener in buildTopicContent.
        setItemViewLongClick(mTopicLayout);
    }

    @Override
    protected void setItemViewListener() {
        mTopicRecerverContainer.setOnClickListener(view -> {
            // Participants open only from an Activity context, because the helper takes an
            // Activity; otherwise the click is ignored.
            if (mChatMessageBean == null || !(mContext instanceof Activity)) {
                return;
            }
            TopicParticipantsHelper.openParticipants((Activity) mContext, mChatMessageBean.getSessionId());
        });

        mTopicReplyContainer.setOnClickListener(view -> {
            if (mChatActionListener != null) {
                mChatActionListener.onReplyMessage(mChatMessageBean);
            }
        });
    }

    private void showChatContent() {
        buildTopicContent();
    }

    private void buildTopicContent() {
        // Children are appended below, so the container is emptied first; a null body leaves it
        // empty.
        mTopicContainer.removeAllViews();
        if (mTopicBody == null) {
            return;
        }

        // A missing bean counts as type 0, which takes the branch without the receiver row.
        int type = mChatMessageBean == null ? 0 : mChatMessageBean.getType();
        if (type == 2) {
            // For type 2 the receiver and cc counts show, and the shadow band is 34dp tall; every
            // other type gets a zero-height shadow and a hidden receiver row.
            mTopicRecerverContainer.setVisibility(View.VISIBLE);
            String receiverText = String.format(mContext.getString(R.string.message_reply_receiver_count),
                    String.valueOf(mTopicBody.getReceiveCount()));
            String ccText = String.format(mContext.getString(R.string.message_reply_cc_count),
                    String.valueOf(mTopicBody.getCcCount()));
            mTvReceiverCount.setText(receiverText);
            mTvCcCount.setText(ccText);

            mTopicLayout.setShadow(Color.parseColor("#9ACAFF"), ScreenUtil.dp2px(34), Gravity.TOP);
        } else {
            mTopicRecerverContainer.setVisibility(View.GONE);
            mTopicLayout.setShadow(Color.parseColor("#9ACAFF"), 0, Gravity.TOP);
        }

        buildTitleView(mTopicBody.getTitle());

        List<TopicBody.TopicContentBody> bodies = mTopicBody.getContent();
        if (bodies == null || bodies.isEmpty()) {
            return;
        }

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every content view gets the same 10dp top margin; this one params object is shared
        // across the addView calls.
        itemParams.topMargin = ScreenUtil.dp2px(10);

        // The container was just cleared, so a child here can only be the title; this puts one
        // divider between the title and the content.
        if (mTopicContainer.getChildCount() > 0) {
            buildLineView();
            mTopicContainer.addView(buildLineView());
        }

        int count = bodies.size();
        for (int index = 0; index < count; index++) {
            TopicBody.TopicContentBody body = bodies.get(index);
            mFactory.setIndex(index);
            View itemView = mFactory.obtainItemView(body.bodyType, body.getBody());
            // Bodies the factory cannot build are skipped, but a skipped body still counts as a
            // neighbour in the divider checks below.
            if (itemView != null) {
                if (itemView instanceof ItemBaseView) {
                    ((ItemBaseView)itemView).setMessage(mChatMessageBean);
                    ((ItemBaseView)itemView).setListener(mChatActionListener);
                    ((ItemBaseView)itemView).setOnLongClick(new ItemLongClickListener());
                }
                mTopicContainer.addView(itemView, itemParams);
            }

            // Separate a link card from adjacent text or link-card bodies with divider lines
            if (body.bodyType == MsgConstants.MsgType.MSG_FILE) {
                if (itemView != null) {
                    if (index > 0) {
                        int lastType = bodies.get(index - 1).bodyType;
                        if (lastType == MsgConstants.MsgType.MSG_TEXT || lastType == MsgConstants.MsgType.MSG_FILE) {
                            int childCount = mTopicContainer.getChildCount();
                            if (childCount > 0) {
                                // Inserting at childCount - 1 places the divider just before the
                                // file view added above. With a title, [TEXT, FILE, TEXT] turns
                                // title, divider, text, file into title, divider, text, divider,
                                // file. The check below then appends a divider before the last
                                // text is added.
                                mTopicContainer.addView(buildLineView(), childCount - 1);
                            }
                        }
                    }

                    // Only a following text body gets a trailing divider here; a following file
                    // body gets its divider from its own preceding-body check.
                    if (index + 1 < count) {
                        int nextType = bodies.get(index + 1).bodyType;
                        if (nextType == MsgConstants.MsgType.MSG_TEXT) {
                            mTopicContainer.addView(buildLineView());
                        }
                    }
                }
            }


        }
    }

    private void buildTitleView(String title) {
        // An empty title adds no child, so buildTopicContent then adds no title divider either.
        if (TextUtils.isEmpty(title)){
            return;
        }

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = ScreenUtil.dp2px(10);
        TextView tvTitle = new TextView(mContext);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Long titles are cut to three lines with an ellipsis at the end.
        tvTitle.setMaxLines(3);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        String colorKey = mListType == -1 ? "msg_text_main_color" : "msg_text_owner_color";

        IMSkinUtils.setTextColor(tvTitle, colorKey);

        tvTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tvTitle.setText(title);
        mTopicContainer.addView(tvTitle, itemParams);
    }

    private View buildLineView() {
        // A new view is made on each call because a View can have only one parent. The line is
        // 0.5dp tall with a 10dp top margin, and its color is chosen by side.
        String color = mListType == -1 ? "#668E8E93" : "#4D4E4F54";
        View lineView = new View(mContext);
        lineView.setBackgroundColor(Color.parseColor(color));
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(0.5F));
        itemParams.topMargin = ScreenUtil.dp2px(10);
        lineView.setLayoutParams(itemParams);
        return lineView;
    }
}
