/*
 * Binds a video topic item into a RecyclerView row and opens a full-screen preview when the row is
 * tapped. onBindViewHolder always refreshes the thumbnail or download progress through
 * showProcess, and on full binds it also wires the delete icon and the preview click. The preview
 * viewer created on tap is kept in mPhotoViewer, so onBackPress can close it and report that the
 * back press was handled.
 */
package com.garlatro.email.sender.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.email.t.message.R;
import com.garlatro.chat.customviews.ChatPhotoPreviewViewer;
import com.garlatro.chat.customviews.MessageLoadProgressView;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.email.sender.OnItemDeleteClick;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TNMessage;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toon.imageloader.ToonImageScaleType;
import com.syvero.toon.imageloader.base.core.download.ImageDownloader;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmailVideoHolder extends TmailHolder<TopicBody.TopicContentBody> {

    private ChatPhotoPreviewViewer mPhotoViewer;

    public TmailVideoHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.item_topic_image);
        mVideoPlayIconView = itemView.findViewById(R.id.iv_input_video_status);
        mLoadProgressView = itemView.findViewById(R.id.holder_topic_video_load);
        mDelImageView = itemView.findViewById(R.id.topic_text_item_cut);
        mVideoLayout = itemView.findViewById(R.id.topic_video_layout);
        // One theme-colored placeholder is used while loading, for an empty address and on
        // failure, so the row shows a flat color until a thumbnail decodes. RGB_565 uses 2 bytes
        // per pixel instead of ARGB_8888's 4.
        ColorDrawable placeholder = new ColorDrawable(ThemeConfigUtil.getColor("msg_bg_main_color"));
        mBuilder = new ToonDisplayImageConfig.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ToonImageScaleType.EXACTLY)
                .considerExifParams(true);
        
    }

    private ImageView mImageView;
    private ImageView mVideoPlayIconView;
    private MessageLoadProgressView mLoadProgressView;
    private ImageView mDelImageView;
    private View mVideoLayout;
    private ToonDisplayImageConfig.Builder mBuilder;
    private OnItemDeleteClick mDelClickListener;


    public void setTopicItemDelListener(OnItemDeleteClick mDelClickListener) {
        this.mDelClickListener = mDelClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final TopicBody.TopicContentBody item, int position) {
        final TopicBody.TopicContentBody topicContentBody = item;
        // body type 10 is a video
        if (topicContentBody != null && topicContentBody.getBodyType() == MsgConstants.MsgType.MSG_VIDEO) {
            // The cast relies on the body-type check, and null or non-video items leave the row
            // untouched.
            final CommonBody.VideoBody videoBody = (CommonBody.VideoBody) topicContentBody.getBody();
            // 1001 only refreshes the progress
            if (position == 1001) {
                showProcess(videoBody);
            } else {
                showProcess(videoBody);
                // Listeners are set only on full binds, so a progress-only bind keeps whatever
                // listeners an earlier bind attached.
                mDelImageView.setOnClickListener(new OnClickListenerThrottle() {
                    @Override
                    public void onClickBack(View view) {
                        if (mDelClickListener != null) {
                            // Reports the adapter position minus one, read at tap time, so a row
                            // at adapter position 5 reports 4.
                            mDelClickListener.onDeleteClick(view, holder.getAdapterPosition() - 1);
                        }
                    }
                });
                mVideoLayout.setOnClickListener(new OnClickListenerThrottle() {
                    @Override
                    public void onClickBack(View view) {
                        // The tap does nothing when the tapped view has no Activity behind it, or
                        // when the viewer cannot be added to its window.
                        Activity activity = ChatUtils.getActivity(view);
                        if (activity == null) {
                            return;
                        }

                        mPhotoViewer = ChatPhotoPreviewViewer.addToWindow(activity);
                        if (mPhotoViewer == null) {
                            return;
                        }
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);

                        // Wraps the video body in a one-off message whose id is fixed as
                        // "preview", so the viewer gets a one-item list starting at index 0.
                        TNMessage.Builder builder = new TNMessage.Builder(10, "", "", "");
                        builder.content(videoBody);
                        CTNMessage message = builder.build();
                        message.setMsgId("preview");
                        message.setContentType(MsgConstants.MsgType.MSG_VIDEO);
                        List<CTNMessage> list = Collections.singletonList(message);
                        Map<String, int[]> anchors = new HashMap<>();
                        // The anchor is keyed by that same id and holds the tapped view's screen x
                        // and y plus its width and height, which gives the viewer the view's
                        // on-screen rectangle.
                        anchors.put(message.getMsgId(), new int[]{location[0], location[1], view.getWidth(), view.getHeight()});
                        mPhotoViewer.setAnchors(anchors);
                        mPhotoViewer.setDataList(list, 0);
                    }
                });
            }
        }
    }

    /**
     * Shows the progress overlay at the given percent and hides the play icon. The image view is
     * given an empty address rather than the video's thumbnail.
     */
    private void showLoadProcess(int percent) {
        mLoadProgressView.setVisibility(View.VISIBLE);
        mLoadProgressView.setCurrent(percent);
        mVideoPlayIconView.setVisibility(View.GONE);
        ChatUtils.getInstance().showPic("", mImageView, mBuilder, null);
    }

    /**
     * Picks the row state from the download info string: a non-empty, all-digit value is a
     * percent, and anything else counts as 0. With a percent and an empty video URL the video is
     * still loading, so "42" shows 42 percent. A non-empty URL shows the local file as the
     * thumbnail with the play icon. For example, "abc" or null goes straight to
     * showLoadProcess(0).
     */
    private void showProcess(final CommonBody.VideoBody item) {
        mLoadProgressView.setLoadIcon(R.drawable.item_chat_video_load_icon);
        String percent = item.getDownloadInfo();
        if (!TextUtils.isEmpty(percent) && TextUtils.isDigitsOnly(percent)) {
            int current = Integer.parseInt(percent);
            if (TextUtils.isEmpty(item.getVideoUrl())) {
                showLoadProcess(current);
            } else {
                // The local path is wrapped with the file scheme so the image loader reads it from
                // disk.
                String uri = ImageDownloader.Scheme.FILE.wrap(item.getVideoLocalPath());
                ToonImageLoader.getInstance().displayImage(uri, mImageView, mBuilder.build());
                mVideoPlayIconView.setVisibility(View.VISIBLE);
                mLoadProgressView.setVisibility(View.GONE);
            }


        } else {
            showLoadProcess(0);
        }

    }


    @Override
    public boolean onBackPress() {
        if (mPhotoViewer == null || !mPhotoViewer.isShown()) {
            return false;
        }
        mPhotoViewer.close();
        return true;
    }
}
