/*
 * Carries a shared link (feed id, URL, image, title, content and type) as a Serializable value. It
 * has only setters, so it is filled here and read back by whatever deserializes it.
 */
package com.syvero.tshare.third.share.bean;

import java.io.Serializable;

/**
 * A link shared to friends through toon://messageProvider/openChatShareChooseActivity.
 */
public class ShareToonFriendsBean implements Serializable {
    /**
     * Every field is a String, so Java serialization of the whole object works without extra
     * handling.
     */
    private String feedId;
    private String shareUrl;
    private String shareImageUrl;
    private String shareTitle;
    private String shareContent;
    private String shareType;

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
