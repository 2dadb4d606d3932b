package com.garlatro.contact.bean;

/**
 * A contact source of an org domain, read from the domain's JSON: its title, icon, the URL that
 * opens it and the URL that opens it for selecting.
 */
public class ContactSource {

    private String title;
    private String icon;
    private String url;
    private String selectUrl;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getSelectUrl() {
        return selectUrl;
    }
}
