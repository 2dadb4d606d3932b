/*
 * Shows a shared contact card: a tappable block with an avatar, a name and a detail line, using
 * the left layout for list type -1 and the right layout for every other type. The data comes from
 * the message body, and when that body carries a vCard string, the vCard's name, photo and first
 * email replace the body's own values. A tap opens the card detail through the chat action
 * listener, and a long press goes through the shared long-click handling.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.global.Avatar;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ThemeConfigUtil;

/**
 * Description : 名片消息
 */
public class MessageCardItem extends MessageBaseItemFactory {

    private RelativeLayout mCardLayout; //名片整个区域

    private AvatarView mCardIconImg; //名片图标
    private TextView mCardNameTxt; //名片昵称
    private TextView mCardDetailTxt; //名片的邮箱

    public MessageCardItem(Context context) {
        this(context, null, 0);
    }

    public MessageCardItem(Context context, ChatActionListener mChatActionListener, int listType) {
        super(context, mChatActionListener, listType);
    }

    @Override
    protected View buildItemView(ViewGroup viewGroup) {
        View itemChatLayout;
        // Only -1 picks the left layout; 1, 0 and any other value use the right one.
        if (mListType == -1) {
            itemChatLayout = View.inflate(mContext, R.layout.item_chat_card_left, viewGroup);
            mCardLayout = itemChatLayout.findViewById(R.id.layout_card_left);
            mCardIconImg = itemChatLayout.findViewById(R.id.img_cardicon_left);
            mCardNameTxt = itemChatLayout.findViewById(R.id.txt_cardname_left);
            mCardDetailTxt = itemChatLayout.findViewById(R.id.txt_card_intro_left);
        } else {
            itemChatLayout = View.inflate(mContext, R.layout.item_chat_card_right, viewGroup);
            mCardLayout = itemChatLayout.findViewById(R.id.layout_card_right);
            mCardIconImg = itemChatLayout.findViewById(R.id.img_cardicon_right);
            mCardNameTxt = itemChatLayout.findViewById(R.id.txt_cardname_right);
            mCardDetailTxt = itemChatLayout.findViewById(R.id.txt_card_intro_right);
        }

        initSkin();
        return itemChatLayout;
    }

    //换肤
    private void initSkin() {
        // Any failure here, including a missing card layout, is logged and skipped, so theming
        // cannot stop the row from being built.
        try {
            if (mCardLayout.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) mCardLayout.getBackground()).setColor(ThemeConfigUtil.getColor("card_background_color"));
            }
        } catch (Exception e) {
            LogUtils.w("MessageCardItem", "initSkin is failed");
        }
    }

    @Override
    protected void showChatMessageView(CTNMessage chatMessage) {
        fillView();
    }

    @Override
    protected void setItemViewListener() {
        // The listener reads mChatMessageBean when tapped, so it follows whatever message the row
        // currently shows.
        mCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatActionListener != null) {
                    mChatActionListener.onGoToCardDetail(mChatMessageBean);
                }
            }
        });
    }

    private void fillView() {
        setItemViewLongClick(mCardLayout);
        showCard();
    }


    private void showCard() {
        // Without a message or a body, whatever card text was shown before stays on screen.
        if (mChatMessageBean == null || mChatMessageBean.getMsgBody() == null) {
            return;
        }

        // The cast is unchecked, so this item must only be used for messages whose body is a
        // CardBody.
        BizBody.CardBody cardBody = (BizBody.CardBody) mChatMessageBean.getMsgBody();
        String cardName = cardBody.getNick();
        String cardEmail = cardBody.getDesc();
        String cardIcon = cardBody.getUrl();
        // The feed id field carries the vCard text that is parsed below.
        String vcf = cardBody.getFeedId();
        parseCardVcf(vcf, cardName, cardEmail, cardIcon);
    }


    private void parseCardVcf(String vcf, String cardName, String cardEmail, String cardIcon) {
        //解析vcf
        if (!TextUtils.isEmpty(vcf)) {
            CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(vcf);
            if (vCardInfo.N != null && !TextUtils.isEmpty(vCardInfo.N.m_value)) {
                cardName = vCardInfo.N.m_value;
            }

            if (vCardInfo.PHOTO != null && !TextUtils.isEmpty(vCardInfo.PHOTO.m_value)) {
                cardIcon = vCardInfo.PHOTO.m_value;
            }

            if (vCardInfo.EMAIL != null && vCardInfo.EMAIL.size() > 0) {
                // Only the first email is used, even when the vCard lists several.
                cardEmail = vCardInfo.EMAIL.get(0).m_value;
            }
        }

        mCardNameTxt.setText(TextUtils.isEmpty(cardName) ? "" : cardName);
        mCardDetailTxt.setText(TextUtils.isEmpty(cardEmail) ? "" : cardEmail);
        // An empty email hides the detail line instead of leaving a blank gap.
        mCardDetailTxt.setVisibility(TextUtils.isEmpty(cardEmail) ? View.GONE : View.VISIBLE);

        //头像
        Avatar.showAvatar(cardIcon, Avatar.getAvatarType(mChatMessageBean.getMyTmail(), cardEmail),
                cardEmail, mCardIconImg, "card_background_color");
    }


}
