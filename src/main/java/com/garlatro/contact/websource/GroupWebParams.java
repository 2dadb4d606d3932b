package com.garlatro.contact.websource;

import java.util.List;

/**
 * The members picked on an org's web contact page, posted on RxBus for the contact picker.
 */
public class GroupWebParams {

    private List<GroupWebMember> members;

    public List<GroupWebMember> getMembers() {
        return members;
    }
}
