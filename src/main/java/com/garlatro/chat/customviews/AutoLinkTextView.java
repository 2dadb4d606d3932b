package com.garlatro.chat.customviews;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view whose matchUrl marks web links and phone numbers in a text as tappable spans. A tap
 * on a phone number goes to onTelLinkClick, a tap on a web link to onWebClick.
 */
public class AutoLinkTextView extends TextView {

    /** Seven to fifteen digits, optionally with a leading + and single separators. */
    private static final Pattern PHONE = Pattern.compile("\\+?\\d(?:[- ]?\\d){6,14}");

    private OnTelPhoneLinkClickListener mListener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTelPhoneLinkClickListener(OnTelPhoneLinkClickListener listener) {
        mListener = listener;
    }

    /**
     * Adds a click span over every web link, then over every phone number outside a link. Returns
     * the same string; the view's movement method is set so that the spans take taps.
     */
    public SpannableString matchUrl(SpannableString text) {
        if (text == null) {
            return null;
        }
        boolean found = false;
        Matcher web = Patterns.WEB_URL.matcher(text);
        while (web.find()) {
            final String url = web.group();
            text.setSpan(new LinkSpan(url, false), web.start(), web.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        Matcher phone = PHONE.matcher(text);
        while (phone.find()) {
            if (text.getSpans(phone.start(), phone.end(), LinkSpan.class).length > 0) {
                continue;
            }
            text.setSpan(new LinkSpan(phone.group(), true), phone.start(), phone.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        if (found && !(getMovementMethod() instanceof LinkMovementMethod)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        return text;
    }

    private class LinkSpan extends ClickableSpan {
        private final String mLink;
        private final boolean mPhone;

        LinkSpan(String link, boolean phone) {
            mLink = link;
            mPhone = phone;
        }

        @Override
        public void onClick(View widget) {
            if (mListener == null) {
                return;
            }
            if (mPhone) {
                mListener.onTelLinkClick(mLink);
            } else {
                mListener.onWebClick(mLink);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getLinkTextColors() != null ? getLinkTextColors().getDefaultColor() : ds.linkColor);
            ds.setUnderlineText(true);
        }
    }

    public interface OnTelPhoneLinkClickListener {
        void onTelLinkClick(String telPhone);

        void onWebClick(String webUrl);
    }
}
