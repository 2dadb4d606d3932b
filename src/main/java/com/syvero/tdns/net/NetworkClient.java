package com.syvero.tdns.net;

import java.util.Map;

/**
 * Requests whose reply is the {code, message, data} envelope; data reaches the callback.
 */
public interface NetworkClient {
    <T> void get(String action, Object parameter, Map<String, String> headers, NetCallback<T> callback);

    <T> void post(String action, Object body, Map<String, String> headers, NetCallback<T> callback);
}
