package com.syvero.toongine.adapter.bean;

import com.syvero.toongine.common.ExtraOpenPhxAppInfo;

/**
 * What ToongineView loads: a plain url, or (with an app id) the app described by its open info.
 */
public class ManifestBo {
    private String appID;
    private String openUrl;
    private ExtraOpenPhxAppInfo extraOpenPhxAppInfo;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public ExtraOpenPhxAppInfo getExtraOpenPhxAppInfo() {
        return extraOpenPhxAppInfo;
    }

    public void setExtraOpenPhxAppInfo(ExtraOpenPhxAppInfo extraOpenPhxAppInfo) {
        this.extraOpenPhxAppInfo = extraOpenPhxAppInfo;
    }
}
