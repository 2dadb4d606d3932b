package com.garlatro.base.callback;

/**
 * Result of a model query.
 */
public interface ModelListener<T> {
    void onSuccess(T result);

    void onFail(int errorCode, String errorMsg);
}
