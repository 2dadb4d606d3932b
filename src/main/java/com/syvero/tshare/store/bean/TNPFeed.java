package com.syvero.tshare.store.bean;

/**
 * One of the user's cards, as toon://basicProvider/getAllMyCards lists them.
 */
public class TNPFeed {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }
}
