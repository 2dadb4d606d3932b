package com.garlatro.chat.interfaces;

/**
 * Told the outcome of a sent message (MsgSendModel). code: 0 sent, 1 not allowed, 461 blocked,
 * -1000 mail over its size limit; others are failures.
 */
public interface OnMsgSendListener {

    void onSendResult(String sessionId, String msgId, long seqId, int code);
}
