package com.garlatro.module.utils.icloud;

import android.text.TextUtils;

import com.garlatro.base.config.CommonConfig;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.message.CTNMessage;

/**
 * The app-wide transfer manager for chat attachments.
 */
public class ChatAttachmentManager extends SCManager {
    private static volatile ChatAttachmentManager sInstance;

    public static ChatAttachmentManager peekInstance() {
        if (sInstance == null) {
            synchronized (ChatAttachmentManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatAttachmentManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Downloads the attachment of a message (picture, video or mail) into the app's file folder,
     * unless its url is already being downloaded. The chat item of the message listens under the
     * transfer id plus the hash of the message id; the transfer's events are passed on to that key.
     */
    public void downloadFile(CTNMessage message) {
        String url = message == null ? null : attachmentUrl(message.getMsgBody());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ICloudManager cloud = ICloudManager.getInstance();
        if (cloud.getDownLoadIdentifier(url) == -1) {
            cloud.download(url, CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE, null, null);
        }
        int id = cloud.getDownLoadIdentifier(url);
        if (id != -1) {
            int msgCode = TextUtils.isEmpty(message.getMsgId()) ? 0 : message.getMsgId().hashCode();
            registerListener(id, new Relay(id + msgCode));
        }
    }

    private static String attachmentUrl(MessageBody body) {
        if (body instanceof CommonBody.ImageBody) {
            return ((CommonBody.ImageBody) body).getUrl();
        } else if (body instanceof CommonBody.VideoBody) {
            return ((CommonBody.VideoBody) body).getVideoUrl();
        } else if (body instanceof CommonBody.FileBody) {
            return ((CommonBody.FileBody) body).getUrl();
        } else if (body instanceof MailBody) {
            return ((MailBody) body).url;
        }
        return null;
    }

    /** Passes a transfer's events on to the callbacks under another key, with that key as id. */
    private class Relay extends FileTransferCallback {
        private final int mKey;

        Relay(int key) {
            mKey = key;
        }

        @Override
        public void onStart(int id) {
            for (FileTransferCallback callback : getCallbacks(mKey)) {
                callback.onStart(mKey);
            }
        }

        @Override
        public void onProgress(int id, long current, long total) {
            for (FileTransferCallback callback : getCallbacks(mKey)) {
                callback.onProgress(mKey, current, total);
            }
        }

        @Override
        public void onPause(int id) {
            for (FileTransferCallback callback : getCallbacks(mKey)) {
                callback.onPause(mKey);
            }
        }

        @Override
        public void onFinish(int id, String localPath) {
            for (FileTransferCallback callback : getCallbacks(mKey)) {
                callback.onFinish(mKey, localPath);
            }
        }

        @Override
        public void onCancel(int id) {
            for (FileTransferCallback callback : getCallbacks(mKey)) {
                callback.onCancel(mKey);
            }
        }

        @Override
        public void onFail(int id, int errorCode, String msg) {
            for (FileTransferCallback callback : getCallbacks(mKey)) {
                callback.onFail(mKey, errorCode, msg);
            }
        }

        @Override
        public void onDetailFail(int id, int errorCode, String msg) {
            for (FileTransferCallback callback : getCallbacks(mKey)) {
                callback.onDetailFail(mKey, errorCode, msg);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Relay && ((Relay) o).mKey == mKey;
        }

        @Override
        public int hashCode() {
            return mKey;
        }
    }
}
