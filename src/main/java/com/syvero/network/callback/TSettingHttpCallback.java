package com.syvero.network.callback;

import com.syvero.network.response.IResponseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands an OkHttp answer to the response callback: a 2xx answer to onSuccess, any other status
 * (its code and message) and transport failures (code "-1") to onFailure.
 */
public class TSettingHttpCallback implements Callback {

    private final IResponseCallback mCallback;

    public TSettingHttpCallback(IResponseCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        mCallback.onFailure("-1", e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                mCallback.onSuccess(response);
            } else {
                mCallback.onFailure(String.valueOf(response.code()), response.message());
            }
        } finally {
            response.close();
        }
    }
}
