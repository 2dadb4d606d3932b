/*
 * Holds one guide page: a drawable resource id plus title and center image URLs; GuideAdapter
 * reads the two URLs.
 */
package com.syvero.phoenix.business.bean;

import android.support.annotation.DrawableRes;

public class GuideBean {

    @DrawableRes
    private int centerId;
    private String titleUrl;
    private String centerUrl;

    public int getCenterId() {
        return centerId;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getCenterUrl() {
        return centerUrl;
    }

    public void setCenterUrl(String centerUrl) {
        this.centerUrl = centerUrl;
    }
}
