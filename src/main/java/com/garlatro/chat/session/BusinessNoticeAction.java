/*
 * Builds the typed action objects for the session list screen. Each static factory puts its
 * arguments into a LightBundle under names from the nested Keys interface and pairs the bundle
 * with one of the public type constants. The constructor is private, so the factories are the only
 * way to create an action. Every loadSessionAction overload ends in the private bundle variant,
 * which stamps the creation time. The id-based overloads also clear cached avatar types for those
 * ids before the request is built.
 */
package com.garlatro.chat.session;

import android.content.Context;

import com.garlatro.base.ui.panel.PanelItem;
import com.garlatro.global.Avatar;
import com.garlatro.service.message.CTNSession;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.Collections;
import java.util.List;

/**
 * 会话列表页面的Action
 */
public class BusinessNoticeAction extends AbstractAction {
    /**
     * 载入Session数据
     */
    public static final String LOAD_SESSION_ACTION = "load_session_action";

    /**
     * 刷新数据
     */
    public static final String BUSINESS_NOTICE_REFRESH = "business_notice_refresh";

    /**
     * 退出
     */
    public static final String BUSINESS_NOTICE_LOGOUT_ACTION = "business_notice_logout_action";

    /**
     * 点击菜单栏
     */
    public static final String CLICK_MENU_ACTION = "click_menu_action";

    /**
     * 点击菜单Item
     */
    public static final String CLICK_MENU_ITEM_ACTION = "click_menu_item_action";

    /**
     * 登录状态变更
     */
    public static final String LOGIN_STATUS_CHANGE = "connection_status_change";

    /**
     * 网络状态变更
     */
    public static final String CDTP_CONNECTION_STATUS_CHANGE = "net_status_change";
    /**
     * 按对话方删除会话
     */
    public static final String DELETE_SESSION_BY_TALKER_TEMAIL = "delete_session_by_talker_temail";

    /**
     * 初始化标题头像
     */
    public static final String FILL_TITLE_AVATAR = "fill_title_avatar";

    /**
     * 网络状态发生变化
     */
    public static final String CONNECTIVITY_ACTION = "connectivity_action";

    /**
     * 页面无数据时刷新
     */
    public static final String REFRESH_EMPTY_ACTION = "refresh_empty_action";

    /**
     * 尝试登录CDTP
     */
    public static final String CDTP_TRY_LOGIN = "try_login";

    /**
     * 更多菜单抽屉关闭
     */
    public static final String CLOSE_DRAWER = "CLOSE_DRAWER";

    /**
     * 归档
     */
    public static final String BUSINESS_NOTICE_ARCHIVE_ACTION = "business_notice_archive_action";

    /**
     * 置顶对话
     */
    public static final String BUSINESS_NOTICE_TOP_STATE_ACTION = "business_notice_top_state_action";

    /**
     * 删除
     */
    public static final String BUSINESS_NOTICE_DELETE_ITEM_ACTION = "business_notice_delete_item_action";

    /**
     * 获取帮助弹窗数据
     */
    public static final String HELPER_DIALOG_GET_DATA = "helper_dialog_get_data";

    /**
     * 更新头像
     */
    public static final String BUSINESS_NOTICE_AVATAR_CHANGE = "business_notice_avatar_change";

    /**
     * 注册
     */
    public static final String BUSINESS_NOTICE_REGISTER = "business_notice_register";

    /**
     * 去拉资料
     */
    public static final String BUSINESS_LOAD_TEMAIL_DETAIL = "business_load_temail_detail";

    /**
     * 检查陌生人提示状态
     */
    public static final String CHECK_UNFAMILIAR_TIP = "business_notice_check_unfamiliar_tip";

    /**
     * Private, so each instance comes from a factory below that fixes both the type string and
     * what the bundle holds.
     */
    private BusinessNoticeAction(String type, LightBundle bundle) {
        super(type, bundle);
    }

