/*
 * Describes one channel button: the channel key, the label text and the drawable id of its icon.
 */
package com.syvero.tshare.third.share.bean;

/**
 * One channel button of the share panel: its channel, label and icon.
 */
public class ShareShowUIBean {
    private String shareType;
    private String shareTitle;
    /**
     * If this is 0, which is also the value when it is never set, RVAadapter clears the icon
     * background instead of setting one.
     */
    private int shareImageId;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public int getShareImageId() {
        return shareImageId;
    }

    public void setShareImageId(int shareImageId) {
        this.shareImageId = shareImageId;
    }
}
