package com.garlatro.module.utils;

import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.MsgBodyHelper;
import com.garlatro.service.message.CTNMessage;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * Helpers for building chat messages.
 */
public final class MsgUtils {

    private static final Gson GSON = new Gson();

    private MsgUtils() {
    }

    /** A new unique message id. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }

    /** A message of the content type carrying the body text; null when the text is no such body. */
    public static CTNMessage buildCTNMessageByBody(int contentType, String body) {
        MessageBody messageBody = MsgBodyHelper.parseBody(contentType, body, null);
        if (messageBody == null) {
            return null;
        }
        CTNMessage message = new CTNMessage();
        message.setContentType(contentType);
        message.setContent(body);
        message.setMsgBody(messageBody);
        return message;
    }

    /**
     * Completes an own message for storing: its id, time, session and the text of its body.
     */
    public static void buildSendMessageBean(CTNMessage message) {
        if (TextUtils.isEmpty(message.getMsgId())) {
            message.setMsgId(generateId());
        }
        if (message.getTimestamp() == 0) {
            message.setTimestamp(System.currentTimeMillis());
        }
        if (TextUtils.isEmpty(message.getSessionId()) && !TextUtils.isEmpty(message.getMyTmail())) {
            message.setSessionId(ChatUtils.makeSession(message.getMyTmail(), message.getTalkerTmail()));
        }
        MessageBody body = message.getMsgBody();
        if (TextUtils.isEmpty(message.getContent()) && body != null) {
            message.setContent(body.formatBody());
            message.setExt(body.formatAddition());
            message.setMsgBody(body);
        }
    }
}
