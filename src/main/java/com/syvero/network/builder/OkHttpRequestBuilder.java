/*
 * Fluent base for the OkHttp request builders. It holds the path, an optional domain, a tag and
 * the client's header object, resolves the final URL and copies headers onto a request. Setters
 * return the builder cast to the subclass type so calls can be chained, and subclasses implement
 * enqueue and supply the response callback. The header object is taken from the client at
 * construction, so header calls edit it before appendHeaders reads it during enqueue.
 */
package com.syvero.network.builder;

import android.text.TextUtils;

import com.syvero.network.CoreService;
import com.syvero.network.callback.TSettingServiceCallback;
import com.syvero.network.header.HttpHeader;
import com.syvero.network.response.IResponseCallback;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    String mUrl;
    Object mTag;
    CoreService mHttpClient;
    private HttpHeader mHeaders;
    private String mDomain;

    OkHttpRequestBuilder(CoreService client) {
        this.mHttpClient = client;
        // If the client gives no header object, the header and headers calls do nothing and no
        // headers are added.
        this.mHeaders = mHttpClient.header();
    }

    /**
     * 设置路径
     *
     * @param url
     * @return
     */
    public T url(String url) {
        mUrl = url;
        return (T) this;
    }

    /**
     * 设置域名
     *
     * @param domain
     * @return
     */
    public T domain(String domain) {
        mDomain = domain;
        return (T) this;
    }

    /**
     * 设置标记
     *
     * @param tag
     */
    public void tag(Object tag) {
        // This setter returns nothing, so a tag call ends a chain.
        mTag = tag;
    }

    /**
     * 设置请求头
     *
     * @param headers
     * @return
     */
    public T headers(Map<String, String> headers) {
        if (mHeaders != null) {
            mHeaders.headers(headers);
        }
        return (T) this;
    }

    public T header(String key, String value) {
        if (mHeaders != null) {
            mHeaders.header(key, value);
        }
        return (T) this;
    }

    /**
     * 添加请求头
     *
     * @param builder
     */
    void appendHeaders(Request.Builder builder) {
        if (mHeaders != null) {
            Headers.Builder headerBuilder = new Headers.Builder();
            Map<String, String> headers = mHeaders.buildHeader();
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    headerBuilder.add(key, headers.get(key));
                }
            }
            // This replaces any headers already on the request builder with the full set built
            // from the header object.
            builder.headers(headerBuilder.build());
        }
    }

    /**
     * 组装url
     *
     * @return
     */
    String getUrl() {
        String relUrl = null;
        if (!TextUtils.isEmpty(mDomain)) {
            if (!mDomain.contains("://")) {
                //domain 不带协议时补上 http://
                relUrl = "http://";
            }
            StringBuilder sb = new StringBuilder();
            if (relUrl != null) {
                sb.append(relUrl);
            }
            sb.append(mDomain).append(mUrl);
            return sb.toString();
        } else if (!TextUtils.isEmpty(mUrl) && (mUrl.startsWith("http://") || mUrl.startsWith("https://"))) {
            //url 不为null ，domain为null,并且是绝对路径的情况
            return mUrl;
        }
        return "";
    }

    public abstract void enqueue(TSettingServiceCallback callback);

    abstract IResponseCallback getResponseCallBack(TSettingServiceCallback callback);
}
