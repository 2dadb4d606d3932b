/*
 * Builds actions for reading or changing the nickname tied to a temail address. Each action packs
 * its values into a bundle under Keys, and the action names are plain strings without a prefix.
 */
package com.garlatro.user.tmailsetting.resetname;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class ChatTmailResetNameAction extends AbstractAction {

    public static final String UPDATE_NICK_NAME = "update_nick_name";
    public static final String GET_NICK_NAME = "get_nick_name";

    public static ChatTmailResetNameAction getNickNameAction(String temail) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_TEMAIL, temail);
        return new ChatTmailResetNameAction(GET_NICK_NAME, bundle);
    }

    @Action
    public static ChatTmailResetNameAction updateNickNameAction(String temail, String nickName) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_TEMAIL, temail);
        bundle.putValue(Keys.A_NICK_NAME, nickName);
        return new ChatTmailResetNameAction(UPDATE_NICK_NAME, bundle);
    }

    public ChatTmailResetNameAction(String action, LightBundle data) {
        super(action, data);
    }

    /**
     * These keys are package-visible, so only classes in this package can read the values back by
     * key.
     */
    interface Keys {
        String A_TEMAIL = "a_temail";
        String A_NICK_NAME = "a_nick_name";
    }

}
