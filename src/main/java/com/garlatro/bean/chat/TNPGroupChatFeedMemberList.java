package com.garlatro.bean.chat;

import java.util.List;

/**
 * The members of a group as a sync of the group's member list delivers them.
 */
public class TNPGroupChatFeedMemberList {

    private List<TNPGroupChatMember> memberList;

    public List<TNPGroupChatMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<TNPGroupChatMember> memberList) {
        this.memberList = memberList;
    }
}
