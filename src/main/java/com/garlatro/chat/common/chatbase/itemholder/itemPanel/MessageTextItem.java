/*
 * Renders a text chat message into a left or right bubble, with an optional translation panel
 * beneath it. buildItemView inflates a layout chosen by mListType, caches its views, tints them
 * from theme colour keys, and sets up the drawable list and callback that emoji spans share.
 * showChatMessageView captures the TextBody and calls fillView, which shows the original text and
 * then the translation state. setItemViewListener wires link clicks on both text views and a
 * long-press menu on the translation panel; it relies on buildItemView having cached those views
 * first.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.customviews.AutoLinkTextView;
import com.garlatro.chat.customviews.TelLinkPopupWindow;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TNMessage;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.MultiCallback;

/**
 * Description : 展示文本消息内容
 */

public class MessageTextItem extends MessageBaseItemFactory {

    private FrameLayout mChatTransLateContainer;
    private LinearLayout mChatTransLate;
    private AutoLinkTextView mChatTextTxt, mChatTransLateTextTxt;
    private TextView mChatTransLateStatus;
    private ProgressBar mProgressBar;
    private TelLinkPopupWindow mTelLinkPopupWindow;
    private Context mContext;
    private CommonBody.TextBody mTextBody;
    /**
     * Filled by getExpressionString on every showText call, so emoji drawables from both the
     * original and the translated text collect here.
     */
    private List<Drawable> mGifDrawables;
    /**
     * One callback registered with both text views, so animated emoji drawables in either view can
     * redraw through it.
     */
    private MultiCallback mMultiCallback;
    /**
     * Theme keys set by initSkin and read again by showTranslate; they stay null if initSkin fails
     * before assigning them.
     */
    private String mTextColorKey, mTransStatusColorKey;

    public MessageTextItem(Context context) {
        super(context, null, 0);
        mContext = context;
    }

    public MessageTextItem(Context context, ChatActionListener chatActionListener, int type) {
        super(context, chatActionListener, type);
        mContext = context;
    }

    @Override
    protected View buildItemView(ViewGroup parent) {
        View view = null;
        // A list type of -1 selects the left layout; any other value selects the right layout and
        // its view ids.
        if (mListType == -1) {
            view = View.inflate(mContext, R.layout.item_chat_text_left, parent);
            mChatTextTxt = view.findViewById(R.id.txt_chattext_left);
            mChatTransLateContainer = view.findViewById(R.id.fl_chattext_translate_left);
            mChatTransLate = view.findViewById(R.id.ll_chattext_translate_left);
            mChatTransLateTextTxt = view.findViewById(R.id.chattext_translate_left);
            mProgressBar = view.findViewById(R.id.iv_chattext_translate_left);
            mChatTransLateStatus = view.findViewById(R.id.translate_status_left);
        } else {
            view = View.inflate(mContext, R.layout.item_chat_text_right, parent);
            mChatTextTxt = view.findViewById(R.id.txt_chattext_right);
            mChatTransLateContainer = view.findViewById(R.id.fl_chattext_translate_right);
            mChatTransLate = view.findViewById(R.id.ll_chattext_translate_right);
            mChatTransLateTextTxt = view.findViewById(R.id.chattext_translate_right);
            mProgressBar = view.findViewById(R.id.iv_chattext_translate_right);
            mChatTransLateStatus = view.findViewById(R.id.translate_status_right);
        }
        // The item is skinned as the user's own message only when mListType is exactly 1; every
        // other value gets the main colours.
        initSkin(mListType == 1);
        mMultiCallback = new MultiCallback(true);
        mGifDrawables = new ArrayList<>();
        mMultiCallback.addView(mChatTextTxt);
        mMultiCallback.addView(mChatTransLateTextTxt);
        return view;
    }

