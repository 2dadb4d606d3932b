/*
 * Carries the start-up picture query as text fields that the caller sets.
 */
package com.syvero.phoenix.business.bean;

/**
 * Query of /api/getAppStartUpPic: the screen size, the cached list's timestamp, the language and
 * the system type.
 */
public class SplashPageInputBean {
    /**
     * Height and width are strings, so the caller converts the screen size to text before setting
     * them.
     */
    private String height;
    private String width;
    private String timestamp;
    private String langType;
    /**
     * Fixed at "android" with no setter, so every query built from this class reports that system
     * type.
     */
    private String systemType = "android";

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getSystemType() {
        return systemType;
    }
}
