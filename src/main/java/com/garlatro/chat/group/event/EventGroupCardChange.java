/*
 * An immutable event carrying a group's edited card (name, avatar URL, group temail and
 * description) along with the own temail.
 */
package com.garlatro.chat.group.event;

/**
 * Posted on the RxBus when a group's card (name, avatar, description) was edited.
 */
public class EventGroupCardChange {

    private final String myTmail;
    private final String groupName;
    private final String avatarUrl;
    private final String groupTmail;
    private final String description;

    /**
     * All five parameters are Strings, so callers must keep this order: myTmail, groupName,
     * avatarUrl, groupTmail, description.
     */
    public EventGroupCardChange(String myTmail, String groupName, String avatarUrl, String groupTmail, String description) {
        this.myTmail = myTmail;
        this.groupName = groupName;
        this.avatarUrl = avatarUrl;
        this.groupTmail = groupTmail;
        this.description = description;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGroupTmail() {
        return groupTmail;
    }

    public String getDescription() {
        return description;
    }
}
