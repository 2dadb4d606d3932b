package com.garlatro.chat.session;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.panel.PanelItem;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.interfaces.OnChatMsgReceiveListener;
import com.garlatro.chat.session.aggregation.AggregationSessionHelper;
import com.garlatro.chat.session.util.AssistantUtils;
import com.garlatro.chat.session.util.NoticeMenuUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.bean.RefreshTabCountEvent;
import com.garlatro.notification.contract.OnNoticeEventListener;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.MessageDocker;
import com.garlatro.service.services.NativeApiServices;
import com.prinoren.annotation.mq.Topic;
import com.prinoren.mq.LegoTopicProviders;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tutils.RxBus;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper of the session list (BusinessNoticeFragment): keeps the sessions of the own temails by
 * session id, filters them by the side menu's flag, counts their unread messages per menu, builds
 * the side menu and reloads a session when a message or a change of it arrives.
 */
public class BusinessNoticeHelper implements OnChatMsgReceiveListener, OnNoticeEventListener {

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

    /**
     * Whether the sessions read at app start are there to show; they are shown once (a helper
     * created before takes them), later lists load afresh.
     */
    public static boolean preLoadUse() {
        boolean loaded = sPreloadSessions != null;
        sPreloadSessions = null;
        return loaded;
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
        if (session.getType() == MsgConstants.CHAT_SINGLE_MSG) {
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

    /** The side menu's list filters below the own temails, in their order. */
    private static final int[] MENU_FLAGS = {4097, 4098, 4116, 4117, 4104, 4118, 4119, 4115, 4101};

    /** The key of a menu item's flag (BusinessNoticeFragment.SESSION_FLAG_KEY). */
    private static final String SESSION_FLAG_KEY = "session_flag";

    private final IBusinessNotice mNotice;
    private final Map<String, CTNSession> mSessionCache = new LinkedHashMap<>();
    private final List<PanelItem> mPanelItems = new ArrayList<>();
    private List<String> mMenuTemails = new ArrayList<>();

    public BusinessNoticeHelper(IBusinessNotice notice) {
        mNotice = notice;
        if (sPreloadSessions != null) {
            setSessionCache(sPreloadSessions);
        }
        MessageDocker.getInstance().registerMessageReceiveListener(this);
        MessageDocker.getInstance().registerSessionListener(this);
    }

    public void onDestroy() {
        MessageDocker.getInstance().unRegisterMessageReceiveListener(this);
        MessageDocker.getInstance().unRegisterSessionListener(this);
    }

    /* ------------------------------ the sessions ------------------------------ */

    public void setSessionCache(List<CTNSession> sessions) {
        mSessionCache.clear();
        updateSessionCatche(sessions);
    }

    public void updateSessionCatche(List<CTNSession> sessions) {
        if (sessions == null) {
            return;
        }
        for (CTNSession session : sessions) {
            if (session != null && !TextUtils.isEmpty(session.getSessionId())) {
                mSessionCache.put(session.getSessionId(), session);
            }
        }
    }

    public void removeSessionCache(String sessionId) {
        mSessionCache.remove(sessionId);
    }

    public void removeSessionCache(List<String> sessionIds) {
        if (sessionIds != null) {
            for (String sessionId : sessionIds) {
                mSessionCache.remove(sessionId);
            }
        }
    }

    public void removeSessionCacheByTmail(String myTmail) {
        for (CTNSession session : new ArrayList<>(mSessionCache.values())) {
            if (TextUtils.equals(myTmail, session.getMyTmail())) {
                mSessionCache.remove(session.getSessionId());
            }
        }
    }

    public void removeSessionCacheByTalkerTmail(String talkerTmail) {
        mSessionCache.keySet().removeAll(getSessionIdListByTalker(talkerTmail));
    }

    public List<String> getSessionIdListByTalker(String talkerTmail) {
        List<String> ids = new ArrayList<>();
        for (CTNSession session : mSessionCache.values()) {
            if (TextUtils.equals(talkerTmail, session.getTalkerTmail())) {
                ids.add(session.getSessionId());
            }
        }
        return ids;
    }

    /**
     * The sessions a menu flag shows, pinned ones first, then the latest first; the inbox starts
     * with the assistant. tmail is the own temail of flag 4112.
     */
    public List<CTNSession> filter(int sessionFlag, String tmail) {
        List<CTNSession> result = new ArrayList<>();
        CTNSession assistant = null;
        for (CTNSession session : mSessionCache.values()) {
            if (TextUtils.equals(AssistantUtils.getAssistantSessionId(), session.getSessionId())) {
                assistant = session;
            } else if (matches(session, sessionFlag, tmail)) {
                result.add(session);
            }
        }
        Collections.sort(result, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getSortTime(), a.getSortTime()));
        if (assistant != null && sessionFlag == 4096) {
            result.add(0, assistant);
        }
        return result;
    }

    /**
     * Chat types: 0 single, 1 c. group, 2 topic, 4 public group, 5 mail group, 103 app. Archived
     * sessions show only under 4115, suspicious ones (spam) only under 4119.
     */
    private static boolean matches(CTNSession session, int sessionFlag, String tmail) {
        if (sessionFlag == 4115) {
            return session.isArchived();
        }
        if (session.isArchived()) {
            return false;
        }
        if (sessionFlag == 4119) {
            return session.isSuspicious();
        }
        if (session.isSuspicious()) {
            return false;
        }
        switch (sessionFlag) {
            case 4096:
                return true;
            case 4112:
                return TextUtils.equals(tmail, session.getMyTmail());
            case 4097:
                return session.getType() == MsgConstants.CHAT_GROUP_MSG || session.getType() == MsgConstants.CHAT_DISCUSS_MSG;
            case 4098:
                return session.isVIP();
            case 4104:
                return session.getType() == MsgConstants.PERSONAL_NOTIFICATION_MSG;
            case 4116:
                return session.getType() == MsgConstants.CHAT_TOPIC_MSG;
            case 4117:
                return session.getType() == MsgConstants.CHAT_GROUP_APP_MSG;
            case 4118:
                return session.isNew();
            default:
                return false;
        }
    }

    /** Shows the sessions of a menu flag (the fragment filters them again by its flag). */
    public void filterAndShow(int sessionFlag, String tmail, boolean isToTop) {
        mNotice.showData(isToTop);
    }

    /* ------------------------------ unread counts ------------------------------ */

    /** Counts the unread messages of each menu (no-disturb sessions left out) and tells the tab. */
    public void updateUnReadCount() {
        putUnread(4096, "");
        for (int flag : MENU_FLAGS) {
            putUnread(flag, "");
        }
        for (String temail : mMenuTemails) {
            putUnread(4112, temail);
        }
        Integer inbox = NoticeMenuUtils.hasUnreadMaps.get(getUnReadKey(4096, ""));
        RxBus.getInstance().send(new RefreshTabCountEvent(inbox == null ? 0 : inbox));
        onUnreadMessageChangeTopic.onUnreadChange();
    }

    private void putUnread(int sessionFlag, String tmail) {
        int count = 0;
        for (CTNSession session : filter(sessionFlag, tmail)) {
            if (!session.isNoDisturb()) {
                count += session.getUnreadCount();
            }
        }
        NoticeMenuUtils.hasUnreadMaps.put(getUnReadKey(sessionFlag, tmail), count);
    }

    /** The unread counts of the side menu's items. */
    public void updateSessionCount() {
        for (PanelItem item : mPanelItems) {
            int flag = item.getIntValue(SESSION_FLAG_KEY);
            Integer count = NoticeMenuUtils.hasUnreadMaps.get(getUnReadKey(flag, flag == 4112 ? item.getArgId() : ""));
            item.setUnread(count == null ? 0 : count);
        }
    }

    /** " (n)" after a title, "" without unread messages. */
    public String getUnreadText(Integer count) {
        if (count == null || count <= 0) {
            return "";
        }
        return " (" + (count > 99 ? "99+" : String.valueOf(count)) + ")";
    }

    /* ------------------------------ the side menu ------------------------------ */

    public List<PanelItem> getPanelItems() {
        return mPanelItems;
    }

    /** The side menu: the inbox, each own temail, then the other filters and the settings. */
    public void initPanelData(Context context) {
        mPanelItems.clear();
        mMenuTemails = ContactManager.getInstance().getMyTemailList();
        if (mMenuTemails == null) {
            mMenuTemails = new ArrayList<>();
        }
        mPanelItems.add(panelItem(context, 4096, null));
        for (String temail : mMenuTemails) {
            mPanelItems.add(panelItem(context, 4112, temail));
        }
        for (int flag : MENU_FLAGS) {
            mPanelItems.add(panelItem(context, flag, null));
        }
        updateSessionCount();
    }

    private static PanelItem panelItem(Context context, int sessionFlag, String temail) {
        PanelItem item = new PanelItem();
        item.setArgId(temail);
        if (temail != null) {
            String name = NoticeMenuUtils.privateNameMaps.get(temail);
            item.setTitle(TextUtils.isEmpty(name) ? temail : name);
        } else {
            item.setTitle(NoticeMenuUtils.getMenuTitle(context, sessionFlag));
        }
        item.putValue(SESSION_FLAG_KEY, sessionFlag);
        item.putValue("show_title", sessionFlag == 4096 || sessionFlag == 4112);
        item.putValue("gone", false);
        return item;
    }

    /** Rebuilds the side menu when the own temails changed (a login or a logout). */
    public void updateMenuData(Context context) {
        List<String> temails = ContactManager.getInstance().getMyTemailList();
        if (context != null && temails != null && !temails.equals(mMenuTemails)) {
            initPanelData(context);
        }
    }

    /** The menu item chosen: a list filter shows its sessions, the others open their screen. */
    public void handleCardSelected(FragmentActivity activity, PanelItem item) {
        int flag = item.getIntValue(SESSION_FLAG_KEY);
        if (isShowDataCurrent(flag)) {
            mNotice.showData(true);
        } else if (flag == 4118) {
            AggregationSessionHelper.openAggregationSession(activity, 4118, filter(4118, ""));
        } else if (flag == 4101 && activity != null) {
            openScreen(activity, SETTING_SCREEN, activity.getString(R.string.tmail_setting));
        }
    }

    private static final String SETTING_SCREEN = "com.garlatro.user.setting.TmailSettingFragment";

    private static void openScreen(Activity activity, String screen, String title) {
        try {
            MessageModel.getInstance().openSingleFragment(activity, title, new Bundle(),
                    Class.forName(screen).asSubclass(BaseTitleFragment.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no screen " + screen, e);
        }
    }

    /* ------------------------------ the rows ------------------------------ */

    /** Opens a session: the assistant's menu, else the chat (a talker not known yet is fetched first). */
    public void clickToSessionDetail(FragmentActivity activity, CTNSession session) {
        if (activity == null || session == null) {
            return;
        }
        if (TextUtils.equals(AssistantUtils.getAssistantSessionId(), session.getSessionId())) {
            MessageModel.getInstance().clickAssistant(activity);
        } else if (session.getType() == MsgConstants.CHAT_SINGLE_MSG && ContactManager.getInstance().getTemailDetail(session.getTalkerTmail()) == null) {
            mNotice.fetchTemailDetail(session);
        } else {
            MessageModel.getInstance().openChatFragment(activity, session.getTitle(), session.getMyTmail(),
                    session.getTalkerTmail(), session.getType());
        }
    }

    /** The operations of a row: delete, pin or unpin, archive or unarchive (the assistant: delete). */
    public void onItemLongClick(FragmentActivity activity, final CTNSession session, String curTmail) {
        if (activity == null || session == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        items.add(activity.getString(R.string.notice_delete));
        boolean assistant = TextUtils.equals(AssistantUtils.getAssistantSessionId(), session.getSessionId());
        if (!assistant) {
            items.add(activity.getString(session.isTop() ? R.string.session_menu_untop : R.string.chat_set_top));
            items.add(activity.getString(session.isArchived() ? R.string.session_menu_unarchive : R.string.session_menu_archive));
        }
        MessageModel.getInstance().showOperateDialog(activity, items, session.getTitle(), 0, true, index -> {
            if (index == null || index < 0) {
                return;
            }
            ActionDispatcher dispatcher = ActionDispatcher.getInstance();
            if (index == 0) {
                dispatcher.dispatch(BusinessNoticeAction.deleteItem(session.getSessionId()));
            } else if (index == 1) {
                dispatcher.dispatch(BusinessNoticeAction.setTopState(session.getType(), session.getSessionId(), !session.isTop()));
            } else if (index == 2) {
                dispatcher.dispatch(BusinessNoticeAction.sessionArchive(session.getSessionId(), !session.isArchived()));
            }
        });
    }

    /** A custom notice row offers to remove it from the list. */
    public void onCustomItemLongClick(Context context, TNNoticeCustomView view) {
        if (!(view.getTag() instanceof CTNSession)) {
            return;
        }
        final CTNSession session = (CTNSession) view.getTag();
        MessageModel.getInstance().showOperateDialog(context, Arrays.asList(context.getString(R.string.notice_delete)),
                session.getTitle(), 0, true, index -> {
                    if (index != null && index == 0) {
                        mNotice.deleteSessionItem(session.getSessionId());
                    }
                });
    }

    /* ------------------------------ what arrives ------------------------------ */

    @Override
    public void onMessageArrived(CTNMessage message) {
        if (message != null) {
            mNotice.loadSession(message.getSessionId(), false);
        }
    }

    @Override
    public void onOfflineMessage(ArrayList<CTNMessage> messages) {
        if (messages != null) {
            for (CTNMessage message : messages) {
                onMessageArrived(message);
            }
        }
    }

    @Override
    public void onSessionChanged(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            mNotice.loadSession(false);
        } else {
            mNotice.loadSession(sessionId, false);
        }
    }

    @Override
    public void onUnreadChanged(String sessionId) {
        onSessionChanged(sessionId);
    }

    @Override
    public void onAddressChange() {
        mNotice.loadSession(false);
    }

    @Override
    public void onOperateMsgResp(String sessionId, String msgId, int operateType, boolean isOK) {
        mNotice.loadSession(sessionId, false);
    }

    @Override
    public void onMsgBurnedResp(CTNMessage message) {
    }

    @Override
    public void onMsgDeleted(String sessionId, String msgId) {
    }

    @Override
    public void onMsgSticked(CTNMessage message, boolean isStick) {
    }

    @Override
    public void onGroupAtMsgCountChanged(String sessionId, int atMsgCount) {
    }

    @Override
    public void onReceiveSettingUpdated(String setting, String value) {
    }

    @Override
    public void onRecvJoinApplication(String groupTmail, String userTmail, String applyId, String reason) {
    }

    @Override
    public void onIMContactChanged(String tmail) {
    }

    @Override
    public void onMsgReplyCountUpdated(ArrayList<CTNMessage> messages) {
    }

    @Override
    public void onSyncGroutNotice(String groupId) {
    }

    @Override
    public void onSyncGroutMemberNotice(String groupId) {
    }

    @Override
    public void onImportantMessageEvent(int num) {
    }
}
