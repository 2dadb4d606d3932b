package com.syvero.tmstore.bean;

import java.io.Serializable;

/**
 * A place picked on the map (extra "commonLocation"): its address, coordinate and area codes.
 */
public class TNPUserCommonPosition implements Serializable {
    private String address;
    private String locationCoordinate;
    private String adcodes;

    public TNPUserCommonPosition(String address, String locationCoordinate, String adcodes) {
        this.address = address;
        this.locationCoordinate = locationCoordinate;
        this.adcodes = adcodes;
    }

    public String getAddress() {
        return address;
    }

    public String getLocationCoordinate() {
        return locationCoordinate;
    }

    public String getAdcodes() {
        return adcodes;
    }
}
