package com.garlatro.module.bean;

import java.util.List;

/**
 * The tab bar configuration (JSON): the folder of the icons and one entry per tab.
 */
public class TabbarConfigOutput {

    private String resourceUrl;
    private List<TabbarConfigTextImg> list;

    public String getResourceUrl() {
        return resourceUrl;
    }

    public List<TabbarConfigTextImg> getList() {
        return list;
    }
}
