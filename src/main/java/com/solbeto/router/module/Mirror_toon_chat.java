/*
 * Exposes the public methods of a TemailProvider instance under string route keys, so that the
 * router can call them by name. The constructor creates one provider. For each route it stores
 * three entries, each keyed by the lower-case route path plus a suffix: the reflected Method, the
 * comma-separated parameter names, and the comma-separated parameter type names. Both lists follow
 * the same order as the parameter classes given to getMethod. invoke passes the route name, the
 * caller's ParamsWrapper, the provider and the whole table to ModuleDelegater, so every call
 * through this mirror runs on the same provider object.
 */
package com.solbeto.router.module;

import android.app.Activity;
import android.app.Application;

import com.garlatro.module.TemailProvider;
import com.garlatro.service.entitys.CdtpContact;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Declared final, and its only state comes from the constructor, so the set of reachable routes is
 * fixed once an instance exists.
 */
public final class Mirror_toon_chat implements IMirror {

    /**
     * Typed as Object, so the provider's methods are reached only through the Method entries in
     * mapping, never by direct calls. Any state the provider keeps is shared by every route of
     * this mirror.
     */
    private final Object original;

    /**
     * The values mix java.lang.reflect.Method objects and plain Strings, which is why the map is
     * raw. It is filled only in the constructor, and this class never writes to it afterwards.
     */
    private final HashMap mapping;


