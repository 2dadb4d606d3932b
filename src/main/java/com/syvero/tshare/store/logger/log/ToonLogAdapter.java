/*
 * Forwards each call to the android.util.Log method of the same level, with the tag and message
 * unchanged; Logger's printer has already applied its level check, and this class adds no
 * filtering of its own.
 */
package com.syvero.tshare.store.logger.log;

import android.util.Log;

import com.syvero.tshare.store.logger.LogAdapter;

/**
 * Prints ToonLog lines to the Android log.
 */
public class ToonLogAdapter implements LogAdapter {

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void v(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void wtf(String tag, String message) {
        Log.wtf(tag, message);
    }
}
