package com.garlatro.contact.bean;

/**
 * An entry of the contact page's right-hand menus: its title, icon (a drawable name or an avatar
 * URL), type (0 for the "all"/add entries, 1 for one of my addresses) and avatar type.
 */
public class RightMenuBean {

    private String title;
    private String icon;
    private int type;
    private int flag;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
