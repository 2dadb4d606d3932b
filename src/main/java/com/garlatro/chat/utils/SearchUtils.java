package com.garlatro.chat.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.garlatro.search.utils.TmailSearchHighlightUtil;
import com.garlatro.service.message.TmailDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * Local search over chat contacts: names get their pinyin once, then a key matches the name, the
 * pinyin or the address.
 */
public class SearchUtils {

    /** Sets prefix + text on the view with the part matching the key (also by pinyin) marked. */
    public static void hightLightKeyWordsWithPinyin(TextView view, String text, String key, String prefix) {
        TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(view, text, key, prefix, true);
    }

    /** Stores the pinyin of the contact's nickname, which myFilterContacts matches against. */
    public static void buildSearchContacts(TmailDetail detail) {
        if (detail == null || TextUtils.isEmpty(detail.getNickname())) {
            return;
        }
        detail.setNicknamespell(PinyinUtils.getIntance().getPinyin(detail.getNickname()));
    }

    /** The contacts whose nickname, its pinyin or address holds the key (any case), in list order. */
    public static Observable<List<TmailDetail>> myFilterContacts(List<TmailDetail> contacts, String key) {
        List<TmailDetail> result = new ArrayList<>();
        if (contacts != null && !TextUtils.isEmpty(key)) {
            String lowerKey = key.toLowerCase(Locale.ENGLISH);
            for (TmailDetail detail : contacts) {
                if (detail != null && (contains(detail.getNickname(), lowerKey)
                        || contains(detail.getNicknamespell(), lowerKey)
                        || contains(detail.getTmail(), lowerKey))) {
                    result.add(detail);
                }
            }
        }
        return Observable.just(result);
    }

    private static boolean contains(String text, String lowerKey) {
        return text != null && text.toLowerCase(Locale.ENGLISH).contains(lowerKey);
    }
}
