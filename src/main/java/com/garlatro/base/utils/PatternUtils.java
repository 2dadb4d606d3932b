package com.garlatro.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Address checks.
 */
public class PatternUtils {
    private static final Pattern MAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)+$");

    /**
     * @return whether the text is a mail address such as name@domain.com
     */
    public static boolean isMatchMail(String mail) {
        return !TextUtils.isEmpty(mail) && MAIL.matcher(mail.trim()).matches();
    }
}
