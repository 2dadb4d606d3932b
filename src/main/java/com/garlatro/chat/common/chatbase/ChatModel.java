/*
 * Gathers the navigation actions of a chat and the forwarding of a message, and holds no state.
 * Settings screens are chosen by chat type and loaded by class name through reflection. Chat,
 * group-news and robot screens all go through MessageModel.openChatFragment, and the call screen
 * starts from an explicit Intent filled from VideoCallBundle. Forwarding opens the contact
 * chooser, whose listener parses the JSON result and calls sendMessage once per chosen address.
 * sendMessage hands the message's body to a new MessageSender.
 */
package com.garlatro.chat.common.chatbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.chat.utils.OpenFileUtils;
import com.garlatro.chat.utils.call.ChatVideoCallActivity;
import com.garlatro.chat.utils.dialog.ChatDialogListener;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TmailDetail;
import com.solbeto.router.Resolve;
import com.syvero.tutils.JsonConversionUtil;

import java.util.Collections;
import java.util.List;

/**
 * Screens a chat opens (its settings, the forward list, file preview, calls) and sending a
 * message on from outside a chat.
 */
public class ChatModel {

    /**
     * Fully qualified names resolved by Class.forName in openChatSettingActivity; renaming one of
     * these classes fails only at run time.
     */
    private static final String SINGLE_SETTING = "com.garlatro.chat.single.setting.ChatSingleOperateFragment";
    private static final String CGROUP_SETTING = "com.garlatro.cgroup.ChatCGroupSettingFragment";
    private static final String DISCUSS_SETTING = "com.garlatro.discuss.ChatDiscussSettingFragment";
    private static final String GROUP_SETTING = "com.garlatro.chat.group.ChatGroupSettingFragment";

    /** What a call screen is opened with (ChatVideoCallActivity's extras). */
    public static class VideoCallBundle {
        /**
         * Goes out as EXTRA_MY_TMAIL.
         */
        public String myFeedId;
        public String talker;
        public boolean singleChat;
        public String operation;
        public String operatorName;
        public String channelId;
    }

