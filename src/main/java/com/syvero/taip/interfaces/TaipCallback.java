/*
 * Async result: one typed response, or a code, message and cause.
 */
package com.syvero.taip.interfaces;

public interface TaipCallback<T> {
    void onResponse(T response);
    void onFailure(int code, String msg, Throwable t);
}
