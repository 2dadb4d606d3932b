package com.garlatro.service.listener;

import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;

import java.util.ArrayList;

/**
 * Chat events of the SDK: account sync steps, session sync, received and acked messages and
 * changes made to messages and sessions.
 */
public interface IChatListener {

    /** Sync of an account's data: step by step, result 3, 4 and 5 as the steps end. */
    void onSyncTemailInfo(String tmail, int step, int result, CdtpError error);

    void onSyncSessionList(ArrayList<CTNSession> sessionList, String requestId);

    void onSyncBatchSession(ArrayList<CTNSession> sessionList, String requestId);

    void onSyncSession(String sessionId);

    void onSyncUnreadCount(ArrayList<CTNSession> sessionList);

    void onRecvOfflineMsgs(ArrayList<CTNMessage> msgList);

    void onRecvMsg(ArrayList<CTNMessage> msgList);

    void onMsgRevoked(String sessionId, String msgId);

    void onMsgBurned(String sessionId, String msgId);

    /** The server's answer to a sent message; ackType 0 is success. */
    void onRecvMsgAck(CTNMessage message, int ackType);

    void onMsgDeleted(String sessionId, String msgId);

    void onSessionArchived(String sessionId, boolean isArchive);

    void onMsgSticked(CTNMessage message, boolean isStick);

    void onGroupAtMsgCountChanged(String sessionId, int msgCount);

    void onDisturbed(String sessionId, boolean isDisturb);

    void onMsgReplyCountUpdated(ArrayList<CTNMessage> messages);
}
