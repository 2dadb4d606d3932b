/*
 * Declares a printer: t picks a tag for what follows, init sets the default tag and returns the
 * Settings that control output, and each level method takes a message with optional format
 * arguments or a Throwable.
 */
package com.syvero.tshare.store.logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes log lines under the tag chosen with Logger.t.
 */
public interface IPrinter {

    IPrinter t(String tag);

    Settings init(String tag);

    void d(String message, Object... args);

    void d(Object object);

    void d(Throwable throwable, String message, Object... args);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    void json(String json);

    void json(JSONObject json);

    void json(JSONArray json);

    void xml(String xml);
}
