/*
 * Sends an asynchronous HTTP GET through the client's OkHttp instance. enqueue resolves the URL in
 * the base builder, adds the parameters as an encoded query string, copies the headers and tag
 * onto the request, and hands the response to a subclass-chosen callback wrapped for OkHttp. Any
 * failure while building the request goes to the callback as error "-1" instead of being thrown.
 */
package com.syvero.network.builder;

import com.syvero.network.CoreService;
import com.syvero.network.callback.TSettingHttpCallback;
import com.syvero.network.callback.TSettingServiceCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Request;

public abstract class GetBuilder extends OkHttpRequestBuilderHasParam<GetBuilder> {
    GetBuilder(CoreService client) {
        super(client);
    }

    @Override
    public void enqueue(TSettingServiceCallback callback) {
        // Only a blank mUrl is checked here. getUrl can still return "" (a relative path with no
        // domain), and building the request then throws into the catch below.
        try {
            if (mUrl == null || mUrl.length() == 0) {
                throw new IllegalArgumentException("url can not be null !");
            }
            String url;
            if (mParams != null && mParams.size() > 0) {
                url = appendParams(getUrl(), mParams);
            } else {
                url = getUrl();
            }

            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .get();
            appendHeaders(builder);
            if (mTag != null) {
                builder.tag(mTag);
            }
            Request request = builder.build();
            mHttpClient.getOkHttpClient().newCall(request).enqueue(new TSettingHttpCallback(getResponseCallBack(callback)));
        } catch (Exception e) {
            if (callback != null) {
                callback.error("-1", e.getMessage());
            }
        }
    }

    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url + "?");
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                sb.append(encode(key)).append("=").append(encode(String.valueOf(params.get(key)))).append("&");
            }
        }
        // Every pair ends with "&", so this drops the last "&", or the lone "?" when there are no
        // pairs. For example {a="1 2", b="x"} gives url?a=1+2&b=x, and a null value is sent as the
        // text null.
        sb = sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
