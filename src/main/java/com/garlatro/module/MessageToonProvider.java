/*
 * Opens a chat page for a router request to /openChat under host message. The incoming type is
 * normalised first, 101 to a single chat and 102 to a group chat. The result then chooses between
 * a single chat, a group chat reached through the user's joined accounts, a group-dynamics or
 * robot activity, or a plain chat. Whenever a chat page opens here, any supplied text is first
 * stored as the session draft.
 */
package com.garlatro.module;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.GlobalConstant;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.chat.GroupChatManager;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;

import java.util.List;

@RouterModule(host = "message", scheme = "toon")
public class MessageToonProvider implements IRouter {

    private static final String TAG = "MessageToonProvider";

    //有需求只有groupTmai时，需要自己去寻找自己的groupTmail，并确认是否存在
    @RouterPath("/openChat")
    public void openChat(final Activity activity, int chatType, String myTmail, String receiverTmail, String editText, int editStr) {
        String mTmail = myTmail;
        int groupchatType;
        // Example: chatType 101 becomes CHAT_SINGLE_MSG; any value other than 101 and 102 is used
        // unchanged.
        if (chatType == 101) {
            groupchatType = MsgConstants.CHAT_SINGLE_MSG;
        } else if (chatType == 102) {
            groupchatType = MsgConstants.CHAT_GROUP_MSG;
        } else {
            groupchatType = chatType;
        }
        if (groupchatType == MsgConstants.CHAT_SINGLE_MSG) {
            // Without an own account the first-contact page opens, with the receiver passed under
            // the groupTmail key.
            if (TextUtils.isEmpty(mTmail)) {
                Bundle groupBundle = new Bundle();
                groupBundle.putString("groupTmail", receiverTmail);
                MessageModel.getInstance().openSingleFragment(activity, "", groupBundle, FirstContactFragment.class);
            } else {
                openChatWithText(activity, mTmail, receiverTmail, MsgConstants.CHAT_SINGLE_MSG, editStr, editText);
            }
        } else if (groupchatType == MsgConstants.CHAT_GROUP_MSG) {
            boolean isMemberInGroup = false;
            // A given account is checked for membership directly; with none, the user's accounts
            // are searched and the first joined one becomes the sender, so mTmail can still end up
            // null.
            if (!TextUtils.isEmpty(mTmail)) {
                isMemberInGroup = GroupChatManager.getInstance().isMyJoinedGroup(mTmail, receiverTmail);
            }
            else {
                mTmail = checkIsJoinedGroup(receiverTmail);
                if (!TextUtils.isEmpty(mTmail)) {
                    isMemberInGroup = true;
                } else {
                    isMemberInGroup = false;
                }
            }
            if (isMemberInGroup) {
                int receiverChatType;
                // Same rule as for scanned group addresses: isStartWithDDot gives a discussion
                // chat, isStartWithCDot a group chat, anything else a group app chat.
                if (GlobalConstant.isStartWithDDot(receiverTmail)) {
                    receiverChatType = MsgConstants.CHAT_DISCUSS_MSG;
                } else if (GlobalConstant.isStartWithCDot(receiverTmail)) {
                    receiverChatType = MsgConstants.CHAT_GROUP_MSG;
                } else {
                    receiverChatType = MsgConstants.CHAT_GROUP_APP_MSG;
                }
                // editStr is passed on as the chat's back type.
                openChatWithText(activity, mTmail, receiverTmail, receiverChatType, editStr, editText);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("myTmail", mTmail);
                bundle.putString("groupTmail", receiverTmail);
                MessageModel.getInstance().openSingleFragment(activity, "", bundle, FirstContactFragment.class);
            }
        } else if (groupchatType == MsgConstants.GROUP_NOTIFICATION_MSG) {//打开群动态
            new ChatModel().openGroupDynamicsActivity(activity, mTmail, receiverTmail);
        } else if (groupchatType == MsgConstants.PERSONAL_NOTIFICATION_MSG) {//打开机器人
            new ChatModel().openChatRebotActivity(activity, mTmail, receiverTmail);
        } else {
            // Other types pass the caller's chatType, which here equals groupchatType.
            openChatWithText(activity, mTmail, receiverTmail, chatType, editStr, editText);
        }
    }

    /** The chat with editText in its input bar, which shows the session's draft. */
    private static void openChatWithText(Activity activity, String myTmail, String talkerTmail, int chatType, int backType, String editText) {
        // An empty editText leaves the stored draft as it was; the draft is written before the
        // chat opens.
        if (!TextUtils.isEmpty(editText)) {
            new BusinessNoticeModel().updateSessionDraft(ChatUtils.makeSession(myTmail, talkerTmail), editText);
        }
        MessageModel.getInstance().openChatFragment(activity, "", myTmail, talkerTmail, chatType, backType, null);
    }

    /**
     * Returns the first of the user's accounts that has joined the group, or null when none has or
     * there are no accounts.
     */
    private String checkIsJoinedGroup(String groupTmail) {
        List<String> temails = new TmailInitManager().getTemails();
        if(temails != null && temails.size() > 0){
            for (String myTmail : temails) {
                if (GroupChatManager.getInstance().isMyJoinedGroup(myTmail, groupTmail)) {
                    return myTmail;
                }
            }
        }
        return null;
    }

}