    /**
     * The settings of a chat: a single chat (type 0), a c. group (1), a d. group (4) or another
     * group; its result comes back under action.
     */
    public void openChatSettingActivity(Activity activity, int chatType, String myTmail, String talkerTmail,
                                        String sessionId, String action) {
        // The same three keys are put for every chat type.
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTmail);
        bundle.putString("talkerTmail", talkerTmail);
        bundle.putString("session_id", sessionId);
        String screen;
        // Any other type, including the 50 and 103 used by openGroupDynamicsActivity and
        // openChatRebotActivity, falls to GROUP_SETTING.
        switch (chatType) {
            case MsgConstants.CHAT_SINGLE_MSG:
                screen = SINGLE_SETTING;
                break;
            case MsgConstants.CHAT_GROUP_MSG:
                screen = CGROUP_SETTING;
                break;
            case MsgConstants.CHAT_DISCUSS_MSG:
                screen = DISCUSS_SETTING;
                break;
            default:
                screen = GROUP_SETTING;
                break;
        }
        try {
            // asSubclass throws ClassCastException if the named class is not a BaseTitleFragment;
            // only ClassNotFoundException is caught and rethrown as IllegalStateException.
            MessageModel.getInstance().openSingleFragment(activity, "", action, bundle,
                    Class.forName(screen).asSubclass(BaseTitleFragment.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no screen " + screen, e);
        }
    }

    /** Opens the chat of myTmail with talkerTmail. */
    public void openChatActivity(Context context, int chatType, String title, String myTmail, String talkerTmail, int backType) {
        MessageModel.getInstance().openChatFragment(context, title, myTmail, talkerTmail, chatType, backType);
    }

    /** The news of a group (chat type 50), shown as its chat. */
    public void openGroupDynamicsActivity(Activity activity, String myTmail, String groupTmail) {
        openChatActivity(activity, MsgConstants.GROUP_NOTIFICATION_MSG, "", myTmail, groupTmail, 0);
    }

    /** The chat with a robot (chat type 103). */
    public void openChatRebotActivity(Activity activity, String myTmail, String talkerTmail) {
        openChatActivity(activity, MsgConstants.PERSONAL_NOTIFICATION_MSG, "", myTmail, talkerTmail, 0);
    }

    public void openFilePreviewActivity(Activity activity, CTNMessage message) {
        OpenFileUtils.openFilePreview(activity, message);
    }

    /** Starts a call (or shows an incoming one) as the bundle says. */
    public void openVideoActivity(Context context, VideoCallBundle bundle) {
        Intent intent = new Intent(context, ChatVideoCallActivity.class);
        intent.putExtra(ChatVideoCallActivity.EXTRA_MY_TMAIL, bundle.myFeedId);
        intent.putExtra(ChatVideoCallActivity.EXTRA_TALKER, bundle.talker);
        intent.putExtra(ChatVideoCallActivity.EXTRA_SINGLE_CHAT, bundle.singleChat);
        intent.putExtra(ChatVideoCallActivity.EXTRA_OPERATION, bundle.operation);
        intent.putExtra(ChatVideoCallActivity.EXTRA_OPERATOR_NAME, bundle.operatorName);
        intent.putExtra(ChatVideoCallActivity.EXTRA_CHANNEL_ID, bundle.channelId);
        // Starting an activity from a non-Activity Context, such as an application or service
        // Context, needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Forwards a message: myTmail's contacts are offered (several when isMulti), and the message
     * is sent to each one chosen.
     */
    public void openChatSendList(Activity activity, final String myTmail, final CTNMessage message, boolean isMulti,
                                 String confirmTitle, int requestCode) {
        // The same message object is handed to the chooser and captured by the listener below,
        // which does the sending.
        MessageModel.getInstance().openChooseContact(activity, myTmail, confirmTitle, isMulti ? 2 : 1, isMulti ? 9 : 1,
                "", message, false, new SelectContactHelper.SelectContactListener() {
                    @Override
                    public void onResult(String result, Activity pickerActivity) {
                        // The result is parsed as a JSON list of TmailDetail; a null list, null
                        // entries and empty addresses are skipped, and nothing removes duplicates,
                        // so a repeated address gets one copy per entry.
                        List<TmailDetail> receivers = JsonConversionUtil.fromJsonList(result, TmailDetail.class);
                        if (receivers != null) {
                            for (TmailDetail receiver : receivers) {
                                if (receiver != null && !TextUtils.isEmpty(receiver.getTmail())) {
                                    // Chat type 0 is used for every receiver, whatever kind of
                                    // address was picked.
                                    sendMessage(0, myTmail, receiver.getTmail(), message);
                                }
                            }
                        }
                        // The picker is closed through its back handling after sending, even when
                        // nothing was sent.
                        if (pickerActivity != null) {
                            pickerActivity.onBackPressed();
                        }
                    }

                    @Override
                    public void onBack() {
                    }
                });
    }

    /** Asks whether to send the message to talkerTmail. */
    public void showSendMessageDialog(Activity activity, String title, int chatType, String myTmail, String talkerTmail,
                                      CTNMessage message, final ChatDialogListener listener) {
        // talkerTmail is shown as the dialog text, with cancel and confirm buttons.
        MessageModel.getInstance().showDialogWithTitle(activity, title, talkerTmail, activity.getString(R.string.cancel),
                activity.getString(R.string.confirm), new Resolve<Integer>() {
                    @Override
                    public void call(Integer which) {
                        if (listener == null) {
                            return;
                        }
                        // Only 1 counts as confirm; null or any other value calls
                        // onCancelListener.
                        if (which != null && which == 1) {
                            listener.onConfirmListener();
                        } else {
                            listener.onCancelListener();
                        }
                    }
                });
    }

    /** Sends a copy of the message's content from myTmail to talkerTmail. */
    public void sendMessage(int chatType, String myTmail, String talkerTmail, CTNMessage message) {
        // A null message or body returns silently, with nothing sent and nothing reported.
        if (message == null || message.getMsgBody() == null) {
            return;
        }
        MessageSender sender = new MessageSender();
        sender.setSendInfo(chatType, myTmail, talkerTmail);
        // Only the body goes out, in a one-element list, through a new MessageSender whose sender
        // and receiver come from setSendInfo, not from the original message.
        sender.sendMessagesByBody(Collections.<MessageBody>singletonList(message.getMsgBody()));
    }
}
