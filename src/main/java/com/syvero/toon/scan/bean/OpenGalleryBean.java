/*
 * Carries the gallery settings for openGalleryActivityWithAnim, filled through its setters;
 * Serializable so it can travel as a router argument. Its fields share their names with
 * GalleryConfig's, which is the form the photo module receives.
 */
package com.syvero.toon.scan.bean;

import java.io.Serializable;

/**
 * What toon://photoProvider/openGalleryActivityWithAnim needs: how many pictures, of which types,
 * and the animations of the gallery screen.
 */
public class OpenGalleryBean implements Serializable {
    private String[] filterMimeTypes;
    private boolean singlePhoto;
    /**
     * GalleryActivity raises values below 1 to 1 and ignores this when singlePhoto is true.
     */
    private int limitPickPhoto;
    /**
     * Animation resource ids; an enterAnim of 0 keeps the default transition.
     */
    private int enterAnim;
    private int exitAnim;

    public void setFilterMimeTypes(String[] filterMimeTypes) {
        this.filterMimeTypes = filterMimeTypes;
    }

    public void setSinglePhoto(boolean singlePhoto) {
        this.singlePhoto = singlePhoto;
    }

    public void setLimitPickPhoto(int limitPickPhoto) {
        this.limitPickPhoto = limitPickPhoto;
    }

    public void setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
    }

    public void setExitAnim(int exitAnim) {
        this.exitAnim = exitAnim;
    }
}
