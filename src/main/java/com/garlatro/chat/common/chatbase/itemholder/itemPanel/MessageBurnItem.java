/*
 * Renders a self-destructing message either as a status line or as an animated picture, chosen by
 * list type. Type 0 shows a text line that carries a tappable resend link after a failed send, and
 * any other type shows a language-specific GIF from the app assets. buildItemView sets only one of
 * mInviteTxt and mGifView, and every later method branches on which one is non-null. Content is
 * filled when the row is attached, and taps go to the chat action listener together with the
 * current message.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.message.CTNMessage;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.ThemeConfigUtil;

import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Description :阅后即焚消息 (用gif和文字)
 */
public class MessageBurnItem extends MessageBaseItemFactory {

    /**
     * Set only for list type 0; stays null for the GIF layout.
     */
    private TextView mInviteTxt;

    /**
     * Set only for list types other than 0.
     */
    private GifImageView mGifView;

    public MessageBurnItem(Context context) {
        // With a null listener and list type 0, this instance builds the text-line layout and its
        // taps do nothing.
        this(context, null, 0);
    }

    public MessageBurnItem(Context context, ChatActionListener chatActionListener, int listType) {
        super(context, chatActionListener, listType);
    }

    @Override
    protected View buildItemView(ViewGroup viewGroup) {
        View itemChatLayout = null;
        if (mListType == 0) {
            // View.inflate attaches the layout to viewGroup when that is non-null and then returns
            // viewGroup itself, so the lookup below searches the whole parent.
            itemChatLayout = View.inflate(mContext, R.layout.item_chat_invite, viewGroup);
            mInviteTxt = itemChatLayout.findViewById(R.id.txt_invite);
            IMSkinUtils.setTextColor(mInviteTxt, "text_main_color2");
            // The background is recoloured only when it is a GradientDrawable; any other
            // background keeps its layout colour.
            if (mInviteTxt.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) mInviteTxt.getBackground()).setColor(ThemeConfigUtil.getColor("overlay08_color"));
            }
        } else {
            itemChatLayout = View.inflate(mContext, R.layout.item_chat_gif_left, viewGroup);
            mGifView = itemChatLayout.findViewById(R.id.img_gif_left);
        }
        return itemChatLayout;
    }

    @Override
    public void onViewAttach() {
        super.onViewAttach();
        // Content is filled on attach, not in showChatMessageView, which here only wires the long
        // press.
        showChatContent();
    }

    @Override
    protected void showChatMessageView(CTNMessage chatMessage) {
        fillView();
    }

    @Override
    protected void setItemViewListener() {
        if (mGifView != null) {
            // Tapping the GIF hands the current message bean to the listener; with no listener the
            // tap does nothing.
            mGifView.setOnClickListener(v -> {
                if (mChatActionListener != null) {
                    mChatActionListener.onShowBurnMessage(mChatMessageBean);
                }
            });
        }
    }

    private void fillView() {
        if (mGifView != null) {
            setItemViewLongClick(mGifView);
        }
    }

    private void showChatContent() {
        if (mInviteTxt != null) {
            // 2: send failed, offer a clickable resend
            if (mChatMessageBean.getSendStatus() == 2) {
                // Built as the plain failure text, a space, then the resend text, so only the
                // resend part is clickable and coloured.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                SpannableString spannableString = new SpannableString(mContext.getString(R.string.secret_msg_send_failed));
                stringBuilder.append(spannableString);
                stringBuilder.append(" ");

                SpannableString clickSpannable = new SpannableString(mContext.getString(R.string.secret_msg_send_resend));
                // The span covers the whole resend text, and each tap re-reads mChatMessageBean,
                // so it resends whichever message the row holds at that moment.
                clickSpannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (mChatActionListener != null) {
                            mChatActionListener.onReSendMessageListener(mChatMessageBean);
                        }
                    }
                }, 0, clickSpannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                clickSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0098FF")), 0, clickSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.append(clickSpannable);

                mInviteTxt.setText(stringBuilder);
                // Without LinkMovementMethod the TextView does not deliver taps to the
                // ClickableSpan.
                mInviteTxt.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Any status other than 2 shows the plain sent text with no link.
                mInviteTxt.setText(mContext.getString(R.string.secret_msg_send));
            }
        } else if (mGifView != null) {
            try {
                String gifName = "burn_msg_en.gif";
                // Only the exact code zh picks the Chinese GIF; every other value, including
                // regional forms such as zh-CN, gets the English one.
                if (TextUtils.equals(MultilingualUtil.currentLanguage(), "zh")) {
                    gifName = "burn_msg_ch.gif";
                }
                try {
                    GifDrawable gifDrawable = new GifDrawable(mContext.getResources().getAssets(), gifName);
                    mGifView.setImageDrawable(gifDrawable);
                } catch (LinkageError e) { // the gif library's native decoder is missing on this device: its first frame
                    // try-with-resources closes the asset stream once the drawable has been
                    // decoded.
                    try (InputStream in = mContext.getAssets().open(gifName)) {
                        mGifView.setImageDrawable(Drawable.createFromStream(in, gifName));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
