/*
 * Starts and cancels transfers of chat message attachments, finding each transfer by the url or
 * local path held in the message body. downloadFile starts an ICloudManager download only when the
 * url has no transfer id yet. It then registers, under that transfer id, both a Relay and the
 * caller's callback. The Relay is keyed by the transfer id plus the hash of the message id. It
 * forwards each event to the callbacks registered under its own key and reports that key as the
 * id, so a chat item can listen without knowing the transfer id. Cancels look the transfer id up
 * by url, or by local path for uploads.
 */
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
    /**
     * volatile makes a fully built instance visible to every thread once it is published by the
     * double-checked creation below.
     */
    private static volatile ChatAttachmentManager sInstance;

    public static ChatAttachmentManager peekInstance() {
        if (sInstance == null) {
            synchronized (ChatAttachmentManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (sInstance == null) {
                    sInstance = new ChatAttachmentManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Downloads the attachment of a message (picture, voice, video, file or mail) into the app's
     * folder for its kind, unless its url is already being downloaded. The chat item of the
     * message listens under the transfer id plus the hash of the message id; the transfer's events
     * are passed on to that key.
     */
    public void downloadFile(CTNMessage message) {
        downloadFile(message, null);
    }

    /** As downloadFile(message); the callback also gets the transfer's events, under its id. */
    public void downloadFile(CTNMessage message, FileTransferCallback callback) {
        // A null message or body gives a null url, and an empty url returns before anything
        // starts.
        MessageBody body = message == null ? null : message.getMsgBody();
        String url = attachmentUrl(body);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ICloudManager cloud = ICloudManager.getInstance();
        // -1 means no transfer is known for this url, and only then is a download started, into
        // the folder folderOf picks. Repeated calls for one url therefore share a single download.
        if (cloud.getDownLoadIdentifier(url) == -1) {
            cloud.download(url, folderOf(body), null, null);
        }
        // The id is read again after starting; if the download still has no id, nothing is
        // registered.
        int id = cloud.getDownLoadIdentifier(url);
        if (id == -1) {
            return;
        }
        // Key example: transfer id 7 and a message id whose hash is 100 give relay key 107. A
        // message without an id uses 0, so its key is the transfer id itself.
        int msgCode = TextUtils.isEmpty(message.getMsgId()) ? 0 : message.getMsgId().hashCode();
        // Relays compare equal by key, so a second call for the same message and transfer builds a
        // relay equal to the first.
        registerListener(id, new Relay(id + msgCode));
        // callback is null when called through the one-argument overload.
        registerListener(id, callback);
    }

    /** Stops the running download of the message's attachment. */
    public void cancelDownloadFile(CTNMessage message) {
        String url = message == null ? null : attachmentUrl(message.getMsgBody());
        int id = ICloudManager.getInstance().getDownLoadIdentifier(url);
        // -1 from the lookup means no running download for the url, so nothing is cancelled.
        if (id != -1) {
            cancel(id);
        }
    }

    /** Stops the running upload of the message's file. */
    public void cancelUploadFile(CTNMessage message) {
        // Only file bodies are handled here, so uploads of images, voice, video or mail are not
        // cancelled by this method.
        if (message == null || !(message.getMsgBody() instanceof CommonBody.FileBody)) {
            return;
        }
        // The upload is found by the body's local path, not by its url.
        int id = ICloudManager.getInstance().getUploadIdentifier(((CommonBody.FileBody) message.getMsgBody()).getLocalPath());
        if (id != -1) {
            cancel(id);
        }
    }

    /**
     * The remote url of each attachment kind, or null for any other body, which makes downloadFile
     * return early.
     */
    private static String attachmentUrl(MessageBody body) {
        if (body instanceof CommonBody.ImageBody) {
            return ((CommonBody.ImageBody) body).getUrl();
        } else if (body instanceof CommonBody.VoiceBody) {
            return ((CommonBody.VoiceBody) body).getUrl();
        } else if (body instanceof CommonBody.VideoBody) {
            return ((CommonBody.VideoBody) body).getVideoUrl();
        } else if (body instanceof CommonBody.FileBody) {
            return ((CommonBody.FileBody) body).getUrl();
        } else if (body instanceof MailBody) {
            return ((MailBody) body).url;
        }
        return null;
    }

    /**
     * Voice, video and mail each have their own cache folder; images, files and any other body
     * share the general file folder.
     */
    private static String folderOf(MessageBody body) {
        if (body instanceof CommonBody.VoiceBody) {
            return CommonConfig.Tmail_File_Path.DIR_APP_CACHE_VOICE;
        } else if (body instanceof CommonBody.VideoBody) {
            return CommonConfig.Tmail_File_Path.DIR_APP_CACHE_VIDEO;
        } else if (body instanceof MailBody) {
            return CommonConfig.Tmail_File_Path.DIR_APP_CACHE_EMAIL_FILE;
        }
        return CommonConfig.Tmail_File_Path.DIR_APP_CACHE_FILE;
    }

    /** Passes a transfer's events on to the callbacks under another key, with that key as id. */
    private class Relay extends FileTransferCallback {
        /**
         * The key that listeners registered under, which is reported in place of the transfer id.
         */
        private final int mKey;

        Relay(int key) {
            mKey = key;
        }

        @Override
        public void onStart(int id) {
            // Each handler looks up the callbacks under mKey on every event, so listeners
            // registered after the download began still receive later events.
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
            // Equality goes by key alone and matches hashCode, so two relays for the same message
            // and transfer are interchangeable.
            return o instanceof Relay && ((Relay) o).mKey == mKey;
        }

        @Override
        public int hashCode() {
            return mKey;
        }
    }
}
