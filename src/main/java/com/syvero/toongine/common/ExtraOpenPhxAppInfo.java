/*
 * Serializable bundle of what an app page is opened with, passed around as one object. The untyped
 * info fields hold whatever values the opener supplies, and each of those values must itself be
 * serializable when this object is serialized, or writing it throws NotSerializableException.
 */
package com.syvero.toongine.common;

import java.io.Serializable;

/**
 * What an app page is opened with: its url, the app and the info handed to the page (base, app,
 * params, user info and token).
 */
public class ExtraOpenPhxAppInfo implements Serializable {
    private String url;
    private Object baseInfo;
    private Object appInfo;
    private Object appParams;
    private Object userInfo;
    private String token;
    /**
     * Created here and never replaced, since there is no setter. The getter therefore never
     * returns null, and callers change the app id on the returned object in place.
     */
    private OpenPhxAppInfo openPhxAppInfo = new OpenPhxAppInfo();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(Object baseInfo) {
        this.baseInfo = baseInfo;
    }

    public Object getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(Object appInfo) {
        this.appInfo = appInfo;
    }

    public Object getAppParams() {
        return appParams;
    }

    public void setAppParams(Object appParams) {
        this.appParams = appParams;
    }

    public Object getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Object userInfo) {
        this.userInfo = userInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public OpenPhxAppInfo getOpenPhxAppInfo() {
        return openPhxAppInfo;
    }
}
