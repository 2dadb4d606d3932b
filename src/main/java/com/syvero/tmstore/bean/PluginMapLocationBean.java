package com.syvero.tmstore.bean;

import java.io.Serializable;

/**
 * A place picked on the map (extra "mapLocationBean"): its position, city, address (location)
 * and name (content).
 */
public class PluginMapLocationBean implements Serializable {
    private double latitude;
    private double longitude;
    private String city;
    private String location;
    private String content;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getLocation() {
        return location;
    }

    public String getContent() {
        return content;
    }
}
