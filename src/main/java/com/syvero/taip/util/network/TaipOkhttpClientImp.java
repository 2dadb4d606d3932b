/*
 * Sends one asynchronous HTTP request through a shared OkHttp client with 10-second connect and
 * read timeouts and reports the outcome through the TaipCallback. A malformed URL fails at once on
 * the calling thread. Transport errors and non-2xx replies reach onFailure with a code, and 2xx
 * replies deliver the body text.
 */
package com.syvero.taip.util.network;

import com.google.gson.Gson;
import com.syvero.taip.interfaces.TaipCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp client of the taip model: GET, or POST with params as a JSON body. Callbacks run on
 * OkHttp's threads.
 */
class TaipOkhttpClientImp implements ITaipHttpClient {
    /**
     * One client for every instance, so all requests share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    @Override
    public void call(int method, String url, Map<String, Object> params, Map<String, String> headers,
                     final TaipCallback<String> callback) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            // -1 marks a failure with no HTTP status; here the callback runs before call returns,
            // on the caller's thread.
            callback.onFailure(-1, e.getMessage(), e);
            return;
        }
        // Any other method value sends a GET, and params are then ignored: unlike
        // DefaultOkhttpClient, this class does not add them to the query.
        if (method == Method.POST) {
            // A null params map serializes to the JSON text null.
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params)));
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces any earlier value with the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully into a string, and a missing body counts as empty.
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onResponse(body);
                } else {
                    // Non-2xx replies pass the status code and the body text, with no exception.
                    callback.onFailure(response.code(), body, null);
                }
            }
        });
    }
}
