package com.garlatro.service.entitys;

/**
 * One user configuration item: its key and JSON value.
 */
public class CdtpConfig implements java.io.Serializable {

    private String key;
    private String iValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getiValue() {
        return iValue;
    }

    public void setiValue(String iValue) {
        this.iValue = iValue;
    }
}
