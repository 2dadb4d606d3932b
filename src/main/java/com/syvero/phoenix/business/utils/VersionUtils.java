package com.syvero.phoenix.business.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version code as text, or "" when the package can't be read.
 */
public class VersionUtils {

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