    /**
     * Picks a bubble drawable and colour keys by side and tints both text views. Everything runs
     * inside a try, so a missing theme entry only logs a warning and leaves the remaining views
     * untinted.
     */
    private void initSkin(boolean isSelf) {
        try {
            Drawable mItemBg, mCenterBg;
            String itemBgColorKey;
            if (isSelf) {
                mItemBg = mContext.getResources().getDrawable(R.drawable.chat_item_right_bg);
                mCenterBg = mContext.getResources().getDrawable(R.drawable.chat_item_center_bg);
                itemBgColorKey = "msg_bg_owner_color";
            } else {
                mItemBg = mContext.getResources().getDrawable(R.drawable.chat_item_left_bg);
                mCenterBg = mContext.getResources().getDrawable(R.drawable.chat_item_center_bg);
                itemBgColorKey = "msg_bg_main_color";
            }
            mChatTextTxt.setBackground(ThemeConfigUtil.getDrawableWithColor(mItemBg, itemBgColorKey));
            // The translation panel uses the centre background but is tinted with the same key as
            // the bubble, so both parts match.
            mChatTransLateContainer.setBackground(ThemeConfigUtil.getDrawableWithColor(mCenterBg, itemBgColorKey));
            mTextColorKey = isSelf ? "msg_text_owner_color" : "msg_text_main_color";
            IMSkinUtils.setTextColor(mChatTextTxt, mTextColorKey);
            String itemUrlColorKey = isSelf ? "msg_text_ownerUrl_color" :
                    "msg_text_mainUrl_color";
            mChatTextTxt.setLinkTextColor(ThemeConfigUtil.getColor(itemUrlColorKey));
            mChatTransLateTextTxt.setLinkTextColor(ThemeConfigUtil.getColor(itemUrlColorKey));
            // This subtitle key colours the translation status label and success icon, and also
            // the original text shown when translation fails.
            mTransStatusColorKey = isSelf ? "msg_text_ownerSubtitle_color" :
                    "msg_text_subtitle_color";
        } catch (Exception e) {
            LogUtils.w("MessageTextItem", "initSkin is failed");
        }
    }

    @Override
    protected void showChatMessageView(CTNMessage message) {
        // When the body is not a TextBody, mTextBody keeps whatever it held before; fillView still
        // runs and decides from the content type.
        if (message.getMsgBody() instanceof CommonBody.TextBody) {
            mTextBody = (CommonBody.TextBody) (message.getMsgBody());
        }
        fillView();
    }

