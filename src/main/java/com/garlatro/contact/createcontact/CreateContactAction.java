/*
 * Builds the request that asks for a new contact to be created. The static factory packs the
 * screen's context, the typed address and the entered card data into a LightBundle under fixed
 * keys. It names the request with the CREATE_CONTACT string, which CreateContactViewState and
 * CreateContactFragment match on.
 */
package com.garlatro.contact.createcontact;

import android.content.Context;

import com.garlatro.service.entitys.CdtpVCardInfo;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

/**
 * CreateContactFragment执行的Action
 */

public class CreateContactAction extends AbstractAction {

    private static final String PREFIX = "AddContactAction_";
    //创建联系人
    public static final String CREATE_CONTACT = PREFIX + "CREATE_CONTACT";


    public CreateContactAction(String name, LightBundle bundle) {
        super(name, bundle);
    }

    public static CreateContactAction createContact(Context context,String temail,CdtpVCardInfo vCardInfo) {
        LightBundle bundle = new LightBundle();
        bundle.putValue(Keys.A_CONTEXT, context);
        bundle.putValue(Keys.A_TEMAIL, temail);
        bundle.putValue(Keys.A_VCARD_INFO,vCardInfo);
        return new CreateContactAction(CREATE_CONTACT, bundle);
    }

    /**
     * CreateContactViewState reads the bundle back with these same constants, so a key must be
     * renamed in both places at once.
     */
    interface Keys{
        String A_CONTEXT="A_CONTEXT";
        String A_TEMAIL="A_TEMAIL";
        String A_VCARD_INFO="A_VCARD_INFO";
    }

}
