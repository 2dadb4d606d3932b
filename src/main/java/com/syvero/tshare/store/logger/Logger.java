/*
 * Each printer made by initPrinter owns its Settings and a default tag. Every level call funnels
 * into log, which picks the tag, drops lines below the set level, formats the text, appends any
 * stack trace, then hands the line to the adapter and the file writer. Nothing is printed until an
 * adapter is set on the Settings that init returns.
 */
package com.syvero.tshare.store.logger;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates printers. A printer writes "[tag] message" lines through its Settings' adapter at or above
 * the set level, and to the log file when that is on.
 */
public final class Logger {

    /**
     * Ordered by severity: log compares a line's level with the one in Settings, so a DEBUG (2)
     * line passes at level 2 and is dropped at level 3.
     */
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int ASSERT = 6;

    private Logger() {
    }

    public static IPrinter initPrinter() {
        return new Printer();
    }

    public static Settings init(IPrinter printer, String tag) {
        return printer.init(tag);
    }

    public static IPrinter t(IPrinter printer, String tag) {
        return printer.t(tag);
    }

    private static final class Printer implements IPrinter {
        private final Settings settings = new Settings();
        /**
         * A per-thread tag that t sets and log clears after one line, so t(tag) affects only the
         * next line from the same thread.
         */
        private final ThreadLocal<String> localTag = new ThreadLocal<>();
        private String tag = "ToonLog";

        @Override
        public IPrinter t(String tag) {
            localTag.set(tag);
            return this;
        }

        @Override
        public Settings init(String tag) {
            this.tag = tag;
            return settings;
        }

        @Override
        public void d(String message, Object... args) {
            log(DEBUG, null, message, args);
        }

        @Override
        public void d(Object object) {
            // Passes no arguments, so the object's text never goes through String.format.
            log(DEBUG, null, String.valueOf(object));
        }

        @Override
        public void d(Throwable throwable, String message, Object... args) {
            log(DEBUG, throwable, message, args);
        }

        @Override
        public void e(String message, Object... args) {
            log(ERROR, null, message, args);
        }

        @Override
        public void e(Throwable throwable, String message, Object... args) {
            log(ERROR, throwable, message, args);
        }

        @Override
        public void w(String message, Object... args) {
            log(WARN, null, message, args);
        }

        @Override
        public void i(String message, Object... args) {
            log(INFO, null, message, args);
        }

        @Override
        public void v(String message, Object... args) {
            log(VERBOSE, null, message, args);
        }

        @Override
        public void wtf(String message, Object... args) {
            log(ASSERT, null, message, args);
        }

        @Override
        public void json(String json) {
            if (TextUtils.isEmpty(json)) {
                d("Empty/Null json content");
                return;
            }
            // A tag set with t before json is used by whichever single d or e line follows, since
            // only log uses it up.
            try {
                String trimmed = json.trim();
                // Text starting with "[" is parsed as an array and anything else as an object;
                // toString(2) indents by two spaces.
                d(trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2));
            } catch (JSONException e) {
                e("Invalid Json: " + json);
            }
        }

        @Override
        public void json(JSONObject json) {
            // A null object ends up at the "Empty/Null json content" line.
            json(json == null ? null : json.toString());
        }

        @Override
        public void json(JSONArray json) {
            json(json == null ? null : json.toString());
        }

        @Override
        public void xml(String xml) {
            d(TextUtils.isEmpty(xml) ? "Empty/Null xml content" : xml);
        }

        private void log(int level, Throwable throwable, String message, Object... args) {
            String tag = localTag.get() != null ? localTag.get() : this.tag;
            // Cleared before the level check, so a line that gets filtered out still uses up the
            // one-shot tag.
            localTag.remove();
            if (level < settings.getLogLevel()) {
                return;
            }
            // Formats only when arguments are given, so a plain message with a % sign is kept as
            // is.
            String text = args == null || args.length == 0 ? message : String.format(message, args);
            if (throwable != null) {
                text = text + " : " + android.util.Log.getStackTraceString(throwable);
            }
            LogAdapter adapter = settings.getLogAdapter();
            if (adapter != null) {
                switch (level) {
                    case VERBOSE: adapter.v(tag, text); break;
                    case DEBUG: adapter.d(tag, text); break;
                    case INFO: adapter.i(tag, text); break;
                    case WARN: adapter.w(tag, text); break;
                    case ERROR: adapter.e(tag, text); break;
                    // ASSERT, and any level outside 1..5, goes to wtf.
                    default: adapter.wtf(tag, text); break;
                }
            }
            if (settings.getLogToFile() != null) {
                // The file line carries the tag in brackets, such as "[ToonLog] hello", while the
                // adapter gets the tag and the text separately.
                settings.getLogToFile().write("[" + tag + "] " + text);
            }
        }
    }
}
