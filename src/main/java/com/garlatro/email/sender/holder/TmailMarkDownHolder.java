/*
 * Shows a fixed card with a markdown icon, title and edit subtitle, all set from resources in the
 * constructor. When the card background is a GradientDrawable it is filled with the
 * msg_border_color theme colour, and both texts are tinted. Binding does nothing, so every item of
 * this type looks the same.
 */
package com.garlatro.email.sender.holder;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.body.TopicBody;
import com.syvero.tutils.ThemeConfigUtil;

public class TmailMarkDownHolder extends TmailHolder<TopicBody.TopicContentBody> {
    private ImageView mMarkDownIcon;
    private TextView mMarkTitle;
    private TextView mMarkSubTitle;
    private View mFileLayout;
    private ImageView mDelImageView;

    public TmailMarkDownHolder(View itemView) {
        super(itemView);
        mMarkDownIcon = itemView.findViewById(R.id.iv_input_common);
        mMarkDownIcon.setImageResource(R.drawable.icon_msg_mark_down);
        mMarkTitle = itemView.findViewById(R.id.tv_input_title);
        mMarkTitle.setText(itemView.getContext().getString(R.string.email_mark_down_content_title));
        mMarkSubTitle = itemView.findViewById(R.id.tv_input_desc);
        mMarkSubTitle.setText(itemView.getContext().getString(R.string.email_mark_down_content_edit));
        mFileLayout = itemView.findViewById(R.id.input_common_container);
        mDelImageView = itemView.findViewById(R.id.topic_text_item_cut);
        // Runs after the layout and both texts are found, since it reads all three.
        refreshSkin();
    }

    private void refreshSkin() {
        if(mFileLayout.getBackground() instanceof GradientDrawable){
            ((GradientDrawable) mFileLayout.getBackground()).setColor(ThemeConfigUtil.getColor("msg_border_color"));
        }
        IMSkinUtils.setTextColor(mMarkTitle, "msg_text_main_color");
        IMSkinUtils.setTextColor(mMarkSubTitle, "msg_text_subtitle_color");
    }

    /**
     * Empty bind: the content never changes per item, and no click listener is set here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, TopicBody.TopicContentBody topicContentBody, int flag) {

    }
}
