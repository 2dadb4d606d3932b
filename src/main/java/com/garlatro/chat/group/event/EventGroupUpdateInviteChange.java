package com.garlatro.chat.group.event;

/**
 * Posted on the RxBus when the invited-member list of a group changed.
 */
public class EventGroupUpdateInviteChange {

    private final String groupId;

    public EventGroupUpdateInviteChange(String groupId) {
        this.groupId = groupId;
    }
}
