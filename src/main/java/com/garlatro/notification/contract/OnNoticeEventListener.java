package com.garlatro.notification.contract;

/**
 * Told of changes to the session list (MessageDocker): a session or its unread count changed,
 * a group's notice or members were synced, an important message came, the own addresses changed.
 */
public interface OnNoticeEventListener {

    void onSessionChanged(String sessionId);

    void onUnreadChanged(String sessionId);

    void onSyncGroutNotice(String groupId);

    void onSyncGroutMemberNotice(String groupId);

    void onImportantMessageEvent(int num);

    void onAddressChange();
}
