/*
 * Stores one helper-menu entry as plain strings with no validation: a key, two titles, an icon, a
 * url and three text flags. Each getter returns exactly what was set, so any value may be null.
 */
package com.garlatro.chatapp.bean;

/**
 * An entry of a chat's helper menu (the "helperConfig" list of a group's app config JSON).
 */
public class HelperConfig {

    /**
     * Nothing here makes the key unique within a list.
     */
    private String key;
    private String title;
    private String title1;
    private String icon;
    private String url;
    /**
     * The flags are kept as text, not booleans, so readers compare string values.
     */
    private String added;
    private String allowSort;
    private String platform;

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

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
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

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getAllowSort() {
        return allowSort;
    }

    public void setAllowSort(String allowSort) {
        this.allowSort = allowSort;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
