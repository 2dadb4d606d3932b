/*
 * Forwards an error message and its throwable to Android's Log.e under the given tag.
 */
package com.syvero.tdns.utils;

import android.util.Log;

public class ALog {

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
