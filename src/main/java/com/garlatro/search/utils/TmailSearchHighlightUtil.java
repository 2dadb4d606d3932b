package com.garlatro.search.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.syvero.tutils.StringsUtils;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.Locale;

/**
 * Shows a search result text with the part matching the keyword in the highlight colour. The
 * keyword matches the text itself (any case) or, for Chinese text, the pinyin of a run of its
 * characters ("zhang" marks "张" in "张三").
 */
public class TmailSearchHighlightUtil {

    private static int highlightColor() {
        return ThemeConfigUtil.getColor("text_highlight_color");
    }

    /**
     * Sets prefix + text on the view with the match marked. Returns whether the keyword matched;
     * with no match the plain text is still set when setText is true.
     */
    public static boolean hightLightKeyWordsWithPinyin(TextView view, String text, String keyword, String prefix, boolean setText) {
        if (view == null) {
            return false;
        }
        String content = text == null ? "" : text;
        String head = prefix == null ? "" : prefix;
        int[] range = findMatch(content, keyword, true);
        SpannableStringBuilder builder = new SpannableStringBuilder(head).append(content);
        if (range != null) {
            builder.setSpan(new ForegroundColorSpan(highlightColor()), head.length() + range[0],
                    head.length() + range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (range != null || setText) {
            view.setText(builder);
        }
        return range != null;
    }

    /**
     * Like hightLightKeyWordsWithPinyin, matching the text itself, and by pinyin only when
     * withPinyin is true.
     */
    public static boolean setHighLightLocal(String text, TextView view, String prefix, String keyword, boolean setText, boolean withPinyin) {
        if (view == null) {
            return false;
        }
        String content = text == null ? "" : text;
        String head = prefix == null ? "" : prefix;
        int[] range = findMatch(content, keyword, withPinyin);
        SpannableStringBuilder builder = new SpannableStringBuilder(head).append(content);
        if (range != null) {
            builder.setSpan(new ForegroundColorSpan(highlightColor()), head.length() + range[0],
                    head.length() + range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (range != null || setText) {
            view.setText(builder);
        }
        return range != null;
    }

    /** [start, end) of the match in text, or null. */
    static int[] findMatch(String text, String keyword, boolean withPinyin) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        String key = keyword.toLowerCase(Locale.ENGLISH);
        int index = text.toLowerCase(Locale.ENGLISH).indexOf(key);
        if (index >= 0) {
            return new int[]{index, index + keyword.length()};
        }
        if (!withPinyin) {
            return null;
        }
        // Pinyin of each character, then the shortest run of characters whose joined pinyin
        // starts with the keyword.
        String[] spells = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            spells[i] = StringsUtils.converterToSpell(String.valueOf(text.charAt(i))).toLowerCase(Locale.ENGLISH);
        }
        for (int start = 0; start < text.length(); start++) {
            StringBuilder joined = new StringBuilder();
            for (int end = start; end < text.length(); end++) {
                joined.append(spells[end]);
                if (joined.length() >= key.length()) {
                    if (joined.toString().startsWith(key)) {
                        return new int[]{start, end + 1};
                    }
                    break;
                }
                if (!key.startsWith(joined.toString())) {
                    break;
                }
            }
        }
        return null;
    }
}
