/*
 * Shows a text body with bracketed expression codes replaced by images and links made tappable,
 * plus a cut icon. Each bind builds the styled text, then wires both the cut icon and the text to
 * the cut listener. Both pass the text currently shown and the adapter position less one. If
 * building the styled text throws, the raw text is shown with link matching only.
 */
package com.garlatro.email.sender.holder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import com.email.t.message.R;
import com.garlatro.chat.customviews.AutoLinkTextView;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.email.sender.OnItemCutClick;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.TopicBody;
import com.syvero.toongine.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.MultiCallback;

public class TmailTextHolder extends TmailHolder<TopicBody.TopicContentBody> {
    private ImageView mCutImageView;
    private AutoLinkTextView mTextView;
    private OnItemCutClick mCutClickListener;
    /**
     * The animation callback the text view is registered with once; every bind of this holder
     * shares it.
     */
    private MultiCallback mMultiCallback;
    /**
     * Collects drawables produced while parsing expressions; the same list is passed on every
     * bind.
     */
    private List<Drawable> mGifDrawables;

    public TmailTextHolder(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.item_new_topic_link_text);
        mCutImageView = itemView.findViewById(R.id.topic_text_item_cut);
        IMSkinUtils.setTextColor(mTextView, "text_main_color");
        mMultiCallback = new MultiCallback(true);
        mGifDrawables = new ArrayList<>();
        mMultiCallback.addView(mTextView);
    }

    public void setOnTopicCutListener(OnItemCutClick cutListener) {
        this.mCutClickListener = cutListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, TopicBody.TopicContentBody topicContentBody, int flag) {
        // body type 1: text
        if (topicContentBody == null || topicContentBody.getBodyType() != MsgConstants.MsgType.MSG_TEXT) {
            // Non-text content is skipped, so the TextBody cast holds.
            return;
        }

        CommonBody.TextBody textBody = (CommonBody.TextBody) topicContentBody.getBody();
        try {
            // The pattern matches one to three non-bracket characters inside square brackets: [ok]
            // or [a] match, but [] and [abcd] do not.
            SpannableString spannableString =
                    MessageModel.getInstance().getExpressionString(textBody.getText(),
                            "\\[[^\\[\\]]{1,3}\\]", mGifDrawables, mMultiCallback);
            // Link matching runs on the expression result, so links and images end up in one span
            // string.
            spannableString = mTextView.matchUrl(spannableString);
            mTextView.setText(spannableString);
        } catch (Exception e) {
            // The fallback drops expression images but keeps links; the error is logged, not
            // rethrown.
            SpannableString cnSpan = mTextView.matchUrl(new SpannableString(textBody.getText()));
            mTextView.setText(cnSpan);
            LogUtils.e("TmailTextHolder", e, "emoji match error");
        }
        // The tag holds the raw adapter position, without the minus one that the callbacks apply.
        mCutImageView.setTag(holder.getAdapterPosition());
        mCutImageView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                if (mCutClickListener != null) {
                    // Sends the text as currently displayed, spans included, not the body's raw
                    // string.
                    mCutClickListener.onCutClick(v, mTextView.getText(),
                            holder.getAdapterPosition() - 1);
                }
            }
        });
        mTextView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                if (mCutClickListener != null) {
                    // A tap on the text goes to a separate callback with the same arguments, so
                    // position 4 arrives as 3.
                    mCutClickListener.onTextClick(v, mTextView.getText(),
                            holder.getAdapterPosition() - 1);
                }
            }
        });
    }
}
