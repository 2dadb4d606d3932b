/*
 * Builds each message through format and sends it with the tag to the android.util.Log call of the
 * same level; the Throwable overloads skip formatting and hand the stack to Log.
 */
package com.syvero.toongine.utils.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Logcat with printf-style messages: the arguments, when given, fill the message's %-fields;
 * a Throwable as the last argument is logged with its stack.
 */
public class LogUtils {

    /**
     * Without arguments nothing is parsed, so a plain "50%" prints as is; a mismatch such as
     * format("%d", "x") is caught and gives "%d x".
     */
    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            StringBuilder builder = new StringBuilder(msg);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    /**
     * Java picks this over the varargs w when the only extra argument is a Throwable; a null
     * message prints as "null".
     */
    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Same as e(tag, msg, t) with the arguments in the other order.
     */
    public static void e(String tag, Throwable t, String msg) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
