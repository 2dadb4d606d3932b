package com.garlatro.chat.session;

/**
 * Helper of the session list (BusinessNoticeFragment).
 */
public class BusinessNoticeHelper {

    /** The key of the unread count of a session menu (flag, e.g. 4096 inbox) for an own temail ("" for all). */
    public static String getUnReadKey(int sessionFlag, String tmail) {
        return sessionFlag + "_" + (tmail == null ? "" : tmail);
    }
}
