/*
 * Abstraction over the HTTP transport: a call picks a verb from Method, sends params and headers,
 * and reports the body as a String through the callback.
 */
package com.syvero.taip.util.network;

import com.syvero.taip.interfaces.TaipCallback;

import java.util.Map;

public interface ITaipHttpClient {
    void call(int method, String url, Map<String, Object> params, Map<String, String> headers,
              TaipCallback<String> callback);

    interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }
}
