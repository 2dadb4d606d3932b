/*
 * Implements the transport over a shared OkHttp client with 10-second connect and read timeouts.
 * Method 1 posts params as a JSON body, and any other value issues a GET with params in the query
 * string. The request runs asynchronously. The callback gets the body text for 2xx replies, the
 * status and body otherwise, and -1 with the exception for a transport error or a malformed URL.
 */
package com.syvero.tdns.net;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp transport; calls are asynchronous, so callbacks run on OkHttp's threads.
 */
public class DefaultOkhttpClient implements HttpClient {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    @Override
    public void call(int method, String url, Map params, Map<String, String> headers, final NetCallback<String> callback) {
        Request.Builder builder = new Request.Builder();
        try {
            // Only 1 means POST; 2, for example, falls to the GET branch.
            if (method == 1) {
                builder.url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        new Gson().toJson(params)));
            } else {
                // HttpUrl.get throws IllegalArgumentException on a malformed URL; the catch below
                // takes it along with the one builder.url can throw.
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Object key : params.keySet()) {
                        // Keys and values are turned into text, so a null value becomes "null";
                        // {id=7} adds id=7 to the query, encoded and joined with & after any
                        // existing parameters.
                        urlBuilder.addQueryParameter(String.valueOf(key), String.valueOf(params.get(key)));
                    }
                }
                builder.url(urlBuilder.build());
            }
        } catch (IllegalArgumentException e) {
            // Because this fails before enqueue, the callback runs on the caller's thread.
            callback.onFailure(-1, e.getMessage(), e);
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Null values are dropped because OkHttp's header throws on them.
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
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
                    // Non-2xx replies carry the status code and the body text, with no exception.
                    callback.onFailure(response.code(), body, null);
                }
            }
        });
    }
}
