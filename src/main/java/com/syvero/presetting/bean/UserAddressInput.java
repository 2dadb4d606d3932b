/*
 * Holds the fields of a saved address. Name and address can be read and written, while the
 * location fields can only be written.
 */
package com.syvero.presetting.bean;

import java.io.Serializable;

/**
 * 添加修改常用地址. addrId is the server's id, 0 for a new address.
 */
public class UserAddressInput implements Serializable {
    /**
     * Has no setter or getter, so it keeps the default 0 here, the value for a new address.
     */
    private int addrId;
    private String name;
    private String address;
    private String locationDetail;
    /**
     * The coordinate is a single string, so the caller formats it before setting it.
     */
    private String locationCoordinate;
    private String adcodes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public void setLocationCoordinate(String locationCoordinate) {
        this.locationCoordinate = locationCoordinate;
    }

    public void setAdcodes(String adcodes) {
        this.adcodes = adcodes;
    }
}
