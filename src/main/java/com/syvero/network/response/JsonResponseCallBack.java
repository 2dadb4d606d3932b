/*
 * Turns an okhttp Response into a JSONObject and passes it to the stored service callback. The
 * body is gunzipped with GzipDecompressor when Content-Encoding names gzip, and read as plain text
 * otherwise. A missing body, a read failure or bad JSON is reported as error code "-1". Failures
 * given to onFailure pass through unchanged. With no service callback set, both paths do nothing.
 */
package com.syvero.network.response;

import android.text.TextUtils;

import com.syvero.network.callback.TSettingServiceCallback;
import com.syvero.network.utils.Decompressor;
import com.syvero.network.utils.GzipDecompressor;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseCallBack extends IResponseCallback {

    private Decompressor mDecompressor;

    public JsonResponseCallBack(TSettingServiceCallback callback) {
        super(callback);
        mDecompressor = new GzipDecompressor();
    }

    @Override
    public void onSuccess(Response response) {
        ResponseBody responseBody = response.body();
        Headers headers = response.headers();

        if (mServiceCallback != null) {
            if (responseBody != null) {
                try {
                    String result;
                    // The contains check also matches a header such as "deflate, gzip", so any
                    // value naming gzip takes the decompress path.
                    String encoding = headers.get("Content-Encoding");
                    // Gzip-encoded bodies are decompressed before parsing.
                    if (TextUtils.isEmpty(encoding) || !encoding.contains("gzip")) {
                        result = responseBody.string();
                    } else {
                        result = mDecompressor.uncompress(responseBody.bytes());
                    }
                    // A null result, which the decompressor returns for an empty body, becomes "".
                    // JSONObject rejects "" with a JSONException, so an empty body ends in the
                    // "-1" error path.
                    JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                    mServiceCallback.success(jsonObject);
                } catch (JSONException | IOException ex) {
                    mServiceCallback.error("-1", ex.getMessage());
                }
            } else {
                mServiceCallback.error("-1", "Empty responseBody!");
            }
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        if (mServiceCallback != null) {
            mServiceCallback.error(errorCode, errorMsg);
        }
    }

}
