package com.garlatro.service.listener;

import com.garlatro.service.message.CTNMessage;

import java.util.HashMap;

/**
 * Chat-level events the dispatcher hands on: notices (type/code/session), filtered notice
 * messages, synced messages, database ready and hot-session answers.
 */
public abstract class ChatCallback {

    public abstract void daInfo(String action, HashMap<String, String> daInfo);

    public abstract void noticeEvent(int type, int code, String sessionId);

    public abstract void onFilterNoticeMsg(int code, int type, CTNMessage message, String process);

    public abstract void onSyncedMessage(CTNMessage message, boolean isSynced);

    public abstract void onDBInited();

    public abstract void onHotSessionResp();
}
