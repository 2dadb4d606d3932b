/*
 * Fluent base for builders that produce an OkHttp Request from a path, an optional domain, a
 * method, a tag, headers and a JSON service callback. It only stores these values and resolves the
 * URL, while subclasses build the Request and choose the response callback. It starts with no
 * header object, so key/value header calls do nothing until one is given through
 * headers(HttpHeader).
 */
package com.syvero.network.builder;

import android.text.TextUtils;

import com.syvero.network.callback.TSettingJsonServiceCallback;
import com.syvero.network.header.HttpHeader;
import com.syvero.network.response.IResponseCallback;

import java.util.Map;

import okhttp3.Request;

/**
 * 请求构建基类，可设置请求方法、请求头和回调
 */
public abstract class RequestBuilder<T extends RequestBuilder> {
    protected String mUrl;
    protected Object mTag;
    protected HttpHeader mHeaders;
    protected String mDomain;
    /**
     * Only stored here, for subclasses to read.
     */
    protected String mMethod;
    protected TSettingJsonServiceCallback mCallback;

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
     * 设置请求方法
     * @param method
     * @return
     */
    public T method(String method) {
        mMethod = method;
        return (T) this;
    }

    /**
     * 设置标记
     *
     * @param tag
     */
    public T tag(Object tag) {
        mTag = tag;
        return (T) this;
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
     * 设置外部请求头
     * @param headers
     * @return
     */
    public T headers(HttpHeader headers) {
        // A null argument keeps the current header object rather than clearing it.
        if (headers != null) {
            mHeaders = headers;
        }
        return (T) this;
    }


    /**
     * 组装url
     *
     * @return
     */
    protected String getUrl() {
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

    public T callback(TSettingJsonServiceCallback callback) {
        mCallback = callback;
        return (T) this;
    }

    public abstract Request build();

    abstract IResponseCallback getResponseCallBack();
}
