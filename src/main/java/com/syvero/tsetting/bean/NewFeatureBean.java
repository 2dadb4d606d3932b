package com.syvero.tsetting.bean;

/**
 * One row of the new features list: a version and what it brought.
 */
public class NewFeatureBean {
    private String version;
    private String detail;

    public NewFeatureBean(String version, String detail) {
        this.version = version;
        this.detail = detail;
    }

    public String getVersion() {
        return version;
    }

    public String getdetail() {
        return detail;
    }
}
