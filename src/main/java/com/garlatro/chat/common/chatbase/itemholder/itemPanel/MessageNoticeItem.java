/*
 * Renders a centered notice row in the chat list. buildItemView inflates the layout, centers the
 * container, enables link taps and applies theme colors. showChatMessageView takes the message
 * body when it is a NoticeBody. showNotice then shows the plain text if there is any, otherwise
 * the joined content of the attributed pieces, otherwise an empty string. Every bind path sets the
 * text, so a reused item never keeps an older notice. Phone links open a popup that is created
 * once and reused, and web links go to the chat action listener when one is set.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.bean.chat.MessageNotifyAttributeBean;
import com.garlatro.chat.customviews.AutoLinkTextView;
import com.garlatro.chat.customviews.MessageItemViewGroup;
import com.garlatro.chat.customviews.TelLinkPopupWindow;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.tutils.ThemeConfigUtil;

public class MessageNoticeItem extends MessageBaseItemFactory {

    private MessageItemViewGroup mNoticeLayout;
    private AutoLinkTextView mInviteTxt;
    /**
     * Holds the last bound notice body. It is replaced only when the bound message carries a
     * NoticeBody, so after a non-notice bind it still holds the older body.
     */
    private BizBody.NoticeBody mNoticeBody;
    private TelLinkPopupWindow mTelLinkPopupWindow;

    public MessageNoticeItem(Context context) {
        super(context, null, 0);
    }

    public MessageNoticeItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected View buildItemView(ViewGroup itemViewParent) {
        View initialView = View.inflate(mContext, R.layout.item_chat_notice, itemViewParent);

        mNoticeLayout = initialView.findViewById(R.id.notice_layout);
        mNoticeLayout.setPosition(MessageItemViewGroup.Position.CENTER);
        mInviteTxt = initialView.findViewById(R.id.txt_notice);
        // LinkMovementMethod is what makes clickable spans in the text answer taps; without it,
        // links would render but do nothing.
        mInviteTxt.setMovementMethod(LinkMovementMethod.getInstance());
        initSkin();
        return initialView;
    }

    /**
     * Reads three theme keys each time a view is built; the link color uses its own key, separate
     * from the body text color.
     */
    private void initSkin() {
        mNoticeLayout.setBackgroundColor(ThemeConfigUtil.getColor("msg_bg_main_color"));
        IMSkinUtils.setTextColor(mInviteTxt, "msg_text_main_color");
        mInviteTxt.setLinkTextColor(ThemeConfigUtil.getColor("msg_text_mainUrl_color"));
    }

    @Override
    protected void showChatMessageView(CTNMessage bean) {

        // A body of any other type blanks the text instead of being cast.
        if (bean.getMsgBody() instanceof BizBody.NoticeBody) {
            mNoticeBody = (BizBody.NoticeBody) bean.getMsgBody();
            showNotice();
        } else {
            mInviteTxt.setText("");
        }
        // The long-click handler is attached on every bind, whichever branch ran.
        setItemViewLongClick(mNoticeLayout);
    }

    @Override
    protected void setItemViewListener() {
        mInviteTxt.setOnTelPhoneLinkClickListener(new AutoLinkTextView.OnTelPhoneLinkClickListener() {

            @Override
            public void onTelLinkClick(String phoneNumber) {
                // Created on the first phone-link tap and reused for later taps.
                if (mTelLinkPopupWindow == null) {
                    mTelLinkPopupWindow = new TelLinkPopupWindow(mContext);
                }
                mTelLinkPopupWindow.showAsDropDown(phoneNumber, mInviteTxt);
            }

            @Override
            public void onWebClick(String webLink) {
                // With no listener, a tapped web link is ignored.
                if (mChatActionListener != null) {
                    mChatActionListener.onGoToonProtocal(webLink);
                }
            }
        });
    }

    /**
     * Plain text wins over attributed pieces. For example, text "Meeting moved" with pieces
     * present shows only "Meeting moved", and empty text with pieces ["A","B"] shows "AB". A null
     * bound message or body shows nothing.
     */
    private void showNotice() {
        if (mChatMessageBean == null || mNoticeBody == null) {
            mInviteTxt.setText("");
        } else if (!TextUtils.isEmpty(mNoticeBody.getText())) {
            mInviteTxt.setText(mNoticeBody.getText());
        } else if (mNoticeBody.getAttributedText() != null) {
            MessageNotifyAttributeBean[] attributedBeans = mNoticeBody.getAttributedText();
            if (attributedBeans != null && attributedBeans.length > 0) {
                buildIMNotify(attributedBeans);
            } else {
                mInviteTxt.setText("");
            }
        } else {
            mInviteTxt.setText("");
        }
    }

    private void buildIMNotify(MessageNotifyAttributeBean[] attributedBeans){
        if(attributedBeans == null || attributedBeans.length == 0){
            return;
        }

        StringBuilder content = new StringBuilder();
        for(MessageNotifyAttributeBean attributedBean : attributedBeans){
            // Pieces that are null or have empty content are skipped, so [A, null, "", B] joins to
            // "AB".
            if(attributedBean != null && !TextUtils.isEmpty(attributedBean.getContent())){
                content.append(attributedBean.getContent());
            }
        }

        // The joined string goes through the text view's matchUrl, and the span it returns is what
        // gets displayed.
        SpannableString contentSpan = mInviteTxt.matchUrl(new SpannableString(content.toString()));
        mInviteTxt.setText(contentSpan);
    }
}
