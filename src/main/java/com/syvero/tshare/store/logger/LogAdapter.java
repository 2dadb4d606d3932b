package com.syvero.tshare.store.logger;

/**
 * Where a printer sends each finished log line.
 */
public interface LogAdapter {

    void d(String tag, String message);

    void e(String tag, String message);

    void w(String tag, String message);

    void i(String tag, String message);

    void v(String tag, String message);

    void wtf(String tag, String message);
}
