package com.syvero.tupdateversion.bean;

/**
 * Body of /api/getNewVersion: the installed build number and the platform.
 */
public class CheckVersionInput {
    private long buildNum;
    private String platform;

    public void setBuildNum(long buildNum) {
        this.buildNum = buildNum;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
