package com.garlatro.contact.websource;

/**
 * A member picked on an org's web contact page.
 */
public class GroupWebMember {

    private String tmail;
    private String name;
    private String avatar;

    public String getTmail() {
        return tmail;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
