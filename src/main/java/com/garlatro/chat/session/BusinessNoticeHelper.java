package com.garlatro.chat.session;

import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.session.util.AssistantUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.prinoren.annotation.mq.Topic;
import com.prinoren.mq.LegoTopicProviders;
import com.syvero.tdispatcher.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper of the session list (BusinessNoticeFragment).
 */
public class BusinessNoticeHelper {

    /** Unread changes of the session list, for the tab badge. */
    public interface OnUnreadMessageChangeTopic {
        @Topic("OnUnreadMessageChangeTopic.onUnreadChange")
        void onUnreadChange();

        /** The session list now shows the sessions of tmail ("" for all own temails). */
        @Topic("OnUnreadMessageChangeTopic.onTmailChange")
        void onTmailChange(String tmail);
    }

    public static final OnUnreadMessageChangeTopic onUnreadMessageChangeTopic =
            LegoTopicProviders.get(OnUnreadMessageChangeTopic.class);

    /** Sessions read at app start (proLoad), for the first show of the list; null until loaded. */
    private static volatile List<CTNSession> sPreloadSessions;

    /** The key of the unread count of a session menu (flag, e.g. 4096 inbox) for an own temail ("" for all). */
    public static String getUnReadKey(int sessionFlag, String tmail) {
        return sessionFlag + "_" + (tmail == null ? "" : tmail);
    }

    /**
     * Whether a menu flag filters the list shown here: inbox, one temail, groups, VIP, apps,
     * archived, topics, collaboration and spam. Strangers (4118) open a screen of their own.
     */
    public static boolean isShowDataCurrent(int sessionFlag) {
        switch (sessionFlag) {
            case 4096:
            case 4097:
            case 4098:
            case 4104:
            case 4112:
            case 4115:
            case 4116:
            case 4117:
            case 4119:
                return true;
            default:
                return false;
        }
    }

    /** Reads the sessions of all own temails in the background, at app start. */
    public static void proLoad() {
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                List<String> temails = ContactManager.getInstance().getMyTemailList();
                if (temails == null || temails.isEmpty()) {
                    return;
                }
                List<CTNSession> sessions = insertAssistant(NativeApiServices.ChatServer.getSessionList(temails, -1));
                for (CTNSession session : sessions) {
                    sessionPreDeal(session);
                }
                sPreloadSessions = sessions;
            }
        });
    }

    /** Whether the sessions read at app start are there to show. */
    public static boolean preLoadUse() {
        return sPreloadSessions != null;
    }

    /** A copy of the list with the assistant session added when it is missing. */
    public static List<CTNSession> insertAssistant(List<CTNSession> sessions) {
        List<CTNSession> result = new ArrayList<>();
        if (sessions != null) {
            result.addAll(sessions);
        }
        String assistantId = AssistantUtils.getAssistantSessionId();
        for (CTNSession session : result) {
            if (session != null && TextUtils.equals(assistantId, session.getSessionId())) {
                return result;
            }
        }
        result.add(0, AssistantUtils.getAssistant());
        return result;
    }

    /**
     * Prepares a session for display: a session without a title takes the contact's name and
     * avatar (single chats) or the group's name and avatar, else the part of the address before '@'.
     */
    public static void sessionPreDeal(CTNSession session) {
        if (session == null || !TextUtils.isEmpty(session.getTitle())
                || TextUtils.equals(AssistantUtils.getAssistantSessionId(), session.getSessionId())) {
            return;
        }
        String title = null;
        String avatar = null;
        if (session.getType() == 0) {
            String[] nameAndAvatar = ChatUtils.getTmailRNT(session.getMyTmail(), session.getTalkerTmail());
            title = nameAndAvatar[0];
            avatar = nameAndAvatar[1];
        } else {
            TNPGroupChat group = GroupChatManager.getInstance().getGroupInfoFromLocal(session.getMyTmail(), session.getTalkerTmail());
            if (group != null) {
                title = group.getGroupName();
                avatar = group.getGroupChatHeadImage();
            }
        }
        session.setTitle(TextUtils.isEmpty(title) ? ChatUtils.getTmailSuffix(session.getTalkerTmail()) : title);
        if (TextUtils.isEmpty(session.getAvatarId()) && !TextUtils.isEmpty(avatar)) {
            session.setAvatarId(avatar);
        }
    }
}
