/*
 * Defines the action names and bundle keys shared by the activation screen and its view state. Its
 * factories pack an address, and optionally a code, into a LightBundle under those keys. Every
 * name begins with the prefix IdentifyTemailAction.
 */
package com.garlatro.user.activationidentify;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class IdentifyTemailAction extends AbstractAction {

    public static final String FREFIX = "IdentifyTemailAction";

    public static final String KEY_IDENTIFY_TEMAIL_TMAIL = FREFIX + "_tmail";
    public static final String KEY_IDENTIFY_TEMAIL_ACTIVETECODE = FREFIX + "_activateCode";

    //激活tmail
    public static final String ACTION_TMAIL_ACTIVATE = FREFIX + "_identify_tmail_activate";
    //创建vcard
    public static final String ACTION_TMAIL_CREATE_VCARD = FREFIX + "_create_vcard";
    /**
     * Result names sent back through the promise rather than dispatched: the first after a card is
     * created, the second when an already-activated address can be recovered.
     */
    public static final String ACTION_TMAIL_CREATE_VCARD_SUCCEED = FREFIX + "_create_vcard_succeed";
    public static final String ACTION_TMAIL_ALREADY_ACTIVATED = FREFIX + "_already_activated";

    public IdentifyTemailAction(String action, LightBundle data) {
        super(action, data);
    }

    /**
     * Puts the address and the entered code into the bundle; the view state reads them back with
     * empty-string defaults.
     */
    public static IdentifyTemailAction makeTmailActivateAction(String temail, String activateCode) {
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(KEY_IDENTIFY_TEMAIL_TMAIL, temail);
        lightBundle.putValue(KEY_IDENTIFY_TEMAIL_ACTIVETECODE, activateCode);
        return new IdentifyTemailAction(ACTION_TMAIL_ACTIVATE, lightBundle);
    }

    public static IdentifyTemailAction createVcard(String temail) {
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(KEY_IDENTIFY_TEMAIL_TMAIL, temail);
        return new IdentifyTemailAction(ACTION_TMAIL_CREATE_VCARD, lightBundle);
    }
}
