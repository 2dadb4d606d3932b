package com.garlatro.service.listener;

/**
 * Told when the message database of the SDK is ready.
 */
public interface OnMessageDBInitListener {

    void onMessageDBInited();
}