    /**
     * Single-session load that sets A_LOAD_GROUP_INFO_FROM_SERVER to false.
     */
    @Action
    public static BusinessNoticeAction loadSessionAction(String sessionId) {
        return loadSessionAction(sessionId, false);
    }

    /**
     * Removes the session's cached avatar type before building the request. The id is wrapped in a
     * one-element list so that it travels under the same A_SESSION_ID_LIST key as the list
     * overload.
     */
    @Action
    public static BusinessNoticeAction loadSessionAction(String sessionId, boolean loadGroupInfoFromServer) {
        LightBundle bundle = new LightBundle();
        Avatar.removeAvatarTypeCache(sessionId);
        bundle.putValue(Keys.A_SESSION_ID_LIST, Collections.singletonList(sessionId));
        bundle.putValue(Keys.A_LOAD_GROUP_INFO_FROM_SERVER, loadGroupInfoFromServer);
        return loadSessionAction(bundle);
    }

    /**
     * List form of the id-based load; it clears cached avatar types for every id but sets no
     * A_LOAD_GROUP_INFO_FROM_SERVER value.
     */
    @Action
    public static BusinessNoticeAction loadSessionAction(List<String> sessionIds) {
        LightBundle bundle = new LightBundle();
        Avatar.removeAvatarTypeCache(sessionIds);
        bundle.putValue(Keys.A_SESSION_ID_LIST, sessionIds);
        return loadSessionAction(bundle);
    }

