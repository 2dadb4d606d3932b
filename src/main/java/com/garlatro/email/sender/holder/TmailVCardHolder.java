/*
 * Binds a business-card topic item into a RecyclerView row: the constructor looks up the row's
 * views and applies theme colors once, and onBindViewHolder fills the avatar, name and title from
 * the card body and wires the delete icon. The delete listener is kept in a field set through
 * setTopicItemDelListener and read only when the icon is tapped, so it can be set before or after
 * binding.
 */
package com.garlatro.email.sender.holder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.email.sender.OnItemDeleteClick;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.TopicBody;
import com.syvero.tutils.ThemeConfigUtil;

public class TmailVCardHolder extends TmailHolder<TopicBody.TopicContentBody> {
    private ImageView mDelImageView;
    private AvatarView mShapeImage;
    private TextView mNameText;
    private TextView mTitleText;
    private View mCardView;
    private TextView mOrgText;
    private OnItemDeleteClick mDelClickListener;
    private String mMyTmail;

    public TmailVCardHolder(View itemView, String myTmail) {
        super(itemView);
        mMyTmail = myTmail;
        mDelImageView = itemView.findViewById(R.id.topic_text_item_cut);
        mShapeImage = itemView.findViewById(R.id.head_pic);
        mNameText = itemView.findViewById(R.id.tv_item_card_name);
        mTitleText = itemView.findViewById(R.id.tv_item_card_title);
        mOrgText = itemView.findViewById(R.id.tv_item_card_org);
        mCardView = itemView.findViewById(R.id.rl_tmail_sv);
        refreshSkin();
    }

    /**
     * The card background is recolored only when it is a GradientDrawable, and any other
     * background keeps its own color; the three text views are recolored in every case.
     */
    private void refreshSkin() {
        Drawable drawable = mCardView.getBackground();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable d = (GradientDrawable) drawable;
            d.setColor(ThemeConfigUtil.getColor("msg_bg_owner_color"));
        }
        IMSkinUtils.setTextColor(mNameText, "msg_text_main_color");
        IMSkinUtils.setTextColor(mTitleText, "msg_text_subtitle_color");
        IMSkinUtils.setTextColor(mOrgText, "msg_text_subtitle_color");

    }

    public void setTopicItemDelListener(OnItemDeleteClick mDelClickListener) {
        this.mDelClickListener = mDelClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, TopicBody.TopicContentBody item, int position) {
        TopicBody.TopicContentBody topicContentBody = item;
        // body type 4 is a business card
        if (topicContentBody != null && topicContentBody.getBodyType() == MsgConstants.MsgType.MSG_CARD) {
            // The cast relies on the body-type check above, and a null item or any other type
            // leaves the row's views as they were.
            BizBody.CardBody body = (BizBody.CardBody) topicContentBody.getBody();
            String avatarId = body.getUrl();
            String titleData = body.getDesc();
            // The avatar type is derived from the current user's address together with the card's
            // description, and that description is also shown as the title.
            int avatarType = Avatar.getAvatarType(mMyTmail, titleData);
            Avatar.showAvatar(avatarId, avatarType, titleData, mShapeImage, "msg_bg_owner_color");
            mNameText.setText(body.getNick());
            mTitleText.setText(body.getDesc());
            mDelImageView.setOnClickListener(new OnClickListenerThrottle() {
                @Override
                public void onClickBack(View view) {
                    if (mDelClickListener != null) {
                        // The listener gets the adapter position minus one, so a row at adapter
                        // position 3 reports index 2. The position is read at tap time, not
                        // captured when the row is bound.
                        mDelClickListener.onDeleteClick(view, holder.getAdapterPosition() - 1);
                    }
                }
            });
        }
    }

}
