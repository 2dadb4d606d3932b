package com.garlatro.module.bean;

/**
 * RxBus event: the unread count of the inbox changed (the session tab's badge shows it).
 */
public class RefreshTabCountEvent {

    private final long unreadCount;

    public RefreshTabCountEvent(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getUnreadCount() {
        return unreadCount;
    }
}
