/*
 * Builds the request for a group's card details. The caller's address and the group's address go
 * into a LightBundle under "myTmail" and "groupTmail", and GroupCardDetailViewState adds the
 * loaded group record to that same bundle under KEY_GROUP_CHAT_INFO.
 */
package com.garlatro.chat.group;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class GroupCardDetailAction extends AbstractAction {
    public static final String ACTION_INIT_DATA = "GroupCardDetailAction" + "init_data_" + "create_group";
    public static final String KEY_GROUP_CHAT_INFO = "key_group_chat_info";

    public GroupCardDetailAction(String action, LightBundle data) {
        super(action, data);
    }

    private static  final String prefix = GroupCardDetailAction.class.getSimpleName();
    public static GroupCardDetailAction makeInitDataAction(String myTmail,String groupTmail){
        LightBundle bundle = new LightBundle();
        bundle.putValue("myTmail",myTmail);
        bundle.putValue("groupTmail",groupTmail);
        return new GroupCardDetailAction(ACTION_INIT_DATA,bundle);
    }
}
