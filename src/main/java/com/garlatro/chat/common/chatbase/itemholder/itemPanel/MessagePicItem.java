/*
 * Shows an image message bubble, with either a transfer progress overlay or a thumbnail loaded
 * from a local file. On bind, showChatMessageView stores the body and a hash of the message id,
 * then showPic sizes the views from screen width and asks showPicStatus whether to load the
 * thumbnail or show progress. On attach, registerListener looks up a download or upload identifier
 * and registers the shared callback under identifier plus the message hash. The attach step also
 * subscribes to an RxBus Integer stream that can trigger registration again. The callback caches
 * percentages per key and redraws on progress, then drops the cache and redraws the picture on
 * finish. On detach, both keys are unregistered and the subscription is released. Attach only
 * registers after a message has been bound.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.syvero.toon.imageloader.ToonImageLoaderListener;
import com.syvero.toon.imageloader.ToonImageScaleType;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class MessagePicItem extends MessageBaseItemFactory {

    private RelativeLayout mPicLayout;
    private ChatPicImageView mPicImg;
    private ChatPicImageView mPicFail;
    private MessageLoadProgressView mPicLoadView;

    private CommonBody.ImageBody mImageBody;

    private boolean mDownloaded = false;
    /**
     * Listener keys are the transfer identifier plus mMsgCode; for example, identifier 40 with
     * mMsgCode 1000 gives key 1040.
     */
    private int mDownloadListenerKey;
    private int mUploadListenerKey;
    private int mMsgCode;
    private CompositeSubscription mSubscription;
    /**
     * Holds the last reported percentage per listener key. It is read back capped at 99, so the
     * overlay never shows completion before onFinish redraws the item.
     */
    private Map<Integer, Integer> PROGRESS_MAP = new HashMap<>();

    public MessagePicItem(Context context) {
        this(context, null, 0);
    }

    public MessagePicItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
        // Created here and again in onViewAttach after onViewDetach has released it.
        mSubscription = new CompositeSubscription();

    }

    @Override
    protected View buildItemView(ViewGroup itemViewParent) {
        View initialView;
        // -1 selects the left set of layout and view ids; any other list type uses the right set.
        if (mListType == -1) {
            initialView = View.inflate(mContext, R.layout.item_chat_pic_left, itemViewParent);

            mPicLayout = (RelativeLayout) initialView.findViewById(R.id.layout_pic_left);
            mPicImg = (ChatPicImageView) initialView.findViewById(R.id.img_pic_left);
            mPicImg.setPosition(ChatPicImageView.Position.LEFT);
            mPicFail = (ChatPicImageView) initialView.findViewById(R.id.img_fail_left);
            mPicFail.setPosition(ChatPicImageView.Position.LEFT);
            mPicLoadView = (MessageLoadProgressView) initialView.findViewById(R.id.view_img_load_left);
        } else {
            initialView = View.inflate(mContext, R.layout.item_chat_pic_right, itemViewParent);

            mPicLayout = (RelativeLayout) initialView.findViewById(R.id.layout_pic_right);
            mPicImg = (ChatPicImageView) initialView.findViewById(R.id.img_pic_right);
            mPicImg.setPosition(ChatPicImageView.Position.RIGHT);
            mPicFail = (ChatPicImageView) initialView.findViewById(R.id.img_fail_right);
            mPicFail.setPosition(ChatPicImageView.Position.RIGHT);
            mPicLoadView = (MessageLoadProgressView) initialView.findViewById(R.id.view_img_load_right);
        }
        ColorDrawable bgColorDrawable = new ColorDrawable(ThemeConfigUtil.getColor("msg_bg_main_color"));
        // The options are rebuilt for each inflated view, and the theme background serves as the
        // loading, empty-path and failure image. RGB_565 stores two bytes per pixel instead of
        // four, with no alpha.
        PIC_OPTIONS = new ToonDisplayImageConfig.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(bgColorDrawable)
                .showImageForEmptyUri(bgColorDrawable).showImageOnFail(bgColorDrawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ToonImageScaleType.EXACTLY).considerExifParams(true);
        return initialView;
    }

    @Override
    protected void showChatMessageView(CTNMessage bean) {

        if (bean == null) {
            LogUtils.e("MessagePicItem", "showChatMessageView ->bean is null");
            return;
        }

        mPicLoadView.setLoadIcon(R.drawable.item_chat_img_load_icon);
        mImageBody = (CommonBody.ImageBody) bean.getMsgBody();
        // The hash keeps listener keys of different messages apart when they share a transfer
        // identifier; a null or empty id gives 0.
        mMsgCode = !TextUtils.isEmpty(bean.getMsgId()) ? bean.getMsgId().hashCode() : 0;
        fillView();
    }

    @Override
    public void onViewAttach() {
        super.onViewAttach();
        // Nothing is registered until a message has been bound.
        if (mChatMessageBean == null) {
            return;
        }
        registerListener(mImageBody);
        // Each attach adds a main-thread subscriber. An Integer event equal to 1001 reruns
        // registerListener, so the transfer identifiers are looked up again.
        Subscription subscription = RxBus.getInstance().toObservable(Integer.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d("messagePicItem", "messagePicItem onViewAttach is failed" + e.getMessage());
            }

            @Override
            public void onNext(Integer integer) {
                if (integer != null && integer == 1001) {
                    registerListener(mImageBody);
                }
            }
        });
        // onViewDetach unsubscribes and nulls the composite, and an unsubscribed
        // CompositeSubscription would unsubscribe anything added to it later, so a fresh one is
        // made here.
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        mSubscription.add(subscription);
    }

    @Override
    public void onViewDetach() {
        super.onViewDetach();
        // Both stored keys are unregistered, even if only one was registered on the last attach.
        unRegisterListener();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    protected void setItemViewListener() {
        mPicLayout.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                // Taps are ignored without a listener. The big-image view opens only once a local
                // file exists; otherwise a downloading prompt is shown.
                if (mChatActionListener != null) {
                    if (downloaded(mImageBody)) {
                        mChatActionListener.onClickToBigImgListener(v, mChatMessageBean);
                    } else {
                        ToastUtil.showTextViewPrompt(R.string.chat_file_image_downloading);
                    }
                }
            }
        });

    }

    private void removeCacheProgress(int watchKey) {
        if (PROGRESS_MAP != null && PROGRESS_MAP.containsKey(watchKey)) {
            PROGRESS_MAP.remove(watchKey);
        }
    }

    /**
     * The cached percentage overrides the one passed in, and the result is capped at 99. For
     * example, cache 100 gives 99, and no cache with body progress 45 gives 45. A null map gives
     * 0.
     */
    private int getCacheProgress(int progress, int watchKey) {
        if (PROGRESS_MAP == null) {
            return 0;
        }
        if (PROGRESS_MAP.get(watchKey) != null) {
            progress = PROGRESS_MAP.get(watchKey);
        }
        if(progress >= 100){
            progress = 99;
        }
        return progress;
    }

    private void putCacheProgress(int watchKey, int progress) {
        // Recreates the map if it is null, so a put always succeeds.
        if (PROGRESS_MAP == null) {
            PROGRESS_MAP = new HashMap<>();
        }

        PROGRESS_MAP.put(watchKey, progress);
    }


    FileTransferCallback callback = new FileTransferCallback() {

        @Override
        public void onProgress(int watchKey, long progress, long total) {
            if (mImageBody == null) {
                return;
            }
            // For example, 512 of 2048 bytes gives 512*100/2048 = 25; the multiply happens in long
            // before the divide. A total of 0 skips the update, but the status is still redrawn.
            if (total != 0) {
                int progressInt = (int) (progress * 100 / total);
                mImageBody.setProgress(progressInt);
                putCacheProgress(watchKey, progressInt);
            }
            showPicStatus(mChatMessageBean);
        }

        @Override
        public void onFinish(int watchKey, String path) {
            if (mChatMessageBean == null) {
                return;
            }
            // Drops this key's progress so a later bind starts from the body's own progress. For
            // list type -1, the finished path becomes the body's small path and the media scanner
            // is told about the file.
            removeCacheProgress(watchKey);
            if (mListType == -1) {
                mImageBody.setImagePath(path);
                CameraUtils.refreshingMediaScanner(TAppManager.getContext(), path);
            }

            // showPic checks the file again, which hides the overlay and loads the thumbnail.
            showPic(mChatMessageBean);
        }
    };

    private void registerListener(CommonBody.ImageBody imageBody) {
        if (imageBody == null || mChatMessageBean == null) {
            return;
        }

        // -1 means no identifier. A body already on disk skips the download lookup entirely.
        int downloadIdentifier = -1;
        if (!downloaded(mImageBody)) {
            downloadIdentifier = ICloudManager.getInstance().getDownLoadIdentifier(imageBody.getUrl());
        }

        // A pending download registers the callback and starts downloadFile, then returns before
        // the upload branch.
        if (downloadIdentifier != -1) {
            this.mDownloadListenerKey = downloadIdentifier + this.mMsgCode;
            ChatAttachmentManager.peekInstance().registerListener(this.mDownloadListenerKey, this.callback);
            ChatAttachmentManager.peekInstance().downloadFile(mChatMessageBean);
            return;
        }

        // Applies to list type 1 only. Unless the send status is 1, the upload identifier is
        // looked up by the small path, falling back to the big path when the small one is empty.
        if (mListType == 1) {
            if (mChatMessageBean.getSendStatus() != 1) {
                String imagePath = !TextUtils.isEmpty(imageBody.getImagePath()) ? imageBody.getImagePath() : imageBody.getBigImagePath();
                downloadIdentifier = ICloudManager.getInstance().getUploadIdentifier(imagePath);
            }

            if (downloadIdentifier != -1) {
                this.mUploadListenerKey = downloadIdentifier + this.mMsgCode;
                ChatAttachmentManager.peekInstance().registerListener(this.mUploadListenerKey, this.callback);
            }
        }
    }

    private void unRegisterListener() {
        ChatAttachmentManager.peekInstance().unRegisterListener(this.mUploadListenerKey, this.callback);
        ChatAttachmentManager.peekInstance().unRegisterListener(this.mDownloadListenerKey, this.callback);
    }


    private void fillView() {
        if (mChatMessageBean == null) {
            return;
        }
        setItemViewLongClick(mPicLayout);
        showPic(mChatMessageBean);
    }

    /**
     * Returns true when the thumbnail should be loaded. A missing file, or list type -1, goes to
     * the download status. A file on disk with list type 1 goes to the upload status. A file on
     * disk with any other list type returns false, so no thumbnail is loaded.
     */
    private boolean showPicStatus(CTNMessage bean) {
        if (bean == null || mImageBody == null) {
            return false;
        }
        if (!downloaded(mImageBody) || mListType == -1) {
            return showDownloadStatus(bean);
        } else if (mListType == 1) {
            return showUploadStatus(bean);
        }

        return false;
    }

    private boolean showUploadStatus(CTNMessage bean) {

        if (bean == null || mImageBody == null) {
            return false;
        } else if (bean.getSendStatus() != 3) {
            mPicLoadView.setVisibility(View.GONE);
            return true;
        }
        mPicLoadView.setVisibility(View.VISIBLE);
        int cacheProgress = getCacheProgress(mImageBody.getProgress(), mUploadListenerKey);
        mPicLoadView.setCurrent(cacheProgress);
        // Passes an empty path with PIC_OPTIONS, whose empty-URI image is the theme background, so
        // the picture area stays plain while the overlay counts.
        ChatUtils.getInstance().showPic("", mPicImg, PIC_OPTIONS, null);
        return false;
    }


    private boolean showDownloadStatus(CTNMessage bean) {
        if (bean == null || mImageBody == null) {
            return false;
        }
        if(mPicLoadView == null){
            return false;
        }
        // While no local file exists, the overlay shows the cached or body percentage and the
        // method returns false.
        if (!downloaded(mImageBody)) {
            mPicLoadView.setVisibility(View.VISIBLE);
            int cacheProgress = getCacheProgress(mImageBody.getProgress(), mDownloadListenerKey);
            mPicLoadView.setCurrent(cacheProgress);
            ChatUtils.getInstance().showPic("", mPicImg, PIC_OPTIONS, null);
            return false;
        }
        mPicLoadView.setVisibility(View.GONE);
        return true;
    }

    private void showPic(CTNMessage bean) {
        if (bean == null || mImageBody == null) {
            mPicLayout.setVisibility(View.GONE);
            return;
        }
        mPicLayout.setVisibility(View.VISIBLE);

        // Both limits come from the screen width; on a 1080 px screen, radius is 378 and
        // maxRatioHeight is about 132.3. They are passed with the body's stored w and h to
        // buildViewSize.
        double radius = ScreenUtil.widthPixels * 0.35;
        double maxRatioHeight = ScreenUtil.widthPixels * 0.35 * 0.35;
        int[] viewSize = ChatUtils.getInstance().buildViewSize(mImageBody.getW(), mImageBody.getH(),
                radius, maxRatioHeight);
        RelativeLayout.LayoutParams picParam = new RelativeLayout.LayoutParams(viewSize[0],
                viewSize[1]);
        mPicImg.setLayoutParams(picParam);
        // The picture and failure views get the same size, so the failure image covers the same
        // area as the picture.
        mPicFail.setLayoutParams(picParam);

        if(showPicStatus(bean)) {
            showPicThumbnail();
        }
    }

    private void showPicThumbnail() {
        String imagePath;
        if (!TextUtils.isEmpty(mImageBody.getBigImagePath()) && (new File(mImageBody.getBigImagePath())).exists()) {
            imagePath = "file://" + mImageBody.getBigImagePath();
        } else if (!TextUtils.isEmpty(mImageBody.getImagePath()) && (new File(mImageBody.getImagePath())).exists()) {
            imagePath = "file://" + mImageBody.getImagePath();
        } else {
            imagePath = null;
        }
        if (!TextUtils.isEmpty(imagePath)) {
            loaderImg(imagePath);
        } else {
            mPicFail.setVisibility(View.VISIBLE);
        }
    }

    private void loaderImg(String imagePath) {
        ChatUtils.getInstance().showPic(imagePath, mPicImg, PIC_OPTIONS, new ToonImageLoaderListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mPicFail.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view) {
                mPicFail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the failure view as it was.
                if (loadedImage == null) {
                    return;
                }
                mPicFail.setVisibility(View.GONE);

                int w = loadedImage.getWidth();
                int h = loadedImage.getHeight();
                // Only bitmaps whose longer side exceeds the longer screen side are replaced. On a
                // 1080x1920 screen, a 4000x3000 bitmap qualifies because 4000 > 1920. Its w and h
                // are each capped to 378, and createBitmap keeps the top-left 378x378 region.
                if (Math.max(w, h) > Math.max(ScreenUtil.widthPixels, ScreenUtil.heightPixels)) {
                    if (w > ScreenUtil.widthPixels * 0.35) {
                        w = (int) (ScreenUtil.widthPixels * 0.35);
                    }
                    if (h > ScreenUtil.widthPixels * 0.35) {
                        h = (int) (ScreenUtil.widthPixels * 0.35);
                    }
                    if (w > 0 && h > 0) {
                        mPicImg.setImageBitmap(Bitmap.createBitmap(loadedImage, 0, 0, w, h));
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Counts as downloaded when either the small or the big path names an existing file. The check
     * runs on every call, so deleting the file changes the result.
     */
    private boolean downloaded(CommonBody.ImageBody imageBody) {
        if (imageBody == null) {
            return false;
        }

        boolean imageBodyDownloaded = false;
        String smallImagePath = imageBody.getImagePath();
        String bigImagePath = imageBody.getBigImagePath();
        if (!TextUtils.isEmpty(smallImagePath)
                && (new File(smallImagePath)).exists()) {
            imageBodyDownloaded = true;
        } else if (!TextUtils.isEmpty(bigImagePath)
                && (new File(bigImagePath)).exists()) {
            imageBodyDownloaded = true;
        }
        return imageBodyDownloaded;
    }

}
