/*
 * Carries a share's text and link as a Serializable bean with plain getters and setters; both
 * fields stay null until set, and nothing is checked.
 */
package com.syvero.tshare.store.bean;

import java.io.Serializable;

/**
 * Share content handed to a channel's route under "shareContent".
 */
public class ShareContentBean implements Serializable {
    private String shareContent;
    private String shareUrl;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
