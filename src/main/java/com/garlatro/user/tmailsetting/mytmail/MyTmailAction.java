/*
 * Defines the action names and factory methods for one group of account requests: reading a
 * nickname, removing an address, leaving the cloud, reading or setting phone findability, reading
 * space info, and fetching a card list. Each static factory puts its arguments into a new
 * LightBundle and wraps that bundle in an action under one of the prefixed name constants. Each
 * bundle holds the address under the same key.
 */
package com.garlatro.user.tmailsetting.mytmail;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class MyTmailAction extends AbstractAction {

    /**
     * Every action name below starts with this prefix, so GET_CARDLIST, for example, becomes
     * "MyTmailAction_getCardList".
     */
    private static final String prefix = "MyTmailAction_";

    public static final String GET_NIKE_NAME_ACTION = prefix + "get_nick_name_action";

    public static final String REMOVE_MY_TEMAIL_ACTION = prefix + "remove_my_temail_action";

    public static final String QUIT_CLOUD_ACTION = prefix + "quit_cloud_action";

    public static final String GET_PHONE_FINDABLE_STATUS = prefix + "get_phone_findable_status";

    public static final String UPDATE_PHONE_FINDABLE_STATUS = prefix + "update_phone_findable_status";

    public static final String ACTION_GET_USER_SPACE_INFO = prefix + "action_get_user_space_info";

    public static final String GET_CARDLIST = prefix + "getCardList";



    /**
     * The name is one of the constants above, and the bundle carries that action's arguments. Both
     * go unchanged to the superclass.
     */
    public MyTmailAction(String name, LightBundle parameters) {
        super(name, parameters);
    }

    /**
     * Each factory makes a new bundle per call, so two actions never share parameter state.
     */
    @Action
    public static MyTmailAction getNickNameAction(String tmail) {
        LightBundle parameters = new LightBundle();
        parameters.putValue(Keys.A_TEMAIL, tmail);
        return new MyTmailAction(GET_NIKE_NAME_ACTION, parameters);
    }
    @Action
    public static MyTmailAction removeTemailAction(String tmail) {
        LightBundle parameters = new LightBundle();
        parameters.putValue(Keys.A_TEMAIL, tmail);
        return new MyTmailAction(REMOVE_MY_TEMAIL_ACTION, parameters);
    }

    @Action
    public static MyTmailAction quitCloud(String tmail) {
        LightBundle parameters = new LightBundle();
        parameters.putValue(Keys.A_TEMAIL, tmail);
        return new MyTmailAction(QUIT_CLOUD_ACTION, parameters);
    }

    @Action
    public static MyTmailAction getPhoneFindableStatus(String tmail) {
        LightBundle parameters = new LightBundle();
        parameters.putValue(Keys.A_TEMAIL, tmail);
        return new MyTmailAction(GET_PHONE_FINDABLE_STATUS, parameters);
    }

    /**
     * This is the only factory that carries a second value. The flag sits under
     * K_PHONE_FINDABLE_STATUS beside the address.
     */
    @Action
    public static MyTmailAction updatePhoneFindableStatus(String tmail, boolean findable) {
        LightBundle parameters = new LightBundle();
        parameters.putValue(Keys.A_TEMAIL, tmail);
        parameters.putValue(Keys.K_PHONE_FINDABLE_STATUS, findable);
        return new MyTmailAction(UPDATE_PHONE_FINDABLE_STATUS, parameters);
    }

    @Action
    public static MyTmailAction getUserSpaceInfoAction(String tmail) {
        LightBundle parameters = new LightBundle();
        parameters.putValue(Keys.A_TEMAIL, tmail);
        return new MyTmailAction(ACTION_GET_USER_SPACE_INFO, parameters);
    }

    /**
     * Here the source argument goes under the same A_TEMAIL key the other factories use for the
     * address.
     */
    @Action
    public static MyTmailAction getCardList(String source) {
        LightBundle parameters = new LightBundle();
        parameters.putValue(Keys.A_TEMAIL, source);
        return new MyTmailAction(GET_CARDLIST, parameters);
    }

    /**
     * These are the string keys for bundle entries. Every factory here writes A_TEMAIL, and only
     * the update factory also writes K_PHONE_FINDABLE_STATUS.
     */
    interface Keys {
        String S_LOGIN_OUT_SUCCESS = "s_login_out_success";

        String S_JUMP_REGISTER = "s_jump_register";

        String A_TEMAIL = "a_temail_action";

        String A_NIKE_NAME = "a_nick_name";

        String K_PHONE_FINDABLE_STATUS = "k_phone_findable_status";

        String K_USER_SPACE_INFO = "k_user_space_info";

        String K_CARD_LIST = "k_card_list";


    }


}
