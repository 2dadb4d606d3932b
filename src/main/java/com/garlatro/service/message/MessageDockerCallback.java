/*
 * Receives chat message events from ChatManager, which gets this object from MessageDocker's
 * constructor, and relays them to that docker's listener lists, read directly through its
 * package-private fields. Each live message is prepared by BeanTransformUtil before the docker
 * raises a notification broadcast and listeners see it. Offline and reply-count batches are
 * prepared on a background task and then delivered on the main thread. Send acknowledgements may
 * play a sound, always notify the session listeners, and are passed on to MsgSendModel.
 */
package com.garlatro.service.message;

import android.content.Context;
import android.content.Intent;

import com.garlatro.chat.interfaces.OnChatMsgReceiveListener;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.MsgSendModel;
import com.garlatro.module.utils.SoundManager;
import com.garlatro.notification.contract.OnNoticeEventListener;
import com.garlatro.service.listener.MessageCallback;
import com.garlatro.service.util.BeanTransformUtil;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tutils.TAppManager;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
class MessageDockerCallback extends MessageCallback {

    /**
     * A back-reference to the docker whose listener lists and notification helper every relay
     * uses.
     */
    final MessageDocker messageDocker;
    MessageDockerCallback(MessageDocker messageDocker) {
        this.messageDocker = messageDocker;
    }

    @Override
    public void onNetStatusChanged(int netStatus) {
        // Network status goes out as a package-limited broadcast with type 10 and the status value
        // as its code.
        Intent intent = new Intent("com.email.t.message.action.notify");
        Context context = TAppManager.getContext();
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 10);
        intent.putExtra("code", netStatus);
        context.sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(CTNMessage message) {
        // The message is prepared before the notification broadcast and the listeners, so all of
        // them see the transformed message. notifyNotification itself skips the user's own
        // messages.
        BeanTransformUtil.handleChatMessage(message);
        messageDocker.notifyNotification(message);
        for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
            listener.onMessageArrived(message);
        }
    }

    @Override
    public void onOperateMsgResp(String sessionId, String msgId, int code, boolean isUnread) {
        for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
            listener.onOperateMsgResp(sessionId, msgId, code, isUnread);
        }
    }

    @Override
    public void onOfflineMsgReceived(final ArrayList<CTNMessage> messageList) {
        // Null or empty batches are dropped before any thread switch.
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        //调整业务线程到ui线程
        TaskDispatcher.exec(() -> {
            for (CTNMessage msg : messageList) {
                BeanTransformUtil.handleChatMessage(msg);
            }
            TaskDispatcher.postMain(() -> {
                for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
                    listener.onOfflineMessage(messageList);
                }
            });
        });
    }

    @Override
    public void onMsgSendResp(String sessionId, String msgId, long createTime, int status) {
        // Status 0 plays the send sound on a background task, except for the two input-app content
        // types. If the model is not yet set, the sound plays without checking the type.
        if (status == 0) {
            TaskDispatcher.exec(() -> {
                if (MessageDocker.mChatBaseModel != null) {
                    CTNMessage chatMsg = MessageDocker.mChatBaseModel.getChatMsgByMsgId(sessionId, msgId);
                    if (chatMsg != null && chatMsg.getContentType() != MsgConstants.MsgType.MSG_INPUT_APP_RECEIVE && chatMsg.getContentType() != MsgConstants.MsgType.MSG_INPUT_APP_NOT_UI) {
                        SoundManager.getInstance().playPromitSendMsgVoice(TAppManager.getContext());
                    }
                } else {
                    SoundManager.getInstance().playPromitSendMsgVoice(TAppManager.getContext());
                }
            });
        }
        // Session listeners and MsgSendModel receive every acknowledgement, whatever its status,
        // on the calling thread.
        for (OnNoticeEventListener listener : messageDocker.mOnNoticeEventListeners) {
            listener.onSessionChanged(sessionId);
        }
        MsgSendModel.getInstance().dispatchMsgAck(msgId,sessionId,createTime,status);
    }

    @Override
    public void onMsgBurnedResp(CTNMessage message) {
        for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
            listener.onMsgBurnedResp(message);
        }
    }

    @Override
    public void onMsgDeleted(String topicId, String msgId) {
        for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
            listener.onMsgDeleted(topicId, msgId);
        }
    }

    @Override
    public void onMsgSticked(CTNMessage message, boolean isSticked) {
        for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
            listener.onMsgSticked(message, isSticked);
        }
    }

    @Override
    public void onGroupAtMsgCountChanged(String groupTmail, int countChanged) {
        for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
            listener.onGroupAtMsgCountChanged(groupTmail, countChanged);
        }
    }

    @Override
    public void onReceiveSettingUpdated(String topicId, String settingResult) {
        for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
            listener.onReceiveSettingUpdated(topicId, settingResult);
        }
    }

    @Override
    public void onRecvJoinApplication(String groupTmail, String userTmail, String applyId, String reason) {
        for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
            listener.onRecvJoinApplication(groupTmail, userTmail, applyId, reason);
        }
    }

    @Override
    public void onContactChanged(String userTmail) {
        for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
            listener.onIMContactChanged(userTmail);
        }
    }

    @Override
    public void onMsgReplyCountUpdated(final ArrayList<CTNMessage> messageList) {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        //调整业务线程到ui线程
        TaskDispatcher.exec(() -> {
            for (CTNMessage msg : messageList) {
                BeanTransformUtil.handleChatMessage(msg);
            }
            TaskDispatcher.postMain(() -> {
                for (OnChatMsgReceiveListener listener : messageDocker.mChatReceiveListeners) {
                    listener.onMsgReplyCountUpdated(messageList);
                }
            });
        });
    }

    @Override
    public void onKickOut(String deviceKey, int reason) {
    }

    @Override
    public void onLogin(String tmail, int code) {
    }
}
