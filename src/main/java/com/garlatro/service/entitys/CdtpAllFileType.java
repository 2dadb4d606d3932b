/*
 * A serializable holder for a file hit's description, format and size. It has no logic, and a new
 * instance reads null strings and a size of 0 until its setters are called.
 */
package com.garlatro.service.entitys;

/**
 * File details of a file search hit.
 */
public class CdtpAllFileType implements java.io.Serializable {

    private String desc;
    private String format;
    private long size;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
