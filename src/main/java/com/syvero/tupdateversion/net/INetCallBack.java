package com.syvero.tupdateversion.net;

/**
 * onSuccess gets the HTTP status and the reply's data as JSON text ("" when the server offers
 * nothing).
 */
public interface INetCallBack {
    void onSuccess(int status, String data);

    void onFailure(String errorMsg);
}
