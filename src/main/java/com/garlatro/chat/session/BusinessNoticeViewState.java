/*
 * Handles the actions of a session-list screen. Each @Action method reads inputs from the incoming
 * LightBundle, calls chat, contact or registration services, writes results back under keys
 * starting with "s_", and resolves or rejects the ActionPromise. Session loading runs from
 * onLoadSession through loadSession into one of three paths: loadSessionByIds, a local read, or an
 * asynchronous server read. Every list delivered to onLoadSession then passes through
 * BusinessNoticeHelper.sessionPreDeal. Login state per temail lives in the shared
 * NoticeMenuUtils.temailStatus map, and changeTemailState dispatches a login-status action only
 * when an entry is new or flips.
 */
package com.garlatro.chat.session;

import android.content.Context;
import android.text.TextUtils;

import com.garlatro.base.ui.panel.PanelItem;
import com.garlatro.base.utils.NetworkTool;
import com.garlatro.base.utils.SessionUtils;
import com.garlatro.chat.common.dialog.ChatBottomDialogBean;
import com.garlatro.chat.session.helper.HelperDialog;
import com.garlatro.chat.session.util.AssistantUtils;
import com.garlatro.chat.session.util.NoticeMenuUtils;
import com.garlatro.global.async.AsyncCallbackAdapterBusiness;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailInitManager;
import com.garlatro.module.TmailModel;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.push.ConnectivityReceiver;
import com.garlatro.service.services.NativeApiServices;
import com.garlatro.service.services.async.AsyncCallbackAdapter;
import com.garlatro.service.services.async.AsyncCallbackManager;
import com.garlatro.user.register.RegisterHelper;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class BusinessNoticeViewState extends AbstractViewState {

    /**
     * Panel menu items whose "gone" flag clickMenuItem rewrites; when this is null or empty, that
     * action rejects instead of returning menu data.
     */
    private List<PanelItem> mPanelList;

    /**
     * Monitor held only by tryLogin, so concurrent login attempts read and record state one at a
     * time; it is separate from the instance monitor taken by the synchronized methods.
     */
    private final Object checkLoginLock = new Object();

    /**
     * Resolves with the same bundle, handing it unchanged to whoever awaits this action.
     */
    @Action("CLOSE_DRAWER")
    public void closeDrawer(LightBundle bundle, ActionPromise promise) {
        promise.resolve(bundle);
    }

    @Action("load_session_action")
    public synchronized void onLoadSession(LightBundle bundle, final ActionPromise promise) {
        // When loadSession takes the server path, this callback can run after onLoadSession has
        // returned and released its lock. The promise is resolved only from inside it, with the
        // preprocessed list under s_update_session.
        loadAndFilterSession(bundle, new AsyncCallbackAdapterBusiness() {
            @Override
            public void onCallBackWithSessionList(List<CTNSession> ctnSessionList) {
                super.onCallBackWithSessionList(ctnSessionList);
                List<CTNSession> data = dealSessionData(ctnSessionList);
                bundle.putValue("s_update_session", data);
                promise.resolve("load_session_action", bundle);
            }
        });

    }

    private void loadAndFilterSession(LightBundle bundle, AsyncCallbackAdapterBusiness callback) {
        loadSession(bundle, callback);
    }


    /**
     * Runs BusinessNoticeHelper.sessionPreDeal on each non-null session in place and returns the
     * same list instance. Null or empty input comes back as is, so the value stored under
     * s_update_session may be null.
     */
    private List<CTNSession> dealSessionData(List<CTNSession> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return dataList;
        }
        for (CTNSession data : dataList) {
            if(data==null){
                continue;
            }
            BusinessNoticeHelper.sessionPreDeal(data);
        }
        return dataList;
    }

    /**
     * 点击菜单，并检查所有temail的登录状态
     */
    @Action("click_menu_action")
    public synchronized void clickMenu(LightBundle bundle, final ActionPromise promise) {
        // Resolves first, so the menu response is not held up by the login checks; any state
        // changes found afterwards are dispatched as separate actions.
        promise.resolve(bundle);
        checkAllTemailState();
    }

    /**
     * 点击menu item action
     */
    @Action("click_menu_item_action")
    public synchronized void clickMenuItem(LightBundle bundle, final ActionPromise promise) {
        // Only the tapped item's argId is used; the flags that change are those on the entries
        // stored in mPanelList.
        PanelItem panelItem = (PanelItem) bundle.getValue("a_panel_item");
        if (panelItem == null || mPanelList == null || mPanelList.isEmpty()) {
            promise.reject("click_menu_item_action", -1, "panel data is empty");
            return;
        }
        if (TextUtils.isEmpty(panelItem.getArgId())) { //argId为空则显示全部
            for (int i = 0; i < mPanelList.size(); i++) {
                PanelItem item = mPanelList.get(i);
                item.putValue("gone", false);
            }
            bundle.putValue("s_panel_menu_data", mPanelList);
            promise.resolve("click_menu_item_action", bundle);
        } else {
            // A match at index i > 0 hides that item and the one before it, a match at index 0
            // stays visible, and every non-matching item is shown. For four items with a match at
            // index 2, items 1 and 2 become gone and items 0 and 3 stay visible. Item i-1 was set
            // visible on the previous pass, so setting it gone here wins.
            for (int i = 0; i < mPanelList.size(); i++) {
                PanelItem panelTemp = mPanelList.get(i);
                if (TextUtils.equals(panelItem.getArgId(), mPanelList.get(i).getArgId())) {
                    if (i > 0) {
                        panelTemp.putValue("gone", true);
                        mPanelList.get(i - 1).putValue("gone", true);
                    } else {
                        panelTemp.putValue("gone", false);
                    }
                } else {
                    panelTemp.putValue("gone", false);
                }
            }
            bundle.putValue("s_panel_menu_data", mPanelList);
            promise.resolve("click_menu_item_action", bundle);
        }
    }

    @Action("connection_status_change")
    public void onLoginStatusChange(LightBundle bundle, ActionPromise promise) {
        // With a_check_break set, the activation status of a_temail is queried synchronously and
        // its integer code is returned under s_check_activity_status; otherwise the bundle is
        // resolved untouched.
        boolean checkActive = bundle.getBoolean("a_check_break", false);
        if (checkActive) {
            String temail = (String) bundle.getValue("a_temail");
            int cdtpError = NativeApiServices.ContactServer.checkActivationStatus(temail);
            bundle.putValue("s_check_activity_status", cdtpError);
        }
        promise.resolve(bundle);
    }

    @Action("net_status_change")
    public void onCDTPConnectStatusChange(LightBundle bundle, ActionPromise promise) {
        // Same order as clickMenu: resolve, then recheck every temail, which may dispatch further
        // login-status actions.
        promise.resolve("net_status_change", bundle);
        checkAllTemailState();
    }

    /**
     * 检查所有temail的登录状态
     */
    private void checkAllTemailState() {
        // A new TmailInitManager supplies the temail list on each call, and
        // NativeApiServices.linkIsLoggedIn is polled for every entry. A null or empty list does
        // nothing, and changeTemailState only dispatches for entries that changed.
        TmailInitManager tmailInitManager = new TmailInitManager();
        List<String> temailList = tmailInitManager.getTemails();
        if (temailList!=null&&temailList.size()>0) {
            for (String mTemail : temailList) {
                boolean isLoggedIn = NativeApiServices.linkIsLoggedIn(mTemail);
                changeTemailState(mTemail, isLoggedIn);
            }
        }
    }

    /**
     * 尝试登陆
     */
    @Action("try_login")
    public void tryLogin(LightBundle bundle, ActionPromise promise) {
        // The promise resolves with the unchanged bundle right after ConnectivityReceiver.tryLogin
        // returns; the state recorded beforehand is the one read at entry.
        synchronized (checkLoginLock) {
            String temail = (String) bundle.getValue("a_temail");
            boolean isLoggedIn = NativeApiServices.linkIsLoggedIn(temail);
            // 先用登录状态更新temail状态，再进行登录操作
            // 如果未登录，则设置状态并发起登录
            if (isLoggedIn) {
                changeTemailState(temail, true);
            } else {
                changeTemailState(temail, false);
                ConnectivityReceiver.tryLogin(temail);
            }
            promise.resolve("try_login", bundle);
        }
    }

    private void changeTemailState(String temail, boolean isLoggedIn) {
        // Map.put returns the previous value for this temail. The first sighting gives null, so it
        // dispatches; false then true dispatches; true then true does nothing. The dispatched
        // action always carries false as its third argument.
        Boolean previousState = NoticeMenuUtils.temailStatus.put(temail, isLoggedIn);
        if (previousState == null || previousState != isLoggedIn) {
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.onLoginStatusChange(temail, isLoggedIn, false));
        }
    }

    @Action("delete_session_by_talker_temail")
    public void deleteSessionByTalkerTemail(LightBundle bundle, ActionPromise promise) {
        // Pass-through: resolves with the unchanged bundle and deletes nothing itself.
        promise.resolve("delete_session_by_talker_temail", bundle);
    }

    @Action("connectivity_action")
    public void connectivityAction(LightBundle bundle, ActionPromise promise) {
        // Stores the result of a reachability ping to a fixed host under s_connection.
        if (NetworkTool.isAvailableByPing("www.baidu.com")) {
            bundle.putValue("s_connection", true);
        } else {
            bundle.putValue("s_connection", false);
        }
        promise.resolve("connectivity_action", bundle);
    }

    @Action("refresh_empty_action")
    public void refreshEmptyAction(LightBundle bundle, ActionPromise promise) {
        promise.resolve("refresh_empty_action", bundle);
    }


    @Action("fill_title_avatar")
    public void fillTitleAvatar(LightBundle bundle, ActionPromise promise) {
        // Sessions stored without a title get the contact's or group's name and avatar.
        List<CTNSession> updated = new ArrayList<>();
        // Only sessions without a title are preprocessed and returned, and a null session list
        // counts as empty. s_refresh_title_avatar is true only when at least one session was
        // filled; for example, three stored sessions with one lacking a title give a one-item list
        // and true.
        List<String> temailList = ContactManager.getInstance().getMyTemailList();
        if (temailList != null && !temailList.isEmpty()) {
            List<CTNSession> sessions = NativeApiServices.ChatServer.getSessionList(temailList, -1);
            for (CTNSession session : sessions == null ? new ArrayList<CTNSession>() : sessions) {
                if (session != null && TextUtils.isEmpty(session.getTitle())) {
                    BusinessNoticeHelper.sessionPreDeal(session);
                    updated.add(session);
                }
            }
        }
        bundle.putValue("s_update_session", updated);
        bundle.putValue("s_refresh_title_avatar", !updated.isEmpty());
        promise.resolve("fill_title_avatar", bundle);
    }


    /**
     * 加载会话列表
     *
     * @param bundle session id list or temail or session list
     */
    private synchronized void loadSession(LightBundle bundle, final AsyncCallbackAdapterBusiness callbackAdapter) {
        // Explicit session ids load synchronously through loadSessionByIds. When none are given
        // and the user has no temails, an empty list is delivered. Otherwise a_from_db chooses
        // between a local read and an asynchronous server read. Both synchronous paths call the
        // callback before returning.
        ArrayList<CTNSession> sessionList = new ArrayList<>();
        List<String> sessionIdList = (List<String>) bundle.getValue("a_session_id_list");
        if (sessionIdList != null && !sessionIdList.isEmpty()) {
            List<CTNSession> ctnSessionList = loadSessionByIds(bundle);
            callbackAdapter.onCallBackWithSessionList(ctnSessionList);
            return;
        }
        List<String> temailList = ContactManager.getInstance().getMyTemailList();
        if (temailList == null || temailList.size() == 0) {
            callbackAdapter.onCallBackWithSessionList(sessionList);
            return;
        }
        boolean isFromDb = bundle.getBoolean("a_from_db", false);
        if (isFromDb) {
            //本地可能没有助手会话，需要强行补一个到list里面
            List<CTNSession> sessions = NativeApiServices.ChatServer.getSessionList(temailList, -1);
            List<CTNSession> sessionsTempList = BusinessNoticeHelper.insertAssistant(sessions);
            callbackAdapter.onCallBackWithSessionList(sessionsTempList);
        } else {
            // The server read delivers its result later in this callback, which inserts the
            // assistant session just as the local path does.
            NativeApiServices.ChatServer.getSessionListAsyncFromServer(temailList, -1, new AsyncCallbackAdapter() {
                @Override
                public void onCallBackWithSessionList(CdtpError cError, ArrayList<CTNSession> ctnSessionList) {
                    super.onCallBackWithSessionList(cError, ctnSessionList);
                    //本地可能没有助手会话，需要强行补一个到list里面
                    List<CTNSession> sessionsTempList = BusinessNoticeHelper.insertAssistant(ctnSessionList);
                    callbackAdapter.onCallBackWithSessionList(sessionsTempList);
                    // After delivery, the callback registration keyed by cError's id is removed
                    // from AsyncCallbackManager.
                    AsyncCallbackManager.getInstance().remove(cError.getId());
                }
            });
        }
    }


    /**
     * 根据sessionId加载会话，加载不到的sessionId放入待移除列表
     */
    private List<CTNSession> loadSessionByIds(LightBundle bundle) {
        // Ids that resolve to no session are collected into s_remove_session_list on the caller's
        // bundle. For ids [A, B, assistant] where B is not stored, the result is [A, assistant]
        // and the remove list is [B]. When load_group_info_from_server is set, group info is
        // requested for every non-assistant id, whether or not its session was found.
        boolean loadGroupInfoFromServer = bundle.getBoolean("load_group_info_from_server", false);
        List<String> sessionIdList = (List<String>) bundle.getValue("a_session_id_list");
        List<CTNSession> sessionList = new ArrayList<>();
        if (sessionIdList == null || sessionIdList.isEmpty()) {
            return sessionList;
        }
        List<String> tempList = new ArrayList();
        for (String sId : sessionIdList) {
            CTNSession session;
            //助手会话单独加载
            if (TextUtils.equals(AssistantUtils.getAssistantSessionId(), sId)) {
                session = AssistantUtils.getAssistant();
            } else {
                // Chat type 0 is passed for every non-assistant id here.
                session = NativeApiServices.ChatServer.getSession(0, sId, false, 0);
                //按需从服务器加载群信息
                if (loadGroupInfoFromServer) {
                    NativeApiServices.GroupServer.getGroupInfoFromServer(SessionUtils.getMyTmail(sId), SessionUtils.getTalkerTmail(sId), 0, true);
                }
            }
            if (session != null) {
                sessionList.add(session);
            } else {
                tempList.add(sId);
            }
        }
        bundle.putValue("s_remove_session_list", tempList);
        return sessionList;
    }


    @Action("business_notice_archive_action")
    public void sessionArchive(LightBundle bundle, ActionPromise promise) {
        // A null CdtpError rejects with -1, and ERROR_NO_ERROR resolves. Any other code rejects
        // with the service's own code and description.
        String sessionId = (String) bundle.getValue("a_session_id");
        Boolean isArchive = (Boolean) bundle.getValue("a_is_archive");
        CdtpError cdtpError = NativeApiServices.ChatServer.setSessionArchiveStatus(sessionId, isArchive);
        if (cdtpError == null) {
            promise.reject("business_notice_archive_action", -1, "cdtpError is null");
        } else if (cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
            promise.resolve("business_notice_archive_action", bundle);
        } else {
            promise.reject("business_notice_archive_action", cdtpError.getErrorCode(), cdtpError.getDescription());
        }
    }


    @Action("business_notice_top_state_action")
    public void setTopState(LightBundle bundle, ActionPromise promise) {
        String sessionId = bundle.getString("a_session_id", "");
        if (TextUtils.isEmpty(sessionId)) {
            promise.reject(-1, "sessionId is empty");
            return;
        }
        boolean isTop = bundle.getBoolean("a_is_top", false);
        // Without a_chat_type the default is CHAT_SINGLE_MSG, so such bundles take the single-chat
        // branch.
        int chatType = bundle.getInt("a_chat_type", MsgConstants.CHAT_SINGLE_MSG);
        if (TextUtils.isEmpty(sessionId)) {
            promise.reject(-1, "sessionId is null");
            return;
        }
        if (chatType == MsgConstants.CHAT_SINGLE_MSG || chatType == MsgConstants.CHAT_DISCUSS_MSG) { //类型0和4走单聊置顶接口，其余走群置顶接口
            // My temail and the talker's temail are both derived from the session id. A null or
            // failing result rejects before the session is reloaded.
            String myTemail = SessionUtils.getMyTmail(sessionId);
            String talker = SessionUtils.getTalkerTmail(sessionId);
            CdtpError cError = TmailModel.getInstance().setSingleTopStatus(myTemail, talker, isTop);
            if (cError == null) {
                promise.reject(-1, "cdtp error is null");
                return;
            } else if (cError.getErrorCode() != CdtpError.ErrorCode.ERROR_NO_ERROR) {
                promise.reject(cError.getErrorCode(), cError.getDescription());
                return;
            }
        } else {
            // This branch goes on to the reload without checking a result.
            TmailModel.getInstance().setGroupTopStatus(sessionId, isTop);
        }
        // Reloads the session with the same chat type, so s_update_session carries the new top
        // state, preprocessed like loaded sessions.
        CTNSession session = NativeApiServices.ChatServer.getSession(chatType, sessionId);
        BusinessNoticeHelper.sessionPreDeal(session);
        bundle.putValue("s_update_session", session);
        promise.resolve("business_notice_top_state_action", bundle);
    }


    @Action("business_notice_delete_item_action")
    public void deleteItem(LightBundle bundle, ActionPromise promise) {
        String sessionId = bundle.getString("a_session_id", "");
        if (TextUtils.isEmpty(sessionId)) {
            promise.reject(-1, "sessionId is empty");
            return;
        }
        if (TextUtils.equals(AssistantUtils.getAssistantSessionId(), sessionId)) { //若删除的为助手会话，仅清空未读
            AssistantUtils.cleanAssistantUnread(true);
            promise.resolve("business_notice_delete_item_action", bundle);
        } else {
            // Uses the same error mapping as archiving, except that a null result rejects without
            // an action name.
            CdtpError cdtpError = ChatDBManager.deleteSession(sessionId);
            if (cdtpError == null) {
                promise.reject(-1, "cdtpError is null");
                return;
            }
            if (cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                promise.resolve("business_notice_delete_item_action", bundle);
            } else {
                promise.reject("business_notice_delete_item_action", cdtpError.getErrorCode(), cdtpError.getDescription());
            }
        }
    }


    @Action("business_notice_logout_action")
    public void logout(LightBundle bundle, ActionPromise promise) {
        promise.resolve("business_notice_logout_action", bundle);
    }

    @Action("helper_dialog_get_data")
    public void getHelperData(LightBundle bundle, ActionPromise promise) {
        // The data is stored before the check, so even on rejection s_helper_data holds whatever
        // HelperDialog returned, including null.
        List<ChatBottomDialogBean> data = HelperDialog.getHelperData();
        bundle.putValue("s_helper_data", data);
        if (data == null || data.isEmpty()) {
            promise.reject("helper_dialog_get_data", -1, "");
        } else {
            promise.resolve("helper_dialog_get_data", bundle);
        }
    }

    @Action("business_notice_avatar_change")
    public void noticeAvatarChange(LightBundle bundle, ActionPromise promise) {
        promise.resolve("business_notice_avatar_change", bundle);
    }

    @Action("business_notice_refresh")
    public void refreshByTalker(LightBundle bundle, ActionPromise promise) {
        promise.resolve("business_notice_refresh", bundle);
    }

    @Action("business_notice_register")
    public void register(LightBundle bundle, ActionPromise promise) {
        // RegisterHelper judges success from the returned CdtpError and also maps it to the
        // rejection's code and message. a_context is cast to Context to build the helper.
        String temail = bundle.getString("a_temail", "");
        Context context = (Context) bundle.getValue("a_context");
        RegisterHelper registerHelper = new RegisterHelper(context);
        CdtpError cdtpError = registerHelper.register(temail);
        if (registerHelper.checkRegisterSuccess(cdtpError)) {
            promise.resolve("business_notice_register", bundle);
        } else {
            promise.reject("business_notice_register", registerHelper.getRegisterErrorCode(cdtpError), registerHelper.getRegisterErrorMsg(cdtpError));
        }
    }

    @Action("business_load_temail_detail")
    public void fetchDetailFromServer(LightBundle bundle, ActionPromise promise) {
        // Resolves when the server detail lookup for the session's talker temail returns non-null,
        // and rejects with -1 otherwise.
        CTNSession session = (CTNSession) bundle.getValue("a_session");
        if (null == NativeApiServices.ContactServer.jGetTmailDetailFromServer(session.getTalkerTmail())) {
            promise.reject("business_load_temail_detail", -1, "");
        } else {
            promise.resolve("business_load_temail_detail", bundle);
        }
    }


    @Action("business_notice_check_unfamiliar_tip")
    public void checkUnfamiliarTip(LightBundle bundle, ActionPromise promise) {
        String sessionId = bundle.getString("a_session_id", "");
        // Looks the session up with chat type 0 and resolves only when it exists and isNew() is
        // true.
        CTNSession session = NativeApiServices.ChatServer.getSession(0, sessionId);
        if (session == null) {
            return;
        }
        if (session.isNew()) {
            promise.resolve("business_notice_check_unfamiliar_tip", bundle);
        }
    }
}
