/*
 * Thin wrapper over android.util.Log. Every level except warn also has an overload with the
 * default tag. A null message is logged as the text "null", because Log itself rejects a null
 * message.
 */
package com.syvero.tlog;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's log: logs go to logcat under the given tag, or under "TLog" when the call names none.
 */
public class TLog {

    private static final String DEFAULT_TAG = "TLog";

    private static String tag(String tag) {
        // A null or empty tag becomes "TLog".
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    public static void logV(String msg) {
        logV(DEFAULT_TAG, msg);
    }

    public static void logV(String tag, String msg) {
        Log.v(tag(tag), String.valueOf(msg));
    }

    public static void logD(String msg) {
        logD(DEFAULT_TAG, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void logI(String msg) {
        logI(DEFAULT_TAG, msg);
    }

    public static void logI(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void logW(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void logE(String msg) {
        logE(DEFAULT_TAG, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void logE(String tag, String msg, Throwable t) {
        Log.e(tag(tag), String.valueOf(msg), t);
    }
}
