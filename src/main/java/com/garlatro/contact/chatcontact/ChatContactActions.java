/*
 * Builds the action objects that the contact screen sends to its handler. Each static factory
 * packs its arguments into a new LightBundle under keys from Keys, then pairs that bundle with one
 * of the action name constants. A handler can switch on the name and read the values back with the
 * same keys. All action names share the "ChatContactActions_" prefix.
 */
package com.garlatro.contact.chatcontact;

import android.app.Activity;
import android.content.Context;

import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.service.entitys.CdtpContact;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class ChatContactActions extends AbstractAction{
    /**
     * Prepended to every action name in this class, so each name reads as "ChatContactActions_"
     * followed by the constant's own text.
     */
    private static final String PREFIX = "ChatContactActions_";
    //设置查询
    public static final String SET_SELECT_PARAM = PREFIX + "SET_SELECT_PARAM";
    public static final String ADD_NEW_CONTACT = PREFIX + "ADD_NEW_CONTACT";
    public static final String GET_CONTACT_LIST = PREFIX + "GET_CONTACT_LIST";
    public static final String SYNC_CONTACT = PREFIX + "SYNC_CONTACT";
    public static final String PARSE_CUSTOM_VIEW_DATA = PREFIX + "PARSE_CUSTOM_VIEW_DATA";
    public static final String SEARCH_CONTACT = PREFIX + "SEARCH_CONTACT";
    public static final String SET_MY_TEMAIL = PREFIX + "SET_MY_TEMAIL";
    public static final String GET_MOBILE_CONTACT = PREFIX + "GET_MOBILE_CONTACT";
    public static final String OPEN_EXTRA_VIEW = PREFIX + "OPEN_EXTRA_VIEW";
    public static final String INIT_CONTACT = PREFIX + "INIT_CONTACT";
    public static final String GET_NEW_FRIEND_NUM = PREFIX + "GET_NEW_FRIEND_NUM";
    /**
     * Public, so a caller can also build an action from any name and a bundle it filled itself,
     * without going through the factories below.
     */
    public ChatContactActions(String action, LightBundle bundle) {
        super(action, bundle);
    }

    /**
     * The handler must read the parameter back with Keys.A_SELECT_PARAM, the key used to store it
     * here.
     */
    public static ChatContactActions setSelectParam(SelectContactParam param){
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SELECT_PARAM,param);
        return new ChatContactActions(SET_SELECT_PARAM,bundle);
    }
    public static ChatContactActions addNewContact(CdtpContact cdtpContact){
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_NEW_CONTACT,cdtpContact);
        return new ChatContactActions(ADD_NEW_CONTACT,bundle);
    }
    /**
     * The caller's list is stored under A_MY_TMAIL_LIST as the list object itself, not a copy of
     * its elements.
     */
    public static ChatContactActions getContactList(List<String> myTmailList){
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_MY_TMAIL_LIST,myTmailList);
        return new ChatContactActions(GET_CONTACT_LIST,bundle);
    }
    /**
     * Like initContact and getNewFriendNum, this sends an empty bundle, so the action name alone
     * tells the handler what to do.
     */
    public static ChatContactActions syncContact(){
        LightBundle bundle = new LightBundle();
        return new ChatContactActions(SYNC_CONTACT,bundle);
    }
    public static ChatContactActions searchContact(String searchKey){
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SEARCH,searchKey);
        return new ChatContactActions(SEARCH_CONTACT,bundle);
    }
    /**
     * The Context goes under A_ACTIVITY, the same key that getMobileContact and openExtraView use,
     * even though it need not be an Activity. The tlid goes under A_MY_TMAIL, and the int select
     * type is stored boxed.
     */
    public static ChatContactActions parseCustomViewData(Context context, String tlid , int selectType){
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_ACTIVITY,context);
        bundle.putValue(Keys.A_MY_TMAIL,tlid);
        bundle.putValue(Keys.A_SELECT_TYPE,selectType);
        return new ChatContactActions(PARSE_CUSTOM_VIEW_DATA,bundle);
    }
    public static ChatContactActions getMobileContact(Activity activity){
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_ACTIVITY,activity);
        return new ChatContactActions(GET_MOBILE_CONTACT,bundle);
    }
    /**
     * Packs nine values, one per key. The three ints are stored autoboxed and obj is stored as
     * given under A_EXTRA_DATA. A_ACTIVITY and A_SELECT_TYPE are shared with parseCustomViewData,
     * so a reader of those keys works for both actions.
     */
    public static ChatContactActions openExtraView(Context context, String url, int selectType, int selectedMode,
                                                   List<CdtpContact> checkList, List<String> selectedList,
                                                   int selectMaxCount, String operateUrl, Object obj) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_ACTIVITY,context);
        bundle.putValue(Keys.A_URL,url);
        bundle.putValue(Keys.A_SELECT_TYPE,selectType);
        bundle.putValue(Keys.A_SELECTED_MODE,selectedMode);
        bundle.putValue(Keys.A_CHECK_LIST,checkList);
        bundle.putValue(Keys.A_SELECTED_LIST,selectedList);
        bundle.putValue(Keys.A_SELECT_MAX_COUNT,selectMaxCount);
        bundle.putValue(Keys.A_OPERATE_URL,operateUrl);
        bundle.putValue(Keys.A_EXTRA_DATA,obj);
        return new ChatContactActions(OPEN_EXTRA_VIEW,bundle);
    }

    public static ChatContactActions initContact(){
        LightBundle bundle = new LightBundle();
        return new ChatContactActions(INIT_CONTACT,bundle);
    }

    public static ChatContactActions getNewFriendNum(){
        LightBundle bundle = new LightBundle();
        return new ChatContactActions(GET_NEW_FRIEND_NUM,bundle);
    }
    /**
     * Package-private key names for bundle entries. The factories above write only the A_-prefixed
     * keys.
     */
    interface Keys {
        String A_SELECT_PARAM = "A_SELECT_PARAM";
        String A_NEW_CONTACT = "A_NEW_CONTACT";
        String A_MY_TMAIL_LIST = "A_MY_TMAIL_LIST";
        String A_SEARCH = "A_SEARCH";
        String A_MY_TMAIL = "A_MY_TMAIL";
        String A_SELECT_MODEL = "A_SELECT_MODEL";
        String A_SELECT_TYPE = "A_SELECT_TYPE";
        String A_ACTIVITY = "A_ACTIVITY";
        String A_URL = "A_URL";
        String A_SELECTED_MODE = "A_SELECTED_MODE";
        String A_CHECK_LIST = "A_CHECK_LIST";
        String A_SELECTED_LIST = "A_SELECTED_LIST";
        String A_SELECT_MAX_COUNT = "A_SELECT_MAX_COUNT";
        String A_OPERATE_URL = "A_OPERATE_URL";
        String A_EXTRA_DATA = "A_EXTRA_DATA";
        String S_EXIST_GROUP = "S_EXIST_GROUP";
        String S_SEARCH_KEY = "S_SEARCH_KEY";
        String S_MY_TEMAIL_LIST = "S_MY_TEMAIL_LIST";
        String S_SEARCH_DATA = "S_SEARCH_DATA";
        String S_EXTRA_CHECK = "S_EXTRA_CHECK";
        String S_EXTRA_UNCHECK = "S_EXTRA_UNCHECK";
        String S_EXTRA_POST = "S_EXTRA_POST";
        String S_CUSTOM_VIEW_BEANS = "S_CUSTOM_VIEW_BEANS";
        String S_CONTACT_FEEDS = "S_CONTACT_FEEDS";
        String S_NEW_FRIEND_NUM = "S_NEW_FRIEND_NUM";
    }
}
