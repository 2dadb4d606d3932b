/*
 * Defines the action codes and payload keys for the discussion-group settings screen, plus static
 * factories that build each action. Every factory creates a fresh LightBundle, puts its arguments
 * under the KEY_ constants and wraps it with the matching ACTION_ code. ChatDiscussSettingState
 * picks its handlers by those same codes through its @Action annotations and reads the same keys
 * back. The KEY_TNP_ keys carry no factory input; the state writes its results under them into the
 * bundle it resolves.
 */
package com.garlatro.discuss;

import android.os.Bundle;

import com.garlatro.service.message.TmailDetail;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class ChatDiscussSettingAction extends AbstractAction {

    /**
     * Passes the code and bundle straight to AbstractAction; callers normally use the static
     * factories so that each code is paired with the keys its handler reads.
     */
    public ChatDiscussSettingAction(String actionCode, LightBundle params) {
        super(actionCode, params);
    }

    /**
     * Prepended to every code and key below with no separator, so ACTION_QUIT_GROUP becomes
     * "ChatDiscussSettingActionaction_quit_group"; every string is namespaced under this class
     * name.
     */
    public static final String prefix = "ChatDiscussSettingAction";

    public static final String LIVE_DATA_ACTION_TYPE_QUIT_GROUP = prefix + "live_data_action_type_quit_group";

    public static final String ACTION_INIT_DATA = prefix + "action_chat_group_setting_init_data";
    public static final String ACTION_SELECT_CARD_IN_GROUP = prefix + "action_select_card_in_group";
    public static final String ACTION_INVITE_JOIN_GROUP = prefix + "action_invite_join_group";
    public static final String ACTION_GROUP_UPDATE = prefix + "action_group_update";
    public static final String ACTION_QUIT_GROUP = prefix + "action_quit_group";
    public static final String ACTION_DESTORY_GROUP = prefix + "action_destory_group";
    public static final String ACTION_REMOVE_GROUP_MEMBER = prefix + "action_remove_group_member";

    /**
     * Carries only the group address; its handler in the state resolves with the same bundle it
     * received.
     */
    public static final String ACTION_UPDATE_INVITEE_COUNT = prefix + "action_group_setting_update_invitee_count";
    public static final String ACTION_IS_NO_DISTURB = prefix + "action_is_no_disturb";
    public static final String ACTION_IS_VIP = prefix + "action_is_vip";
    public static final String ACTION_IS_BLACK_LIST = prefix + "action_is_black_list";


    public static final String KEY_INIT_BUNDLE = prefix + "key_init_bundle";
    public static final String KEY_MY_TMAIL = prefix + "key_my_tmail";
    public static final String KEY_GROUP_TMAIL = prefix + "key_group_tmail";
    public static final String KEY_JOIN_TMAILS = prefix + "key_join_tmails";
    public static final String KEY_SELECT_CARD_IN_GROUP = prefix + "key_select_card_in_group";
    public static final String KEY_IS_NO_DISTURB = prefix + "key_is_no_disturb";
    public static final String KEY_IS_VIP = prefix + "key_is_vip";
    public static final String KEY_IS_BLACK_LIST = prefix + "key_is_blacklist";
    /**
     * Factories store the session id string here, while initData stores the CTNSession object
     * under this same key in its result, so a reader must know which direction a bundle came from.
     */
    public static final String KEY_CTN_SESSIONID = prefix + "key_ctn_sessionid";
    public static final String KEY_TNP_GROUP_CHAT = prefix + "key_tnp_group_chat";
    public static final String KEY_TNP_GROUP_MEMBER = prefix + "key_tnp_group_member";
    /**
     * Result slots filled by ChatDiscussSettingState: the group chat record, the member list and
     * the invite count read from local storage.
     */
    public static final String KEY_TNP_INVITE_COUNT = prefix + "key_invite_count";


    /**
     * Wraps the screen's launch Bundle; initData reads "myTmail", "talkerTmail" and "session_id"
     * from it and rejects when this Bundle is null.
     */
    public static ChatDiscussSettingAction makeInitDataAction(Bundle initData) {
        LightBundle params = new LightBundle();
        params.putValue(KEY_INIT_BUNDLE, initData);
        return new ChatDiscussSettingAction(ACTION_INIT_DATA, params);
    }

    /**
     * Carries an empty bundle; nothing but the action code identifies the request.
     */
    public static ChatDiscussSettingAction makeSelectCardInGroupAction() {
        LightBundle params = new LightBundle();
        return new ChatDiscussSettingAction(ACTION_SELECT_CARD_IN_GROUP, params);
    }

    /**
     * The list goes under KEY_JOIN_TMAILS; a null list makes the handler return without settling
     * the promise.
     */
    public static ChatDiscussSettingAction makeInviteJoinGroupAction(List<TmailDetail> tmailDetails) {
        LightBundle params = new LightBundle();
        params.putValue(KEY_JOIN_TMAILS, tmailDetails);
        return new ChatDiscussSettingAction(ACTION_INVITE_JOIN_GROUP, params);
    }

    /**
     * Empty bundle; the handler reloads members from the database and resolves with a new bundle
     * rather than this one.
     */
    public static ChatDiscussSettingAction makeGroupMemberUpdate() {
        LightBundle params = new LightBundle();
        return new ChatDiscussSettingAction(ACTION_GROUP_UPDATE, params);
    }

    /**
     * Both addresses are packed, but the quit handler reads the fields set by initData, so
     * initData must have run first.
     */
    public static ChatDiscussSettingAction makeQuitGroupAction(String myTmail, String groupTmail) {
        LightBundle params = new LightBundle();
        params.putValue(KEY_MY_TMAIL, myTmail);
        params.putValue(KEY_GROUP_TMAIL, groupTmail);
        return new ChatDiscussSettingAction(ACTION_QUIT_GROUP, params);
    }

    /**
     * Same layout as quit; the destroy handler likewise uses the addresses cached during initData.
     */
    public static ChatDiscussSettingAction makeDestoryGroupAction(String myTmail, String groupTmail) {
        LightBundle params = new LightBundle();
        params.putValue(KEY_MY_TMAIL, myTmail);
        params.putValue(KEY_GROUP_TMAIL, groupTmail);
        return new ChatDiscussSettingAction(ACTION_DESTORY_GROUP, params);
    }


    /**
     * Reuses KEY_JOIN_TMAILS for the members to remove; a null or empty list makes the handler
     * return without settling.
     */
    public static ChatDiscussSettingAction makeRemoveGroupMemberAction(String myTmail, String groupTmail, List<TmailDetail> removeTmails) {
        LightBundle params = new LightBundle();
        params.putValue(KEY_MY_TMAIL, myTmail);
        params.putValue(KEY_GROUP_TMAIL, groupTmail);
        params.putValue(KEY_JOIN_TMAILS, removeTmails);
        return new ChatDiscussSettingAction(ACTION_REMOVE_GROUP_MEMBER, params);
    }

    public static ChatDiscussSettingAction makeUpdateInviteAction(String groupTmail) {
        LightBundle params = new LightBundle();
        params.putValue(KEY_GROUP_TMAIL, groupTmail);
        return new ChatDiscussSettingAction(ACTION_UPDATE_INVITEE_COUNT, params);
    }

    /**
     * The three toggle factories share one layout: both addresses, the session id string and one
     * boolean under its own key.
     */
    public static ChatDiscussSettingAction makeChangeNoDisturb(String myTmail, String groupTmail, String ctnSessionid, boolean disturb) {
        LightBundle params = new LightBundle();
        params.putValue(KEY_MY_TMAIL, myTmail);
        params.putValue(KEY_GROUP_TMAIL, groupTmail);
        params.putValue(KEY_IS_NO_DISTURB, disturb);
        params.putValue(KEY_CTN_SESSIONID, ctnSessionid);
        return new ChatDiscussSettingAction(ACTION_IS_NO_DISTURB, params);
    }

    public static ChatDiscussSettingAction makeChangeIsVip(String myTmail, String groupTmail, String ctnSessionid, boolean vip) {
        LightBundle params = new LightBundle();
        params.putValue(KEY_MY_TMAIL, myTmail);
        params.putValue(KEY_GROUP_TMAIL, groupTmail);
        params.putValue(KEY_IS_VIP, vip);
        params.putValue(KEY_CTN_SESSIONID, ctnSessionid);
        return new ChatDiscussSettingAction(ACTION_IS_VIP, params);
    }

    public static ChatDiscussSettingAction makeIsBlackList(String myTmail, String groupTmail, String ctnSessionid, boolean blacklist) {
        LightBundle params = new LightBundle();
        params.putValue(KEY_MY_TMAIL, myTmail);
        params.putValue(KEY_GROUP_TMAIL, groupTmail);
        params.putValue(KEY_IS_BLACK_LIST, blacklist);
        params.putValue(KEY_CTN_SESSIONID, ctnSessionid);
        return new ChatDiscussSettingAction(ACTION_IS_BLACK_LIST, params);
    }

}