    /**
     * Load request with no id list; it carries only the A_FROM_DB flag plus the timestamp added by
     * the shared variant.
     */
    @Action
    public static BusinessNoticeAction loadSessionAction(boolean fromDb) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_FROM_DB, fromDb);
        return loadSessionAction(bundle);
    }

    /**
     * Shared tail of every loadSessionAction overload. It writes the wall-clock milliseconds into
     * A_SESSION_UPDATE_TIME, so two requests built at different moments carry different stamps. It
     * also fixes the type to LOAD_SESSION_ACTION.
     */
    @Action
    private static BusinessNoticeAction loadSessionAction(LightBundle bundle) {
        bundle.putValue(Keys.A_SESSION_UPDATE_TIME, System.currentTimeMillis());
        return new BusinessNoticeAction(LOAD_SESSION_ACTION, bundle);
    }

    /**
     * Refresh request keyed by the talker address rather than by a session id.
     */
    @Action
    public static BusinessNoticeAction refreshByTalker(String talkerTmail) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_TALKER_TEMAIL, talkerTmail);
        return new BusinessNoticeAction(BUSINESS_NOTICE_REFRESH, bundle);
    }

    /**
     * Like the load requests, logout stamps A_SESSION_UPDATE_TIME with the current time. It also
     * stores the Context in the bundle next to the address being logged out.
     */
    @Action
    public static BusinessNoticeAction logoutAction(String tmail, Context context) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_LOGOUT_TEMAIL, tmail);
        bundle.putValue(Keys.A_CONTEXT, context);
        bundle.putValue(Keys.A_SESSION_UPDATE_TIME, System.currentTimeMillis());
        return new BusinessNoticeAction(BUSINESS_NOTICE_LOGOUT_ACTION, bundle);
    }

    /**
     * Only the Context is passed; the menu click itself is identified by the type.
     */
    @Action
    public static BusinessNoticeAction clickMenuAction(Context context) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_CONTEXT, context);
        return new BusinessNoticeAction(CLICK_MENU_ACTION, bundle);
    }

    /**
     * Carries the clicked PanelItem object itself under A_PANEL_ITEM.
     */
    @Action
    public static BusinessNoticeAction clickMenuItemAction(PanelItem panelItem) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_PANEL_ITEM, panelItem);
        return new BusinessNoticeAction(CLICK_MENU_ITEM_ACTION, bundle);
    }

    /**
     * Packs three values, the account address, the connection flag and the checkBreak flag, each
     * under its own key.
     */
    @Action
    public static BusinessNoticeAction onLoginStatusChange(String tmail, boolean connectionStatus, boolean checkBreak) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_TEMAIL, tmail);
        bundle.putValue(Keys.A_CONNECTION_STATUS, connectionStatus);
        bundle.putValue(Keys.A_CHECK_BREAK, checkBreak);
        return new BusinessNoticeAction(LOGIN_STATUS_CHANGE, bundle);
    }

    /**
     * A single flag under A_NET_STATUS_CHANGE, sent with type CDTP_CONNECTION_STATUS_CHANGE.
     */
    @Action
    public static BusinessNoticeAction onCDTPConnectStatusChange(boolean netWorkStatusChange) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_NET_STATUS_CHANGE, netWorkStatusChange);
        return new BusinessNoticeAction(CDTP_CONNECTION_STATUS_CHANGE, bundle);
    }
    /**
     * Uses A_TALKER_TEMAIL, the same key as refreshByTalker and updateAvatar, so these three
     * requests differ only in their type string.
     */
    @Action
    public static BusinessNoticeAction deleteSessionByTalkerTemail(String temail) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_TALKER_TEMAIL, temail);
        return new BusinessNoticeAction(DELETE_SESSION_BY_TALKER_TEMAIL, bundle);
    }

    /**
     * The bundle is empty; the type alone identifies the request.
     */
    @Action
    public static BusinessNoticeAction fillTitleAvatar() {
        LightBundle bundle = new LightBundle();
        return new BusinessNoticeAction(FILL_TITLE_AVATAR, bundle);
    }

    /**
     * Only the Context travels with the connectivity change; the new network state is not in the
     * bundle.
     */
    @Action
    public static BusinessNoticeAction connectivityChanged(Context context) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_CONTEXT, context);
        return new BusinessNoticeAction(CONNECTIVITY_ACTION, bundle);
    }

    /**
     * Empty bundle; the type alone marks a refresh asked for by the empty-page state.
     */
    @Action
    public static BusinessNoticeAction refreshEmptyAction() {
        LightBundle bundle = new LightBundle();
        return new BusinessNoticeAction(REFRESH_EMPTY_ACTION, bundle);
    }

    /**
     * Reuses A_TEMAIL, the key also set by onLoginStatusChange and register.
     */
    public static BusinessNoticeAction tryLogin(String temail) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_TEMAIL, temail);
        return new BusinessNoticeAction(CDTP_TRY_LOGIN, bundle);
    }

    /**
     * Passes a null bundle rather than an empty one, so nothing can be read from this action's
     * bundle.
     */
    public static BusinessNoticeAction closeDrawer() {
        return new BusinessNoticeAction(CLOSE_DRAWER, null);
    }

    /**
     * Archiving and unarchiving share one type, and isArchive picks which one is meant.
     */
    @Action
    public static BusinessNoticeAction sessionArchive(String sessionId, boolean isArchive) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SESSION_ID, sessionId);
        bundle.putValue(Keys.A_IS_ARCHIVE, isArchive);
        return new BusinessNoticeAction(BUSINESS_NOTICE_ARCHIVE_ACTION, bundle);
    }

    /**
     * Carries the chat type together with the session id and the pin flag, under three separate
     * keys.
     */
    @Action
    public static BusinessNoticeAction setTopState(int chatType, String sessionId, boolean isTop) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_CHAT_TYPE, chatType);
        bundle.putValue(Keys.A_SESSION_ID, sessionId);
        bundle.putValue(Keys.A_IS_TOP, isTop);
        return new BusinessNoticeAction(BUSINESS_NOTICE_TOP_STATE_ACTION, bundle);
    }

    /**
     * Deletion keyed by session id under A_SESSION_ID, the same key used by archive, pin and the
     * unfamiliar-tip check.
     */
    @Action
    public static BusinessNoticeAction deleteItem(String sessionId) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SESSION_ID, sessionId);
        return new BusinessNoticeAction(BUSINESS_NOTICE_DELETE_ITEM_ACTION, bundle);
    }

    /**
     * Empty bundle; the type alone asks for the helper dialog data.
     */
    @Action
    public static BusinessNoticeAction getHelperData() {
        LightBundle bundle = new LightBundle();
        return new BusinessNoticeAction(HELPER_DIALOG_GET_DATA, bundle);
    }

    /**
     * Keyed by the talker address under A_TALKER_TEMAIL, like refreshByTalker.
     */
    @Action
    public static BusinessNoticeAction updateAvatar(String tmail) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_TALKER_TEMAIL, tmail);
        return new BusinessNoticeAction(BUSINESS_NOTICE_AVATAR_CHANGE, bundle);
    }

    /**
     * Stores both the address and the Context; the parameter order is context first, unlike
     * logoutAction.
     */
    @Action
    public static BusinessNoticeAction register(Context context, String tmail) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_TEMAIL, tmail);
        bundle.putValue(Keys.A_CONTEXT, context);
        return new BusinessNoticeAction(BUSINESS_NOTICE_REGISTER, bundle);
    }

    /**
     * Carries the whole CTNSession object rather than its id.
     */
    @Action
    public static BusinessNoticeAction fetchDetailFromServer(CTNSession session) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SESSION, session);
        return new BusinessNoticeAction(BUSINESS_LOAD_TEMAIL_DETAIL, bundle);
    }

    /**
     * Keyed by session id, for the unfamiliar-contact tip check.
     */
    @Action
    public static BusinessNoticeAction checkSessionUnfamiliarTip(String sessionId) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SESSION_ID, sessionId);
        return new BusinessNoticeAction(CHECK_UNFAMILIAR_TIP, bundle);
    }

    /**
     * Names of bundle entries. Per its section comments, the A_ names are action parameters, which
     * the factories above fill, and the S_ names are refresh-view parameters.
     */
    interface Keys {
        // Action param key
        String A_PANEL_ITEM = "a_panel_item";
        String A_TEMAIL = "a_temail";
        String A_CONTEXT = "a_context";
        String A_CONNECTION_STATUS = "a_connection_status";
        String A_CHECK_BREAK = "a_check_break";
        String A_NET_STATUS_CHANGE = "a_net_status_change";
        String A_ITEM_POSITION = "a_item_position";
        String A_IMPORT_MOBILE_STATUS = "a_import_mobile_status";
        String A_TALKER_TEMAIL = "a_talker_temail";
        String A_SESSION_ID_LIST = "a_session_id_list";
        String A_FROM_DB = "a_from_db";
        String A_SPAM = "a_spam";
        String A_SESSION_UPDATE_TIME = "a_session_update_time";

        String A_LOGOUT_TEMAIL = "a_logout_temail";
        String A_SESSION_ID = "a_session_id";
        String A_IS_ARCHIVE = "a_is_archive";
        String A_IS_TOP = "a_is_top";
        String A_CHAT_TYPE = "a_chat_type";
        String A_SESSION = "a_session";
        String A_LOAD_GROUP_INFO_FROM_SERVER = "load_group_info_from_server";

        String A_SESSION_FLAG = "a_session_flag";
        String A_UNFAMILIAR = "a_unfamiliar";

        // RefreshView param key
        String S_PANEL_MENU_DATA = "s_panel_menu_data";
        String S_REFRESH_ITEM = "s_refresh_item";
        String S_CHECK_ACTIVITY_STATUS = "s_check_activity_status";
        String S_SESSION_BEAN = "s_session_bean";
        String S_CONNECTION = "s_connection";
        String S_UPDATE_SESSION = "s_update_session";
        String S_NEW_FRIENDS_NUM = "s_newFriends_num";
        String S_REFRESH_TITLE_AVATAR = "s_refresh_title_avatar";
        String S_HELPER_DATA = "s_helper_data";
        String S_REMOVE_SESSION_LIST = "s_remove_session_list";
        String S_TEMAIL_NICK_NAME = "s_temail_nick_name";
    }
}
