/*
 * Builds the request for the "more" search. searchData packs the key and kind code into a bundle
 * and wraps it in an action named SEARCH_DATA. The SEARCH_RESULT name and the S_ keys describe the
 * reply.
 */
package com.garlatro.contact.contactsearch;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class MoreSearchAction extends AbstractAction {

    private static final String PREFIX = "MoreSearchAction_";
    public static final String SEARCH_DATA = PREFIX + "SEARCH_DATA";
    public static final String SEARCH_RESULT = PREFIX + "SEARCH_RESULT";

    /**
     * A_ keys name request values and S_ keys name reply values. Only A_SEARCH_KEY and
     * A_SEARCH_TYPE are filled in this file.
     */
    interface Keys {
        String  A_MY_TMAIL_LIST = "A_MY_TMAIL_LIST";
        String  A_SEARCH_KEY = "A_SEARCH_KEY";
        String  A_SEARCH_TYPE = "A_SEARCH_TYPE";
        String  S_SEARCH_KEY = "S_SEARCH_KEY";
        String  S_SEARCH_RESULT = "S_SEARCH_RESULT";
    }

    public MoreSearchAction(String name, LightBundle resultBundle) {
        super(name, resultBundle);
    }

    /**
     * The kind code is stored as an int, and the key is stored as given, even when empty.
     */
    @Action
    public static MoreSearchAction searchData(String search_key, int search_type) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_SEARCH_KEY, search_key);
        bundle.putValue(Keys.A_SEARCH_TYPE, search_type);
        return new MoreSearchAction(SEARCH_DATA, bundle);
    }
}
