/*
 * Binds the text-only tip row of the participants list, colouring it with the skin's subtitle
 * colour when created.
 */
package com.garlatro.chat.topic.participants;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.email.sender.holder.TmailHolder;

public class TopicParticipantsTipHolder extends TmailHolder<ParticipantsBean> {

    private TextView mTipText;

    public TopicParticipantsTipHolder(@NonNull View itemView) {
        super(itemView);
        mTipText = (TextView) itemView.findViewById(R.id.topic_participants_tip);
        IMSkinUtils.setTextColor(mTipText,"text_subtitle_color");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, ParticipantsBean bean, int adapterPosition) {
        // Only show type 1 beans are tips; other beans leave the previously bound text in place.
        if (bean.getShowType() != 1) {
            return;
        }
        mTipText.setText(bean.getText());
    }
}
