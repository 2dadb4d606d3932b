/*
 * Sends an asynchronous HTTP POST through the client's OkHttp instance, with either a raw JSON
 * body or a form body. enqueue checks the path, resolves the URL and headers through the base
 * builder, builds the body, and passes the response to the subclass's callback wrapped for OkHttp.
 * Any failure while building is reported to the callback as error "-1".
 */
package com.syvero.network.builder;

import android.text.TextUtils;

import com.syvero.network.CoreService;
import com.syvero.network.callback.TSettingHttpCallback;
import com.syvero.network.callback.TSettingServiceCallback;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 构建Post请求 ， 传输普通表单和Json
 */
public abstract class PostBuilder extends OkHttpRequestBuilderHasParam<PostBuilder> {
    /**
     * Raw JSON text for the body. When it is non-empty it takes precedence, and any params set on
     * the builder are not sent.
     */
    private String mJsonParams;

    public PostBuilder(CoreService client) {
        super(client);
    }

    public PostBuilder setJsonParams(String jsonParams) {
        mJsonParams = jsonParams;
        return this;
    }

    @Override
    public void enqueue(TSettingServiceCallback callback) {
        try {
            if (TextUtils.isEmpty(mUrl)) {
                throw new IllegalArgumentException("url con not be null!");
            }
            Request.Builder builder = new Request.Builder()
                    .url(getUrl());
            appendHeaders(builder);

            if (mTag != null) {
                builder.tag(mTag);
            }

            if (!TextUtils.isEmpty(mJsonParams)) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mJsonParams);
                builder.post(requestBody);
            } else {
                // The form fields come from mParams. With no params the request is still a POST,
                // with an empty form body.
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                appendParams(formBodyBuilder, mParams);
                builder.post(formBodyBuilder.build());
            }
            Request request = builder.build();
            mHttpClient.getOkHttpClient().newCall(request).enqueue(new TSettingHttpCallback(getResponseCallBack(callback)));
        } catch (Exception e) {
            if (callback != null) {
                callback.error("-1", e.getMessage());
            }
        }
    }

    /**
     * 表单追加参数
     *
     * @param formBody
     * @param params
     */
    private void appendParams(FormBody.Builder formBody, Map<String, String> params) {
        if (params == null || params.isEmpty()) return;
        for (String key : params.keySet()) {
            // Values are added as they are, and FormBody percent-encodes them.
            formBody.add(key, params.get(key));
        }
    }
}
