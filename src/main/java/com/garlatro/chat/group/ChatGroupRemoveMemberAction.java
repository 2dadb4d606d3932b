/*
 * Builds the two actions that the remove-member screen sends to ChatGroupRemoveMemberState. One
 * carries the initial parameter map and one carries a search key, each wrapped in a LightBundle
 * under a key constant.
 */
package com.garlatro.chat.group;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.Map;

public class ChatGroupRemoveMemberAction extends AbstractAction {

    public static final String ACTION_SEARCH_CONTENT = "action_search_content";
    public static final String ACTION_INIT_DATA_ACTION = "action_init_data";

    public static final String KEY_PARAM_MAP = "key_param_map";
    public static final String KEY_SEARCH_KEY = "key_search_key";
    /**
     * The state writes its results back under these keys: KEY_SEARCH_DATA holds the filtered
     * members and KEY_GROUP_MEMBER_LIST the converted full list.
     */
    public static final String KEY_SEARCH_DATA = "key_search_data";
    public static final String KEY_GROUP_MEMBER_LIST = "key_group_membe_list";



    public ChatGroupRemoveMemberAction(String actionName, LightBundle lightBundle) {
        super(actionName, lightBundle);
    }

    public static ChatGroupRemoveMemberAction makeInitDataAction(Map<String, Object> paramMap) {
        LightBundle mapLightBundle = new LightBundle();
        mapLightBundle.putValue(KEY_PARAM_MAP, paramMap);
        return new ChatGroupRemoveMemberAction(ACTION_INIT_DATA_ACTION, mapLightBundle);
    }

    /**
     * The key string is stored as given, and the state reads it back under KEY_SEARCH_KEY.
     */
    public static ChatGroupRemoveMemberAction searchContact( String keyStr) {
        LightBundle keyLightBundle = new LightBundle();
        keyLightBundle.putValue(KEY_SEARCH_KEY, keyStr);
        return new ChatGroupRemoveMemberAction(ACTION_SEARCH_CONTENT, keyLightBundle);
    }

}
