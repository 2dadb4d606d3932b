package com.garlatro.contact.bean;

/**
 * A web contact source of an org domain, read from the domain's JSON: its title, icon, the URL that
 * opens it, the URL that opens it for selecting, and the key that signs its requests.
 */
public class ContactWebSource {

    private String title;
    private String icon;
    private String url;
    private String selectUrl;
    private String signKey;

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

    public String getSignKey() {
        return signKey;
    }
}
