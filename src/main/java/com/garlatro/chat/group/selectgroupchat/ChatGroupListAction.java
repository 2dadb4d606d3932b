/*
 * Builds the actions for the group chat picker screen. Each static factory puts its arguments into
 * a LightBundle under the Keys constants and pairs it with one of five type strings.
 * ChatGroupListViewState has one @Action handler for each type string. That handler reads the A_
 * keys from the payload, writes its results into the same bundle under the S_ keys, and then
 * resolves the promise.
 */
package com.garlatro.chat.group.selectgroupchat;

import android.app.Activity;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.entitys.CdtpContact;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class ChatGroupListAction extends AbstractAction {

    /**
     * Put in front of every type string, so that each type value carries this class's name:
     * GET_GROUP_CHAT_LIST becomes "ChatGroupListAction_GET_GROUP_CHAT_LIST".
     */
    private static final String PREFIX = "ChatGroupListAction_";

    public static final String GET_GROUP_CHAT_LIST = PREFIX + "GET_GROUP_CHAT_LIST";

    public static final String SET_CHECK_GROUP_CHAT = PREFIX + "SET_CHECK_GROUP_CHAT";
    public static final String SET_CHECK_GROUP_LIST = PREFIX + "SET_CHECK_GROUP_LIST";
    public static final String SEARCH_GROUP_CHAT = PREFIX + "SEARCH_GROUP_CHAT";

    public static final String OPEN_OPERATE_URL = PREFIX + "OPEN_OPERATE_URL";

    /**
     * Names starting with A_ are inputs that the factories below put in the bundle. Names starting
     * with S_ are results that the view state adds to the same payload before resolving.
     */
    public interface Keys {
        String A_MY_TEMAIL = "A_MY_TEMAIL";
        String A_GROUP_TYPE = "A_GROUP_TYPE";
        String A_CHECK_BEAN = "A_CHECK_BEAN";
        String A_CHECK_LIST = "A_CHECK_LIST";

        String A_GROUP_LIST = "A_GROUP_LIST";
        String A_SEARCH = "A_SEARCH";

        String A_ACTIVITY = "A_ACTIVITY";
        String A_OPERATE_URL = "A_OPERATE_URL";
        String A_EXTRA_DATA = "A_EXTRA_DATA";
        String A_GROUP_CHAT = "A_GROUP_CHAT";

        String S_CHECK_GROUP_LIST = "S_CHECK_GROUP_LIST";

        String S_SEARCH_RESULT = "S_SEARCH_RESULT";
        String S_SEARCH = "S_SEARCH";

        String S_GROUP_CHAT_LIST = "S_GROUP_CHAT_LIST";
    }

    public ChatGroupListAction(String type, LightBundle payload) {
        super(type, payload);
    }

    /*** 获取群聊列表*/
    public static ChatGroupListAction getGroupChatList(String myTemail, int groupType,
                                                       List<CdtpContact> checkedList) {

        // Here A_CHECK_LIST holds CdtpContact entries, and the view state matches them to groups
        // by comparing each contact's temail with the group temail. An empty myTemail makes the
        // load cover every account that TmailInitManager returns.
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_MY_TEMAIL, myTemail);
        bundle.putValue(Keys.A_GROUP_TYPE, groupType);
        bundle.putValue(Keys.A_CHECK_LIST, checkedList);
        return new ChatGroupListAction(GET_GROUP_CHAT_LIST, bundle);
    }

    /*** 设置某个群聊选中状态*/
    public static ChatGroupListAction setCheckGroupChat(TNPGroupChat item) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_CHECK_BEAN, item);
        return new ChatGroupListAction(SET_CHECK_GROUP_CHAT, bundle);
    }

    /*** 设置选中群聊列表*/
    public static ChatGroupListAction setCheckGroupList(List<TNPGroupChat> checkList) {
        // Unlike the load action, A_CHECK_LIST here carries TNPGroupChat objects, and they replace
        // the view state's whole selection.
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_CHECK_LIST, checkList);
        return new ChatGroupListAction(SET_CHECK_GROUP_LIST, bundle);
    }

    /*** 搜索群聊*/
    public static ChatGroupListAction searchGroupChat(List<TNPGroupChat> groupList, List<CdtpContact> checkList, String search) {
        // The handler searches with the account list and group type saved by the most recent
        // GET_GROUP_CHAT_LIST, so a load has to come first. checkList is used only to set the
        // checked flags on the results.
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_GROUP_LIST, groupList);
        bundle.putValue(Keys.A_CHECK_LIST, checkList);
        bundle.putValue(Keys.A_SEARCH, search);
        return new ChatGroupListAction(SEARCH_GROUP_CHAT, bundle);
    }

    public static ChatGroupListAction openOperateUrl(Activity activity, String url, TNPGroupChat item, String myTemail, Object extraData) {
        // Carries what the router call needs: the activity, the route URL, the chosen group, the
        // caller's temail and an extra object that is handed on as it is.
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_ACTIVITY, activity);
        bundle.putValue(Keys.A_OPERATE_URL, url);
        bundle.putValue(Keys.A_GROUP_CHAT, item);
        bundle.putValue(Keys.A_MY_TEMAIL, myTemail);
        bundle.putValue(Keys.A_EXTRA_DATA, extraData);
        return new ChatGroupListAction(OPEN_OPERATE_URL, bundle);
    }
}
