package com.garlatro.chatapp.inputapp.entity;

import java.util.HashMap;

/**
 * An action button of an input-app card: its title and the url (with params) it opens.
 */
public class InputAppActionEntity {

    private String title;
    private String url;
    private HashMap<String, Object> params;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
