package com.syvero.tmstore.bean;

import java.io.Serializable;

/**
 * A place picked on the map (extra "mapLocationBean"): its position, city, address (location),
 * name (content) and a link that shows it on a map (url).
 */
public class PluginMapLocationBean implements Serializable {
    private double latitude;
    private double longitude;
    private String city;
    private String location;
    private String content;
    private String url;

    public PluginMapLocationBean(double latitude, double longitude, String city, String location, String content,
                                 String url) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.location = location;
        this.content = content;
        this.url = url;
    }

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

    public String getUrl() {
        return url;
    }
}
