package com.garlatro.service.chat;

import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.body.VideoCallBody;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps message content types to their body classes and back.
 */
public final class MsgBodyHelper {

    private static final Map<Integer, Class<? extends MessageBody>> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put(1, CommonBody.TextBody.class);
        TYPES.put(2, CommonBody.VoiceBody.class);
        TYPES.put(3, CommonBody.ImageBody.class);
        TYPES.put(4, BizBody.CardBody.class);
        TYPES.put(5, CommonBody.LocationBody.class);
        TYPES.put(7, BizBody.IMNoticeBody.class);
        TYPES.put(8, BizBody.CollectBody.class);
        TYPES.put(9, BizBody.NoticeBody.class);
        TYPES.put(10, CommonBody.VideoBody.class);
        TYPES.put(12, CommonBody.GifBody.class);
        TYPES.put(14, CommonBody.FileBody.class);
        TYPES.put(15, BizBody.ShareBody.class);
        TYPES.put(21, BizBody.RecommendBody.class);
        TYPES.put(22, MailBody.class);
        TYPES.put(23, VideoCallBody.class);
        TYPES.put(40, BizBody.MeetingBody.class);
        TYPES.put(42, BizBody.MarkdownBody.class);
    }

    private MsgBodyHelper() {
    }

    public static Class getContentBodyClass(int contentType) {
        return TYPES.get(contentType);
    }

    /** The content type of a body class; a subclass takes its nearest mapped parent's; 0 if none. */
    public static int getContentType(Class<?> bodyClass) {
        for (Class<?> c = bodyClass; c != null; c = c.getSuperclass()) {
            for (Map.Entry<Integer, Class<? extends MessageBody>> entry : TYPES.entrySet()) {
                if (entry.getValue() == c) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }

    /** Reads a stored body and addition into the body class of the content type; null if none. */
    public static MessageBody parseBody(int contentType, String body, String addition) {
        Class bodyClass = getContentBodyClass(contentType);
        if (bodyClass == null) {
            return null;
        }
        try {
            MessageBody empty = (MessageBody) bodyClass.newInstance();
            return (MessageBody) empty.toBody(body, addition);
        } catch (Exception e) {
            return null;
        }
    }
}
