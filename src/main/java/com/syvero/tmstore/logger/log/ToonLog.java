/*
 * Forwards debug and info messages to logcat unchanged, with no default tag.
 */
package com.syvero.tmstore.logger.log;

import android.util.Log;

public class ToonLog {

    public static void log_d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log_i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
