package com.garlatro.chatapp.bean;

/**
 * An entry of a group chat's menu (the "menuConfig" list of a group's app config JSON); mainPage "0" or empty: not the home page.
 */
public class MenuConfig {

    private String key;
    private String title;
    private String icon;
    private String url;
    private String mainPage;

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

    public String getMainPage() {
        return mainPage;
    }

    public void setMainPage(String mainPage) {
        this.mainPage = mainPage;
    }
}
