package com.garlatro.contact.base.utils;

import com.syvero.tutils.StringsUtils;

import java.util.Locale;

/**
 * Pinyin of a contact name, for sorting and searching: "张三" gives "zhangsan", "Bob" gives "bob".
 */
public class PinyinUtils {

    private static final PinyinUtils INSTANCE = new PinyinUtils();

    public static PinyinUtils getIntance() {
        return INSTANCE;
    }

    public String getPinyin(String name) {
        return StringsUtils.converterToSpell(name).toLowerCase(Locale.ENGLISH);
    }
}
