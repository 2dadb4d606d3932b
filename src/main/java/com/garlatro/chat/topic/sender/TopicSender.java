package com.garlatro.chat.topic.sender;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.module.utils.MsgUtils;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a topic to several receivers (TopicSenderViewState): one topic message, kept in the
 * sender's topic session "myTmail:msgId" and delivered to each receiver, whose replies come back
 * to it.
 */
public class TopicSender {

    /** Chat type of topics and their replies. */
    private static final int CHAT_TYPE_TOPIC = 2;

    /** The topic message titled topic, from myTmail to the receivers (secrets) and copies (bees). */
    public CTNMessage buildTopicMessage(String topic, String myTmail, List<String> secrets, List<String> bees,
                                       List<TopicBody.TopicContentBody> bodies) {
        TopicBody body = new MessageSender().buildChatTopic(topic, topic, secrets, bees,
                bodies == null ? new ArrayList<TopicBody.TopicContentBody>() : bodies);
        TNMessage message = new TNMessage.Builder(CHAT_TYPE_TOPIC, myTmail, null, null).content(body).build();
        message.setMsgId(MsgUtils.generateId());
        message.setSessionId(ChatUtils.makeSession(myTmail, message.getMsgId()));
        MsgUtils.buildSendMessageBean(message);
        return message;
    }

    /** Sends the topic to each receiver and copy; the first refusal is returned, else success. */
    public CdtpError sendTopic(String topic, CTNMessage message, List<String> secrets, List<String> bees) {
        List<String> receivers = new ArrayList<>(secrets);
        receivers.addAll(bees);
        CdtpError result = null;
        for (String receiver : receivers) {
            TNMessage copy = new TNMessage(message);
            copy.setTo(receiver);
            result = NativeApiServices.ChatServer.sendMessage(copy);
            if (result == null || result.getErrorCode() != CdtpError.ErrorCode.ERROR_NO_ERROR) {
                return result;
            }
        }
        return result;
    }
}
