/*
 * Builds the invite action dispatched by the fragment and handled by the view state. The factory
 * packs the inviting account, the name and the target address into a LightBundle under the Keys
 * constants. Keys also holds the name under which the state returns the invite code.
 */
package com.garlatro.chat.invitingcustomer;

import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class InvitingCustomerFragmentAction extends AbstractAction {

    /**
     * Every action name and key starts with this prefix. Sender and handler both use these
     * constants, so changing it keeps them matched.
     */
    private static final String prefix = "EmptyFragmentAction";

    public static final String ACTION_INVITING_CUSTOMER = prefix + "INVITING_CUSTOMER";

    public InvitingCustomerFragmentAction(String action, LightBundle bundle) {
        super(action, bundle);
    }

    @Action
    public static InvitingCustomerFragmentAction invitingCustomer(String myTemail, String temail, String name) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_USER_MY_TEMAIL, myTemail);
        bundle.putValue(Keys.A_USER_NAME, name);
        bundle.putValue(Keys.A_USER_TEMAIL, temail);
        return new InvitingCustomerFragmentAction(ACTION_INVITING_CUSTOMER, bundle);
    }

    public interface Keys {
        String A_USER_MY_TEMAIL = prefix + "A_USER_MY_TEMAIL";

        String A_USER_NAME = prefix + "A_USER_NAME";

        String A_USER_TEMAIL = prefix + "A_USER_TEMAIL";

        String S_USER_INVITING_CODE = prefix + "S_USER_INVITING_CODE";
    }
}
