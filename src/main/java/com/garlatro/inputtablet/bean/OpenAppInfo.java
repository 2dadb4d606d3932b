package com.garlatro.inputtablet.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What opens an app page from a chat: the page url, titles, the feed it is opened for and the
 * request code its result comes back with.
 */
public class OpenAppInfo implements Serializable {

    public String appId;
    public String url;
    public String title;
    public String backTitle;
    public String feedId;
    public int registerType;
    public int requestCode;
    private HashMap<String, Object> customMapping;

    public Map<String, Object> getCustomMapping() {
        return customMapping;
    }

    public void setCustomMapping(HashMap<String, Object> customMapping) {
        this.customMapping = customMapping;
    }
}
