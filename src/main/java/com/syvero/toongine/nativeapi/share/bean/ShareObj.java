/*
 * Holds one channel's share fields as parsed by `ShareUtil`, with plain getters and setters. The
 * app id is the exception: it can be read out of the `attachData` JSON.
 */
package com.syvero.toongine.nativeapi.share.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareObj {
    private String title;   //分享标题
    private String describe; //分享内容描述
    private String targetUrl; //分享所需url
    private String iconUrl; //分享图片路径
    private String returnTag;
    private String attachData;
    private String toonProtocolUrl;//toon协议的跳转
    /**
     * These three start as empty strings, while the fields above start as null until a setter
     * runs.
     */
    private String feedId = "";
    private String rssId = "";
    private String appId = "";

    public String getToonProtocolUrl() {
        return toonProtocolUrl;
    }

    public void setToonProtocolUrl(String toonProtocolUrl) {
        this.toonProtocolUrl = toonProtocolUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getReturnTag() {
        return returnTag;
    }

    public void setReturnTag(String returnTag) {
        this.returnTag = returnTag;
    }

    public String getAttachData() {
        return attachData;
    }

    public void setAttachData(String attachData) {
        this.attachData = attachData;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getRssId() {
        return rssId;
    }

    public void setRssId(String rssId) {
        this.rssId = rssId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * When `attachData` is JSON containing "appId", that value overwrites the stored field and is
     * returned. For example, {"appId":"a1"} returns "a1" even after `setAppId("b2")`, and the
     * field then stays "a1". Invalid JSON or a missing key returns the stored value, which is the
     * value from `setAppId` or "".
     */
    public String getAppId() {
        if (!TextUtils.isEmpty(attachData)) {
            try {
                JSONObject jsonObject = new JSONObject(attachData);
                if (jsonObject.has("appId")) {
                    appId = jsonObject.getString("appId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appId;
    }
}
