/*
 * Builds the action that starts an all-category search: excuteSearchAction stores the keyword in a
 * new LightBundle and wraps it in an action named SEAARCH_ALL_TYPE_ACTION.
 */
package com.garlatro.search.searchallcategories;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

/**
 * 全本搜索，action
 */
public class TmailSearchAllTypesAction extends AbstractAction {

    /**
     * Every action name and key here starts with this prefix; for example, the keyword key becomes
     * "TmailSearchAllTypesAction_search_key".
     */
    private static final String prefix = "TmailSearchAllTypesAction_";
    //搜索入口
    public static final String SEAARCH_ALL_TYPE_ACTION = prefix + "search_all_types_action";
    //搜索结果
    public static final String SEARCH_ALL_TYPE_RESULT = prefix + "search_all_types_result";

    public interface Keys {
        //搜索关键字
        String KEY_SEARCY_KEY = prefix + "search_key";
        //搜索分类结果
        String KEY_SEARCH_RESULT = prefix + "search_result";
        //搜索结果Map格式
        String KEY_SEARCH_RESULT_MAP = prefix + "search_result_map";
    }

    /**
     * The bundle it creates holds only the keyword; nothing here writes the result keys.
     */
    @Action
    public static TmailSearchAllTypesAction excuteSearchAction(String key) {
        LightBundle lb = new LightBundle();
        lb.putValue(Keys.KEY_SEARCY_KEY, key);
        return new TmailSearchAllTypesAction(SEAARCH_ALL_TYPE_ACTION, lb);
    }

    public TmailSearchAllTypesAction(String actionName, LightBundle args) {
        super(actionName, args);
    }

}
