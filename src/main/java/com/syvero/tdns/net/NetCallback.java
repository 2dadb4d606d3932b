package com.syvero.tdns.net;

/**
 * Result of one request: the parsed data, or the failure code, message and cause.
 */
public interface NetCallback<T> {
    void onResponse(T response);

    void onFailure(int errorCode, String errorMsg, Throwable e);
}
