package com.garlatro.module.bean;

/**
 * A tab of the tab bar configuration: its icon type (the icon file's name) and its title.
 */
public class TabbarConfigTextImg {

    private String iconType;
    private String title;

    public String getIconType() {
        return iconType;
    }

    public String getTitle() {
        return title;
    }
}