    @Override
    protected void setItemViewListener() {
        mChatTextTxt.setOnTelPhoneLinkClickListener(new AutoLinkTextView.OnTelPhoneLinkClickListener() {

            @Override
            public void onTelLinkClick(String telPhone) {
                // The popup is created lazily on the first phone-link tap and shared with the
                // translated-text view's listener.
                if (mTelLinkPopupWindow == null) {
                    mTelLinkPopupWindow = new TelLinkPopupWindow(mContext);
                }
                mTelLinkPopupWindow.showAsDropDown(telPhone, mChatTextTxt);
            }

            @Override
            public void onWebClick(String webUrl) {
                // Web-link taps are forwarded to the listener and are dropped when no listener is
                // set.
                if (mChatActionListener != null) {
                    mChatActionListener.onGoToonProtocal(webUrl);
                }
            }
        });
        mChatTransLateTextTxt.setOnTelPhoneLinkClickListener(new AutoLinkTextView.OnTelPhoneLinkClickListener() {

            @Override
            public void onTelLinkClick(String telPhone) {
                if (mTelLinkPopupWindow == null) {
                    mTelLinkPopupWindow = new TelLinkPopupWindow(mContext);
                }
                mTelLinkPopupWindow.showAsDropDown(telPhone, mChatTransLateTextTxt);
            }

            @Override
            public void onWebClick(String webUrl) {
                if (mChatActionListener != null) {
                    mChatActionListener.onGoToonProtocal(webUrl);
                }
            }
        });
        // The menu opens only while the translated text is visible. The handler returns true
        // either way, so the long press is always consumed.
        View.OnLongClickListener longClickListener = view -> {
            if (mChatTransLateTextTxt != null && mChatTransLateTextTxt.isShown()) {
                List<String> menuList = new ArrayList<>();
                menuList.add(mContext.getResources().getString(R.string.chat_message_copy));
                menuList.add(mContext.getResources().getString(R.string.chat_message_relay));
                menuList.add(mContext.getResources().getString(R.string.chat_message_translate_folder));
                MessageModel.getInstance().showOperateDialog(mContext, menuList, null,
                        0, false, integer -> {
                            // The callback receives an index into menuList; null or a negative
                            // index means the dialog closed without a choice.
                            if (integer != null && integer >= 0) {
                                String menuItem = menuList.get(integer);
                                if (!TextUtils.isEmpty(menuItem) && mChatActionListener != null) {
                                    // Copies the bound message and replaces its body with the
                                    // displayed translation, so copy and relay act on the
                                    // translated text rather than the original.
                                    TNMessage.Builder builder = new TNMessage.Builder(mChatMessageBean);
                                    CommonBody.TextBody textBody = new CommonBody.TextBody();
                                    textBody.setText(String.valueOf(mChatTransLateTextTxt.getText().toString()));
                                    builder.content(textBody);
                                    if (TextUtils.equals(menuItem, mContext.getResources().getString(
                                            R.string.chat_message_copy))) {
                                        mChatActionListener.onChatCopy(builder.build());
                                    } else if (TextUtils.equals(menuItem, mContext.getResources().getString(
                                            R.string.chat_message_relay))) {
                                        mChatActionListener.onRelayMessage(builder.build());
                                    } else if (TextUtils.equals(menuItem, mContext.getString(
                                            R.string.chat_message_translate_folder))) {
                                        // Folding passes the original message, not the rebuilt
                                        // copy, together with true.
                                        mChatActionListener.onTranslateMessage(mChatMessageBean, true);
                                    }
                                }
                            }
                        });
            }
            return true;
        };
        mChatTransLateTextTxt.setOnLongClickListener(longClickListener);
        // Setting the listener on both the panel and its text view makes a long press anywhere on
        // the panel open the menu.
        mChatTransLateContainer.setOnLongClickListener(longClickListener);
    }

    @Override
    protected void setHandleMsgItem(final List<String> menuList, final CTNMessage message) {
        // The superclass fills the base menu first; "copy" is then inserted at index 0, but only
        // when the message has non-empty text.
        super.setHandleMsgItem(menuList, message);
        if (message == null || mTextBody == null || TextUtils.isEmpty(mTextBody.getText())) {
            return;
        } else {
            menuList.add(0, mContext.getResources().getString(R.string.chat_message_copy));
            if (mTextBody.getTranslateStatus() != 2) {
                mTextBody.getTranslateStatus();
            }
        }
    }

    private void fillView() {
        // The long-press handling for the original bubble is registered again on every bind,
        // before the content is drawn.
        setItemViewLongClick(mChatTextTxt);
        showChatContent();
    }


    /**
     * 展示对话内容
     */
    private void showChatContent() {
        // Content type 1 with non-empty text takes the normal path. In every other case the
        // translation panel is hidden first.
        if (mChatMessageBean == null || mChatMessageBean.getContentType() !=
                1 || mTextBody == null || TextUtils.isEmpty(mTextBody.getText())) {
            mChatTransLateContainer.setVisibility(View.GONE);
            // Type 801 falls through to the shared text rendering below; any other type shows the
            // "not recognised" string and stops.
            if (mChatMessageBean == null || mChatMessageBean.getContentType() !=
                    801) {
                mChatTextTxt.setText(mContext.getResources().getString(R.string.chat_message_not_recognize));
                return;
            }
        }
        showText(mChatTextTxt, mTextBody.getText());
        showTranslate();
    }

