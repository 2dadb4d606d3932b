package com.garlatro.contact.base.utils;

import android.content.Context;

import com.syvero.tutils.TSystemUtil;

/**
 * Shows and hides the soft keyboard of the contact pages.
 */
public class SoftInputUtils {

    public static void showKeyBoard(Context context) {
        TSystemUtil.showKeyBoard(context);
    }

    public static void dismissKeyBoard(Context context) {
        TSystemUtil.dismissKeyBoard(context);
    }
}
