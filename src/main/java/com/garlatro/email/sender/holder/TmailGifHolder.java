/*
 * Binds a gif body to its compose row: the local file is shown through the image loader, a
 * progress bar stays visible while the body has no url, and delete taps are reported with a list
 * index. A progress-only rebind (flag PROGRESS) updates just the bar, so the image is not reloaded
 * on every upload step.
 */
package com.garlatro.email.sender.holder;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.email.t.message.R;
import com.garlatro.email.sender.OnItemDeleteClick;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.TopicBody;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toon.imageloader.base.core.download.ImageDownloader;
import com.syvero.tutils.ThemeConfigUtil;

/**
 * Attachment row for a gif (body type 12): the local picture, a progress bar until the body has
 * its url, and the delete mark.
 */
public class TmailGifHolder extends TmailHolder<TopicBody.TopicContentBody> {
    private ImageView mImageView;
    private ProgressBar mProcessView;
    private ImageView mDelImageView;
    private OnItemDeleteClick mDelClickListener;
    private ToonDisplayImageConfig mConfig;

    public TmailGifHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.item_topic_image);
        mProcessView = itemView.findViewById(R.id.holder_topic_progress_bar);
        mDelImageView = itemView.findViewById(R.id.topic_text_item_cut);
        ColorDrawable placeholder = new ColorDrawable(ThemeConfigUtil.getColor("msg_bg_main_color"));
        // Caches in memory and uses one theme-colored placeholder for loading, empty and failed
        // states, so the row keeps its background color until the picture appears.
        mConfig = new ToonDisplayImageConfig.Builder().cacheInMemory(true)
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .build();
    }

    public void setTopicItemDelListener(OnItemDeleteClick deleteListener) {
        this.mDelClickListener = deleteListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, TopicBody.TopicContentBody topicContentBody, int flag) {
        // Rows bound with any other body type are left untouched, so the GifBody cast below cannot
        // fail.
        if (topicContentBody == null || topicContentBody.getBodyType() != MsgConstants.MsgType.MSG_GIF) {
            return;
        }
        CommonBody.GifBody gifBody = (CommonBody.GifBody) topicContentBody.getBody();
        // The bar follows the url rather than a percent, because the upload manager records no
        // progress on a GifBody; an empty url means the upload is still running.
        mProcessView.setVisibility(TextUtils.isEmpty(gifBody.getUrl()) ? View.VISIBLE : View.GONE);
        if (flag == PROGRESS) {
            return;
        }
        // The local path is wrapped as a file-scheme uri so the loader reads the image from disk.
        ToonImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(gifBody.getLocalPath()),
                mImageView, mConfig);
        mDelImageView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                if (mDelClickListener != null) {
                    // Reports the adapter position minus one, so the row at adapter position 3 is
                    // reported as index 2; the position is read at tap time, so it stays correct
                    // after rows above are added or removed.
                    mDelClickListener.onDeleteClick(view, holder.getAdapterPosition() - 1);
                }
            }
        });
    }
}
