/*
 * Carries the arguments for opening a card page through the frame route, filled field by field
 * through its setters and passed as one object.
 */
package com.syvero.toon.scan.bean;

import android.app.Activity;

/**
 * What toon://frameProvider/openFrameByObj needs to open a card page.
 */
public class OpenFrameBean {
    /**
     * Held as a reference to the calling activity, which is not parcelled or copied by this bean.
     */
    private Activity activity;
    private String backTitle;
    private String visitFeedId;
    /**
     * Set apart from visitFeedId; the two feed ids are separate arguments of the route.
     */
    private String beVisitFeedId;
    private String fromWhere;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBackTitle(String backTitle) {
        this.backTitle = backTitle;
    }

    public void setVisitFeedId(String visitFeedId) {
        this.visitFeedId = visitFeedId;
    }

    public void setBeVisitFeedId(String beVisitFeedId) {
        this.beVisitFeedId = beVisitFeedId;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }
}
