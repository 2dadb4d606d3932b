/*
 * Value holder for a located position. Latitude, longitude and accuracy are fixed at construction,
 * while province, city, address and name are filled in later and stay null until set.
 */
package com.syvero.toongine.nativeapi.common.locatin;

/**
 * A position and, when the geocoder found it, the place around it.
 */
public class LocationInfo {
    private final float latitude;
    /**
     * A float keeps about seven significant digits: near longitude 116, one float step is about
     * 7.6e-6 degrees, which is under a metre, so finer detail is lost.
     */
    private final float longitude;
    private final float accuracy;
    private String province;
    private String city;
    private String address;
    private String name;

    public LocationInfo(float latitude, float longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
