/*
 * Shows one file attachment row with its name, formatted size, a type icon and a progress
 * indicator. A bind with flag 1001 only updates the indicator; any other flag fills every view and
 * rewires the delete icon. The icon comes from the body's format, or, when that is empty, from a
 * MIME type derived from the file name's extension. The indicator stays visible while the body has
 * no URL.
 */
package com.garlatro.email.sender.holder;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.email.sender.OnItemDeleteClick;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.TopicBody;
import com.syvero.tutils.ThemeConfigUtil;

public class TmailFileHolder extends TmailHolder<TopicBody.TopicContentBody> {
    private ImageView mFileIcon;
    private TextView mFileName;
    private TextView mFileSize;
    private View mFileLayout;
    private ImageView mDelImageView;
    private ProgressBar mProcessView;
    private OnItemDeleteClick mDelClickListener;

    public TmailFileHolder(View itemView) {
        super(itemView);
        mFileIcon = itemView.findViewById(R.id.iv_input_common);
        mProcessView = itemView.findViewById(R.id.holder_topic_progress_bar);
        mFileName = itemView.findViewById(R.id.tv_input_title);
        mFileSize = itemView.findViewById(R.id.tv_input_desc);
        mFileLayout = itemView.findViewById(R.id.input_common_container);
        mDelImageView = itemView.findViewById(R.id.topic_text_item_cut);
        // Theme colours are applied once, at construction, not on each bind.
        refreshSkin();
    }

    private void refreshSkin() {
        // Only a GradientDrawable background can be recoloured in place; any other background
        // keeps its own colour.
        if(mFileLayout.getBackground() instanceof GradientDrawable){
            ((GradientDrawable) mFileLayout.getBackground()).setColor(ThemeConfigUtil.getColor("msg_bg_main_color"));
        }
        IMSkinUtils.setTextColor(mFileName, "msg_text_main_color");
        IMSkinUtils.setTextColor(mFileSize, "msg_text_subtitle_color");
    }

    public void setTopicItemDelListener(OnItemDeleteClick deleteListener) {
        this.mDelClickListener = deleteListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, TopicBody.TopicContentBody topicContentBody, int flag) {
        // body type 14: file
        if (topicContentBody == null || topicContentBody.getBodyType() != MsgConstants.MsgType.MSG_FILE) {
            // Non-file content is ignored, which keeps the cast below valid.
            return;
        }

        CommonBody.FileBody fileBody = (CommonBody.FileBody) topicContentBody.getBody();
        // flag 1001: progress-only refresh
        if (flag == 1001) {
            showProcess(fileBody);
            // Returns before the text, icon and listener are touched, so those keep the values
            // from the last full bind.
            return;
        }
        // A null or empty description shows an empty name.
        String fileName = !TextUtils.isEmpty(fileBody.getDesc()) ? fileBody.getDesc() : "";
        mFileName.setText(fileName);

        String fileSize = ChatUtils.formatFileSize(fileBody.getSize());
        // An empty formatted size is shown as blank.
        mFileSize.setText(TextUtils.isEmpty(fileSize) ? "" : fileSize);

        // The extension is the text after the last dot, so report.final.pdf gives pdf; a name with
        // no dot gives lastIndexOf -1 plus 1, which is 0, so the whole name is used.
        String suffix = TextUtils.isEmpty(fileBody.getDesc()) ? "" : fileBody.getDesc()
                .substring(fileBody.getDesc().lastIndexOf(".") + 1);
        // A non-empty format takes priority over the extension lookup.
        String mimeType = TextUtils.isEmpty(fileBody.getFormat()) ?
                ChatUtils.getInstance().getMimeTypeBySuffix(suffix) :
                fileBody.getFormat();
        int resId = ChatUtils.getInstance().getIconResFromMime(mimeType);
        mFileIcon.setImageResource(resId);
        showProcess(fileBody);
        mDelImageView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View view) {
                if (mDelClickListener != null) {
                    // Passes the adapter position minus one, so 5 becomes 4.
                    mDelClickListener.onDeleteClick(view, holder.getAdapterPosition() - 1);
                }
            }
        });
    }

    private void showProcess(CommonBody.FileBody fileBody) {
        if (fileBody == null) {
            return;
        }
        // With no URL yet the indicator shows; once the body has a URL it is hidden.
        if (TextUtils.isEmpty(fileBody.getUrl())) {
            mProcessView.setVisibility(View.VISIBLE);
        } else {
            mProcessView.setVisibility(View.GONE);
        }
    }
}
