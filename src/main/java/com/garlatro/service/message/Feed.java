package com.garlatro.service.message;

import java.io.Serializable;

/**
 * Someone a message mentions: the address (feed id) and the name shown for it.
 */
public class Feed implements Serializable {

    private String feedId;
    private String title;

    public Feed() {
    }

    public Feed(String feedId, String title) {
        this.feedId = feedId;
        this.title = title;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
