package com.syvero.tshare.store.logger.log;

import android.text.TextUtils;

import com.syvero.tshare.store.logger.IPrinter;
import com.syvero.tshare.store.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义Log,适用于针对指定模块开启日志打印输出工具,要求输出日志类型: log_e,log_w,log_i,log_d,log_v
 *
 */

public class ToonLog {

    /**
     * Set only by initLog. While false, every log method returns before checking its arguments, so
     * null messages are ignored without an exception.
     */
    private static boolean IS_DEBUG = false;

    /**
     * Assigned only when initLog runs with isDebug true. The log methods reach it only after the
     * IS_DEBUG check.
     */
    private static IPrinter printer;

    /**
     *
     * @param isDebug     是否可以打印日志
     * @param logTag      日志tag,不能为空
     * @param builderType 日志保存类型
     */
    public static void initLog(boolean isDebug, String logTag, int builderType) {

        // The flag is assigned before the tag check, so a call with an empty tag still changes
        // IS_DEBUG before it throws.
        IS_DEBUG = isDebug;
        if (TextUtils.isEmpty(logTag)) {
            throw new IllegalArgumentException("init log arg is invalid");
        }

        // When logging is disabled, no printer is created and Logger is not configured.
        if (!isDebug) {
            return;
        }

        printer = Logger.initPrinter();

        // builderType is passed to logToFile unchanged. ToonLogAdapter is set last in the chain.
        Logger.init(printer, logTag)
                .logLevel(1)
                .logToFile(builderType)
                .logAdapter(new ToonLogAdapter());
    }

    /**
     * 打印错误消息
     *
     * @param tag 针对不同模块的自定义输出的tag
     * @param msg 输出消息
     */
    public static void log_e(String tag, String msg) {
        // A null msg throws IllegalArgumentException only in debug mode. Otherwise the call
        // returns first.
        if (!IS_DEBUG) {
            return;
        }
        if (msg == null) {
            throw new IllegalArgumentException("log content is null");
        }
        Logger.t(printer, tag).e(msg);
    }

    /**
     * 打印错误消息
     *
     * @param tag    针对不同模块的自定义输出的tag
     * @param format 格式化字符串
     * @param args   被格式化参数
     */
    public static void log_e(String tag, String format, Object... args) {
        if (!IS_DEBUG) {
            return;
        }
        if (format == null) {
            throw new IllegalArgumentException("Invalid format");
        }
        Logger.t(printer, tag).e(format, args);
    }

    /**
     * 打印错误消息
     *
     * @param tag       针对不同模块的自定义输出的tag
     * @param throwable 异常
     * @param format    格式化字符串
     * @param args      被格式化参数
     */
    public static void log_e(String tag, Throwable throwable, String format, Object... args) {
        if (!IS_DEBUG) {
            return;
        }

        // Both format and throwable are required. A null throwable throws instead of logging
        // without a stack trace.
        if (format == null || throwable == null) {
            throw new IllegalArgumentException("Invalid format or throwable is null");
        }

        Logger.t(printer, tag).e(throwable, format, args);
    }

    /**
     * 打印警告消息
     *
     * @param tag 针对不同模块的自定义输出的tag
     * @param msg 输出消息
     */
    public static void log_w(String tag, String msg) {
        if (!IS_DEBUG) {
            return;
        }

        if (msg == null) {
            throw new IllegalArgumentException("log content is null");
        }

        Logger.t(printer, tag).w(msg);
    }

    /**
     * 打印警告消息
     *
     * @param tag    针对不同模块的自定义输出的tag
     * @param format 格式化字符串
     * @param args   被格式化参数
     */
    public static void log_w(String tag, String format, Object... args) {
        if (!IS_DEBUG) {
            return;
        }

        if (format == null) {
            throw new IllegalArgumentException("Invalid format");
        }

        Logger.t(printer, tag).w(format, args);

    }

    /**
     * 打印日志消息
     *
     * @param tag 针对不同模块的自定义输出的tag
     * @param msg 输出消息
     */
    public static void log_i(String tag, String msg) {
        if (!IS_DEBUG) {
            return;
        }
        if (msg == null) {
            throw new IllegalArgumentException("log content is null");
        }

        Logger.t(printer, tag).i(msg);
    }

