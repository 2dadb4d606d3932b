package com.garlatro.chat.interfaces;

import com.garlatro.service.message.CTNMessage;

import java.util.ArrayList;

/**
 * Told what arrives for the chats (MessageDocker): new and offline messages, and what others did
 * to messages, groups and contacts.
 */
public interface OnChatMsgReceiveListener {

    void onMessageArrived(CTNMessage message);

    void onOperateMsgResp(String sessionId, String msgId, int operateType, boolean isOK);

    void onOfflineMessage(ArrayList<CTNMessage> messages);

    void onMsgBurnedResp(CTNMessage message);

    void onMsgDeleted(String sessionId, String msgId);

    void onMsgSticked(CTNMessage message, boolean isStick);

    void onGroupAtMsgCountChanged(String sessionId, int atMsgCount);

    void onReceiveSettingUpdated(String setting, String value);

    void onRecvJoinApplication(String groupTmail, String userTmail, String applyId, String reason);

    void onIMContactChanged(String tmail);

    void onMsgReplyCountUpdated(ArrayList<CTNMessage> messages);
}
