/*
 * Pairs a key string with the CdtpAllTypeSearchSubItem hits found under it. The getter returns the
 * stored list itself, so edits to that list change this object.
 */
package com.garlatro.service.entitys;

import java.util.List;

/**
 * Search hits grouped under one key.
 */
public class CdtpAllTypeSearch implements java.io.Serializable {

    private String key;
    private List<CdtpAllTypeSearchSubItem> rList;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<CdtpAllTypeSearchSubItem> getrList() {
        return rList;
    }

    public void setrList(List<CdtpAllTypeSearchSubItem> rList) {
        this.rList = rList;
    }
}
