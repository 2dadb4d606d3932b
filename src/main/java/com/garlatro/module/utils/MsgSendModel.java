package com.garlatro.module.utils;

import android.text.TextUtils;

import com.garlatro.chat.interfaces.OnMsgSendListener;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.chat.ChatManager;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.listener.FileCallback;
import com.garlatro.service.listener.FileUploadListener;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.MessageDocker;
import com.garlatro.service.message.TNMessage;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends chat messages and tells the registered listeners the server's answer to each.
 */
public final class MsgSendModel {

    private static final MsgSendModel INSTANCE = new MsgSendModel();

    private final List<OnMsgSendListener> listeners = new CopyOnWriteArrayList<>();

    private MsgSendModel() {
    }

    public static MsgSendModel getInstance() {
        return INSTANCE;
    }

    public void registerMessageSendListener(OnMsgSendListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterMessageSendListener(OnMsgSendListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends a message: one whose body holds a local file not yet uploaded goes out once the file
     * is on the media bank; any other is stored as sending and handed to the link. The answer comes
     * to the listeners (dispatchMsgAck).
     */
    public void sendMessage(TNMessage message) {
        if (message == null) {
            return;
        }
        String file = localFile(message.getMsgBody());
        if (file != null) {
            ChatManager.getInstance().sendMessageWithAttachment(message, file, message.getMyTmail(), new Uploader(message));
            return;
        }
        ChatDBManager.addMessage(message);
        MessageDocker.getInstance().sendMessage(message);
    }

    /** Revokes a sent message; the result comes to OnChatMsgReceiveListener.onOperateMsgResp. */
    public void revokeMessage(CTNMessage message) {
        if (message != null) {
            ChatManager.getInstance().revokeMessage(message);
        }
    }

    /** The answer to a sent message: status 0 is sent, others are the server's refusal codes. */
    public void dispatchMsgAck(String msgId, String sessionId, long seqId, int status) {
        for (OnMsgSendListener listener : listeners) {
            listener.onSendResult(sessionId, msgId, seqId, status);
        }
    }

    /** The local file a body still has to upload, null when it has none or it is uploaded. */
    private static String localFile(MessageBody body) {
        String path = null;
        String url = null;
        if (body instanceof CommonBody.ImageBody) {
            path = ((CommonBody.ImageBody) body).getImagePath();
            url = ((CommonBody.ImageBody) body).getUrl();
        } else if (body instanceof CommonBody.VoiceBody) {
            path = ((CommonBody.VoiceBody) body).getLocalPath();
            url = ((CommonBody.VoiceBody) body).getUrl();
        } else if (body instanceof CommonBody.VideoBody) {
            path = ((CommonBody.VideoBody) body).getVideoLocalPath();
            url = ((CommonBody.VideoBody) body).getVideoUrl();
        } else if (body instanceof CommonBody.FileBody) {
            path = ((CommonBody.FileBody) body).getLocalPath();
            url = ((CommonBody.FileBody) body).getUrl();
        } else if (body instanceof MailBody) { // the mail's eml file
            path = ((MailBody) body).emlPath;
            url = ((MailBody) body).url;
        }
        return TextUtils.isEmpty(url) && !TextUtils.isEmpty(path) && new File(path).isFile() ? path : null;
    }

    /** Uploads a message's file through ICloudManager and writes its url into the message. */
    private final class Uploader implements FileUploadListener {
        private final TNMessage message;

        Uploader(TNMessage message) {
            this.message = message;
        }

        @Override
        public void upload(String filePath, final String token, final FileUploadCallback callback) {
            ICloudManager.getInstance().upload(message.getMyTmail(), filePath, true, new FileCallback() {
                @Override
                protected void onFinish(String url, String id, String fileId) {
                    callback.onFinish(url, token);
                }

                @Override
                protected void onFail(String id, int code, String msg) {
                    failed();
                    callback.onFailed();
                }

                @Override
                protected void onCancel(String id) {
                    failed();
                    callback.onFailed();
                }
            });
        }

        @Override
        public void fillBodyWithUrl(String url, String token, MessageBody body) {
            if (body instanceof CommonBody.ImageBody) {
                ((CommonBody.ImageBody) body).setUrl(url);
            } else if (body instanceof CommonBody.VoiceBody) {
                ((CommonBody.VoiceBody) body).setUrl(url);
            } else if (body instanceof CommonBody.VideoBody) {
                ((CommonBody.VideoBody) body).setVideoUrl(url);
            } else if (body instanceof CommonBody.FileBody) {
                ((CommonBody.FileBody) body).setUrl(url);
            } else if (body instanceof MailBody) {
                ((MailBody) body).url = url;
            }
            message.setContent(body.formatBody());
            message.setMsgBody(body);
        }

        /** The file did not go up: the message stays, failed, and the listeners are told. */
        private void failed() {
            message.setSendStatus(2);
            ChatDBManager.addMessage(message);
            dispatchMsgAck(message.getMsgId(), message.getSessionId(), message.getSeqId(), -1);
        }
    }
}
