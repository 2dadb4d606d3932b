/*
 * Exposes public methods of one ChatContactProvider instance to the router by name. The
 * constructor creates the provider and fills a map with three entries per method: the reflected
 * Method, its parameter names and its parameter type names. invoke hands the requested name, the
 * wrapped parameters, the provider and the map to ModuleDelegater. The instance and the map are
 * fixed after construction and shared by every call.
 */
package com.solbeto.router.module;

import android.content.Context;
import android.os.Bundle;

import com.garlatro.contact.export.contactexport.ChatContactProvider;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.ArrayList;
import java.util.HashMap;

public final class Mirror_toon_chatcontact implements IMirror {

    /**
     * The one provider instance that every routed call runs on; it is declared as Object, so it is
     * reached only through the reflected methods.
     */
    private final Object original;

    /**
     * Keys are a lower-case route path followed by _METHOD, _AGRS or _TYPES; values are either a
     * Method or a comma-separated String.
     */
    private final HashMap mapping;


    /**
     * Throws when ChatContactProvider has no accessible no-argument constructor, or when any
     * listed method is missing with exactly these parameter classes, since getMethod finds public
     * methods by exact signature; in that case no mirror is built.
     */
    public Mirror_toon_chatcontact() throws Exception {

        original = ChatContactProvider.class.newInstance();

        mapping = new HashMap<String, Object>();

        // Names and type names follow the order of the classes given to getMethod; e.g. contacts
        // and promise match ArrayList and VPromise.
        mapping.put("/importphonecontacts_METHOD", original.getClass().getMethod("importPhoneContacts", ArrayList.class, VPromise.class));

        mapping.put("/importphonecontacts_AGRS", "contacts,promise");

        // The type names keep generic arguments that getMethod cannot see; the lookup uses the raw
        // ArrayList class because generics are erased at run time.
        mapping.put("/importphonecontacts_TYPES", "java.util.ArrayList<com.garlatro.service.entitys.CdtpContact>,com.solbeto.router.VPromise");


        mapping.put("/updatephonecontacts_METHOD", original.getClass().getMethod("updatePhoneContacts", ArrayList.class, VPromise.class));

        mapping.put("/updatephonecontacts_AGRS", "contacts,promise");

        mapping.put("/updatephonecontacts_TYPES", "java.util.ArrayList<com.garlatro.service.entitys.CdtpContact>,com.solbeto.router.VPromise");


        mapping.put("/getphonecontactsbyphonenumber_METHOD", original.getClass().getMethod("getPhoneContactsByPhoneNumber", String.class, VPromise.class));

        mapping.put("/getphonecontactsbyphonenumber_AGRS", "phoneNumber,promise");

        mapping.put("/getphonecontactsbyphonenumber_TYPES", "java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/getallphonecontacts_METHOD", original.getClass().getMethod("getAllPhoneContacts", VPromise.class));

        mapping.put("/getallphonecontacts_AGRS", "promise");

        mapping.put("/getallphonecontacts_TYPES", "com.solbeto.router.VPromise");


        mapping.put("/getunreadphonecontacts_METHOD", original.getClass().getMethod("getUnreadPhoneContacts", VPromise.class));

        mapping.put("/getunreadphonecontacts_AGRS", "promise");

        mapping.put("/getunreadphonecontacts_TYPES", "com.solbeto.router.VPromise");


        mapping.put("/readallphonecontacts_METHOD", original.getClass().getMethod("readAllPhoneContacts", VPromise.class));

        mapping.put("/readallphonecontacts_AGRS", "promise");

        mapping.put("/readallphonecontacts_TYPES", "com.solbeto.router.VPromise");


        // Methods without a VPromise parameter, such as this one, are listed in the same
        // three-entry form.
        mapping.put("/getdefaultcardid_METHOD", original.getClass().getMethod("getDefaultCardId", String.class));

        mapping.put("/getdefaultcardid_AGRS", "tmail");

        mapping.put("/getdefaultcardid_TYPES", "java.lang.String");


        mapping.put("/buildvcard_METHOD", original.getClass().getMethod("buildVcard", CdtpVCardInfo.class));

        mapping.put("/buildvcard_AGRS", "vCardInfo");

        mapping.put("/buildvcard_TYPES", "com.garlatro.service.entitys.CdtpVCardInfo");


        mapping.put("/parsevcard_METHOD", original.getClass().getMethod("parseVcard", String.class));

        mapping.put("/parsevcard_AGRS", "VCard");

        mapping.put("/parsevcard_TYPES", "java.lang.String");


        mapping.put("/getcontact_METHOD", original.getClass().getMethod("getContact", String.class, String.class));

        mapping.put("/getcontact_AGRS", "myTmail,talkerTmail");

        mapping.put("/getcontact_TYPES", "java.lang.String,java.lang.String");


        mapping.put("/getcontactlist_METHOD", original.getClass().getMethod("getContactList", String.class));

        mapping.put("/getcontactlist_AGRS", "myTmail");

        mapping.put("/getcontactlist_TYPES", "java.lang.String");


        mapping.put("/searchcontact_METHOD", original.getClass().getMethod("searchContact", String.class, String.class));

        mapping.put("/searchcontact_AGRS", "myTmail,keyword");

        mapping.put("/searchcontact_TYPES", "java.lang.String,java.lang.String");


        mapping.put("/searchwebcontact_METHOD", original.getClass().getMethod("searchWebContact", String.class, String.class));

        mapping.put("/searchwebcontact_AGRS", "myTmail,keyword");

        mapping.put("/searchwebcontact_TYPES", "java.lang.String,java.lang.String");


        mapping.put("/getmygrouplist_METHOD", original.getClass().getMethod("getMyGroupList", String.class));

        mapping.put("/getmygrouplist_AGRS", "myTmail");

        mapping.put("/getmygrouplist_TYPES", "java.lang.String");


        // Five parameter classes, so five names and five type names in matching order; the type
        // name for clazz keeps its bound as written.
        mapping.put("/opensinglefragment_METHOD", original.getClass().getMethod("openSingleFragment", Context.class, String.class, String.class, Bundle.class, Class.class));

        mapping.put("/opensinglefragment_AGRS", "context,title,label,bundle,clazz");

        mapping.put("/opensinglefragment_TYPES", "android.content.Context,java.lang.String,java.lang.String,android.os.Bundle,java.lang.Class<? extends com.garlatro.base.ui.BaseTitleFragment>");


    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {

        // Routed names are resolved inside ModuleDelegater from mapping; this class adds no lookup
        // of its own.
        ModuleDelegater.invoke(methodName, wrapper, original, mapping);

    }
}
