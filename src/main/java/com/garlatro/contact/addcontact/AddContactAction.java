/*
 * Defines the add-contact action. ADD_CONTACT is dispatched with the caller's context and both
 * tmail addresses, and the view state either resolves it with the contact under S_NEW_CONTACT or
 * rejects it as ADD_CONTACT_FAIL.
 */
package com.garlatro.contact.addcontact;

import android.content.Context;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class AddContactAction extends AbstractAction {
    /**
     * The prefix namespaces these action names on the shared dispatcher.
     */
    private static final String PREFIX = "AddContactAction_";
    public static final String ADD_CONTACT = PREFIX + "ADD_CONTACT";
    public static final String ADD_CONTACT_FAIL = PREFIX + "ADD_CONTACT_FAIL";

    public AddContactAction(String name, LightBundle data) {
        super(name, data);
    }

    /**
     * A_ keys carry the action's input, and S_NEW_CONTACT carries its result.
     */
    public interface Keys {
        String A_CONTEXT = "A_CONTEXT";
        String A_MY_TEMAIL = "A_MY_TEMAIL";
        String A_TALKER_TEMAIL = "A_TALKER_TEMAIL";
        String S_NEW_CONTACT = "S_NEW_CONTACT";
    }

    public static AddContactAction addContact(Context context, String myTemail, String talkerTemail) {
        LightBundle data = new LightBundle();
        data.putValue(Keys.A_CONTEXT, context);
        data.putValue(Keys.A_MY_TEMAIL, myTemail);
        data.putValue(Keys.A_TALKER_TEMAIL, talkerTemail);
        return new AddContactAction(ADD_CONTACT, data);
    }
}
