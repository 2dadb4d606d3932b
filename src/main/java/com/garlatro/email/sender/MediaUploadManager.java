/*
 * Starts one upload per composed media body through ICloudManager and writes the progress and the
 * returned url back onto the same MessageBody that the compose list holds. Upload callbacks may
 * arrive on any thread, so each redraw is posted to the main looper and skipped once onDestroy has
 * run, while the body data keeps being updated after that. Type handling goes through three
 * matching switches (local path, url, set url) keyed by body type, so a new media type needs a
 * case in each of them.
 */
package com.garlatro.email.sender;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.listener.FileCallback;
import com.syvero.toongine.utils.log.LogUtils;

/**
 * Uploads the media of the content being composed (voice 2, image 3, video 10, gif 12, file 14)
 * to the media bank and puts the url it gets on the body, which is what the send waits for. Each
 * step (progress, done, failed) is shown through the UI notifier on the main thread.
 */
public class MediaUploadManager {

    private static final String TAG = "MediaUploadManager";

    /** The compose list, told to redraw a body's row with its upload progress. */
    public interface UploadUiNotify {
        void notifyItemChanged(TopicBody.TopicContentBody body, int progress);
    }

    private final String mMyTmail;
    private final UploadUiNotify mUiNotify;
    /**
     * Bound to the main looper: notifyUi posts every redraw here, and onDestroy clears whatever is
     * still queued.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by onDestroy and checked inside each posted redraw, so a redraw queued after
     * destroy is still dropped.
     */
    private volatile boolean mDestroyed;

    public MediaUploadManager(String myTmail, UploadUiNotify uiNotify) {
        mMyTmail = myTmail;
        mUiNotify = uiNotify;
    }

    /** Starts the upload of a body's file; bodies without a file or already uploaded are left. */
    public void uploadMedia(final TopicBody.TopicContentBody body) {
        if (body == null || body.getBody() == null) {
            return;
        }
        final MessageBody messageBody = body.getBody();
        String path = localPathOf(body.getBodyType(), messageBody);
        // An empty path also covers unknown body types, since localPathOf returns null for them; a
        // url already present means an earlier upload finished, so that body is not uploaded
        // again.
        if (TextUtils.isEmpty(path) || !TextUtils.isEmpty(urlOf(body.getBodyType(), messageBody))) {
            return;
        }
        ICloudManager.getInstance().upload(mMyTmail, path, false, new FileCallback() {
            @Override
            protected void onProgress(int percent, String id) {
                // The percent is stored on the body before the redraw, so the row reads the
                // current value when it is rebound.
                setProgress(messageBody, percent);
                notifyUi(body, percent);
            }

            @Override
            protected void onFinish(String url, String id, String fileId) {
                // The url is stored first and the progress is then forced to 100, so a row that
                // checks the url sees the upload as done.
                setUrl(body.getBodyType(), messageBody, url);
                setProgress(messageBody, 100);
                notifyUi(body, 100);
            }

            @Override
            protected void onFail(String id, int code, String msg) {
                LogUtils.e(TAG, "upload failed for " + mMyTmail + ": " + code + " " + msg);
                // A failure resets the progress to 0 and leaves the url empty, so a later
                // uploadMedia call for the same body uploads it again.
                setProgress(messageBody, 0);
                notifyUi(body, 0);
            }
        });
    }

    /** The screen is gone: uploads still finish and fill in their bodies, but nothing is drawn. */
    public void onDestroy() {
        mDestroyed = true;
        // Drops redraws still waiting in the queue; callbacks that arrive later still post, but
        // the mDestroyed check stops them.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void notifyUi(final TopicBody.TopicContentBody body, final int progress) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mUiNotify != null) {
                    mUiNotify.notifyItemChanged(body, progress);
                }
            }
        });
    }

    /**
     * The cast assumes the body's class matches its type number; for example, type 3 must carry an
     * ImageBody, or a ClassCastException is thrown.
     */
    private static String localPathOf(int bodyType, MessageBody body) {
        switch (bodyType) {
            case MsgConstants.MsgType.MSG_VOICE:
                return ((CommonBody.VoiceBody) body).getLocalPath();
            case MsgConstants.MsgType.MSG_IMG:
                return ((CommonBody.ImageBody) body).getImagePath();
            case MsgConstants.MsgType.MSG_VIDEO:
                return ((CommonBody.VideoBody) body).getVideoLocalPath();
            case MsgConstants.MsgType.MSG_GIF:
                return ((CommonBody.GifBody) body).getLocalPath();
            case MsgConstants.MsgType.MSG_FILE:
                return ((CommonBody.FileBody) body).getLocalPath();
            default:
                return null;
        }
    }

    /**
     * Follows the same mapping as localPathOf; a video keeps its url in a separate video-url
     * field.
     */
    private static String urlOf(int bodyType, MessageBody body) {
        switch (bodyType) {
            case MsgConstants.MsgType.MSG_VOICE:
                return ((CommonBody.VoiceBody) body).getUrl();
            case MsgConstants.MsgType.MSG_IMG:
                return ((CommonBody.ImageBody) body).getUrl();
            case MsgConstants.MsgType.MSG_VIDEO:
                return ((CommonBody.VideoBody) body).getVideoUrl();
            case MsgConstants.MsgType.MSG_GIF:
                return ((CommonBody.GifBody) body).getUrl();
            case MsgConstants.MsgType.MSG_FILE:
                return ((CommonBody.FileBody) body).getUrl();
            default:
                return null;
        }
    }

    private static void setUrl(int bodyType, MessageBody body, String url) {
        switch (bodyType) {
            case MsgConstants.MsgType.MSG_VOICE:
                ((CommonBody.VoiceBody) body).setUrl(url);
                break;
            case MsgConstants.MsgType.MSG_IMG:
                ((CommonBody.ImageBody) body).setUrl(url);
                break;
            case MsgConstants.MsgType.MSG_VIDEO:
                ((CommonBody.VideoBody) body).setVideoUrl(url);
                break;
            case MsgConstants.MsgType.MSG_GIF:
                ((CommonBody.GifBody) body).setUrl(url);
                break;
            case MsgConstants.MsgType.MSG_FILE:
                ((CommonBody.FileBody) body).setUrl(url);
                break;
            default:
                break;
        }
    }

    /**
     * Only image, file and video bodies record progress, and a video stores it as text in its
     * download info, so 45 becomes "45"; voice and gif bodies get none, and for them only the url
     * shows whether the upload finished.
     */
    private static void setProgress(MessageBody body, int progress) {
        if (body instanceof CommonBody.ImageBody) {
            ((CommonBody.ImageBody) body).setProgress(progress);
        } else if (body instanceof CommonBody.FileBody) {
            ((CommonBody.FileBody) body).setProgress(progress);
        } else if (body instanceof CommonBody.VideoBody) {
            ((CommonBody.VideoBody) body).setDownloadInfo(String.valueOf(progress));
        }
    }
}
