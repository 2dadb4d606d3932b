package com.garlatro.base.framework.layout.slidr.model;

/**
 * Hears the slide of a page; override what is needed.
 */
public class SlidrListenerAdapter {

    /**
     * The page has been slid fully away.
     */
    public void onSlideClosed() {
    }
}