    /**
     * Construction is all or nothing. If the provider cannot be instantiated, or any single
     * getMethod lookup finds no public method with exactly that signature, the exception escapes
     * and no mirror is created.
     */
    public Mirror_toon_chat() throws Exception {

        // Class.newInstance needs an accessible no-argument constructor. It also rethrows any
        // exception that constructor throws, checked ones included, and that is one reason this
        // constructor declares throws Exception.
        original = TemailProvider.class.newInstance();

        // Keys follow the pattern "/" + route + "_METHOD", "_AGRS" or "_TYPES". For example, the
        // route "/eccsign" yields the keys "/eccsign_METHOD", "/eccsign_AGRS" and
        // "/eccsign_TYPES".
        mapping = new HashMap<String, Object>();

        // getMethod resolves a public method, inherited ones included, by exact parameter classes.
        // Here eccSign must take exactly (String, String), or construction fails.
        mapping.put("/eccsign_METHOD", original.getClass().getMethod("eccSign", String.class, String.class));

        // The names are listed in parameter order: "temail" pairs with the first String and
        // "input" with the second.
        mapping.put("/eccsign_AGRS", "temail,input");

        // Type names are fully qualified, and each one lines up with the name in the same position
        // of the list above.
        mapping.put("/eccsign_TYPES", "java.lang.String,java.lang.String");


        // A longer signature simply lengthens both lists. Here there are three Strings, so the
        // lists read temail, input and sign, in that order.
        mapping.put("/eccverifysign_METHOD", original.getClass().getMethod("eccVerifySign", String.class, String.class, String.class));

        mapping.put("/eccverifysign_AGRS", "temail,input,sign");

        mapping.put("/eccverifysign_TYPES", "java.lang.String,java.lang.String,java.lang.String");


        mapping.put("/eccencryptdata_METHOD", original.getClass().getMethod("eccEncryptData", String.class, String.class));

        mapping.put("/eccencryptdata_AGRS", "temail,data");

        mapping.put("/eccencryptdata_TYPES", "java.lang.String,java.lang.String");


        mapping.put("/eccdecryptdata_METHOD", original.getClass().getMethod("eccDecryptData", String.class, String.class));

        mapping.put("/eccdecryptdata_AGRS", "temail,data");

        mapping.put("/eccdecryptdata_TYPES", "java.lang.String,java.lang.String");


        // int.class matches only a primitive int parameter, not Integer, and the type list records
        // it as plain "int" to match.
        mapping.put("/getpublickeywithalg_METHOD", original.getClass().getMethod("getPublicKeyWithAlg", int.class, String.class));

        mapping.put("/getpublickeywithalg_AGRS", "cryptAlgType,tid");

        mapping.put("/getpublickeywithalg_TYPES", "int,java.lang.String");


        // The cryptAlgType int comes first in each of the four "withalg" routes from here down,
        // and their name lists keep it first as well.
        mapping.put("/tsbencryptwithalg_METHOD", original.getClass().getMethod("tsbEncryptWithAlg", int.class, String.class, String.class));

        mapping.put("/tsbencryptwithalg_AGRS", "cryptAlgType,tid,data");

        mapping.put("/tsbencryptwithalg_TYPES", "int,java.lang.String,java.lang.String");


        mapping.put("/tsbdecryptwithalg_METHOD", original.getClass().getMethod("tsbDecryptWithAlg", int.class, String.class, String.class));

        mapping.put("/tsbdecryptwithalg_AGRS", "cryptAlgType,tid,data");

        mapping.put("/tsbdecryptwithalg_TYPES", "int,java.lang.String,java.lang.String");


        mapping.put("/tsbsignwithalg_METHOD", original.getClass().getMethod("tsbSignWithAlg", int.class, String.class, String.class));

        mapping.put("/tsbsignwithalg_AGRS", "cryptAlgType,temail,input");

        mapping.put("/tsbsignwithalg_TYPES", "int,java.lang.String,java.lang.String");


        mapping.put("/tsbverifywithalg_METHOD", original.getClass().getMethod("tsbVerifyWithAlg", int.class, String.class, String.class, String.class));

        mapping.put("/tsbverifywithalg_AGRS", "cryptAlgType,tid,input,sign");

        mapping.put("/tsbverifywithalg_TYPES", "int,java.lang.String,java.lang.String,java.lang.String");


        mapping.put("/destorytsbsdk_METHOD", original.getClass().getMethod("destoryTsbSdk", String.class));

        mapping.put("/destorytsbsdk_AGRS", "tid");

        mapping.put("/destorytsbsdk_TYPES", "java.lang.String");


        // VPromise is listed as an ordinary argument named "promise", with the fully qualified
        // router class as its type. Its position varies from route to route, so it is not assumed
        // to be last.
        mapping.put("/gettemaillist_METHOD", original.getClass().getMethod("getTemailList", VPromise.class));

        mapping.put("/gettemaillist_AGRS", "promise");

        mapping.put("/gettemaillist_TYPES", "com.solbeto.router.VPromise");


        mapping.put("/importcertificate_METHOD", original.getClass().getMethod("importCertificate", String.class, String.class, String.class, VPromise.class));

        mapping.put("/importcertificate_AGRS", "temail,password,path,promise");

        mapping.put("/importcertificate_TYPES", "java.lang.String,java.lang.String,java.lang.String,com.solbeto.router.VPromise");


        // Generic type arguments are erased at run time, so the lookup uses raw List.class. The
        // element type survives only in the type string "java.util.List<java.lang.String>".
        mapping.put("/importcertsuccess_METHOD", original.getClass().getMethod("importCertSuccess", Application.class, List.class));

        mapping.put("/importcertsuccess_AGRS", "application,temailList");

        mapping.put("/importcertsuccess_TYPES", "android.app.Application,java.util.List<java.lang.String>");


        mapping.put("/makecertificate_METHOD", original.getClass().getMethod("makeCertificate", String.class, String.class, String.class, String.class, VPromise.class));

        mapping.put("/makecertificate_AGRS", "temail,password,tips,accessType,promise");

        mapping.put("/makecertificate_TYPES", "java.lang.String,java.lang.String,java.lang.String,java.lang.String,com.solbeto.router.VPromise");


        // The route key does not have to spell the Java method name. The route "/makecertsuccess"
        // is bound to the method makeCerSuccess, because the lookup string, not the key, selects
        // the method.
        mapping.put("/makecertsuccess_METHOD", original.getClass().getMethod("makeCerSuccess", List.class));

        mapping.put("/makecertsuccess_AGRS", "temailList");

        mapping.put("/makecertsuccess_TYPES", "java.util.List<java.lang.String>");


        // The Activity comes first here and the int in the middle, so the names activity,
        // sessionType and tmail must keep that exact order.
        mapping.put("/opensession_METHOD", original.getClass().getMethod("openSession", Activity.class, int.class, String.class));

        mapping.put("/opensession_AGRS", "activity,sessionType,tmail");

        mapping.put("/opensession_TYPES", "android.app.Activity,int,java.lang.String");


        mapping.put("/tsblogin_METHOD", original.getClass().getMethod("tsbLogin", String.class, VPromise.class));

        mapping.put("/tsblogin_AGRS", "password,promise");

        mapping.put("/tsblogin_TYPES", "java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/tsbreset_METHOD", original.getClass().getMethod("tsbReset", String.class, String.class, VPromise.class));

        mapping.put("/tsbreset_AGRS", "oldPwd,newPwd,promise");

        mapping.put("/tsbreset_TYPES", "java.lang.String,java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/changetsbcryptalgtype_METHOD", original.getClass().getMethod("changeTsbCryptAlgType", int.class));

        mapping.put("/changetsbcryptalgtype_AGRS", "type");

        mapping.put("/changetsbcryptalgtype_TYPES", "int");


        mapping.put("/tsbpwdconfirm_METHOD", original.getClass().getMethod("tsbPwdConfirm", String.class, VPromise.class));

        mapping.put("/tsbpwdconfirm_AGRS", "password,promise");

        mapping.put("/tsbpwdconfirm_TYPES", "java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/getmytemaillist_METHOD", original.getClass().getMethod("getMyTemailList", VPromise.class));

        mapping.put("/getmytemaillist_AGRS", "promise");

        mapping.put("/getmytemaillist_TYPES", "com.solbeto.router.VPromise");


        mapping.put("/getdomainlist_METHOD", original.getClass().getMethod("getDomainList", VPromise.class));

        mapping.put("/getdomainlist_AGRS", "promise");

        mapping.put("/getdomainlist_TYPES", "com.solbeto.router.VPromise");


        mapping.put("/getorgdomainlist_METHOD", original.getClass().getMethod("getOrgDomainList", String.class, VPromise.class));

        mapping.put("/getorgdomainlist_AGRS", "temail,promise");

        mapping.put("/getorgdomainlist_TYPES", "java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/synccontactlist_METHOD", original.getClass().getMethod("syncContactList", String.class, VPromise.class));

        mapping.put("/synccontactlist_AGRS", "temail,promise");

        mapping.put("/synccontactlist_TYPES", "java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/syncsourcecontactlist_METHOD", original.getClass().getMethod("syncSourceContactList", String.class, VPromise.class));

        mapping.put("/syncsourcecontactlist_AGRS", "temail,promise");

        mapping.put("/syncsourcecontactlist_TYPES", "java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/getcontact_METHOD", original.getClass().getMethod("getContact", String.class, String.class, VPromise.class));

        mapping.put("/getcontact_AGRS", "mytemail,temail,promise");

        mapping.put("/getcontact_TYPES", "java.lang.String,java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/getsourcecontactlist_METHOD", original.getClass().getMethod("getSourceContactList", String.class, VPromise.class));

        mapping.put("/getsourcecontactlist_AGRS", "temail,promise");

        mapping.put("/getsourcecontactlist_TYPES", "java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/searchsourcecontact_METHOD", original.getClass().getMethod("searchSourceContact", String.class, String.class, VPromise.class));

        mapping.put("/searchsourcecontact_AGRS", "search,temail,promise");

        mapping.put("/searchsourcecontact_TYPES", "java.lang.String,java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/loginorregister_METHOD", original.getClass().getMethod("loginOrRegister", Activity.class, VPromise.class));

        mapping.put("/loginorregister_AGRS", "activity,promise");

        mapping.put("/loginorregister_TYPES", "android.app.Activity,com.solbeto.router.VPromise");


        mapping.put("/sendcdtprequest_METHOD", original.getClass().getMethod("sendCdtpRequest", String.class, String.class, VPromise.class));

        mapping.put("/sendcdtprequest_AGRS", "header,data,promise");

        mapping.put("/sendcdtprequest_TYPES", "java.lang.String,java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/gettsbcommonuid_METHOD", original.getClass().getMethod("getTSBCommonUid", VPromise.class));

        mapping.put("/gettsbcommonuid_AGRS", "promise");

        mapping.put("/gettsbcommonuid_TYPES", "com.solbeto.router.VPromise");


        mapping.put("/generatetsbcommon_METHOD", original.getClass().getMethod("generateTSBCommon", String.class, VPromise.class));

        mapping.put("/generatetsbcommon_AGRS", "uid,promise");

        mapping.put("/generatetsbcommon_TYPES", "java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/gettsbcommonkey_METHOD", original.getClass().getMethod("getTSBCommonKey", String.class, String.class, VPromise.class));

        mapping.put("/gettsbcommonkey_AGRS", "uid,desp,promise");

        mapping.put("/gettsbcommonkey_TYPES", "java.lang.String,java.lang.String,com.solbeto.router.VPromise");


        // Here the promise is the first parameter and tid the second. The name and type lists
        // mirror that order rather than putting the promise last as most other routes do.
        mapping.put("/destroytsbcommon_METHOD", original.getClass().getMethod("destroyTSBCommon", VPromise.class, String.class));

        mapping.put("/destroytsbcommon_AGRS", "promise,tid");

        mapping.put("/destroytsbcommon_TYPES", "com.solbeto.router.VPromise,java.lang.String");


        mapping.put("/backtsbcommon_METHOD", original.getClass().getMethod("backTSBCommon", VPromise.class));

        mapping.put("/backtsbcommon_AGRS", "promise");

        mapping.put("/backtsbcommon_TYPES", "com.solbeto.router.VPromise");


        mapping.put("/restortsbcommon_METHOD", original.getClass().getMethod("restorTSBCommon", String.class, VPromise.class));

        mapping.put("/restortsbcommon_AGRS", "path,promise");

        mapping.put("/restortsbcommon_TYPES", "java.lang.String,com.solbeto.router.VPromise");


        // getMethod does not accept subtypes, so the declared parameter must be ArrayList itself,
        // not List. The type string again carries the erased element type.
        mapping.put("/tsbgetbackfileinfo_METHOD", original.getClass().getMethod("tsbGetBackFileInfo", ArrayList.class, VPromise.class));

        mapping.put("/tsbgetbackfileinfo_AGRS", "files,promise");

        mapping.put("/tsbgetbackfileinfo_TYPES", "java.util.ArrayList<java.lang.String>,com.solbeto.router.VPromise");


        // No parameter classes are passed, so only a no-argument onCardModify matches, and its
        // name and type lists hold nothing.
        mapping.put("/oncardmodify_METHOD", original.getClass().getMethod("onCardModify"));

        mapping.put("/oncardmodify_AGRS", "");

        mapping.put("/oncardmodify_TYPES", "");


        mapping.put("/gettemaildetail_METHOD", original.getClass().getMethod("getTemailDetail", String.class));

        mapping.put("/gettemaildetail_AGRS", "temail");

        mapping.put("/gettemaildetail_TYPES", "java.lang.String");


        mapping.put("/gettemaildetailfromserver_METHOD", original.getClass().getMethod("getTemailDetailFromServer", String.class));

        mapping.put("/gettemaildetailfromserver_AGRS", "temail");

        mapping.put("/gettemaildetailfromserver_TYPES", "java.lang.String");


        // CdtpContact is an entity class from the service package, and boolean.class matches only
        // a primitive boolean.
        mapping.put("/createcontact_METHOD", original.getClass().getMethod("createContact", CdtpContact.class, boolean.class, VPromise.class));

        mapping.put("/createcontact_AGRS", "cdtpContact,createSysMsg,promise");

        mapping.put("/createcontact_TYPES", "com.garlatro.service.entitys.CdtpContact,boolean,com.solbeto.router.VPromise");


        mapping.put("/getmycardsoftmail_METHOD", original.getClass().getMethod("getMyCardsOfTmail", String.class));

        mapping.put("/getmycardsoftmail_AGRS", "temail");

        mapping.put("/getmycardsoftmail_TYPES", "java.lang.String");


        mapping.put("/openwritten_METHOD", original.getClass().getMethod("openWritten", Activity.class, String.class, int.class));

        mapping.put("/openwritten_AGRS", "activity,jsonParam,mode");

        mapping.put("/openwritten_TYPES", "android.app.Activity,java.lang.String,int");


        mapping.put("/opensetting_METHOD", original.getClass().getMethod("openSetting", Activity.class));

        mapping.put("/opensetting_AGRS", "activity");

        mapping.put("/opensetting_TYPES", "android.app.Activity");


        mapping.put("/aesencryptdata_METHOD", original.getClass().getMethod("aesEncryptData", String.class, String.class, VPromise.class));

        mapping.put("/aesencryptdata_AGRS", "data,key,promise");

        mapping.put("/aesencryptdata_TYPES", "java.lang.String,java.lang.String,com.solbeto.router.VPromise");


        mapping.put("/aesdecryptdata_METHOD", original.getClass().getMethod("aesDecryptData", String.class, String.class, VPromise.class));

        mapping.put("/aesdecryptdata_AGRS", "data,key,promise");

        mapping.put("/aesdecryptdata_TYPES", "java.lang.String,java.lang.String,com.solbeto.router.VPromise");


        // The route "/invite" maps to the method invitingCustomer. As with makecertsuccess, the
        // key and the method name are independent.
        mapping.put("/invite_METHOD", original.getClass().getMethod("invitingCustomer", Activity.class));

        mapping.put("/invite_AGRS", "activity");

        mapping.put("/invite_TYPES", "android.app.Activity");


        mapping.put("/invitesms_METHOD", original.getClass().getMethod("inviteSms", Activity.class, String.class, String.class));

        mapping.put("/invitesms_AGRS", "activity,email,code");

        mapping.put("/invitesms_TYPES", "android.app.Activity,java.lang.String,java.lang.String");


    }

    /**
     * The interface's single entry point. It holds no per-call state, so the mapping table is only
     * read here.
     */
    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {

        // Passes along the route name unchanged, together with the single provider built in the
        // constructor and the complete three-entry table. Any exception from the delegate
        // propagates to the caller.
        ModuleDelegater.invoke(methodName, wrapper, original, mapping);

    }
}
