/*
 * Holds a list of splash page entries and a timestamp string. Both fields are null until their
 * setters are called, and the setters do no validation.
 */
package com.syvero.phoenix.business.bean;

import java.util.List;

public class SplashPageOutputListBean {
    private List<SplashPageOutputBean> picList;
    private String timestamp;

    public List<SplashPageOutputBean> getPicList() {
        return picList;
    }

    public void setPicList(List<SplashPageOutputBean> picList) {
        this.picList = picList;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
