/*
 * Keeps one static list of ITopicListener callbacks. Each of the three event methods calls the
 * same-named method on every registered callback, in the order they were added.
 */
package com.garlatro.service.listener;

import com.garlatro.service.message.CTNMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the topic callbacks and hands each topic event of the SDK to all of them.
 */
public final class TopicListener {

    /**
     * Copy-on-write: each dispatch loop walks a snapshot, so a callback added during an event gets
     * only later events.
     */
    private static final List<ITopicListener> CALLBACKS = new CopyOnWriteArrayList<>();

    private TopicListener() {
    }

    public static void addCallback(ITopicListener callback) {
        // Null and a callback already present (by equals) are ignored, so one callback receives
        // each event once.
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    public static void onRecvNewTopicMessage(CTNMessage msg) {
        for (ITopicListener callback : CALLBACKS) {
            callback.onRecvNewTopicMessage(msg);
        }
    }

    public static void onRecvTopicReply(CTNMessage msg, CTNMessage replyMsg) {
        for (ITopicListener callback : CALLBACKS) {
            callback.onRecvTopicReply(msg, replyMsg);
        }
    }

    public static void onTopicReplyRevoked(String sessionId, String msgId) {
        for (ITopicListener callback : CALLBACKS) {
            callback.onTopicReplyRevoked(sessionId, msgId);
        }
    }
}