    private void showTranslate() {
        if (mTextBody == null) {
            mChatTransLateContainer.setVisibility(View.GONE);
            return;
        }
        String content = mTextBody.getText();
        String translateText = mTextBody.getTranslateText();
        int status = mTextBody.getTranslateStatus();
        // Status 0 or 4 hides the panel. Status 1 shows only the progress bar, 2 shows the
        // translation with a success label, and 3 shows a failure label. Any other value leaves
        // the panel visible with its children unchanged.
        if (status == 0 || status == 4) {
            mChatTransLateContainer.setVisibility(View.GONE);
            return;
        } else {
            mChatTransLateContainer.setVisibility(View.VISIBLE);
        }
        switch (status) {
            case 1:
                mProgressBar.setVisibility(View.VISIBLE);
                mChatTransLate.setVisibility(View.GONE);
                break;
            case 2:
                mProgressBar.setVisibility(View.GONE);
                mChatTransLate.setVisibility(View.VISIBLE);
                // The success icon is tinted with the subtitle key so it matches the label text
                // colour set below.
                mChatTransLateStatus.setText(mContext.getString(R.string.translate_success));
                Drawable successDraw = ThemeConfigUtil.getDrawableWithColor(
                                mContext.getResources().getDrawable(R.drawable.icon_translate_success), mTransStatusColorKey);
                mChatTransLateStatus.setCompoundDrawablesWithIntrinsicBounds
                        (successDraw, null, null, null);
                mChatTransLateStatus.setCompoundDrawablePadding(ScreenUtil.dp2px(2.0F));
                IMSkinUtils.setTextColor(mChatTransLateStatus, mTransStatusColorKey);
                IMSkinUtils.setTextColor(mChatTransLateTextTxt, mTextColorKey);
                showText(mChatTransLateTextTxt, translateText);
                break;
            case 3:
                mProgressBar.setVisibility(View.GONE);
                mChatTransLate.setVisibility(View.VISIBLE);
                mChatTransLateStatus.setText(mContext.getString(R.string.translate_fail));
                // The failure icon and label use a fixed colour resource instead of a theme key,
                // so they look the same in every skin.
                Drawable failDraw = ThemeConfigUtil.getDrawableWithColor
                        (mContext.getResources().getDrawable(R.drawable.icon_translate_fail),
                                mContext.getResources().getColor(R.color.color_ea4e3d));
                mChatTransLateStatus.setCompoundDrawablesWithIntrinsicBounds
                        (failDraw, null, null, null);
                mChatTransLateStatus.setCompoundDrawablePadding(ScreenUtil.dp2px(2.0F));
                mChatTransLateStatus.setTextColor(mContext.getResources().getColor(R.color.color_ea4e3d));
                IMSkinUtils.setTextColor(mChatTransLateTextTxt, mTransStatusColorKey);
                // On failure the panel repeats the original content in the subtitle colour in
                // place of a translation.
                showText(mChatTransLateTextTxt, content);
                break;
            default:
                break;
        }
    }

    /**
     * Text longer than 5000 characters is cut to its first 5000, so a 6200-character message shows
     * only characters 0 to 4999. Bracketed tokens of one to three non-bracket characters, such as
     * "[ab]", are passed to getExpressionString for emoji replacement, and matchUrl then adds link
     * spans.
     */
    private void showText(AutoLinkTextView view, String content) {
        try {
            if (!TextUtils.isEmpty(content) && content.length() > 5000) {
                content = content.substring(0, 5000);
            }
            SpannableString unicodeSpannableString = MessageModel.getInstance().getExpressionString
                    (content, "\\[[^\\[\\]]{1,3}\\]", mGifDrawables, mMultiCallback);
            view.setText(view.matchUrl(unicodeSpannableString));
        } catch (Exception e) {
            // When emoji matching throws, the text is still shown with link spans but without
            // emoji images.
            view.setText(view.matchUrl(new SpannableString(content)));
            LogUtils.e("MessageTextLeftHolder", e, "emoji match error");
        }

    }
}
