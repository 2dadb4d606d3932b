/*
 * Renders a plain text chat bubble. buildItemView inflates a left or right layout, tints the
 * bubble and text from theme colors, and registers the text view with a gif animation callback.
 * showChatMessageView then stores the message's text body and fills the view, turning emoticon
 * tokens and links into spans. setItemViewListener sends phone-number taps to a popup and web taps
 * to the chat listener. setHandleMsgItem adds a copy action to the long-press menu only when there
 * is text to copy.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.chat.customviews.AutoLinkTextView;
import com.garlatro.chat.customviews.TelLinkPopupWindow;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.MultiCallback;

public class MessageInputItem extends MessageBaseItemFactory{


    /**
     * One text view is reused for every bind, and both the gif callback and the link listeners are
     * attached to it.
     */
    private AutoLinkTextView mChatTextTxt;
    private Context mContext;
    private CommonBody.TextBody mTextBody;
    private MultiCallback mMultiCallback;
    /**
     * Holds gif drawables gathered while parsing emoticons. It is created once per built view and
     * handed to the expression parser on each bind, together with mMultiCallback.
     */
    private List<Drawable> mGifDrawables;
    /**
     * Created on the first phone-link tap and reused after that.
     */
    private TelLinkPopupWindow mTelLinkPopupWindow;

    public MessageInputItem(Context context) {
        super(context, null, 0);
        this.mContext = context;
    }

    public MessageInputItem(Context context, ChatActionListener chatActionListener, int listType) {
        super(context, chatActionListener, listType);
        this.mContext = context;
    }

    @Override
    protected View buildItemView(ViewGroup viewGroup) {
        View convertView = null;
        // -1 selects the left layout, and every other value selects the right one, including the 0
        // passed by the one-argument constructor.
        if (mListType == -1) {  //左对齐
            convertView = View.inflate(mContext, R.layout.item_chat_text_left, viewGroup);
            mChatTextTxt = (AutoLinkTextView) convertView.findViewById(R.id.txt_chattext_left);
            int bgColor = ThemeConfigUtil.getColor("msg_bg_main_color");
            // SRC_IN keeps the bubble's shape and alpha but replaces its color with the theme
            // color.
            mChatTextTxt.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
        } else {
            convertView = View.inflate(mContext, R.layout.item_chat_text_right, viewGroup);
            mChatTextTxt = (AutoLinkTextView) convertView.findViewById(R.id.txt_chattext_right);
            int bgColor = ThemeConfigUtil.getColor("msg_bg_owner_color");
            mChatTextTxt.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
        }

        // isSelf is true only when the list type is exactly 1, so any other value, including 0,
        // applies the main color keys.
        initSkin(mListType == 1);
        // Built once per view so that showChatContent can pass it to animated emoticon drawables.
        // Registering mChatTextTxt lets their frame changes redraw the text.
        mMultiCallback = new MultiCallback(true);
        mGifDrawables = new ArrayList<>();

        mMultiCallback.addView(mChatTextTxt);
        return convertView;
    }

    private void initSkin(boolean isSelf) {
        // A failure while reading theme colors is only logged, and whatever colors were already
        // applied stay in place.
        try {
            String bgColorKey = isSelf ? "msg_bg_owner_color" : "msg_bg_main_color";

            //更改文本背景颜色,如果文本背景是shape
            if (mChatTextTxt.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) mChatTextTxt.getBackground()).setColor(ThemeConfigUtil
                        .getColor(bgColorKey));
            }
            //更改文本颜色
            String textColorKey = isSelf ? "msg_text_owner_color" : "msg_text_main_color";
            IMSkinUtils.setTextColor(mChatTextTxt, textColorKey);

            String linkTextColorKey = isSelf ? "msg_text_ownerUrl_color"
                    : "msg_text_mainUrl_color";
            mChatTextTxt.setLinkTextColor(ThemeConfigUtil.getColor(linkTextColorKey));
        } catch (Exception e) {
            LogUtils.w("MessageTextItem", "initSkin is failed");
        }
    }

    @Override
    protected void showChatMessageView(CTNMessage chatMessage) {
        // For any other body type, mTextBody is cleared and the line reads "not recognized".
        if (chatMessage.getMsgBody() instanceof CommonBody.TextBody) {
            mTextBody = (CommonBody.TextBody) chatMessage.getMsgBody();
        } else {
            mTextBody = null;
        }
        fillView();
    }

    @Override
    protected void setItemViewListener() {
        mChatTextTxt.setOnTelPhoneLinkClickListener(new AutoLinkTextView.OnTelPhoneLinkClickListener() {

            @Override
            public void onTelLinkClick(String phoneNum) {
                // The popup is built lazily and the same instance is then shown for every tapped
                // number.
                if (mTelLinkPopupWindow == null) {
                    mTelLinkPopupWindow = new TelLinkPopupWindow(mContext);
                }
                mTelLinkPopupWindow.showAsDropDown(phoneNum, mChatTextTxt);
            }

            @Override
            public void onWebClick(String webUrl) {
                // Web links do nothing when no listener was supplied, as with the one-argument
                // constructor.
                if(mChatActionListener != null) {
                    mChatActionListener.onGoToonProtocal(webUrl);
                }
            }
        });
    }

    @Override
    protected void setHandleMsgItem(List<String> mHandleMsgItem, CTNMessage mChatMessageBean) {
        super.setHandleMsgItem(mHandleMsgItem, mChatMessageBean);

        // No copy entry is added when there is no message or no text. For example, a non-text body
        // leaves mTextBody null.
        if (mChatMessageBean == null || mTextBody == null || TextUtils.isEmpty(mTextBody.getText())) {
            return;
        }

        if(mHandleMsgItem == null) {
            mHandleMsgItem = new ArrayList<>();
        }
        // Index 0 puts copy ahead of the entries the base class added.
        mHandleMsgItem.add(0, mContext.getResources().getString(R.string.chat_message_copy));
    }

    private void fillView() {
        setItemViewLongClick(mChatTextTxt);
        showChatContent();
    }

    private void showChatContent() {
        // 只有内容类型为999的消息按文本解析
        if (mChatMessageBean != null && mChatMessageBean.getContentType() == MsgConstants.MsgType.MSG_INPUT_APP_RECEIVE
                && mTextBody != null && mTextBody.getText() != null) {
            //设置链接
            try {
                // 解析表情
                SpannableString spannableString = mChatTextTxt.matchUrl(MessageModel.getInstance()
                        .getExpressionString(mTextBody.getText(), "\\[[^\\[\\]]{1,3}\\]", mGifDrawables, mMultiCallback));
                mChatTextTxt.setText(spannableString);
            } catch (Exception e) {
                // If emoticon parsing throws, the raw text is still shown with links, so the
                // bubble never keeps stale content.
                SpannableString linkString = mChatTextTxt.matchUrl(new SpannableString(mTextBody.getText()));
                mChatTextTxt.setText(linkString);
                LogUtils.e("MessageTextLeftHolder", e, "emoji match error");
            }
        } else {
            mChatTextTxt.setText(mContext.getResources().getString(R.string.chat_message_not_recognize));
        }
    }

}
