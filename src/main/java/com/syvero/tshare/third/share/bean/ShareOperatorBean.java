/*
 * Holds the three routes of one share channel, each as a URL string with an untyped params object.
 * ShareCallBack reads the other-operator pair after a successful share.
 */
package com.syvero.tshare.third.share.bean;

/**
 * The routes of one channel: what a click opens, what opens after a successful share (other
 * operator) and where the click is logged, each with its params.
 */
public class ShareOperatorBean {
    private String shareOperatorUrl;
    /**
     * The params are typed Object because ShareCallBack accepts a String, a Map or a List. Any
     * other value, null included, opens the route with no params.
     */
    private Object shareOperatorParams;
    /**
     * ShareCallBack does nothing for a channel whose value here is null or empty.
     */
    private String shareOtherOperatorUrl;
    private Object shareOtherOperatorParams;
    /**
     * The logger route and its params are not read anywhere in this code; its value can be null.
     */
    private String shareOperatorLoggerUrl;
    private Object shareOperatorLoggerParams;

    public String getShareOperatorUrl() {
        return shareOperatorUrl;
    }

    public void setShareOperatorUrl(String shareOperatorUrl) {
        this.shareOperatorUrl = shareOperatorUrl;
    }

    public Object getShareOperatorParams() {
        return shareOperatorParams;
    }

    public void setShareOperatorParams(Object shareOperatorParams) {
        this.shareOperatorParams = shareOperatorParams;
    }

    public String getShareOtherOperatorUrl() {
        return shareOtherOperatorUrl;
    }

    public void setShareOtherOperatorUrl(String shareOtherOperatorUrl) {
        this.shareOtherOperatorUrl = shareOtherOperatorUrl;
    }

    public Object getShareOtherOperatorParams() {
        return shareOtherOperatorParams;
    }

    public void setShareOtherOperatorParams(Object shareOtherOperatorParams) {
        this.shareOtherOperatorParams = shareOtherOperatorParams;
    }

    public String getShareOperatorLoggerUrl() {
        return shareOperatorLoggerUrl;
    }

    public void setShareOperatorLoggerUrl(String shareOperatorLoggerUrl) {
        this.shareOperatorLoggerUrl = shareOperatorLoggerUrl;
    }

    public Object getShareOperatorLoggerParams() {
        return shareOperatorLoggerParams;
    }

    public void setShareOperatorLoggerParams(Object shareOperatorLoggerParams) {
        this.shareOperatorLoggerParams = shareOperatorLoggerParams;
    }
}
