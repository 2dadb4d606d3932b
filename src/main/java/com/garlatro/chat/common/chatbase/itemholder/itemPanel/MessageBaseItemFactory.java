/*
 * Renders the shared parts of one chat message row (check box, avatar and name, send status, reply
 * counter and the long-press menu) and leaves the message body to subclasses. The host first
 * injects the row's common views through the set* methods and the session settings through
 * setConfig. bindData then stores the message and runs showChoose, showHead, showSendStatus and
 * showReplyStatus before the subclass draws the body in showChatMessageView. setItemViewLongClick
 * attaches the long-press menu and the resend and reply taps. Menu choices are told apart by their
 * label text and passed on to the ChatActionListener. Any injected view left null is skipped,
 * except the reply label and the row root.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.interfaces.ICustomImpl;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.bean.OperateConfig;
import com.garlatro.chatapp.bean.SessionConfig;
import com.garlatro.global.Avatar;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageScaleType;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply buildItemView, setItemViewListener and showChatMessageView, and may
 * override showReplyStatus, setHandleMsgItem and onFileCancel to change the reply area, the menu
 * entries or what happens after a file cancel.
 */
public abstract class MessageBaseItemFactory implements ICustomImpl<CTNMessage> {

    protected Context mContext;

    /**
     * Holds the message from the last bindData call; the click lambdas read this field when they
     * fire, so after a recycled row is rebound they act on the new message.
     */
    protected CTNMessage mChatMessageBean;

    /**
     * Also returned as the view type; 0 skips the avatar and check-box logic, 1 enables send
     * status and makes the avatar use the user's own address, and -1 enables the avatar long-click
     * callback.
     */
    protected int mListType;

    protected ChatActionListener mChatActionListener;

    /**
     * Row root from setBaseItemView; it receives the tap listener in selection mode, so it must be
     * set before bindData runs with mIsChoose true.
     */
    private View mChatBaseItemView;

    TextView mTxtMessageTime;

    private AvatarView mIconImg;

    /**
     * Selection-mode flag: while true the check box shows, avatar taps and the long-press menu do
     * nothing, and setItemViewLongClick attaches no listeners.
     */
    private boolean mIsChoose;
    LinearLayout mReplyView;
    private TextView mTvReplyUnread;
    private TextView mTvReply;
    private TextView mUserNameTxt;

    private CheckBox mCbChoose;

    ProgressBar mSendingImg;

    ImageView mSendFailImg;

    /**
     * Both configs stay null until setConfig gets a non-null input; every reader below then falls
     * back to a fixed default.
     */
    SessionConfig mSessionConfig;

    OperateConfig mOperateConfig;

