/*
 * Shows one image attachment as a thumbnail with a load-progress view, and opens a full-screen
 * preview on tap. Each full bind resets the thumbnail to a themed placeholder and clears its tap.
 * showProcess then either shows progress while the body has no URL, or loads the local image file
 * and installs the preview tap. A bind with flag 1001 only runs showProcess. The preview viewer is
 * kept in a field, so onBackPress can close it and consume the back press.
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
import com.garlatro.chat.customviews.ChatPicImageView;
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
import com.syvero.toon.view.ShapeImageView;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmailImageHolder extends TmailHolder<TopicBody.TopicContentBody> {
    private ShapeImageView mImageView;
    private ChatPicImageView mFailImageView;
    private MessageLoadProgressView mLoadImageView;
    /**
     * Set on each preview tap; onBackPress uses it to close the preview.
     */
    private ChatPhotoPreviewViewer mPhotoViewer;
    private ImageView mDelImageView;
    private OnItemDeleteClick mDelClickListener;
    /**
     * One solid theme-coloured drawable serves as the reset placeholder, the empty-URI image and
     * the failure image.
     */
    private ColorDrawable mDrawable;
    /**
     * Kept as a builder; each load calls build() on it.
     */
    private ToonDisplayImageConfig.Builder mBuilder;

    public TmailImageHolder(View itemView) {
        super(itemView);

        mImageView = itemView.findViewById(R.id.item_topic_image);
        mFailImageView = itemView.findViewById(R.id.topic_item_image_fail);
        mLoadImageView = itemView.findViewById(R.id.topic_item_image_load);
        mDelImageView = itemView.findViewById(R.id.topic_text_item_cut);
        mDrawable = new ColorDrawable(ThemeConfigUtil.getColor("msg_bg_main_color"));
        // Every thumbnail gets memory and disk caching, a default image while loading, RGB_565
        // bitmaps (two bytes per pixel, no alpha) and EXIF orientation handling.
        mBuilder = new ToonDisplayImageConfig.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.chat_img_default)
                .showImageForEmptyUri(mDrawable).showImageOnFail(mDrawable)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ToonImageScaleType.EXACTLY)
                .considerExifParams(true);
    }

    public void setTopicItemDelListener(OnItemDeleteClick deleteListener) {
        this.mDelClickListener = deleteListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, TopicBody.TopicContentBody topicContentBody, int flag) {
        // body type 3: image
        if (topicContentBody == null || topicContentBody.getBodyType() != MsgConstants.MsgType.MSG_IMG) {
            // Null or non-image content is skipped, so the ImageBody cast holds.
            return;
        }
        CommonBody.ImageBody imageBody = (CommonBody.ImageBody) topicContentBody.getBody();
        // flag 1001: progress-only refresh
        if (flag == 1001) {
            showProcess(imageBody);
            // Leaves the thumbnail and the delete listener from the last full bind untouched.
            return;
        }
        mImageView.changeShapeType(3);
        // Reset before loading so a recycled holder never shows the previous item's image or opens
        // its preview; showProcess restores the click only when a URL exists.
        mImageView.setImageDrawable(mDrawable);
        mImageView.setOnClickListener(null);
        showProcess(imageBody);
        mDelImageView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                if (mDelClickListener != null) {
                    // Reports the adapter position minus one, so 2 becomes 1.
                    mDelClickListener.onDeleteClick(view, holder.getAdapterPosition() - 1);
                }
            }
        });
    }

    private void showProcess(CommonBody.ImageBody imageBody) {
        if (imageBody == null) {
            return;
        }
        mLoadImageView.setLoadIcon(R.drawable.item_chat_img_load_icon);
        // With no URL yet, the progress view is shown at the body's progress value.
        if (TextUtils.isEmpty(imageBody.getUrl())) {
            mLoadImageView.setVisibility(View.VISIBLE);
            mLoadImageView.setCurrent(imageBody.getProgress());
        } else {
            // With a URL, the thumbnail is loaded from the local image path wrapped in the file
            // scheme, not from the URL.
            String imageFile = ImageDownloader.Scheme.FILE.wrap(imageBody.getImagePath());
            ToonImageLoader.getInstance().displayImage(imageFile, mImageView, mBuilder.build());
            // The preview tap is installed only once the image can be displayed.
            imageListener(imageBody);

            mLoadImageView.setVisibility(View.GONE);
        }
    }

    private void imageListener(CommonBody.ImageBody imageBody) {
        mImageView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                // The tap is dropped when no Activity can be found for the view, or when the
                // viewer cannot be added to its window.
                Activity activity = ChatUtils.getActivity(view);
                if (activity == null) {
                    return;
                }
                mPhotoViewer = ChatPhotoPreviewViewer.addToWindow(activity);
                if (mPhotoViewer == null) {
                    return;
                }
                // The thumbnail's screen position and size become the preview's anchor, so a 200
                // by 150 view at (40, 300) gives {40, 300, 200, 150}.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // content type 3: image
                TNMessage.Builder builder = new TNMessage.Builder(3, "", "", "");
                // The image body is wrapped in a one-off message, because the viewer is given
                // messages to show.
                builder.content(imageBody);
                CTNMessage msg = builder.build();
                // The fixed id preview links the message to its anchor entry in the map.
                msg.setMsgId("preview");
                msg.setContentType(MsgConstants.MsgType.MSG_IMG);
                List messages = Collections.singletonList(msg);
                Map map = new HashMap<>();
                map.put(msg.getMsgId(),
                        new int[]{location[0], location[1], view.getWidth(), view.getHeight()});
                mPhotoViewer.setAnchors(map);
                // Single-item list, opened at index 0.
                mPhotoViewer.setDataList(messages, 0);
            }
        });
    }

    @Override
    public boolean onBackPress() {
        // Back closes a visible preview and reports the press as handled; otherwise it returns
        // false without consulting the base holder.
        if (mPhotoViewer != null && mPhotoViewer.isShown()) {
            mPhotoViewer.close();
            return true;
        }
        return false;
    }
}
