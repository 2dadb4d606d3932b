package com.garlatro.card.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvero.tutils.TSystemUtil;

/**
 * Keyboard and app version helpers of the card pages.
 */
public class SysUtils {

    public static void dismissKeyBoard(Context context) {
        TSystemUtil.dismissKeyBoard(context);
    }

    /** The app's version code, 0 when unknown. */
    public static long getLVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The app's version name, "" when unknown. */
    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
