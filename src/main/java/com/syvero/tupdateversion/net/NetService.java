/*
 * Posts the input object as JSON to the version service and reports the reply's data object as
 * text. A single lazily created instance shares one OkHttpClient. An address that cannot be built
 * fails at once on the caller's thread; everything else is reported from OkHttp's threads.
 */
package com.syvero.tupdateversion.net;

import com.google.gson.Gson;
import com.syvero.tdns.HttpDns;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts to the version service, whose address HttpDns resolves for VERSION_DOMAIN. Callbacks run
 * on OkHttp's threads.
 */
public class NetService {
    public static final String VERSION_DOMAIN = "api.version.example";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile NetService sInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * Double-checked locking on the volatile field creates a single instance even when several
     * threads ask for it at once.
     */
    public static NetService getInstance() {
        if (sInstance == null) {
            synchronized (NetService.class) {
                if (sInstance == null) {
                    sInstance = new NetService();
                }
            }
        }
        return sInstance;
    }

    public void checkNewVersion(String path, Object input, final INetCallBack callBack) {
        Request request;
        try {
            // The resolved host and the path are joined as plain text. If the result is not a
            // valid http or https URL, the builder throws, onFailure runs before the method
            // returns and no call is made.
            request = new Request.Builder().url(HttpDns.firstIp(VERSION_DOMAIN) + path)
                    .post(RequestBody.create(JSON, new Gson().toJson(input))).build();
        } catch (IllegalArgumentException e) {
            callBack.onFailure(e.getMessage());
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read before the status check, letting
                // failures carry the server's text.
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    callBack.onFailure(body);
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(body);
                    // For a body of {"data":{"v":1}} the callback gets {"v":1}; for {"code":0} it
                    // gets "". If data is present but not an object, a JSONException is thrown.
                    callBack.onSuccess(response.code(), reply.has("data") ? reply.getJSONObject("data").toString() : "");
                } catch (Exception e) {
                    // JSON errors end here, and so does anything thrown by onSuccess, which then
                    // produces an onFailure as well.
                    callBack.onFailure(e.getMessage());
                }
            }
        });
    }
}
