/*
 * Builds the three request actions of the account-input screen: the domain list, the activation
 * check and the login. Each one is a named action carrying a LightBundle whose keys are the public
 * constants here, so the sender and the handler read the same strings. The fragment compares
 * reject codes for the activation check against the two error constants.
 */
package com.garlatro.user.activationinput;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class InputTemailAction extends AbstractAction {
    private static final String prefix = "InputTemailAction_";
    /**
     * All bundle keys share the class prefix, e.g. KEY_MY_CODE is "InputTemailAction_code".
     */
    public static final String KEY_MY_TMAIL = prefix + "key_my_temail";
    public static final String KEY_MY_CODE = prefix+"code";
    public static final String KEY_CHECK_ACTIVATION_STATUS = prefix+"key_checkActivationStatus";

    public static final int ERROR_FAILED_EMAIL = -100;
    public static final int ERROR_ACCOUNT_FAILED = -101;
    public static final String ACTION_GET_DOMAIN = "InputTemailAction_input_temail_get_domain";
    public static final String ACTION_LOGIN = "InputTemailAction_input_temail_login";
    public static final String ACTION_IS_NEED_ACTIVATE_CODE = "InputTemailAction_input_temail_is_need_activate_code";
    public InputTemailAction(String actionName, LightBundle data) {
        super(actionName, data);
    }

    /**
     * Carries an empty bundle; the handler adds the merged list under "domainList".
     */
    public static InputTemailAction makeGetTmailListAction() {
        final LightBundle data = new LightBundle();
        return new InputTemailAction(ACTION_GET_DOMAIN , data);
    }
    public static InputTemailAction makeIsNeedActiveCodeAction(String tmail ) {
        final LightBundle data = new LightBundle();
        data.putValue(KEY_MY_TMAIL, tmail);
        return new InputTemailAction(ACTION_IS_NEED_ACTIVATE_CODE , data);
    }

    /**
     * The token goes in as an int under KEY_MY_CODE, and the login handler resolves only when it
     * equals 200. For example, 200 resolves, while 401 rejects with code 401.
     */
    public static InputTemailAction makeLoginAction(String tmail , int token ) {
        final LightBundle data = new LightBundle();
        data.putValue(KEY_MY_CODE, token);
        data.putValue(KEY_MY_TMAIL, tmail);
        return new InputTemailAction(ACTION_LOGIN , data);
    }
}
