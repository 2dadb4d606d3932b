/*
 * Defines the cloud-search action names, the bundle keys shared by the fragment and the view
 * state, and a factory that packs a group chat search request.
 */
package com.garlatro.search.cloudsearch;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailCloudsSearchAction extends AbstractAction {
    public static final String TMAIL_SEARCH_ACTION = "tmail_search_actions";
    public static final String SINGLE_CHAT_SEARCH_ACTION = "single_chat_search_actions";
    public static final String GROUP_CHAT_SEARCH_ACTION = "group_chat_search_actions";

    public TmailCloudsSearchAction(String name, LightBundle payload) {
        super(name, payload);
    }

    /**
     * excuteSearchAction writes the request keys; the view state adds S_SEARCH_RESULT and
     * S_SEARCH_RESULT_LIST to the same bundle before resolving it.
     */
    public interface Keys {
        String KEY = "key";
        String GROUPID = "groupid";
        String MTMAIL = "mTmail";
        String pageNum = "pageNum";
        String pageSize = "pageSize";
        String S_SEARCH_RESULT = "s_search_result";
        String S_SEARCH_RESULT_LIST = "s_search_result_list";
        String REQUESTTIME = "requestTime";
        String QUERY = "query";

        //搜索聊天类型
        int SESSION_TYPE = 1000;
        int SINGLE_CHAT_TYPE = 1001;
        int GROUP_CHAT_TYPE = 1002;
    }


    /**
     * Builds a GROUP_CHAT_SEARCH_ACTION. currentIndex is the page, starting at 1 in the fragment,
     * and REQUESTTIME is stamped with the current time on each call, so every page request carries
     * its own time.
     */
    public static TmailCloudsSearchAction excuteSearchAction(String mTmail, String groupId, int currentIndex, String key) {
        LightBundle parcel = new LightBundle();
        parcel.putValue(Keys.KEY, key);
        parcel.putValue(Keys.GROUPID, groupId);
        parcel.putValue(Keys.MTMAIL, mTmail);
        parcel.putValue(Keys.pageNum, currentIndex);
        parcel.putValue(Keys.REQUESTTIME, System.currentTimeMillis());
        return new TmailCloudsSearchAction(GROUP_CHAT_SEARCH_ACTION, parcel);
    }
}
