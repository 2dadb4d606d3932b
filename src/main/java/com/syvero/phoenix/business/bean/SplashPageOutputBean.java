/*
 * Holds one entry of the server's picture list. The server fields can only be read here, while the
 * three local fields are filled in on the device.
 */
package com.syvero.phoenix.business.bean;

/**
 * One splash picture of the server's list (status 2 deleted, 3 published, 6 default), with where
 * its file is kept on this device.
 */
public class SplashPageOutputBean {
    private int id;
    private int status;
    private String picType;
    private String picUrl;
    /**
     * The publish start and end are longs, kept exactly as received; nothing here compares them
     * with the clock.
     */
    private long publishStartTime;
    private long publishEndTime;
    /**
     * The three local fields are the only ones with setters; they stay null until the device
     * records where the file is kept.
     */
    private String picLocalPath;
    private String picLocalName;
    private String localPath;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getPicType() {
        return picType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getPublishStartTime() {
        return publishStartTime;
    }

    public long getPublishEndTime() {
        return publishEndTime;
    }

    public String getPicLocalPath() {
        return picLocalPath;
    }

    public void setPicLocalPath(String picLocalPath) {
        this.picLocalPath = picLocalPath;
    }

    public String getPicLocalName() {
        return picLocalName;
    }

    public void setPicLocalName(String picLocalName) {
        this.picLocalName = picLocalName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        // Prints only id, status, picType and picUrl, so the publish times and local paths stay
        // out of logs.
        return "SplashPageOutputBean{id=" + id + ", status=" + status + ", picType=" + picType + ", picUrl=" + picUrl + "}";
    }
}
