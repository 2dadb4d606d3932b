/*
 * Forwards each message and session operation to ChatDBManager's static calls. It adds little of
 * its own beyond null guards on messages, a fallback that builds a session id from the two
 * temails, and a walk over all sessions and content types to collect local media paths. Deleting a
 * burned message reuses the ordinary delete.
 */
package com.garlatro.chat.common.chatbase;

import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the chats, kept by ChatDBManager. Message lists are anchored on a message id
 * (null for the newest); isForward fetches the messages before the anchor.
 */
public class ChatBaseModel implements ChatBaseContract.Model {

    @Override
    public boolean addChatMsg(CTNMessage message) {
        // A null message returns false without touching the database.
        return message != null && ChatDBManager.addMessage(message);
    }

    @Override
    public List<CTNMessage> getChatMsgList(String sessionId, String msgId, int count, boolean isForward) {
        return ChatDBManager.getMessages(sessionId, msgId, count, isForward);
    }

    @Override
    public List<CTNMessage> getReplyChatMsgList(boolean isTopic, boolean isTopicMsg, String sessionId, String parentMsgId,
                                                String msgId, int count, boolean isForward) {
        // ChatDBManager takes parentMsgId before sessionId, the reverse of this method's
        // parameters.
        return ChatDBManager.getReplyList(isTopic, isTopicMsg, parentMsgId, sessionId, msgId, count, isForward);
    }

    @Override
    public List<CTNMessage> getAtChatMsgList(String sessionId, String msgId, int count, boolean isForward) {
        return ChatDBManager.getAtMessages(sessionId, msgId, count, isForward);
    }

    @Override
    public CTNMessage getChatMsgByMsgId(String sessionId, String msgId) {
        return ChatDBManager.getMessage(sessionId, msgId);
    }

    @Override
    public boolean updateAddition(CTNMessage message) {
        // Only the message's ext value is written; the rest of the row is unchanged.
        return message != null && ChatDBManager.updateMessageExtJson(message.getSessionId(), message.getMsgId(), message.getExt());
    }

    /**
     * Clears the messages of a session. Callers without a session id pass the talker and the own
     * temail in the two other places.
     */
    @Override
    public void clearChatMessage(String sessionId, String talkerTmail, String myTmail) {
        // For example, an empty sessionId with talker "b" and own "a" clears makeSession("a",
        // "b"). makeSession takes the own temail first, the reverse of this method's parameter
        // order.
        ChatDBManager.clearMessages(!TextUtils.isEmpty(sessionId) ? sessionId : ChatUtils.makeSession(myTmail, talkerTmail));
    }

    @Override
    public void deleteChatMessage(CTNMessage message) {
        if (message != null) {
            ChatDBManager.deleteMessage(message.getSessionId(), message.getMsgId());
        }
    }

    @Override
    public void updateSessionRead(String sessionId, boolean isRead) {
        ChatDBManager.setSessionReadStatus(sessionId, isRead);
    }

    /** A burn-after-reading message that was read is gone. */
    @Override
    public void burnMessage(CTNMessage message) {
        // The message row is deleted like any other; a null message does nothing.
        deleteChatMessage(message);
    }

    /** The local files of the messages of these content types (e.g. 3 images, 10 videos) in all sessions. */
    @Override
    public List<String> getCacheResourcesPath(int... types) {
        List<String> paths = new ArrayList<>();
        List<CTNSession> sessions = ChatDBManager.getSessionList(null);
        // With no sessions or no types, the empty list is returned.
        if (sessions == null || types == null) {
            return paths;
        }
        for (CTNSession session : sessions) {
            for (int type : types) {
                List<CTNMessage> messages = ChatDBManager.getMessagesByType(session.getSessionId(), type, true);
                if (messages == null) {
                    continue;
                }
                for (CTNMessage message : messages) {
                    // Paths are not de-duplicated, and messages without a local path are skipped.
                    String path = getLocalPath(message.getMsgBody());
                    if (!TextUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Only image and video bodies carry a path here; any other body, or null, fails both
     * instanceof checks and yields null.
     */
    private String getLocalPath(MessageBody body) {
        if (body instanceof CommonBody.ImageBody) {
            return ((CommonBody.ImageBody) body).getLocalPath();
        } else if (body instanceof CommonBody.VideoBody) {
            return ((CommonBody.VideoBody) body).getLocalPath();
        }
        return null;
    }
}
