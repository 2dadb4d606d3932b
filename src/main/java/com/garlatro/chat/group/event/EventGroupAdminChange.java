package com.garlatro.chat.group.event;

/**
 * Posted on the RxBus when the own admin role in a group changed.
 */
public class EventGroupAdminChange {

    private final boolean administrator;
    private final boolean needNotify;

    public EventGroupAdminChange(boolean administrator, boolean needNotify) {
        this.administrator = administrator;
        this.needNotify = needNotify;
    }
}
