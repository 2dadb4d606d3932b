/*
 * Abstract base for response handlers: it stores the service callback given at construction, and
 * subclasses report each request's success or failure to it.
 */
package com.syvero.network.response;

import com.syvero.network.callback.TSettingServiceCallback;

import okhttp3.Response;

public abstract class IResponseCallback {

    TSettingServiceCallback mServiceCallback;

    IResponseCallback(TSettingServiceCallback callback) {
        mServiceCallback = callback;
    }

    public abstract void onSuccess(Response response);

    public abstract void onFailure(String errorCode, String errorMsg);

}
