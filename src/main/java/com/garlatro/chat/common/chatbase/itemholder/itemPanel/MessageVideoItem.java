/*
 * Renders one video chat message as a bubble: it inflates a received (left) or sent (right)
 * layout, sizes the thumbnail, and shows either a progress view or a play icon, depending on the
 * body status and the message send status. showChatMessageView must run before onViewAttach,
 * because it sets mVideoBody and mMsgCode. Attaching then registers the shared callback with
 * ChatAttachmentManager, keyed by a transfer identifier plus mMsgCode, and detaching removes both
 * keys. The callback updates the body's status and download info, caches progress per request id,
 * and redraws the bubble.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.email.t.message.R;
import com.garlatro.chat.customviews.ChatPicImageView;
import com.garlatro.chat.customviews.MessageLoadProgressView;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.CameraUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.module.utils.icloud.ChatAttachmentManager;
import com.garlatro.module.utils.icloud.FileTransferCallback;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageScaleType;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MessageVideoItem extends MessageBaseItemFactory {

    private ImageView mVideoStatus;
    private MessageLoadProgressView mVideoProgress;
    private ChatPicImageView mVideoPic;
    private CommonBody.VideoBody mVideoBody;
    private FrameLayout mVideoLayout;
    /**
     * Hash of the message id, or 0 when the id is empty; it is added to transfer identifiers so
     * that equal identifiers from different messages get different listener keys.
     */
    private int mMsgCode;
    private int mUploadListenerKey;
    private int mDownloadListenerKey;
    /**
     * Last reported percentage per callback request id; entries are removed when that request
     * finishes or fails.
     */
    private Map<Integer, Integer> PROGRESS_MAP = new HashMap<>();

    public MessageVideoItem(Context context) {
        super(context, null, 0);
    }

    public MessageVideoItem(Context context, ChatActionListener chatActionListener, int chatListType) {
        super(context, chatActionListener, chatListType);
    }

    @Override
    protected View buildItemView(final ViewGroup parent) {
        View view;
        if (mListType == -1) {// 接收
            view = View.inflate(mContext, R.layout.item_chat_video_left, parent);
            mVideoLayout = (FrameLayout) view.findViewById(R.id.layout_video_left);
            mVideoStatus = (ImageView) view.findViewById(R.id.img_video_status_left);
            mVideoProgress = (MessageLoadProgressView) view.findViewById(R.id.view_video_load_left);
            mVideoPic = (ChatPicImageView) view.findViewById(R.id.img_video_thumb_left);
            mVideoPic.setPosition(ChatPicImageView.Position.LEFT);
        } else {// 发送
            view = View.inflate(mContext, R.layout.item_chat_video_right, parent);
            mVideoLayout = (FrameLayout) view.findViewById(R.id.layout_video_right);
            mVideoStatus = (ImageView) view.findViewById(R.id.img_video_status_right);
            mVideoProgress = (MessageLoadProgressView) view.findViewById(R.id.view_video_load_right);
            mVideoPic = (ChatPicImageView) view.findViewById(R.id.img_video_thumb_right);
            mVideoPic.setPosition(ChatPicImageView.Position.RIGHT);
        }
        // The themed flat colour is used as the loading, empty-URI and failure image, so the
        // thumbnail area is never blank while a bitmap is missing.
        ColorDrawable defaultDrawable = new ColorDrawable(ThemeConfigUtil.getColor("msg_bg_main_color"));
        // Rebuilt on each inflate; RGB_565 halves bitmap memory compared with ARGB_8888, and
        // EXACTLY scales to the laid-out thumbnail size that showVideo sets.
        VIDEO_OPTIONS = new ToonDisplayImageConfig.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ToonImageScaleType.EXACTLY)
                .considerExifParams(true);
        mVideoProgress.setLoadIcon(R.drawable.item_chat_video_load_icon);

        return view;
    }

    @Override
    protected void showChatMessageView(CTNMessage chatMessage) {
        mVideoBody = (CommonBody.VideoBody) chatMessage.getMsgBody();
        // Java int addition wraps on overflow, so the keys built later from this hash and a
        // transfer identifier stay within int range.
        mMsgCode = TextUtils.isEmpty(chatMessage.getMsgId()) ? 0 : chatMessage.getMsgId().hashCode();
        fillView();
    }

    @Override
    public void onViewAttach() {
        super.onViewAttach();
        if (mVideoBody != null) {
            // Registration needs the body from showChatMessageView; a view attached before any
            // message is bound registers nothing.
            registerListener(mVideoBody);
        }
    }

    @Override
    public void onViewDetach() {
        super.onViewDetach();
        // Both keys are removed unconditionally; a key that was never assigned still holds its
        // last value or 0.
        unRegisterListener();
    }

    @Override
    protected void setItemViewListener() {
        mVideoLayout.setOnClickListener(new OnClickListenerThrottle(){
            @Override
            public void onClickBack(View v) {
                if (mChatActionListener != null) {
                    // Passes the thumbnail view so the listener can use it for the display
                    // transition; the final argument is always false here.
                    mChatActionListener.onVideoDisplay(mChatMessageBean, mVideoPic, false);
                }
            }
        });
    }

    /**
     * Shared by upload and download registrations; every handler returns early when no body is
     * bound.
     */
    FileTransferCallback callback = new FileTransferCallback() {
        @Override
        public void onProgress(int requestId, long currentSize, long totalSize) {
            if (mVideoBody == null) {
                return;
            }
            int progress;
            // A zero total would divide by zero, so it is treated as complete. For example, 512 of
            // 2048 bytes gives 512*100/2048 = 25, and overshoot is capped at 100.
            if (totalSize == 0) {
                progress = 100;
            } else {
                progress = (int)(currentSize * 100 / totalSize);
                progress = progress > 100 ? 100 : progress;
            }
            mVideoBody.setDownloadInfo(String.valueOf(progress));
            putCacheProgress(requestId, progress);
            // Only received videos are moved to status 1 here, which makes showDownloadStatus draw
            // the progress branch; sent videos keep their status and are drawn by
            // showUploadStatus.
            if (mListType == -1) {
                mVideoBody.setStatus(1);
            }
            showVideoStatus(mVideoBody);
        }

        @Override
        public void onFinish(int requestId, String localpath) {
            if (mVideoBody == null) {
                return;
            }
            removeCacheProgress(requestId);
            if (mListType == -1) {
                // Only a received video takes the downloaded path; a sent one already has its own
                // local file.
                mVideoBody.setVideoLocalPath(localpath);
            }
            mVideoBody.setStatus(2);
            // Re-runs sizing and, since status is now 2, loads the thumbnail from the local file.
            showVideo();
            // Asks the system media scanner to index the finished file at localpath.
            CameraUtils.refreshingMediaScanner(TAppManager.getContext(), localpath);
        }

        @Override
        public void onFail(int requestId, int errCode, String errMsg) {
            if (mVideoBody == null) {
                return;
            }
            removeCacheProgress(requestId);
            mVideoBody.setStatus(3);
            showVideoStatus(mVideoBody);
        }
    };

    private void registerListener(CommonBody.VideoBody videoBody) {
        if (videoBody == null) {
            return;
        }
        int uploadignId = -1;
        int downloadingId = -1;
        // Status 2 skips the download lookup, so a finished video never restarts a transfer.
        if (videoBody.getStatus() != 2) {
            // The manager reports -1 when no download is tracked for this URL.
            downloadingId = ICloudManager.getInstance().getDownLoadIdentifier(videoBody.getVideoUrl());
        }
        if (downloadingId != -1) {
            mDownloadListenerKey = downloadingId + mMsgCode;
            ChatAttachmentManager.peekInstance().registerListener(mDownloadListenerKey, callback);
            // Called after registering the listener, so progress from this call reaches the
            // callback.
            ChatAttachmentManager.peekInstance().downloadFile(mChatMessageBean);
        } else {
            if (mListType == 1) {
                // Uploads are looked up only for sent items (list type 1) whose send status is not
                // 1.
                if (mChatMessageBean != null && mChatMessageBean.getSendStatus() != 1) {
                    uploadignId = ICloudManager.getInstance().getUploadIdentifier(videoBody.getVideoLocalPath());
                }
                if (uploadignId != -1) {
                    mUploadListenerKey = uploadignId + mMsgCode;
                    ChatAttachmentManager.peekInstance().registerListener(mUploadListenerKey, callback);
                }
            }
        }
    }

    private void unRegisterListener() {
        ChatAttachmentManager.peekInstance().unRegisterListener(mUploadListenerKey, callback);
        ChatAttachmentManager.peekInstance().unRegisterListener(mDownloadListenerKey, callback);
    }

    private void removeCacheProgress(int requestId) {
        if (PROGRESS_MAP != null && PROGRESS_MAP.containsKey(requestId)) {
            PROGRESS_MAP.remove(requestId);
        }
    }

    /**
     * Prefers the cached value for requestId over defaultProgress and clamps the result to at most
     * 99. For example, a cached 100 is shown as 99, so the bar does not read full before onFinish
     * changes the status.
     */
    private int getCacheProgress(int defaultProgress, int requestId) {
        if (PROGRESS_MAP == null) {
            return 0;
        }
        if (PROGRESS_MAP.get(requestId) != null) {
            defaultProgress = PROGRESS_MAP.get(requestId);
        }
        // 进度最多显示99
        if (defaultProgress >= 100) {
            defaultProgress = 99;
        }
        return defaultProgress;
    }

    private void putCacheProgress(int requestId, int progress) {
        if (PROGRESS_MAP == null) {
            PROGRESS_MAP = new HashMap<>();
        }
        PROGRESS_MAP.put(requestId, progress);
    }

    private void fillView() {
        setItemViewLongClick(mVideoLayout);
        showVideo();
    }

    private void showVideo() {
        if (mChatMessageBean == null || mVideoBody == null) {
            return;
        }
        // Both bounds come from the screen width, so on a 1080 px screen the limits passed are 378
        // px wide and about 132 px high.
        double maxWidth = ScreenUtil.widthPixels;
        double maxHeight = ScreenUtil.widthPixels;
        int[] size = ChatUtils.getInstance().buildViewSize(mVideoBody.getVideoPicWidth(), mVideoBody.getVideoPicHeight()
                , maxWidth * 0.35, maxHeight * 0.35 * 0.35);
        // The returned array is used as [width, height] for the thumbnail view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size[0], size[1]);
        mVideoPic.setLayoutParams(params);
        if (showVideoStatus(mVideoBody)) {
            showVideoThumbnail();
        }
    }

    private boolean showVideoStatus(CommonBody.VideoBody videoBody) {
        if (videoBody == null) {
            return false;
        }
        // Status 0 or any received item goes through the download display. Otherwise only list
        // type 1 uses the upload display; another type, such as the 0 from the one-argument
        // constructor, returns false and loads no thumbnail.
        if (videoBody.getStatus() == 0 || mListType == -1) {
            return showDownloadStatus(videoBody);
        } else if (mListType != 1) {
            return false;
        } else {
            return showUploadStatus(videoBody);
        }
    }

    private boolean showUploadStatus(CommonBody.VideoBody videoBody) {
        // Any send status other than 3 shows the play icon and allows the thumbnail to load.
        if (mChatMessageBean.getSendStatus() != 3) {
            mVideoProgress.setVisibility(View.GONE);
            mVideoStatus.setVisibility(View.VISIBLE);
            mVideoStatus.setBackgroundResource(R.drawable.chat_video_play);
            return true;
        }
        mVideoProgress.setVisibility(View.VISIBLE);
        mVideoStatus.setVisibility(View.GONE);
        int progress = 0;
        if (!TextUtils.isEmpty(videoBody.getDownloadInfo())) {
            // downloadInfo must be a numeric string, as onProgress writes it, or Integer.valueOf
            // throws NumberFormatException.
            progress = Integer.valueOf(videoBody.getDownloadInfo());
            // The cache is read under the upload listener key, and the parsed value is the
            // fallback when nothing is stored there.
            progress = getCacheProgress(progress, mUploadListenerKey);
        }
        mVideoProgress.setCurrent(progress);
        ChatUtils.getInstance().showPic("", mVideoPic, VIDEO_OPTIONS, null);
        return false;
    }

    private boolean showDownloadStatus(CommonBody.VideoBody videoBody) {
        boolean isSuccess = false;
        int status = videoBody.getStatus();
        // Statuses 0, 1 and 3 show the progress view and return false, so showVideo skips the
        // local thumbnail. Only 2 returns true, and any other value leaves the views unchanged.
        switch (status) {
            case 3:
                isSuccess = false;
                mVideoStatus.setVisibility(View.GONE);
                mVideoProgress.setVisibility(View.VISIBLE);
                ChatUtils.getInstance().showPic("", mVideoPic, VIDEO_OPTIONS, null);
                break;
            case 1:
                isSuccess = false;
                mVideoStatus.setVisibility(View.GONE);
                mVideoProgress.setVisibility(View.VISIBLE);
                int progress = 0;
                if (!TextUtils.isEmpty(videoBody.getDownloadInfo())) {
                    progress = Integer.valueOf(videoBody.getDownloadInfo());
                    progress = getCacheProgress(progress, mDownloadListenerKey);
                }
                mVideoProgress.setCurrent(progress);
                ChatUtils.getInstance().showPic("", mVideoPic, VIDEO_OPTIONS, null);
                break;
            case 0:
                isSuccess = false;
                mVideoStatus.setVisibility(View.GONE);
                mVideoProgress.setVisibility(View.VISIBLE);
                ChatUtils.getInstance().showPic("", mVideoPic, VIDEO_OPTIONS, null);
                break;
            case 2:
                isSuccess = true;
                mVideoProgress.setVisibility(View.GONE);
                mVideoStatus.setVisibility(View.VISIBLE);
                mVideoStatus.setBackgroundResource(R.drawable.chat_video_play);
                break;
            default:
                break;
        }
        return isSuccess;
    }

    private void showVideoThumbnail() {
        String videoLocalPath = (!TextUtils.isEmpty(mVideoBody.getVideoLocalPath()) && new File(mVideoBody.getVideoLocalPath()).exists()) ?
                "file://" + mVideoBody.getVideoLocalPath() : null;
        mVideoPic.setVisibility(View.VISIBLE);
        ChatUtils.getInstance().showPic(videoLocalPath, mVideoPic, VIDEO_OPTIONS, null);
    }

}
