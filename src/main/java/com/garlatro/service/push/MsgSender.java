/*
 * Forwards login, logout, listener registration, send and revoke to NativeApiServices through
 * stateless static methods. sendMessage picks one of three native calls from the parent message id
 * and the type. revokeMessage makes the same topic-or-chat split and reduces the result to a
 * boolean.
 */
package com.garlatro.service.push;

import android.text.TextUtils;

import com.garlatro.module.MsgConstants;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.listener.IChatListener;
import com.garlatro.service.listener.IGroupListener;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.services.NativeApiServices;

/**
 * 消息发送
 */
public class MsgSender {

    public static void login(String userName) {
        NativeApiServices.login(userName);
    }

    public static CdtpError loginOut(String userName) {
        return NativeApiServices.logout(userName);
    }

    public static void addChatServerListener(IChatListener listener) {
        NativeApiServices.ChatServer.addListener(listener);
    }

    public static void addGroupServerListener(IGroupListener listener) {
        NativeApiServices.GroupServer.addListener(listener);
    }

    public static CdtpError sendMessage(CTNMessage message) {
        CdtpError error = null;
        // A null message also takes this first branch, so it goes to ChatServer.sendMessage
        // instead of failing on getParentMsgId.
        if (null == message || TextUtils.isEmpty(message.getParentMsgId())) {
            // 没有父消息，发送正常消息
            error = NativeApiServices.ChatServer.sendMessage(message);
        } else {
            // 类型 2：话题回复
            if (message.getType() == MsgConstants.CHAT_TOPIC_MSG) {
                error = NativeApiServices.TopicManager.replyTopic(message);
            } else {
                error = NativeApiServices.ChatServer.sendReplyMessage(message);
            }
        }
        // May be null if the chosen call returns null; TNPushProxy turns that into code -1.
        return error;
    }

    public static boolean revokeMessage(CTNMessage message) {
        if (null == message) {
            return false;
        }
        String sessionId = message.getSessionId();
        String msgId = message.getMsgId();
        CdtpError error = null;
        // Only a topic-type message with a parent goes to TopicManager; a topic message without a
        // parent is revoked as a plain chat message.
        if (!TextUtils.isEmpty(message.getParentMsgId()) &&
                message.getType() == MsgConstants.CHAT_TOPIC_MSG) {
            error = NativeApiServices.TopicManager.revokeTopicReply(sessionId, msgId);
        } else {
            error = NativeApiServices.ChatServer.revokeMessage(sessionId, msgId);
        }
        // True only when an error object came back with code 0, so a null result counts as
        // failure.
        return (null != error && error.getErrorCode() == 0);
    }

}
