/*
 * Holds what one channel shares (title, content, image URL and link), each with an int deal type
 * that CommonSharePanel reads. It has only getters and setters and makes no checks.
 */
package com.syvero.tshare.third.share.bean;

/**
 * What one channel shares and, for each field left empty, how CommonSharePanel fills it
 * (deal type 0 takes the default).
 */
public class ShareContentDealBean {
    /**
     * The String fields stay null until set; an empty field is what its deal type is about.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareUrl;
    /**
     * An int field that is never set is 0, so a bean built without calling a deal-type setter
     * always gets deal type 0 for that field.
     */
    private int shareTitleDealType;
    private int shareContentDealType;
    private int shareUrlDealType;
    /**
     * The four deal types are independent: each field is handled on its own, so changing one does
     * not affect the others.
     */
    private int shareImageUrlDealType;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShareTitleDealType() {
        return shareTitleDealType;
    }

    public void setShareTitleDealType(int shareTitleDealType) {
        this.shareTitleDealType = shareTitleDealType;
    }

    public int getShareContentDealType() {
        return shareContentDealType;
    }

    public void setShareContentDealType(int shareContentDealType) {
        this.shareContentDealType = shareContentDealType;
    }

    public int getShareUrlDealType() {
        return shareUrlDealType;
    }

    public void setShareUrlDealType(int shareUrlDealType) {
        this.shareUrlDealType = shareUrlDealType;
    }

    public int getShareImageUrlDealType() {
        return shareImageUrlDealType;
    }

    public void setShareImageUrlDealType(int shareImageUrlDealType) {
        this.shareImageUrlDealType = shareImageUrlDealType;
    }
}
