/*
 * Packages arguments for the two group-creation steps into named actions; their LightBundle
 * entries are read back under these KEY_ constants by the handlers registered for the same action
 * names.
 */
package com.garlatro.chat.group;

import com.garlatro.service.entitys.CdtpCard;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class ChatCreateGroupAction extends AbstractAction{
    public static final String ACTION_INIT_DATA = "init_data_create_group";
    public static final String ACTION_CREATE_GROUP_ACTION = "action_create_group";

    public static final String KEY_CARD_INFO = "create_group_card_info";
    public static final String KEY_GROUP_ADDRESS = "create_group_group_address";
    public static final String KEY_GROUP_NAME= "create_group_group_name";
    public static final String KEY_GROUP_AVATAR = "create_group_group_avatar";

    public static final String KEY_GROUP_TYPE = "key_group_type";
    public static final String KEY_GROUP_CONTENT_TYPE = "key_group_content_type";

    public ChatCreateGroupAction(String actionName, LightBundle bundle) {
        super(actionName, bundle);
    }

    public static ChatCreateGroupAction makeInitDataAction(){
        LightBundle lightBundle = new LightBundle();
        return new ChatCreateGroupAction(ACTION_INIT_DATA, lightBundle);
    }

    /**
     * Stores all six arguments under their keys; groupType and groupContentType go in as ints and
     * are read back with getInt, defaulting to 0.
     */
    public static ChatCreateGroupAction makeCreateGroupAction(CdtpCard cdtpCard, String groupTmail, String groupName,
                                                              int groupType, int groupContentType, String groupAvatar){
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(KEY_CARD_INFO, cdtpCard);
        lightBundle.putValue(KEY_GROUP_ADDRESS, groupTmail);
        lightBundle.putValue(KEY_GROUP_NAME, groupName);
        lightBundle.putValue(KEY_GROUP_AVATAR, groupAvatar);
        lightBundle.putValue(KEY_GROUP_TYPE, groupType);
        lightBundle.putValue(KEY_GROUP_CONTENT_TYPE, groupContentType);

        return new ChatCreateGroupAction(ACTION_CREATE_GROUP_ACTION, lightBundle);
    }
}
