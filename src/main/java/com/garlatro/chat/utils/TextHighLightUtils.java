package com.garlatro.chat.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Marks the search keys in a result text with a colour.
 */
public class TextHighLightUtils {

    /**
     * The text with every occurrence of each key (any case) in the colour, or null when the text
     * holds none of the keys.
     */
    public static SpannableStringBuilder matcherSearchContent(String text, String[] keys, int color) {
        if (TextUtils.isEmpty(text) || keys == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String lower = text.toLowerCase(Locale.ENGLISH);
        boolean matched = false;
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String lowerKey = key.toLowerCase(Locale.ENGLISH);
            int index = lower.indexOf(lowerKey);
            while (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                matched = true;
                index = lower.indexOf(lowerKey, index + lowerKey.length());
            }
        }
        return matched ? builder : null;
    }
}
