package com.syvero.phoenix.uitls.net;

/**
 * Result of a NetService request: the body on HTTP 200 (or the saved directory for a download),
 * otherwise an error text.
 */
public interface INetCallBack {
    void onSuccess(String data);

    void onFailure(String errMsg);
}
