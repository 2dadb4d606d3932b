package com.garlatro.module.utils;

import com.garlatro.chat.interfaces.OnMsgSendListener;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends chat messages and tells the registered listeners the server's answer to each.
 */
public final class MsgSendModel {

    private static final MsgSendModel INSTANCE = new MsgSendModel();

    private final List<OnMsgSendListener> listeners = new CopyOnWriteArrayList<>();

    private MsgSendModel() {
    }

    public static MsgSendModel getInstance() {
        return INSTANCE;
    }

    public void registerMessageSendListener(OnMsgSendListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterMessageSendListener(OnMsgSendListener listener) {
        listeners.remove(listener);
    }

    /** Hands the message to the SDK; its answer comes back through dispatchMsgAck. */
    public void sendMessage(TNMessage message) {
        if (message != null) {
            NativeApiServices.ChatServer.sendMessage(message);
        }
    }

    /** Asks the SDK to take back a sent message. */
    public void revokeMessage(CTNMessage message) {
        if (message != null) {
            NativeApiServices.ChatServer.revokeMessage(message.getSessionId(), message.getMsgId());
        }
    }

    /** The answer to a sent message: status 0 is sent, others are the server's refusal codes. */
    public void dispatchMsgAck(String msgId, String sessionId, long seqId, int status) {
        for (OnMsgSendListener listener : listeners) {
            listener.onSendResult(sessionId, msgId, seqId, status);
        }
    }
}
