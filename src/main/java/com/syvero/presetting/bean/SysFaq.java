/*
 * Collects request fields through setters only; nothing in this class reads them back.
 */
package com.syvero.presetting.bean;

/**
 * FAQ request: the list query (time, token, toonType, dataVersion) or a yes/no vote on one entry.
 */
public class SysFaq {
    /**
     * id, yesCount and noCount serve a vote. The numeric fields stay 0 and token and toonType stay
     * null until set, so a list query simply leaves the vote fields at 0.
     */
    private long id;
    private long currentTimeMillis;
    private long dataVersion;
    private String token;
    private String toonType;
    private int yesCount;
    private int noCount;

    public void setId(long id) {
        this.id = id;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setToonType(String toonType) {
        this.toonType = toonType;
    }

    public void setYesCount(int yesCount) {
        this.yesCount = yesCount;
    }

    public void setNoCount(int noCount) {
        this.noCount = noCount;
    }
}
