/*
 * Shows a fixed hint line; its only setup is tinting the text with the subtitle theme colour at
 * construction.
 */
package com.garlatro.email.sender.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.body.TopicBody;

public class TmailHintHolder extends TmailHolder<TopicBody.TopicContentBody> {
    public TmailHintHolder(View itemView) {
        super(itemView);
        IMSkinUtils.setTextColor((TextView)itemView.findViewById(R.id.item_new_topic_hint_text), "text_subtitle_color");
    }

    /**
     * Nothing is bound here; the text comes from the layout, so rebinding changes nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, TopicBody.TopicContentBody topicContentBody, int flag) {

    }
}
