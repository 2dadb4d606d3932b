package com.garlatro.card.bean;

import java.io.Serializable;

/**
 * One picture handed back by the camera page, by its local file path.
 */
public class ImageUrlBean implements Serializable {

    private String locationUrl;

    public String getLocationUrl() {
        return locationUrl;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }
}
