/*
 * A plain holder of a menu entry, set and read without checks, and TNPInputEntity adds the extra
 * info an input app attaches. ControlAppView makes one button per entry, titled by getTitle, and a
 * tap hands the whole entry to OnInputPanelListener.onFunctionRequest.
 */
package com.garlatro.inputtablet.bean;

import android.graphics.drawable.Drawable;

/**
 * An entry of the chat input board's function menu (key, title, icon) with what it opens (url or a taip host).
 */
public class TNPNoticeMenu {

    private String key;
    private String title;
    /**
     * The icon is text, kept apart from the ready drawable held in selectDrawable.
     */
    private String icon;
    private String url;
    private Drawable selectDrawable;
    private TaipHostEntity taipHost;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Drawable getSelectDrawable() {
        return selectDrawable;
    }

    public void setSelectDrawable(Drawable selectDrawable) {
        this.selectDrawable = selectDrawable;
    }

    public TaipHostEntity getTaipHost() {
        return taipHost;
    }

    public void setTaipHost(TaipHostEntity taipHost) {
        this.taipHost = taipHost;
    }
}
