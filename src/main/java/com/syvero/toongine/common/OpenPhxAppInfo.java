package com.syvero.toongine.common;

import java.io.Serializable;

/**
 * The app an app page belongs to.
 */
public class OpenPhxAppInfo implements Serializable {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
