/*
 * Lets an implementation hear about topic messages and replies. All six methods are abstract, and
 * onRecvTopicReply passes the topic message together with its reply.
 */
package com.garlatro.service.listener;

import com.garlatro.service.message.CTNMessage;

import java.util.List;

/**
 * Topic events of the SDK.
 */
public interface ITopicListener {

    void onSyncTopicMessageList(List<CTNMessage> msgs);

    void onTopicDelete(String topicId);

    void onRecvNewTopicMessage(CTNMessage msg);

    void onRecvTopicReply(CTNMessage msg, CTNMessage replyMsg);

    void onTopicReplyDeleted(String sessionId, String msgId);

    void onTopicReplyRevoked(String sessionId, String msgId);
}
