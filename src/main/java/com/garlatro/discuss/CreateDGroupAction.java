/*
 * Defines the action types and LightBundle keys for creating a group, with factory methods that
 * wrap their data in actions. A handler matches the type string, then reads the values back under
 * the same keys.
 */
package com.garlatro.discuss;

import android.app.Activity;

import com.garlatro.service.message.TmailDetail;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class CreateDGroupAction extends AbstractAction {
    /**
     * Prepended to the action types and two keys so they differ from other actions' strings; the
     * other keys carry no prefix.
     */
    private static final String prefix = "CreateDGroupAction";
    public static final String ACTION_INIT_DATA = prefix + "init_data_first_contact";

    public static final String KEY_CDTP_CARDS = "key_cdtp_cards";
    public static final String KEY_CDTP_SEL_CARD = "key_cdtp_sel_card";

    public static final String KEY_D_GROUP_NAME = "key_d_group_name";
    public static final String KEY_D_GROUP_ADDR = "key_d_group_addr";
    public static final String KEY_JOIN_TMAILS = "key_join_tmails";

    public static final String ACTION_REGISTER_D_GROUP = prefix + "action_register_d_group";

    public static final String ACTION_APPLY_GROUP = prefix + "action_apply_group";

    public static final String KEY_ACTIVITY = "key_activity";
    public static final String KEY_DOMAIN_LIST = "key_domain_list";
    public static final String KEY_SINGLE_CHAT = CreateDGroupAction.prefix + "key_single_chat";
    public static final String KEY_ISFRIEND = CreateDGroupAction.prefix + "key_friend";

    public CreateDGroupAction(String type, LightBundle data) {
        super(type, data);
    }

    /**
     * The init action carries only the activity, stored under KEY_ACTIVITY.
     */
    public static CreateDGroupAction makeInitDataAction(Activity activity) {
        LightBundle data = new LightBundle();
        data.putValue(KEY_ACTIVITY, activity);
        return new CreateDGroupAction(ACTION_INIT_DATA, data);
    }

    /**
     * Stores my tmail under a literal "myTmail" key rather than a constant, so handlers must read
     * it with that exact string.
     */
    public static CreateDGroupAction makeRegisterDGroupAction(String myTmail, String dgroupName, List<TmailDetail> joinTmails) {
        LightBundle bundle = new LightBundle();
        bundle.putValue("myTmail", myTmail);
        bundle.putValue(KEY_D_GROUP_NAME, dgroupName);
        bundle.putValue(KEY_JOIN_TMAILS, joinTmails);
        return new CreateDGroupAction(ACTION_REGISTER_D_GROUP, bundle);
    }
}
