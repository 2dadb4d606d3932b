/*
 * Builds search request actions: searchData puts the typed keyword in a LightBundle under
 * A_SEARCH_KEY and names the action SEARCH_DATA. SEARCH_RESULT and the S_ keys name the reply and
 * the payload that the search screen reads.
 */
package com.garlatro.contact.contactsearch;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class ContactSearchAction extends AbstractAction {
    private static final String PREFIX = "ContactSearchAction_";
    public static final String SEARCH_RESULT = PREFIX + "SEARCH_RESULT";//搜索结果
    public static final String SEARCH_DATA = PREFIX + "SEARCH_DATA";//搜索入口

    interface Keys {
        String S_SEARCH_KEY = "S_SEARCH_KEY";//搜索关键字
        String S_RESULT_LIST = "S_RESULT_LIST";//搜索结果列表
        String S_RESULT_MAP = "S_RESULT_MAP";//搜索结果MAP
        String A_SEARCH_KEY = "A_SEARCH_KEY";//搜索关键字
        String A_MY_TMAIL_LIST ="A_MY_TMAIL_LIST";//自己真简用户列表
    }

    public ContactSearchAction(String actionName, LightBundle bundle) {
        super(actionName, bundle);
    }

    /**
     * 快速搜索 我的联系人，群成员，和自己所在的群组消息
     */
    public static ContactSearchAction searchData(String keyword) {
        // The keyword is stored as given, so null and empty values pass through too. The fragment
        // only dispatches non-empty text.
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SEARCH_KEY,keyword);
        return new ContactSearchAction(SEARCH_DATA, bundle);
    }
}
