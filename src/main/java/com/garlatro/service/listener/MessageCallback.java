/*
 * An abstract class whose methods are all abstract, so a subclass must override all fifteen.
 * Several of them match methods in IChatListener and IGroupListener in name and parameters, while
 * others report the same events in a different shape.
 */
package com.garlatro.service.listener;

import com.garlatro.service.message.CTNMessage;

import java.util.ArrayList;

/**
 * Message-level events the dispatcher hands on: received messages, send answers, operations on
 * messages and the state of the link.
 */
public abstract class MessageCallback {

    public abstract void onNetStatusChanged(int netStatus);

    public abstract void onMessageReceived(CTNMessage message);

    public abstract void onOperateMsgResp(String sessionId, String msgId, int code, boolean isUnread);

    public abstract void onOfflineMsgReceived(ArrayList<CTNMessage> messageList);

    /**
     * Reports the send outcome as plain values (ids, create time and status) rather than as a
     * CTNMessage, unlike IChatListener.onRecvMsgAck.
     */
    public abstract void onMsgSendResp(String sessionId, String msgId, long createTime, int status);

    public abstract void onMsgBurnedResp(CTNMessage message);

    public abstract void onMsgDeleted(String sessionId, String msgId);

    public abstract void onMsgSticked(CTNMessage message, boolean isSticked);

    public abstract void onGroupAtMsgCountChanged(String groupTmail, int count);

    public abstract void onReceiveSettingUpdated(String sessionId, String settingResult);

    public abstract void onRecvJoinApplication(String myTmail, String groupTmail, String userTmail, String reason);

    /**
     * Takes a single temail, whereas IContactListener.onContactChanged takes a list of them.
     */
    public abstract void onContactChanged(String userTmail);

    public abstract void onMsgReplyCountUpdated(ArrayList<CTNMessage> messageList);

    public abstract void onKickOut(String deviceKey, int reason);

    public abstract void onLogin(String tmail, int code);
}
