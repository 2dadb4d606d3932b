/*
 * Binds a contact row of the participants list: avatar, display name and address from the bean's
 * CdtpContact, with the row colours taken from the skin at construction.
 */
package com.garlatro.chat.topic.participants;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.email.sender.holder.TmailHolder;
import com.garlatro.global.Avatar;
import com.garlatro.service.entitys.CdtpContact;

public class TopicParticipantsContactHolder extends TmailHolder<ParticipantsBean> {
    private LinearLayout parendView;
    private AvatarView mHeaderView;
    private TextView mTitle;
    private TextView mSubTitle;

    public TopicParticipantsContactHolder(View itemView) {
        super(itemView);
        parendView = (LinearLayout) itemView.findViewById(R.id.parendView);
        mHeaderView = (AvatarView) itemView.findViewById(R.id.item_participants_header);
        mTitle = (TextView) itemView.findViewById(R.id.item_participants_title);
        mSubTitle = (TextView) itemView.findViewById(R.id.item_participants_sub_title);
        IMSkinUtils.setViewBgColor(itemView, "backgroundColor");
        IMSkinUtils.setTextColor(mTitle, "text_main_color");
        IMSkinUtils.setTextColor(mSubTitle, "text_subtitle_color");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, ParticipantsBean bean, int adapterPosition) {
        // Only show type 2 beans are contact rows; any other bean leaves the row as it was bound
        // last.
        if (bean.getShowType() != 2) {
            return;
        }
        CdtpContact cdtpContact = bean.getContact();
        Avatar.showAvatar(cdtpContact.getAvartar(), cdtpContact.getAvatarType(), cdtpContact.getTemail(), mHeaderView, "backgroundColor");
        // A blank name hides the title; the else branch must set VISIBLE again because a recycled
        // holder may still have it hidden from an earlier row.
        if (TextUtils.isEmpty(cdtpContact.getName())){
            mTitle.setVisibility(View.GONE);
        }else {
            mTitle.setText(cdtpContact.getName());
            mTitle.setVisibility(View.VISIBLE);
        }
        // The address is always shown, so a nameless contact still has one line of text.
        mSubTitle.setText(cdtpContact.getTemail());
    }

}
