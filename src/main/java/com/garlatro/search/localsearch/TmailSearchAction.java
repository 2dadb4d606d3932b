/*
 * Builds the search requests that start a local search: three static factories each put their
 * arguments into a LightBundle under the string keys in Keys. Each wraps the bundle in a
 * TmailSearchAction tagged with one of three sub-action names. Keys also holds a result key and
 * the integer search-type codes that TmailSearchAdapter switches on to pick how a result row is
 * drawn.
 */
package com.garlatro.search.localsearch;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailSearchAction extends AbstractAction {

    /**搜索session列表*/
    public static final String TMAIL_SEARCH_ACTION = "tmail_search_action";

    /**搜索单聊和协同
     * */
    public static final String SINGLE_CHAT_SEARCH_ACTION ="single_chat_search_action";

    /**搜索群聊和协同
     * */
    public static final String GROUP_CHAT_SEARCH_ACTION ="group_chat_search_action";

    /**
     * Passes the sub-action name and bundle to AbstractAction; the static factories below are the
     * usual way to build one.
     */
    public  TmailSearchAction(String subAction, LightBundle paramBundle) {
        super(subAction, paramBundle);
    }

    /**
     * Session-list search is the only request that carries the session flag, and it omits the
     * session id and talker address.
     */
    @Action
    public static TmailSearchAction excuteSearchAction(String sessionSearchKey,int sessionFlag,String myTemail){
        LightBundle param = new LightBundle();
        param.putValue(Keys.A_SESSION_FALG,sessionFlag);
        param.putValue(Keys.A_MY_TEMAIL, myTemail);
        param.putValue(Keys.A_SEARCH_KEY,sessionSearchKey);
        return new TmailSearchAction(TMAIL_SEARCH_ACTION,param);
    }

    /**
     * Puts the same four keys as groupChatSearchAction; a handler can tell the two requests apart
     * only by the sub-action name.
     */
    @Action
    public static TmailSearchAction singleChatSearchAction(String chatSearchKey,String myTemail,String talkerTemail,String sessionId){
        LightBundle param = new LightBundle();
        param.putValue(Keys.A_MY_TEMAIL, myTemail);
        param.putValue(Keys.A_SESSION_ID, sessionId);
        param.putValue(Keys.A_SEARCH_KEY,chatSearchKey);
        param.putValue(Keys.A_TALKER_TEMAIL, talkerTemail);
        return new TmailSearchAction(SINGLE_CHAT_SEARCH_ACTION,param);

    }

    /**
     * Same bundle layout as singleChatSearchAction, tagged GROUP_CHAT_SEARCH_ACTION instead.
     */
    @Action
    public static TmailSearchAction groupChatSearchAction(String chatSearchKey, String myTemail, String talkerTemail, String sessionId){
        LightBundle param = new LightBundle();
        param.putValue(Keys.A_MY_TEMAIL, myTemail);
        param.putValue(Keys.A_SESSION_ID, sessionId);
        param.putValue(Keys.A_SEARCH_KEY,chatSearchKey);
        param.putValue(Keys.A_TALKER_TEMAIL, talkerTemail);
        return new TmailSearchAction(GROUP_CHAT_SEARCH_ACTION,param);
    }

    /**
     * The type codes count up from SESSION_TYPE: 1000 session, 1001 single chat, 1002 group chat,
     * 1003 synergy, so each new type must stay distinct from the others and from the adapter's
     * contact code 1004.
     */
    public  interface Keys{
        /**
         * search key
         */
        String A_SEARCH_KEY = "a_session_search_key";
        String A_SESSION_FALG = "a_session_flag";
        String A_MY_TEMAIL = "a_my_temail";
        String A_TALKER_TEMAIL="a_talker_temail";
        String A_SESSION_ID="a_session_id";
        String A_SEARCH_TYPE="a_search_type";

        String S_SEARCH_RESULT = "s_search_result";

        /**搜索session类型*/
        int SESSION_TYPE = 1000;
        /**搜索单聊
         * */
        int SINGLE_CHAT_TYPE = SESSION_TYPE+1;
        /**搜索群聊
         * */
        int GROUP_CHAT_TYPE = SESSION_TYPE+2;
        /**搜索协同
         * */
        int SYNERGY_CHAT_TYPE = SESSION_TYPE+3;
    }

}
