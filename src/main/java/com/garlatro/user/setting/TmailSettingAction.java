/*
 * Creates the action that asks for the temail list: getTemailListAction returns a
 * TmailSettingAction named GET_TEMAIL_LIST with an empty LightBundle.
 */
package com.garlatro.user.setting;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailSettingAction extends AbstractAction {

    interface Keys {
        /**
         * Payload key "s_temail_list", kept separate from the action name GET_TEMAIL_LIST.
         */
        String S_TEMAIL_LIST = "s_temail_list";
    }

    public TmailSettingAction(String name, LightBundle payload) {
        super(name, payload);
    }

    public static final String GET_TEMAIL_LIST = "get_temail_list";

    @Action
    public static TmailSettingAction getTemailListAction() {
        LightBundle bundle = new LightBundle();
        return new TmailSettingAction(GET_TEMAIL_LIST, bundle);
    }

}
