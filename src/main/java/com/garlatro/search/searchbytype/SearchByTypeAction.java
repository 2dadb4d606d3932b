/*
 * Builds the search-by-type request action: searchAction stores the search text and the type in a
 * LightBundle under Keys entries and tags it with ACTION_SEARCH. ACTION_SEARCH_RESULT and
 * SEARCH_KEY_SEARCH_RESULT name the reply side.
 */
package com.garlatro.search.searchbytype;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class SearchByTypeAction extends AbstractAction {

    /**
     * The prefix keeps these action names and bundle keys apart from those of other actions.
     */
    private static final String prefix = "SearchByTypeAction_";


    public interface Keys {
        String SEARCH_KEY_SEARCH_TYPE = prefix + "search_type";
        String SEARCH_KEY_SEARCH_KEY = prefix + "search_key";
        String SEARCH_KEY_SEARCH_RESULT = prefix + "search_result";

    }

    /**
     * search action
     */
    public static final String ACTION_SEARCH = prefix + "of_type_search";
    /**
     * search action result
     */
    public static final String ACTION_SEARCH_RESULT = prefix + "return_search_result";

    public SearchByTypeAction(String what, LightBundle data) {
        super(what, data);
    }

    /**
     * The type is stored as a boxed int; readers of the bundle must fetch SEARCH_KEY_SEARCH_TYPE
     * as an integer.
     */
    @Action
    public static SearchByTypeAction searchAction(String searchKey, int type) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.SEARCH_KEY_SEARCH_KEY, searchKey);
        bundle.putValue(Keys.SEARCH_KEY_SEARCH_TYPE, type);
        return new SearchByTypeAction(ACTION_SEARCH, bundle);
    }
}