    /**
     * 打印日志消息
     *
     * @param tag    针对不同模块的自定义输出的tag
     * @param format 格式化字符串
     * @param args   被格式化参数
     */
    public static void log_i(String tag, String format, Object... args) {
        if (!IS_DEBUG) {
            return;
        }
        if (format == null) {
            throw new IllegalArgumentException("Invalid format");
        }
        Logger.t(printer, tag).i(format, args);
    }

    /**
     * 打印调试日志
     *
     * @param tag 针对不同模块的自定义输出的tag
     * @param msg 输出消息
     */
    public static void log_d(String tag, String msg) {
        if (!IS_DEBUG) {
            return;
        }
        if (msg == null) {
            throw new IllegalArgumentException("log content is null");
        }

        Logger.t(printer, tag).d(msg);
    }

    /**
     * 打印调试日志
     *
     * @param tag    针对不同模块的自定义输出的tag
     * @param format 格式化字符串
     * @param args   被格式化参数
     */
    public static void log_d(String tag, String format, Object... args) {
        if (!IS_DEBUG) {
            return;
        }
        if (format == null) {
            throw new IllegalArgumentException("Invalid format");
        }
        Logger.t(printer, tag).d(format, args);
    }

    /**
     * 打印调试日志
     *
     * @param tag       针对不同模块的自定义输出的tag
     * @param throwable 异常
     * @param format    格式化字符串
     * @param args      被格式化参数
     */
    public static void log_d(String tag, Throwable throwable, String format, Object... args) {
        if (!IS_DEBUG) {
            return;
        }
        if (format == null || throwable == null) {
            throw new IllegalArgumentException("Invalid format or throwable is null");
        }

        Logger.t(printer, tag).d(throwable, format, args);
    }

    /**
     * 打印非常详细的调试日志
     *
     * @param tag 针对不同模块的自定义输出的tag
     * @param msg 输出消息
     */
    public static void log_v(String tag, String msg) {
        if (!IS_DEBUG) {
            return;
        }
        if (msg == null) {
            throw new IllegalArgumentException("log content is null");
        }

        Logger.t(printer, tag).v(msg);
    }


    /**
     * Log.wtf级别的Log
     *
     * @param tag 针对不同模块的自定义输出的tag
     * @param msg 输出消息
     */
    public static void log_wtf(String tag, String msg) {
        if (!IS_DEBUG) {
            return;
        }
        if (msg == null) {
            throw new IllegalArgumentException("log content is null");
        }

        Logger.t(printer, tag).wtf(msg);
    }


    /**
     * 以json格式打印日志
     *
     * @param tag 针对不同模块的自定义输出的tag
     * @param json json string
     */
    public static void log_json(String tag, String json) {
        // The json and xml variants do no null check, so null input is left to Logger.
        if (!IS_DEBUG) {
            return;
        }

        Logger.t(printer, tag).json(json);

    }

    public static void log_json(String tag, JSONObject jsonObject) {
        if (!IS_DEBUG) {
            return;
        }

        Logger.t(printer, tag).json(jsonObject);

    }

    public static void log_json(String tag, JSONArray jsonArray) {
        if (!IS_DEBUG) {
            return;
        }

        Logger.t(printer, tag).json(jsonArray);

    }

    /**
     * 以xml格式打印日志
     *
     * @param tag 针对不同模块的自定义输出的tag
     * @param xml xml string
     */
    public static void log_xml(String tag, String xml) {
        if (!IS_DEBUG) {
            return;
        }
        Logger.t(printer, tag).xml(xml);
    }

    /**
     * 打印对象
     *
     * @param obj 被打印对象
     */
    public static void log_obj(String tag, Object obj) {
        if (!IS_DEBUG) {
            return;
        }
        // Unlike the json and xml methods, a null object is rejected here.
        if (obj == null) {
            throw new IllegalArgumentException(" Invalid object");
        }

        // Objects are always logged at debug level, whatever the tag.
        Logger.t(printer, tag).d(obj);

    }
}
