/*
 * Holds one FAQ entry as received; only the vote status can be changed.
 */
package com.syvero.presetting.bean;

import java.io.Serializable;

/**
 * One FAQ entry; resolvedStatus is this device's vote (2 yes, 1 no, 0 none).
 */
public class TNPFAQOutput implements Serializable {
    private long faqId;
    private String title;
    private String content;
    private int resolvedStatus;

    public long getFaqId() {
        return faqId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getResolvedStatus() {
        return resolvedStatus;
    }

    /**
     * Lets the screen record a vote locally, for example setting 2 after a yes, without touching
     * the title or content.
     */
    public void setResolvedStatus(int resolvedStatus) {
        this.resolvedStatus = resolvedStatus;
    }
}
