package com.garlatro.net;

/**
 * Result of an HttpExport request: the reply body, or the HTTP status (-1 when none), message and
 * cause.
 */
public interface HttpCallback<T> {
    void onResponse(T responseInfo);

    void onFailure(int code, String msg, Throwable throwable);
}
