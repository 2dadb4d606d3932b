package com.garlatro.net.export;

import com.garlatro.net.HttpCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP entry: posts params as a JSON body. Callbacks run on OkHttp's threads.
 */
public class HttpExport {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final HttpExport INSTANCE = new HttpExport();
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpExport get() {
        return INSTANCE;
    }

    /**
     * @param headers extra request headers, may be null
     * @param tag     request tag, may be null
     */
    public void post(String url, Map<String, Object> params, Map<String, String> headers, Object tag,
                     final HttpCallback<String> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url)
                    .headers(headers == null ? new Headers.Builder().build() : Headers.of(headers))
                    .tag(tag)
                    .post(RequestBody.create(JSON, new Gson().toJson(params)))
                    .build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(-1, e.getMessage(), e);
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onResponse(body);
                } else {
                    callback.onFailure(response.code(), body, null);
                }
            }
        });
    }
}