    /**
     * Shared by all instances as one built config that uses the location placeholder for loading,
     * empty and failed images.
     */
    static ToonDisplayImageConfig LOCAL_OPTIONS = new ToonDisplayImageConfig.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.chat_default_location)
            .showImageForEmptyUri(R.drawable.chat_default_location)
            .showImageOnFail(R.drawable.chat_default_location)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    static ToonDisplayImageConfig SHARE_OPTIONS = new ToonDisplayImageConfig.Builder()
            .showImageOnLoading(R.drawable.chat_share_url_icon)
            .showImageForEmptyUri(R.drawable.chat_share_url_icon)
            .imageScaleType(ToonImageScaleType.EXACTLY)
            .showImageOnFail(R.drawable.chat_share_url_icon)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * Kept as a Builder rather than a built config, so a user must call build() and can add
     * settings such as a size first; VIDEO_OPTIONS works the same way.
     */
    static ToonDisplayImageConfig.Builder PIC_OPTIONS = new ToonDisplayImageConfig.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.chat_img_default)
            .showImageForEmptyUri(R.color.c36)
            .showImageOnFail(R.color.c36)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ToonImageScaleType.EXACTLY)
            .considerExifParams(true);

    static ToonDisplayImageConfig.Builder VIDEO_OPTIONS = new ToonDisplayImageConfig.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.color.c36)
            .showImageForEmptyUri(R.color.c36)
            .showImageOnFail(R.color.c36)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ToonImageScaleType.EXACTLY)
            .considerExifParams(true);

    static ToonDisplayImageConfig RICH_TEXT_OPTIONS = new ToonDisplayImageConfig.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ToonImageScaleType.EXACTLY)
            .considerExifParams(true)
            .build();

    /**
     * Only stores collaborators; no views exist until buildItemView and the set* injectors run.
     */
    public MessageBaseItemFactory(Context context, ChatActionListener chatActionListener, int listType) {
        mContext = context;
        mChatActionListener = chatActionListener;
        mListType = listType;
    }

    @Override
    public void setConfig(AppConfigInput appConfigInput) {
        // A null input clears both configs together, so shown avatars, shown names, the default
        // reply label and no always-on reply row all return at once.
        mSessionConfig = appConfigInput == null ? null : appConfigInput.getSessionConfig();
        mOperateConfig = appConfigInput == null ? null : appConfigInput.getOperateConfig();
    }

    @Override
    public int loadViewPosition() {
        // The list type doubles as the view-type key, so rows with different list types are not
        // recycled into each other.
        return mListType;
    }

    @Override
    public View obtainView(ViewGroup parent) {
        // Layout creation is left entirely to the subclass.
        return buildItemView(parent);
    }
    @Override
    public boolean isRecyclable() {
        return true;
    }

    @Override
    public void bindData(CTNMessage data) {
        // The message must be stored first because each show* step below reads mChatMessageBean
        // rather than taking it as an argument.
        this.mChatMessageBean = data;
        showChoose();
        showHead();
        showSendStatus();
        showReplyStatus();
        // The subclass body is drawn last, after the shared views are in their final state.
        showChatMessageView(data);
    }

    @Override
    public void setBaseItemView(View view) {
        // These injectors only store references; they must run before bindData, or the matching
        // show* step finds null and skips its work.
        mChatBaseItemView = view;
    }

    @Override
    public void setTimeView(TextView textView) {
        mTxtMessageTime = textView;
    }

    @Override
    public void setUserView(AvatarView img, TextView textView) {
        this.mIconImg = img;
        this.mUserNameTxt = textView;
    }

    @Override
    public void setSendStatusView(ProgressBar sendingImg, ImageView sendFailImg) {
        mSendingImg = sendingImg;
        mSendFailImg = sendFailImg;
    }

    @Override
    public void setCheck(CheckBox cbChoose) {
        mCbChoose = cbChoose;
    }

    @Override
    public void setReplyView(LinearLayout replyView, TextView tvReply, TextView tvReplyUnread) {
        this.mReplyView = replyView;
        this.mTvReply = tvReply;
        this.mTvReplyUnread = tvReplyUnread;
    }

    @Override
    public void setIsShowTime(boolean show) {

    }

    @Override
    public void onViewAttach() {

    }

    @Override
    public void onViewDetach() {

    }

    @Override
    public void setIsChoose(boolean isChoose) {
        // Read at bind and click time, so it should be set before bindData for the check box and
        // avatar handlers to match the mode.
        this.mIsChoose = isChoose;
    }

    /**
     * Picks the avatar image, address, nickname, card text and card id from the message, sets name
     * and avatar visibility, draws the avatar and then wires or clears the avatar click handlers.
     */
    private void showHead() {
        if (mListType == 0 || mChatMessageBean == null) {
            return;
        }
        String headImg = "";
        String showAvatar = "";
        String tmail = null;
        String nickName = null;
        String vcf = null;
        int cardId = 0;
        int avatarType = mChatMessageBean.getAvatarType();
        // For list type 1 with a non-group message the user's own address is used (getMyTmail),
        // and the name is always hidden.
        if (mListType == 1 && mChatMessageBean.getType() != MsgConstants.CHAT_GROUP_MSG && mChatMessageBean.getType() != MsgConstants.CHAT_DISCUSS_MSG
                && mChatMessageBean.getType() != MsgConstants.CHAT_GROUP_APP_MSG) {
            headImg = mChatMessageBean.getAvatar();
            if (mUserNameTxt != null) {
                mUserNameTxt.setVisibility(View.GONE);
            }
            if (mIconImg != null) {
                mIconImg.setVisibility(isShowHead() ? View.VISIBLE : View.GONE);
            }
            tmail = mChatMessageBean.getMyTmail();
            nickName = mChatMessageBean.getNickName();
            vcf = mChatMessageBean.getCardVcf();
            cardId = mChatMessageBean.getCardId();
        } else {
            // Otherwise the chat type decides: single chats hide the name, group kinds hide it
            // only when isHideName is true, topics always show it, and any other type hides both
            // views and leaves the address null.
            switch (mChatMessageBean.getType()) {
                case MsgConstants.CHAT_SINGLE_MSG:
                    headImg = mChatMessageBean.getAvatar();
                    if (mUserNameTxt != null) {
                        mUserNameTxt.setVisibility(View.GONE);
                    }
                    if (mIconImg != null) {
                        mIconImg.setVisibility(isShowHead() ? View.VISIBLE : View.GONE);
                    }
                    tmail = mChatMessageBean.getTmail();
                    nickName = mChatMessageBean.getNickName();
                    vcf = mChatMessageBean.getCardVcf();
                    cardId = mChatMessageBean.getCardId();
                    break;
                case MsgConstants.CHAT_GROUP_MSG:
                case MsgConstants.CHAT_DISCUSS_MSG:
                case MsgConstants.CHAT_GROUP_APP_MSG:
                    headImg = mChatMessageBean.getAvatar();
                    if (mUserNameTxt != null) {
                        mUserNameTxt.setVisibility(isHideName() ? View.GONE : View.VISIBLE);
                    }
                    if (mIconImg != null) {
                        mIconImg.setVisibility(isShowHead() ? View.VISIBLE : View.GONE);
                    }
                    tmail = mChatMessageBean.getTmail();
                    nickName = mChatMessageBean.getNickName();
                    vcf = mChatMessageBean.getCardVcf();
                    cardId = mChatMessageBean.getCardId();
                    break;
                case MsgConstants.CHAT_TOPIC_MSG:
                    headImg = mChatMessageBean.getAvatar();
                    if (mUserNameTxt != null) {
                        mUserNameTxt.setVisibility(View.VISIBLE);
                    }
                    if (mIconImg != null) {
                        mIconImg.setVisibility(isShowHead() ? View.VISIBLE : View.GONE);
                    }
                    tmail = mChatMessageBean.getTmail();
                    nickName = mChatMessageBean.getNickName();
                    vcf = mChatMessageBean.getCardVcf();
                    cardId = mChatMessageBean.getCardId();
                    break;
                default:
                    if (mUserNameTxt != null) {
                        mUserNameTxt.setVisibility(View.GONE);
                    }
                    if (mIconImg != null) {
                        mIconImg.setVisibility(View.GONE);
                    }
                    headImg = "";
                    break;

            }
        }
        if (mUserNameTxt != null) {
            // Runs even when the name view is hidden; in the default branch this sets null text.
            mUserNameTxt.setText(nickName);
        }
        if (mIconImg != null) {
            // Drawn in every branch, including the default one where the image is empty and the
            // address is null.
            Avatar.showAvatar(headImg, avatarType, tmail, mIconImg, "backgroundColor");
        }
        // Handlers are attached only when an address was found and the row is not in selection
        // mode; the else branch clears them so a recycled row keeps no stale handler.
        if (mIconImg != null && !TextUtils.isEmpty(tmail) && !mIsChoose) {
            showAvatar = headImg;
            // For discuss messages the avatar passed to the detail screen comes from
            // Avatar.syncAvatar on the three addresses instead of the message's own avatar.
            if (mChatMessageBean.getType() == MsgConstants.CHAT_DISCUSS_MSG) {
                showAvatar = Avatar.syncAvatar(mChatMessageBean.getMyTmail(), mChatMessageBean.getTmail(), mChatMessageBean.getTalkerTmail());
            }
            // Copies into effectively final locals so the lambdas can capture the values chosen
            // above.
            String finalTmail = tmail;
            String finalNickName = nickName;
            String finalVcf = vcf;
            int finalCardId = cardId;
            String finalShowAvatar = showAvatar;
            mIconImg.setOnClickListener(v -> {
                // Checked again at tap time because selection mode can change after binding
                // without a rebind.
                if (!mIsChoose) {
                    String showNickName = finalNickName;
                    // Card text priority: the locally stored contact's card, then for list type 1
                    // the user's default card, then the message's vcf; for example contact card A
                    // and default card B in list type 1 pass B on, and if both are empty the
                    // message's vcf is used.
                    CdtpContact contact = ContactManager.getInstance().getContact(finalTmail, mChatMessageBean.getMyTmail());
                    String contactVCF = "";
                    if (contact != null && !TextUtils.isEmpty(contact.getCardContent())) {
                        contactVCF = contact.getCardContent();
                    }
                    if (mListType == 1) {
                        CdtpCard card = ContactManager.getInstance().getDefaultCard(mChatMessageBean.getMyTmail(), false);
                        if (card != null && !TextUtils.isEmpty(card.getContent())) {
                            contactVCF = card.getContent();
                        }
                    }
                    // For group kinds the nickname stored in the local member table replaces the
                    // message nickname when a member record exists.
                    if (mChatMessageBean.getType() == MsgConstants.CHAT_GROUP_MSG || mChatMessageBean.getType() == MsgConstants.CHAT_DISCUSS_MSG || mChatMessageBean.getType() == MsgConstants.CHAT_GROUP_APP_MSG) {
                        TNPGroupChatMember member = new ChatGroupMemberModel().getGroupChatMemberByIdFromDB(mChatMessageBean.getMyTmail(), mChatMessageBean.getTalkerTmail(), mChatMessageBean.getTmail());
                        if (member != null) {
                            showNickName = member.getNickname();
                        }
                    }
                    // The first argument is always the message's getTmail, while the last is the
                    // chosen address, which for list type 1 is the user's own.
                    mChatActionListener.onGoToTmailDetail(mChatMessageBean.getTmail(), !TextUtils.isEmpty(contactVCF) ? contactVCF : finalVcf, contact, finalCardId, showNickName, finalShowAvatar, finalTmail);
                }
            });
            mIconImg.setOnLongClickListener(v -> {
                // Always returns true, so a long press on the avatar is consumed and never opens
                // the row's menu, even when list type is not -1 and nothing is reported.
                if (mListType == -1 && mChatActionListener != null) {
                    mChatActionListener.onMessageHeadLongClick(finalTmail);
                }
                return true;
            });
        } else if (mIconImg != null) {
            mIconImg.setOnClickListener(null);
            mIconImg.setOnLongClickListener(null);
            // Not clickable, so a tap still reaches the row, e.g. to choose it in selection mode.
            mIconImg.setClickable(false);
            mIconImg.setLongClickable(false);
        }
    }

    /**
     * Without a session config the avatar shows; with one, an empty or "0" showAvatar value hides
     * it and any other value, such as "1", shows it.
     */
    private boolean isShowHead() {
        if (mSessionConfig == null) {
            return true;
        }
        if (TextUtils.isEmpty(mSessionConfig.getShowAvatar()) || TextUtils.equals(mSessionConfig.getShowAvatar(), "0")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The opposite default to isShowHead: no config or an empty or "0" hideAddress keeps the name
     * shown, and any other value hides it.
     */
    private boolean isHideName() {
        if (mOperateConfig == null) {
            return false;
        }
        if (TextUtils.isEmpty(mOperateConfig.getHideAddress()) || TextUtils.equals(mOperateConfig.getHideAddress(), "0")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Works only for list type 1 with both status views injected; send status 3 shows the spinner,
     * 2 and 5 show the failure icon, 1 hides both, and any other value leaves whatever a previous
     * bind set.
     */
    private void showSendStatus() {
        if (mListType != 1 || mSendFailImg == null || mSendingImg == null) {
            return;
        }
        if (mChatMessageBean.getSendStatus() == 3) {
            mSendFailImg.setVisibility(View.GONE);
            mSendingImg.setVisibility(View.VISIBLE);
        } else if (mChatMessageBean.getSendStatus() == 2) {
            mSendFailImg.setVisibility(View.VISIBLE);
            mSendingImg.setVisibility(View.GONE);
        } else if (mChatMessageBean.getSendStatus() == 1) {
            mSendFailImg.setVisibility(View.GONE);
            mSendingImg.setVisibility(View.GONE);
        } else if (mChatMessageBean.getSendStatus() == 5) {
            mSendFailImg.setVisibility(View.VISIBLE);
            mSendingImg.setVisibility(View.GONE);
        }
    }
    /**
     * The reply label is set before the checks so it stays current even when the row ends up
     * hidden; a null message or a child message (non-empty parent id) hides both the reply row and
     * its counter.
     */
    protected void showReplyStatus() {
        if (mReplyView == null || mTvReplyUnread == null) {
            return;
        }
        mTvReply.setText(getReplyName());
        if (mChatMessageBean == null || !TextUtils.isEmpty(mChatMessageBean.getParentMsgId())) {
            mReplyView.setVisibility(View.GONE);
            mTvReplyUnread.setVisibility(View.GONE);
            return;
        }
        int replyCount = mChatMessageBean.getReplyCount();
        boolean hasAtReply = !TextUtils.isEmpty(mChatMessageBean.getAtTemails());
        boolean replyAlways = showReplyAlways();
        // With no @-addresses, no always-on reply style and no replies there is nothing to show,
        // so the row is hidden.
        if (!hasAtReply && !replyAlways && replyCount <= 0) {
            mReplyView.setVisibility(View.GONE);
            return;
        }
        mReplyView.setVisibility(View.VISIBLE);
        // With @-addresses or always-on style the row shows even at zero replies but the counter
        // is hidden; for example replyCount 0 with replyStyle "2" gives a visible row and no
        // counter.
        if (hasAtReply || replyAlways) {
            if (replyCount > 0) {
                mTvReplyUnread.setVisibility(View.VISIBLE);
            } else {
                mTvReplyUnread.setVisibility(View.GONE);
                return;
            }
        } else {
            mTvReplyUnread.setVisibility(View.VISIBLE);
        }
        int unreadReplyCount = mChatMessageBean.getUnreadReplyCount();
        // With no unread replies the counter shows the total and the reply label and the icon is
        // cleared, since a recycled row may still carry the red dot; for example unread 2 of 5
        // formats "2" and "5" with the red circle placed 3dp from the text.
        if (unreadReplyCount <= 0) {
            String showCount = String.format(mContext.getString(R.string.message_reply_count), String.valueOf(replyCount), getReplyName());
            mTvReplyUnread.setText(showCount);
            mTvReplyUnread.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable unreadDrawable = mContext.getResources().getDrawable(R.drawable.txt_circle_red_bg);
            String showCount = String.format(mContext.getString(R.string.message_reply_unread_count), String.valueOf(unreadReplyCount), String.valueOf(replyCount));
            mTvReplyUnread.setText(showCount);
            mTvReplyUnread.setCompoundDrawablesWithIntrinsicBounds(unreadDrawable, null, null, null);
            mTvReplyUnread.setCompoundDrawablePadding(ScreenUtil.dp2px(3.0F));
        }
    }
    /**
     * List type 0 or a missing check box skips this; in selection mode the box mirrors the
     * message's isChoose flag and a row tap reports the opposite of the current checked state so
     * the listener can toggle it.
     */
    private void showChoose() {
        if (mListType == 0 || mCbChoose == null) {
            return;
        }
        if (mIsChoose) {
            mCbChoose.setVisibility(View.VISIBLE);
            mCbChoose.setChecked(mChatMessageBean.isChoose());
            mChatBaseItemView.setOnClickListener(v -> mChatActionListener.onChooseReport(mCbChoose, mChatMessageBean, !mCbChoose.isChecked()));
        } else {
            mCbChoose.setVisibility(View.GONE);
        }
    }

    /**
     * 消息布局的长按相应
     */
    public void setItemViewLongClick(View view) {
        // In selection mode nothing is attached, including the resend and reply taps and the
        // subclass's setItemViewListener.
        if (mIsChoose) {
            return;
        }
        // The listener reads the fields when pressed, so one instance stays correct after
        // rebinding.
        view.setOnLongClickListener(new ItemLongClickListener());
        if (mSendFailImg != null) {
            mSendFailImg.setOnClickListener(v -> {
                if (mChatActionListener != null) {
                    mChatActionListener.onReSendMessageListener(mChatMessageBean);
                }
            });
        }
        if (mReplyView != null) {
            mReplyView.setOnClickListener(v -> {
                if (mChatActionListener != null) {
                    mChatActionListener.onReplyMessage(mChatMessageBean);
                }
            });
        }
        // The subclass hook runs last, after the shared listeners are in place.
        setItemViewListener();
    }

    /**
     * Returns true in every case, so the press is always consumed; msgType 1 messages and
     * selection mode get no menu, and the listener is notified before the menu is built.
     */
    protected class ItemLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            if (mIsChoose) {
                return true;
            }

            if (mChatMessageBean != null && mChatMessageBean.getMsgType() == 1) {
                return true;
            }

            if (mChatActionListener != null) {
                mChatActionListener.onMessageLongClick(mChatMessageBean);
            }
            showItemLongDialog(mChatMessageBean);

            return true;
        }
    }

    /**
     * Builds the menu labels and shows them in the operate dialog; for a sent single-chat message
     * of the user's own the list becomes delete, then revoke, then relay inserted at the front,
     * then reply, giving relay, delete, revoke, reply.
     */
    private void showItemLongDialog(final CTNMessage message) {
        if (message == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        if (needDeleteItem(message)) {
            items.add(mContext.getResources().getString(R.string.chat_message_delete));
        }
        setHandleMsgItem(items, message);
        MessageModel.getInstance().showOperateDialog(mContext, items, null, 0, false, new Resolve<Integer>() {
            @Override
            public void call(Integer which) {
                // A null or negative index is treated as a dismissal.
                if (which == null || which < 0) {
                    return;
                }
                // Choices are matched by label text against resource strings, so labels must be
                // distinct; copy, translate, voice-to-text and file-cancel labels are matched here
                // even though only a subclass's setHandleMsgItem adds them.
                String itemText = items.get(which);
                if (TextUtils.isEmpty(itemText)) {
                    return;
                }
                if (mChatActionListener != null) {
                    // The network state is used only by the collect action, which shows an error
                    // toast and still passes the request on.
                    boolean isNetAvailable = NetworkUtils.isNetworkAvailable(IMContextUtils.getAppContext());
                    if (TextUtils.equals(itemText, mContext.getResources().getString(R.string.chat_message_copy))) {
                        mChatActionListener.onChatCopy(message);
                    } else if (TextUtils.equals(itemText, mContext.getResources().getString(R.string.chat_message_delete))) {
                        mChatActionListener.onChatDel(message);
                    } else if (TextUtils.equals(itemText, mContext.getResources().getString(R.string.chat_message_revoke))) {
                        mChatActionListener.onChatRevoke(message);
                    } else if (TextUtils.equals(itemText, mContext.getResources().getString(R.string.message_file_send_cancel))) {
                        mChatActionListener.onCancelSendFile(message);
                        // After a send or download cancel the subclass hook runs so the row can
                        // update itself.
                        onFileCancel();
                    } else if (TextUtils.equals(itemText, mContext.getResources().getString(R.string.message_file_download_cancel))) {
                        mChatActionListener.onCancelDownloadFile(message);
                        onFileCancel();
                    } else if (TextUtils.equals(itemText, mContext.getResources().getString(R.string.chat_message_relay))) {
                        // The listener gets a new CTNMessage built from the message rather than
                        // the bound instance.
                        mChatActionListener.onRelayMessage(new CTNMessage(message));
                    } else if (TextUtils.equals(itemText, mContext.getResources().getString(R.string.chat_media_collection))) {
                        if (!isNetAvailable) {
                            ToastUtil.showErrorToast(mContext.getResources().getString(R.string.message_no_net_hint));
                        }
                        mChatActionListener.onCollectMessage(message);
                    } else if (TextUtils.equals(itemText, getReplyName())) {
                        mChatActionListener.onReplyMessage(message);
                    } else if (TextUtils.equals(itemText, mContext.getString(R.string.chat_message_stick))) {
                        mChatActionListener.onStickMessage(message);
                    } else if (TextUtils.equals(itemText, mContext.getString(R.string.chat_message_translate))) {
                        mChatActionListener.onTranslateMessage(message, false);
                    } else if (TextUtils.equals(itemText, mContext.getString(R.string.chat_message_translate_folder))) {
                        mChatActionListener.onTranslateMessage(message, true);
                    } else if (TextUtils.equals(itemText, mContext.getString(R.string.chat_message_voice_to_text))) {
                        mChatActionListener.onVoiceToText(message, true);
                    }

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("function_type", itemText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 设置消息处理的菜单选项
     */
    protected void setHandleMsgItem(List<String> items, CTNMessage message) {
        // Adds revoke, relay, reply and stick labels to the list that may already hold delete; a
        // null message adds nothing.
        if (message == null) {
            return;
        }
        // A top-level message with @-addresses counts as a robot message and gets no revoke, relay
        // or stick.
        boolean isRobotMsg = !TextUtils.isEmpty(message.getAtTemails()) && TextUtils.isEmpty(message.getParentMsgId());
        // Revoke needs a non-zero isMyMsg and timestamp, a send status other than 2, 3 or 5, a
        // chat type other than personal notification and a content type other than red packet,
        // rich text or mail.
        boolean isShowMoreBtn = !isRobotMsg && message.getType() != MsgConstants.PERSONAL_NOTIFICATION_MSG
                && message.isMyMsg() != 0 &&
                message.getSendStatus() != 2 &&
                message.getSendStatus() != 5 &&
                message.getSendStatus() != 3 &&
                message.getContentType() != MsgConstants.MsgType.MSG_RED_PACKAGE &&
                message.getContentType() != MsgConstants.MsgType.MSG_RICH_TEXT &&
                message.getContentType() != MsgConstants.MsgType.MSG_MAIL &&
                message.getTimestamp() != 0;

        if (isShowMoreBtn) {
            items.add(mContext.getResources().getString(R.string.chat_message_revoke));
        }
        // Relay is blocked for msgType 1, several content types, personal notifications and files
        // still sending; child messages may be relayed only in topic chats.
        boolean isShowRelayBtn = !isRobotMsg && message.getMsgType() != 1 &&
                message.getContentType() != MsgConstants.MsgType.MSG_NO_TYPE
                && message.getContentType() != MsgConstants.MsgType.MSG_VOICE
                && message.getContentType() != MsgConstants.MsgType.MSG_RED_PACKAGE
                && message.getContentType() != MsgConstants.MsgType.MSG_RICH_TEXT
                && message.getContentType() != MsgConstants.MsgType.MSG_MEETING
                && message.getContentType() != MsgConstants.MsgType.MSG_LOCATION
                && message.getContentType() != MsgConstants.MsgType.MSG_GIF
                && message.getType() != MsgConstants.PERSONAL_NOTIFICATION_MSG
                && !isSendingFile(message)
                && (message.getType() == MsgConstants.CHAT_TOPIC_MSG || TextUtils.isEmpty(message.getParentMsgId()));
        if (isShowRelayBtn) {
            // Inserted at index 0 so relay heads the menu, ahead of delete added earlier.
            items.add(0, mContext.getResources().getString(R.string.chat_message_relay));
        }
        // Reply and stick are offered only for top-level messages.
        if (TextUtils.isEmpty(message.getParentMsgId())) {
            // Reply needs send status 1, no discuss chat, no mail, msgType other than 1, and, when
            // a config exists, an allowReply value that is neither empty nor "0"; with no config
            // it is allowed.
            boolean isShowReplyBtn = message.getSendStatus() == 1
                    && message.getType() != MsgConstants.CHAT_DISCUSS_MSG
                    && message.getContentType() != MsgConstants.MsgType.MSG_MAIL
                    && message.getMsgType() != 1
                    && (mSessionConfig == null ||
                    (!TextUtils.isEmpty(mSessionConfig.getAllowReply()) && !TextUtils.equals(mSessionConfig.getAllowReply(), "0")));
            if (isShowReplyBtn) {
                items.add(getReplyName());
            }

            // Stick is limited to group and group-app chats and further needs needStickItem, which
            // checks ownership of the group.
            boolean isShowStickBtn = (message.getType() == MsgConstants.CHAT_GROUP_MSG || message.getType() == MsgConstants.CHAT_GROUP_APP_MSG)
                    && !isRobotMsg
                    && message.getMsgType() != 1
                    && needStickItem(message);
            if (isShowStickBtn) {
                items.add(mContext.getResources().getString(R.string.chat_message_stick));
            }

        }
    }

    /**
     * Burn and revoke messages cannot be stuck; otherwise the user must own the group identified
     * by the talker address.
     */
    private boolean needStickItem(CTNMessage messageBean) {
        if (messageBean == null || messageBean.getContentType() == MsgConstants.MsgType.MSG_BURN || messageBean.getContentType() == MsgConstants.MsgType.MSG_REVOKE_TYPE) {
            return false;
        }
        return GroupChatManager.isGroupOwner(messageBean.getMyTmail(), messageBean.getTalkerTmail());
    }


    /**
     * Non-group chats are always deletable; in group chats a top-level message with @-addresses is
     * deletable only when it is the user's own, and a child message only when its parent, looked
     * up in the local store by session id and parent id, is the user's own.
     */
    private boolean needDeleteItem(CTNMessage messageBean) {
        if (messageBean == null) {
            return false;
        }
        if (messageBean.getType() == MsgConstants.CHAT_GROUP_MSG || messageBean.getType() == MsgConstants.CHAT_GROUP_APP_MSG) {
            if (!TextUtils.isEmpty(messageBean.getAtTemails())) {
                if (TextUtils.isEmpty(messageBean.getParentMsgId())) {
                    return messageBean.isMyMsg() <= 0 ? false : true;
                } else {
                    CTNMessage json = new ChatBaseModel().getChatMsgByMsgId(messageBean.getSessionId(), messageBean.getParentMsgId());
                    return json == null || json.isMyMsg() <= 0 ? false : true;
                }
            } else if (messageBean.getContentType() == MsgConstants.MsgType.MSG_BURN || messageBean.getContentType() == MsgConstants.MsgType.MSG_REVOKE_TYPE) {
                return false;
            }
            return GroupChatManager.isGroupOwner(messageBean.getMyTmail(), messageBean.getTalkerTmail());
        } else {
            return true;
        }
    }

    /**
     * True only for video, file or image messages in send status 3, so the relay entry stays
     * hidden while such a file is still sending.
     */
    private boolean isSendingFile(CTNMessage message) {
        return message.getSendStatus() == 3 && (
                message.getContentType() == MsgConstants.MsgType.MSG_VIDEO ||
                        message.getContentType() == MsgConstants.MsgType.MSG_FILE ||
                        message.getContentType() == MsgConstants.MsgType.MSG_IMG);
    }

    /**
     * 初始化布局
     */
    protected abstract View buildItemView(ViewGroup root);

    /**
     * 设置消息布局的点击监听事件
     */
    protected abstract void setItemViewListener();

    /**
     * 显示数据
     */
    protected abstract void showChatMessageView(CTNMessage message);

    /**
     * Empty hook called after the listener handles a send or download cancel.
     */
    protected void onFileCancel() {
        //取消发送或者发送的时候要做的事情 用于子类重写
    }

    /**
     * Session type "1" gives the reply string, "2" the comment string and "3" the config's own
     * reply name; any empty result, such as type "3" with no name set, falls back to the reply
     * string. The same text is used as the row label, as a menu entry and for matching the menu
     * choice.
     */
    String getReplyName() {
        String replyName = "";
        if (mSessionConfig != null) {
            String sessionType = mSessionConfig.getSessionType();
            if (TextUtils.equals(sessionType, "1")) {
                replyName = mContext.getResources().getString(R.string.message_reply);
            }
            if (TextUtils.equals(sessionType, "2")) {
                replyName = mContext.getResources().getString(R.string.message_comment);
            }
            if (TextUtils.equals(sessionType, "3")) {
                replyName = mSessionConfig.getReplyName();
            }
        }
        return TextUtils.isEmpty(replyName) ? mContext.getResources().getString(R.string.message_reply) : replyName;
    }

    /**
     * Only a replyStyle of exactly "2" keeps the reply row shown with no replies; no config means
     * false.
     */
    boolean showReplyAlways() {
        //是否一直显示回复按钮
        if (mSessionConfig == null) {
            return false;
        }
        String replyStyle = mSessionConfig.getReplyStyle();
        return TextUtils.equals(replyStyle, "2");
    }
}
