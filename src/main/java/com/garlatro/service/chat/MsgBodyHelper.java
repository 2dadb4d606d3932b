/*
 * Keeps one static table from integer content types to MessageBody subclasses. getContentBodyClass
 * and parseBody look up a class by type, and parseBody builds an empty instance and lets its
 * toBody read the stored text. getContentType goes the other way by scanning the table. The table
 * is filled once in the static initializer and is only read afterwards.
 */
package com.garlatro.service.chat;

import com.garlatro.module.MsgConstants;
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

    /**
     * A LinkedHashMap keeps the registration order below, which fixes the order getContentType
     * scans the entries in; a second put for the same key would replace the earlier class.
     */
    private static final Map<Integer, Class<? extends MessageBody>> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put(MsgConstants.MsgType.MSG_TEXT, CommonBody.TextBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_VOICE, CommonBody.VoiceBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_IMG, CommonBody.ImageBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_CARD, BizBody.CardBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_LOCATION, CommonBody.LocationBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_IM_NOTICES, BizBody.IMNoticeBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_COLLECT, BizBody.CollectBody.class);
        // Keyed by the literal 9 rather than a MsgConstants field.
        TYPES.put(9, BizBody.NoticeBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_VIDEO, CommonBody.VideoBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_GIF, CommonBody.GifBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_FILE, CommonBody.FileBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_SHARE, BizBody.ShareBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_RECOMMEND, BizBody.RecommendBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_MAIL, MailBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_VIDEO_CALL, VideoCallBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_MEETING, BizBody.MeetingBody.class);
        TYPES.put(MsgConstants.MsgType.MSG_MARKDOWN, BizBody.MarkdownBody.class);
    }

    private MsgBodyHelper() {
    }

    public static Class getContentBodyClass(int contentType) {
        // Returns null for any type not registered below.
        return TYPES.get(contentType);
    }

    /** The content type of a body class; a subclass takes its nearest mapped parent's; 0 if none. */
    public static int getContentType(Class<?> bodyClass) {
        // Walks from the given class up through its superclasses and compares each by identity
        // with the mapped classes; a subclass of TextBody yields MSG_TEXT's value, and a null
        // class skips the loop and gives 0.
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
            // Needs a no-argument constructor, which the nested body classes get by default; the
            // empty instance only supplies getClass for Gson.
            MessageBody empty = (MessageBody) bodyClass.newInstance();
            return (MessageBody) empty.toBody(body, addition);
        } catch (Exception e) {
            return null;
        }
    }
}
