/*
 * Publishes 22 route paths over one TContactProvider instance created reflectively. For each path
 * the constructor stores the reflected Method, the parameter names and the parameter type names,
 * and invoke hands the path, wrapper, instance and table to ModuleDelegater. All lookups run in
 * the constructor, so a single renamed or retyped provider method stops the whole mirror from
 * being built. Sixteen of the 22 methods take a VPromise as their last parameter. isImported,
 * getNewFriend and getAppContactList take no arguments at all.
 */
package com.solbeto.router.module;

import android.app.Activity;
import android.content.Context;

import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.contact.export.contactexport.TContactProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Mirror_toon_tcontactprovider implements IMirror {

    /**
     * Holds the one provider instance that every call through invoke uses, so any state
     * TContactProvider keeps is shared across all of these paths.
     */
    private final Object original;
    /**
     * Raw HashMap because its values mix Method objects and Strings. In this class it is filled
     * only in the constructor.
     */
    private final HashMap mapping;

    public Mirror_toon_tcontactprovider() throws Exception {
        // Needs an accessible no-argument constructor on TContactProvider; any failure there
        // propagates out through throws Exception.
        original = TContactProvider.class.newInstance();
        mapping = new HashMap();
        mapping.put("/opensourcecontact_METHOD", original.getClass().getMethod("openSourceContact", Context.class, String.class, String.class));
        mapping.put("/opensourcecontact_AGRS", "context,argId,showTitle");
        mapping.put("/opensourcecontact_TYPES", "android.content.Context,java.lang.String,java.lang.String");
        // The two ArrayList parameters are matched by their raw class, since generics are erased.
        // Only the type string records their element types, CdtpContact and String, and getMethod
        // cannot check those.
        mapping.put("/selectsourcecontact_METHOD", original.getClass().getMethod("selectSourceContact", Context.class, String.class, String.class, int.class, ArrayList.class, ArrayList.class, int.class, VPromise.class));
        mapping.put("/selectsourcecontact_AGRS", "context,argId,showTitle,selectType,checkList,selectedList,selectMaxCount,promise");
        mapping.put("/selectsourcecontact_TYPES", "android.content.Context,java.lang.String,java.lang.String,int,java.util.ArrayList<com.garlatro.service.entitys.CdtpContact>,java.util.ArrayList<java.lang.String>,int,com.solbeto.router.VPromise");
        mapping.put("/openchatcontact_METHOD", original.getClass().getMethod("openChatContact", Activity.class, String.class));
        mapping.put("/openchatcontact_AGRS", "activity,myTmail");
        mapping.put("/openchatcontact_TYPES", "android.app.Activity,java.lang.String");
        // Twenty-one parameters, with nine boxed Boolean classes in a row after the int
        // selectType. getMethod matches classes exactly, so these would not find primitive boolean
        // parameters. The name list pairs by position: the ninth Boolean is showAddContact, and
        // backChat, the tenth Boolean, sits near the end just before promise. selectedList and
        // extraData are declared as Object, so their type entries read java.lang.Object, while
        // contactList is a List.
        mapping.put("/openchoosecontact_METHOD", original.getClass().getMethod("openChooseContact", Activity.class, String.class, String.class, int.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, int.class, Object.class, List.class, int.class, String.class, Object.class, Boolean.class, VPromise.class));
        mapping.put("/openchoosecontact_AGRS", "activity,myTmail,title,selectType,showContact,showOrg,showMailGroup,showGroup,showCollaboration,showEmail,excludeApp,showMobileContact,showAddContact,selectedMode,selectedList,contactList,selectMaxCount,operateUrl,extraData,backChat,promise");
        mapping.put("/openchoosecontact_TYPES", "android.app.Activity,java.lang.String,java.lang.String,int,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,int,java.lang.Object,java.util.List<com.garlatro.service.entitys.CdtpContact>,int,java.lang.String,java.lang.Object,java.lang.Boolean,com.solbeto.router.VPromise");
        // openSelectContact takes one SelectContactParam bundle plus the promise, instead of the
        // long positional form above.
        mapping.put("/openselectcontact_METHOD", original.getClass().getMethod("openSelectContact", SelectContactParam.class, VPromise.class));
        mapping.put("/openselectcontact_AGRS", "param,promise");
        mapping.put("/openselectcontact_TYPES", "com.garlatro.contact.bean.SelectContactParam,com.solbeto.router.VPromise");
        // Same parameter shape as selectSourceContact except that the int selectMaxCount is
        // absent. The type string therefore has one fewer int before the VPromise.
        mapping.put("/openmailgroup_METHOD", original.getClass().getMethod("openMailGroup", Context.class, String.class, String.class, int.class, ArrayList.class, ArrayList.class, VPromise.class));
        mapping.put("/openmailgroup_AGRS", "context,argId,showTitle,selectType,checkList,selectedList,promise");
        mapping.put("/openmailgroup_TYPES", "android.content.Context,java.lang.String,java.lang.String,int,java.util.ArrayList<com.garlatro.service.entitys.CdtpContact>,java.util.ArrayList<java.lang.String>,com.solbeto.router.VPromise");
        mapping.put("/selectsourceparams_METHOD", original.getClass().getMethod("selectSourceParams", String.class, VPromise.class));
        mapping.put("/selectsourceparams_AGRS", "myTmail,promise");
        mapping.put("/selectsourceparams_TYPES", "java.lang.String,com.solbeto.router.VPromise");
        mapping.put("/getsourceparams_METHOD", original.getClass().getMethod("getSourceParams", VPromise.class));
        mapping.put("/getsourceparams_AGRS", "promise");
        mapping.put("/getsourceparams_TYPES", "com.solbeto.router.VPromise");
        mapping.put("/getmobilecontactparams_METHOD", original.getClass().getMethod("getMobileContactParams", VPromise.class));
        mapping.put("/getmobilecontactparams_AGRS", "promise");
        mapping.put("/getmobilecontactparams_TYPES", "com.solbeto.router.VPromise");
        mapping.put("/selectgroupparams_METHOD", original.getClass().getMethod("selectGroupParams", Context.class, String.class, VPromise.class));
        mapping.put("/selectgroupparams_AGRS", "context,myTmail,promise");
        mapping.put("/selectgroupparams_TYPES", "android.content.Context,java.lang.String,com.solbeto.router.VPromise");
        mapping.put("/selectcollaborationparams_METHOD", original.getClass().getMethod("selectCollaborationParams", Context.class, String.class, VPromise.class));
        mapping.put("/selectcollaborationparams_AGRS", "context,myTmail,promise");
        mapping.put("/selectcollaborationparams_TYPES", "android.content.Context,java.lang.String,com.solbeto.router.VPromise");
        mapping.put("/getmobilecontact_METHOD", original.getClass().getMethod("getMobileContact", Context.class, VPromise.class));
        mapping.put("/getmobilecontact_AGRS", "activity,promise");
        mapping.put("/getmobilecontact_TYPES", "android.content.Context,com.solbeto.router.VPromise");
        mapping.put("/getmailgroupparams_METHOD", original.getClass().getMethod("getMailGroupParams", Context.class, String.class, int.class, VPromise.class));
        mapping.put("/getmailgroupparams_AGRS", "context,myTmail,selectType,promise");
        mapping.put("/getmailgroupparams_TYPES", "android.content.Context,java.lang.String,int,com.solbeto.router.VPromise");
        mapping.put("/bindtemailmobile_METHOD", original.getClass().getMethod("bindTemailMobile", String.class, String.class, VPromise.class));
        mapping.put("/bindtemailmobile_AGRS", "mobile,temail,promise");
        mapping.put("/bindtemailmobile_TYPES", "java.lang.String,java.lang.String,com.solbeto.router.VPromise");
        // setTemailFindable declares a primitive boolean, so boolean.class is used here and the
        // type string reads boolean, unlike the boxed Booleans of openChooseContact.
        mapping.put("/settemailfindable_METHOD", original.getClass().getMethod("setTemailFindable", String.class, boolean.class, VPromise.class));
        mapping.put("/settemailfindable_AGRS", "temail,searchStatus,promise");
        mapping.put("/settemailfindable_TYPES", "java.lang.String,boolean,com.solbeto.router.VPromise");
        mapping.put("/gettemailfindable_METHOD", original.getClass().getMethod("getTemailFindable", String.class, VPromise.class));
        mapping.put("/gettemailfindable_AGRS", "temail,promise");
        mapping.put("/gettemailfindable_TYPES", "java.lang.String,com.solbeto.router.VPromise");
        // Paths with no parameters still register all three keys, with empty strings for the name
        // and type lists.
        mapping.put("/isimported_METHOD", original.getClass().getMethod("isImported"));
        mapping.put("/isimported_AGRS", "");
        mapping.put("/isimported_TYPES", "");
        mapping.put("/getnewfriend_METHOD", original.getClass().getMethod("getNewFriend"));
        mapping.put("/getnewfriend_AGRS", "");
        mapping.put("/getnewfriend_TYPES", "");
        // getNewFriendNum takes a VPromise, while getNewFriend above takes nothing.
        mapping.put("/getnewfriendnum_METHOD", original.getClass().getMethod("getNewFriendNum", VPromise.class));
        mapping.put("/getnewfriendnum_AGRS", "promise");
        mapping.put("/getnewfriendnum_TYPES", "com.solbeto.router.VPromise");
        mapping.put("/opennewfriendsactivity_METHOD", original.getClass().getMethod("openNewFriendsActivity", Context.class));
        mapping.put("/opennewfriendsactivity_AGRS", "context");
        mapping.put("/opennewfriendsactivity_TYPES", "android.content.Context");
        // dealScanResult pairs an Activity with a scanResult String and a VPromise, in that order
        // in all three entries.
        mapping.put("/dealscanresult_METHOD", original.getClass().getMethod("dealScanResult", Activity.class, String.class, VPromise.class));
        mapping.put("/dealscanresult_AGRS", "activity,scanResult,promise");
        mapping.put("/dealscanresult_TYPES", "android.app.Activity,java.lang.String,com.solbeto.router.VPromise");
        mapping.put("/getappcontactlist_METHOD", original.getClass().getMethod("getAppContactList"));
        mapping.put("/getappcontactlist_AGRS", "");
        mapping.put("/getappcontactlist_TYPES", "");
    }

    @Override
    public final void invoke(String path, ParamsWrapper paramsWrapper) throws Exception {
        // Every path goes through this one method. The path string picks which entries of mapping
        // apply, and original is the target of the call.
        ModuleDelegater.invoke(path, paramsWrapper, original, mapping);
    }
}
