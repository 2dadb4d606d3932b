package com.garlatro.base.utils;

/**
 * Outcome of a file transfer request.
 */
public interface HttpCallback {
    void onError(int code, String message);
}
