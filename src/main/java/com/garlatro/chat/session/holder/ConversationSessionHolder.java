/*
 * Binds one CTNSession into a session-list row and forwards taps to the adapter's listener. The
 * bound session is stored as the row's tag under the title view's id, and both click handlers read
 * it back from there. A tap before any bind, or with no listener, therefore does nothing. Binding
 * picks the title, then the content: a draft wins over the last message, whose text getDigest
 * builds from the stored message row and the parsed body. The time, the capped unread badge, the
 * no-disturb icon, the pinned background and the avatar follow.
 */
package com.garlatro.chat.session.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.session.BusinessNoticeAdapter;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.Avatar;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.chat.MsgBodyHelper;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.syvero.tutils.DateUtils;

/**
 * A chat in the session list: avatar, title, the draft or the last message, its time, the unread
 * count and the no-disturb mark; a pinned session has its own background.
 */
public class ConversationSessionHolder extends SessionViewHolder {

    /**
     * Needed to resolve the draft and revoke strings.
     */
    private final Context mContext;
    private final AvatarView mAvatar;
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mTime;
    private final TextView mUnread;
    private final ImageView mNoDisturb;

    public ConversationSessionHolder(Context context, View itemView, final BusinessNoticeAdapter.OnSessionAdapterListener listener) {
        super(itemView);
        mContext = context;
        mAvatar = itemView.findViewById(R.id.session_item_avatar);
        mTitle = itemView.findViewById(R.id.session_item_title);
        mContent = itemView.findViewById(R.id.session_item_content);
        mTime = itemView.findViewById(R.id.session_item_time);
        mUnread = itemView.findViewById(R.id.session_item_unread);
        mNoDisturb = itemView.findViewById(R.id.session_item_no_disturb);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof test also rejects a null tag, so a row that was never bound
                // ignores taps.
                if (listener != null && v.getTag(R.id.session_item_title) instanceof CTNSession) {
                    listener.onItemClick(v, (CTNSession) v.getTag(R.id.session_item_title));
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && v.getTag(R.id.session_item_title) instanceof CTNSession) {
                    listener.onItemLongClick(v, (CTNSession) v.getTag(R.id.session_item_title));
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, CTNSession session, Object payload) {
        // A null session leaves the row showing whatever was bound before, including its old tag.
        if (session == null) {
            return;
        }
        itemView.setTag(R.id.session_item_title, session);
        // An empty title falls back to the suffix derived from the talker's tmail.
        mTitle.setText(TextUtils.isEmpty(session.getTitle()) ? ChatUtils.getTmailSuffix(session.getTalkerTmail()) : session.getTitle());
        if (!TextUtils.isEmpty(session.getDraft())) {
            // A non-empty draft replaces the last message entirely and is shown through the
            // chat_session_draft format string.
            mContent.setText(mContext.getString(R.string.chat_session_draft, session.getDraft()));
        } else {
            mContent.setText(getDigest(session));
        }
        // A last time of 0 or less shows an empty time. Otherwise the value is passed as a string
        // to the date formatter.
        mTime.setText(session.getLastTime() > 0 ? DateUtils.getChatTime(String.valueOf(session.getLastTime())) : "");
        int unread = session.getUnreadCount();
        mUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Example: an unread count of 5 shows "5" and 150 shows "99+". The text is set even when
        // the badge is hidden at 0.
        mUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        mNoDisturb.setVisibility(session.isNoDisturb() ? View.VISIBLE : View.GONE);
        // The skin color key is chosen by the pinned flag: a pinned session gets the sticky color,
        // any other session the plain list color.
        IMSkinUtils.setViewBgColor(itemView, session.isTop() ? "list_topSticky_color" : "list_background_color");
        // The avatar type is derived from the session type and both tmails before the avatar is
        // loaded for the talker.
        int avatarType = Avatar.getAvatarType(session.getType(), session.getMyTmail(), session.getTalkerTmail());
        Avatar.showAvatar(session.getAvatarId(), avatarType, session.getTalkerTmail(), mAvatar, "backgroundColor");
    }

    /** The last message as text: the revoke line for a revoked one, else the body's digest, else the stored content. */
    private String getDigest(CTNSession session) {
        // No stored content means no digest, and it also skips the database lookup below.
        if (TextUtils.isEmpty(session.getLastMsgContent())) {
            return "";
        }
        // Loads the last message itself, because only the stored message carries the revoke status
        // and which side sent it.
        CTNMessage last = ChatDBManager.getMessage(session.getSessionId(), session.getLastMsgId());
        if (last != null && last.getStatus() == 1) { // revoked (ChatConfig.MsgAliveStatus), as the chat's revoke line
            // An isMyMsg of 1 picks the "myself" wording and any other value the "other" wording;
            // either is filled into revoke_msg_desc.
            return mContext.getString(R.string.revoke_msg_desc, mContext.getString(last.isMyMsg() == 1 ? R.string.revoke_msg_desc_myself : R.string.revoke_msg_desc_other));
        }
        // Parses the stored content by its content type. If there is no body or its push text is
        // empty, the raw stored content is shown instead.
        MessageBody body = MsgBodyHelper.parseBody(session.getLastMsgContentType(), session.getLastMsgContent(), null);
        String digest = body == null ? null : body.getPushInfo();
        return TextUtils.isEmpty(digest) ? session.getLastMsgContent() : digest;
    }
}
