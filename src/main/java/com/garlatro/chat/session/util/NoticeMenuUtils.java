package com.garlatro.chat.session.util;

import android.content.Context;

import com.email.t.message.R;
import com.garlatro.contact.bean.RightMenuBean;

import java.util.ArrayList;
import java.util.List;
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

    /** The title of a side-menu filter (BusinessNoticeHelper's flags). */
    public static String getMenuTitle(Context context, int sessionFlag) {
        switch (sessionFlag) {
            case 4096:
                return context.getString(R.string.tmail_left_inbox_title);
            case 4097:
                return context.getString(R.string.tmail_left_group_title);
            case 4098:
                return context.getString(R.string.session_menu_vip);
            case 4101:
                return context.getString(R.string.tmail_left_setting_title);
            case 4104:
                return context.getString(R.string.session_menu_app);
            case 4115:
                return context.getString(R.string.session_menu_archived);
            case 4116:
                return context.getString(R.string.session_menu_topic);
            case 4117:
                return context.getString(R.string.tmail_left_cooperate_title);
            case 4118:
                return context.getString(R.string.tmail_left_unfamiliar_title);
            case 4119:
                return context.getString(R.string.tmail_left_spam_title);
            default:
                return "";
        }
    }

    /**
     * The session list's "+" menu; the flag tells the choice: 1 create a group, 2 new contact,
     * 3 invite an outside user, 4 scan.
     */
    public static List<RightMenuBean> getBusinessRightMenuData(Context context) {
        List<RightMenuBean> menu = new ArrayList<>();
        menu.add(menuBean(context.getString(R.string.chat_session_helper_create_group_title), 1));
        menu.add(menuBean(context.getString(R.string.new_contact), 2));
        menu.add(menuBean(context.getString(R.string.inviting_customer), 3));
        menu.add(menuBean(context.getString(R.string.helper_scan), 4));
        return menu;
    }

    private static RightMenuBean menuBean(String title, int flag) {
        RightMenuBean bean = new RightMenuBean();
        bean.setTitle(title);
        bean.setFlag(flag);
        return bean;
    }
}
