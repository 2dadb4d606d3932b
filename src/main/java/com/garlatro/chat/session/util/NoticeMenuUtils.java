package com.garlatro.chat.session.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State of the session list's menus shared across the app: unread counts per menu key
 * (BusinessNoticeHelper.getUnReadKey), the private name of each own temail, and whether each own
 * temail is connected.
 */
public class NoticeMenuUtils {

    public static final Map<String, Integer> hasUnreadMaps = new ConcurrentHashMap<>();

    public static final Map<String, String> privateNameMaps = new ConcurrentHashMap<>();

    public static final Map<String, Boolean> temailStatus = new ConcurrentHashMap<>();
}
