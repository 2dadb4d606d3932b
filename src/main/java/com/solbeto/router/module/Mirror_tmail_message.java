/*
 * Exposes the public methods of one MessageProvider instance as named routes, so callers can reach
 * them through the router by a path string such as "/openchat" instead of a direct call. The
 * constructor builds one table in which each route contributes three keys: route plus "_METHOD"
 * holds the reflective Method, route plus "_AGRS" holds its parameter names as a comma-separated
 * string, and route plus "_TYPES" holds the parameter type names in the same order. invoke passes
 * the action, the caller's ParamsWrapper, the shared instance and that table to ModuleDelegater.
 * The table is filled once in the constructor, and nothing in this class writes to it afterwards.
 */
package com.solbeto.router.module;

import android.app.Activity;
import android.content.Context;

import com.garlatro.base.ui.AvatarView;
import com.garlatro.module.MessageProvider;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.user.register.ActionResultType;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Being final and implementing IMirror, this class is only the lookup table and target for one
 * module; the work of running a route is handed to ModuleDelegater.
 */
public final class Mirror_tmail_message implements IMirror {
    /**
     * Held as Object because MessageProvider is reached only through reflection; every Method in
     * the table is looked up on this object's runtime class, so they all belong to this one
     * instance.
     */
    private final Object original;
    /**
     * A raw map because its values are mixed: Method objects under "_METHOD" keys and plain
     * strings under "_AGRS" and "_TYPES" keys.
     */
    private final HashMap mapping;

    /**
     * Any NoSuchMethodException from getMethod, or any failure to create the provider, leaves the
     * constructor, so a mirror object exists only when every one of the 52 routes resolved.
     */
    public Mirror_tmail_message() throws Exception {
        // Class.newInstance needs an accessible no-argument constructor, and it rethrows whatever
        // that constructor throws, checked exceptions included, without wrapping them.
        original = MessageProvider.class.newInstance();
        mapping = new HashMap();

        // getMethod finds only public methods, inherited ones included, and the Class array must
        // match the declared parameter types exactly, so int.class here would not match a method
        // declared with Integer.
        mapping.put("/openchat" + "_METHOD", original.getClass().getMethod("openChat", new Class[]{android.app.Activity.class, int.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, int.class}));
        // The six names line up with the six classes above, in order: activity goes with Activity,
        // sessionType with the first int, and backType with the last int.
        mapping.put("/openchat" + "_AGRS", "activity,sessionType,myTmail,talkerTmail,msgId,backType");
        // These names are text only and must list the same types, in the same order, as the Class
        // array used for the lookup.
        mapping.put("/openchat" + "_TYPES", "android.app.Activity,int,java.lang.String,java.lang.String,java.lang.String,int");
        mapping.put("/opentmailtarget" + "_METHOD", original.getClass().getMethod("openTmailTarget", new Class[]{Activity.class, java.lang.String.class, java.lang.String.class}));
        mapping.put("/opentmailtarget" + "_AGRS", "activity,myTmail,talkerTmail");
        mapping.put("/opentmailtarget" + "_TYPES", "android.app.Activity,java.lang.String,java.lang.String");
        mapping.put("/opennewtmail" + "_METHOD", original.getClass().getMethod("openNewTmail", new Class[]{Activity.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class}));
        mapping.put("/opennewtmail" + "_AGRS", "activity,talkerTmail,myTmail,url,format");
        mapping.put("/opennewtmail" + "_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String,java.lang.String");
        mapping.put("/openfile" + "_METHOD", original.getClass().getMethod("openFile", new Class[]{Activity.class, java.lang.String.class, java.lang.String.class}));
        mapping.put("/openfile" + "_AGRS", "activity,url,format");
        mapping.put("/openfile" + "_TYPES", "android.app.Activity,java.lang.String,java.lang.String");
        mapping.put("/opennewcontact" + "_METHOD", original.getClass().getMethod("openNewContact", new Class[]{Activity.class, java.lang.String.class, java.lang.String.class}));
        mapping.put("/opennewcontact" + "_AGRS", "activity,talkerTmail,myTmail");
        mapping.put("/opennewcontact" + "_TYPES", "android.app.Activity,java.lang.String,java.lang.String");
        // The parameter order differs from "/openchat", with talkerTmail coming before mTmail and
        // sessionType fourth, so each "_AGRS" string follows its own method's declared order
        // rather than a shared pattern.
        mapping.put("/accordingrecordopenchat" + "_METHOD", original.getClass().getMethod("accordingRecordOpenChat", new Class[]{Activity.class, java.lang.String.class, java.lang.String.class, int.class, java.lang.String.class, int.class}));
        mapping.put("/accordingrecordopenchat" + "_AGRS", "activity,talkerTmail,mTmail,sessionType,msgId,backType");
        mapping.put("/accordingrecordopenchat" + "_TYPES", "android.app.Activity,java.lang.String,java.lang.String,int,java.lang.String,int");
        mapping.put("/opengroupchatlist" + "_METHOD", original.getClass().getMethod("openGroupChatList", new Class[]{android.app.Activity.class, java.lang.String.class}));
        mapping.put("/opengroupchatlist" + "_AGRS", "activity,myTmail");
        mapping.put("/opengroupchatlist" + "_TYPES", "android.app.Activity,java.lang.String");
        // extraData is looked up as Object.class, so the method accepts any value for it. The
        // VPromise comes last, as it does in the other promise-taking routes here.
        mapping.put("/openchoosecontact" + "_METHOD", original.getClass().getMethod("openChooseContact", new Class[]{Activity.class, java.lang.String.class, java.lang.String.class, int.class, int.class, java.lang.String.class, Object.class, boolean.class, VPromise.class}));
        mapping.put("/openchoosecontact" + "_AGRS", "activity,myTmail,title,selectType,selectMaxCount,operateUrl,extraData,excludeApp,promise");
        mapping.put("/openchoosecontact" + "_TYPES", "android.app.Activity,java.lang.String,java.lang.String,int,int,java.lang.String,java.lang.Object,boolean,com.solbeto.router.VPromise");
        mapping.put("/updatecontact" + "_METHOD", original.getClass().getMethod("updateContact", new Class[]{CdtpContact.class, VPromise.class}));
        mapping.put("/updatecontact" + "_AGRS", "cdtpContact,promise");
        mapping.put("/updatecontact" + "_TYPES", "com.garlatro.service.entitys.CdtpContact,com.solbeto.router.VPromise");
        mapping.put("/openchatfilepreview" + "_METHOD", original.getClass().getMethod("openChatFilePreview", new Class[]{android.app.Activity.class, java.lang.String.class, java.lang.String.class, long.class, java.lang.String.class, java.lang.String.class}));
        mapping.put("/openchatfilepreview" + "_AGRS", "activity,title,url,size,mimeType,argId");
        mapping.put("/openchatfilepreview" + "_TYPES", "android.app.Activity,java.lang.String,java.lang.String,long,java.lang.String,java.lang.String");
        mapping.put("/openchoosesendlist" + "_METHOD", original.getClass().getMethod("openChooseSendList", new Class[]{Activity.class, java.lang.String.class, int.class, java.lang.String.class, java.lang.String.class, boolean.class, int.class}));
        mapping.put("/openchoosesendlist" + "_AGRS", "activity,myTmail,contentType,content,title,isOpenChat,requestCode");
        mapping.put("/openchoosesendlist" + "_TYPES", "android.app.Activity,java.lang.String,int,java.lang.String,java.lang.String,boolean,int");
        mapping.put("/appaccountlogout" + "_METHOD", original.getClass().getMethod("appAccountLogout", new Class[]{VPromise.class}));
        mapping.put("/appaccountlogout" + "_AGRS", "promise");
        mapping.put("/appaccountlogout" + "_TYPES", "com.solbeto.router.VPromise");
        // A method with no parameters is registered with an empty Class array and empty strings
        // for both its name list and its type list.
        mapping.put("/thirdaccountlogout" + "_METHOD", original.getClass().getMethod("thirdAccountLogout", new Class[]{}));
        mapping.put("/thirdaccountlogout" + "_AGRS", "");
        mapping.put("/thirdaccountlogout" + "_TYPES", "");
        mapping.put("/registerdatainterface" + "_METHOD", original.getClass().getMethod("registerDataInterface", new Class[]{java.lang.String.class, java.lang.String.class}));
        mapping.put("/registerdatainterface" + "_AGRS", "businessType,url");
        mapping.put("/registerdatainterface" + "_TYPES", "java.lang.String,java.lang.String");
        mapping.put("/unregisterdatainterface" + "_METHOD", original.getClass().getMethod("unregisterDataInterface", new Class[]{java.lang.String.class}));
        mapping.put("/unregisterdatainterface" + "_AGRS", "businessType");
        mapping.put("/unregisterdatainterface" + "_TYPES", "java.lang.String");
        mapping.put("/getgroupchatcount" + "_METHOD", original.getClass().getMethod("getGroupChatCount", new Class[]{java.lang.String.class}));
        mapping.put("/getgroupchatcount" + "_AGRS", "myTmail");
        mapping.put("/getgroupchatcount" + "_TYPES", "java.lang.String");
        mapping.put("/updateconversationinterrupt" + "_METHOD", original.getClass().getMethod("updateConversationInterrupt", new Class[]{java.lang.String.class, java.lang.String.class, int.class}));
        mapping.put("/updateconversationinterrupt" + "_AGRS", "talkerTmail,myTmail,interrupt");
        mapping.put("/updateconversationinterrupt" + "_TYPES", "java.lang.String,java.lang.String,int");
        mapping.put("/getsessionunreadcount" + "_METHOD", original.getClass().getMethod("getSessionUnReadCount", new Class[]{java.lang.String.class}));
        mapping.put("/getsessionunreadcount" + "_AGRS", "myTmail");
        mapping.put("/getsessionunreadcount" + "_TYPES", "java.lang.String");
        mapping.put("/getchatgroupdesbychatid" + "_METHOD", original.getClass().getMethod("getChatGroupDesByChatId", new Class[]{java.lang.String.class, VPromise.class}));
        mapping.put("/getchatgroupdesbychatid" + "_AGRS", "groupTmail,promise");
        mapping.put("/getchatgroupdesbychatid" + "_TYPES", "java.lang.String,com.solbeto.router.VPromise");
        // Reflection sees only the erased java.util.List here, so the element type appears only in
        // the "_TYPES" string below, not in the lookup.
        mapping.put("/createchatgroup" + "_METHOD", original.getClass().getMethod("createChatGroup", new Class[]{java.lang.String.class, java.util.List.class, java.lang.String.class, VPromise.class}));
        mapping.put("/createchatgroup" + "_AGRS", "myTmail,tmails,chatGroupName,promise");
        // The generic form List<java.lang.String> is kept in this string even though the Method
        // lookup above used the raw List class.
        mapping.put("/createchatgroup" + "_TYPES", "java.lang.String,java.util.List<java.lang.String>,java.lang.String,com.solbeto.router.VPromise");
        mapping.put("/getgroupchatmemberlist" + "_METHOD", original.getClass().getMethod("getGroupChatMemberList", new Class[]{java.lang.String.class, VPromise.class}));
        mapping.put("/getgroupchatmemberlist" + "_AGRS", "groupTmail,promise");
        mapping.put("/getgroupchatmemberlist" + "_TYPES", "java.lang.String,com.solbeto.router.VPromise");
        // The route key need not match the method name: "/uploadimlog" resolves to getIMLogPath,
        // just as "/opennewmsgset" later resolves to openNewMsgNotice and "/myqrcodelist" to
        // openQRListFrame.
        mapping.put("/uploadimlog" + "_METHOD", original.getClass().getMethod("getIMLogPath", new Class[]{}));
        mapping.put("/uploadimlog" + "_AGRS", "");
        mapping.put("/uploadimlog" + "_TYPES", "");
        mapping.put("/cancelnotification" + "_METHOD", original.getClass().getMethod("cancelNotification", new Class[]{}));
        mapping.put("/cancelnotification" + "_AGRS", "");
        mapping.put("/cancelnotification" + "_TYPES", "");
        mapping.put("/isnotificationenabled" + "_METHOD", original.getClass().getMethod("isNotificationEnabled", new Class[]{}));
        mapping.put("/isnotificationenabled" + "_AGRS", "");
        mapping.put("/isnotificationenabled" + "_TYPES", "");
        mapping.put("/clearallunread" + "_METHOD", original.getClass().getMethod("clearAllUnRead", new Class[]{}));
        mapping.put("/clearallunread" + "_AGRS", "");
        mapping.put("/clearallunread" + "_TYPES", "");
        mapping.put("/clearimlocalcache" + "_METHOD", original.getClass().getMethod("clearImLocalCache", new Class[]{VPromise.class}));
        mapping.put("/clearimlocalcache" + "_AGRS", "promise");
        mapping.put("/clearimlocalcache" + "_TYPES", "com.solbeto.router.VPromise");
        mapping.put("/addblacklist" + "_METHOD", original.getClass().getMethod("addBlackList", new Class[]{java.lang.String.class, java.lang.String.class, java.lang.String.class}));
        mapping.put("/addblacklist" + "_AGRS", "activeTmail,passiveTmail,sessionId");
        mapping.put("/addblacklist" + "_TYPES", "java.lang.String,java.lang.String,java.lang.String");
        // The lookup uses the method name, so this route keeps working when its path text and
        // method name differ, provided the name and types given to getMethod still match.
        mapping.put("/opennewmsgset" + "_METHOD", original.getClass().getMethod("openNewMsgNotice", new Class[]{Activity.class}));
        mapping.put("/opennewmsgset" + "_AGRS", "activity");
        mapping.put("/opennewmsgset" + "_TYPES", "android.app.Activity");
        mapping.put("/openchatcontact" + "_METHOD", original.getClass().getMethod("openChatContact", new Class[]{Activity.class, java.lang.String.class}));
        mapping.put("/openchatcontact" + "_AGRS", "activity,myTmail");
        mapping.put("/openchatcontact" + "_TYPES", "android.app.Activity,java.lang.String");
        mapping.put("/opencardframe" + "_METHOD", original.getClass().getMethod("openCardFrame", new Class[]{Activity.class, java.lang.String.class, java.lang.String.class}));
        mapping.put("/opencardframe" + "_AGRS", "activity,myTmail,beVisitedTmail");
        mapping.put("/opencardframe" + "_TYPES", "android.app.Activity,java.lang.String,java.lang.String");
        mapping.put("/addorupdatecustomsession" + "_METHOD", original.getClass().getMethod("addOrUpdateCustomSession", new Class[]{java.lang.String.class}));
        mapping.put("/addorupdatecustomsession" + "_AGRS", "sessionId");
        mapping.put("/addorupdatecustomsession" + "_TYPES", "java.lang.String");
        mapping.put("/createmycard" + "_METHOD", original.getClass().getMethod("createMyCard", new Class[]{CdtpCard.class, VPromise.class}));
        mapping.put("/createmycard" + "_AGRS", "cardInfo,promise");
        mapping.put("/createmycard" + "_TYPES", "com.garlatro.service.entitys.CdtpCard,com.solbeto.router.VPromise");
        mapping.put("/buildcdtpvcardtovcf" + "_METHOD", original.getClass().getMethod("buildCdtpVCardToVcf", new Class[]{CdtpVCardInfo.class, VPromise.class}));
        mapping.put("/buildcdtpvcardtovcf" + "_AGRS", "vcardInfo,promise");
        mapping.put("/buildcdtpvcardtovcf" + "_TYPES", "com.garlatro.service.entitys.CdtpVCardInfo,com.solbeto.router.VPromise");
        mapping.put("/parsevcftocdtpvcard" + "_METHOD", original.getClass().getMethod("parseVcfToVCardInfo", new Class[]{java.lang.String.class, VPromise.class}));
        mapping.put("/parsevcftocdtpvcard" + "_AGRS", "vcf,promise");
        mapping.put("/parsevcftocdtpvcard" + "_TYPES", "java.lang.String,com.solbeto.router.VPromise");
        // The first parameter is Context.class, not Activity.class, because getMethod matches
        // declared types exactly and this method is looked up with Context; a lookup with
        // Activity.class would not match it.
        mapping.put("/myqrcodelist" + "_METHOD", original.getClass().getMethod("openQRListFrame", new Class[]{android.content.Context.class, int.class}));
        mapping.put("/myqrcodelist" + "_AGRS", "context,type");
        mapping.put("/myqrcodelist" + "_TYPES", "android.content.Context,int");
        mapping.put("/openqrcodelist" + "_METHOD", original.getClass().getMethod("openQrCodeList", new Class[]{android.content.Context.class, int.class, java.lang.String.class}));
        mapping.put("/openqrcodelist" + "_AGRS", "context,type,tmail");
        mapping.put("/openqrcodelist" + "_TYPES", "android.content.Context,int,java.lang.String");
        mapping.put("/updatemycard" + "_METHOD", original.getClass().getMethod("updateMyCard", new Class[]{CdtpCard.class, VPromise.class}));
        mapping.put("/updatemycard" + "_AGRS", "cardInfo,promise");
        mapping.put("/updatemycard" + "_TYPES", "com.garlatro.service.entitys.CdtpCard,com.solbeto.router.VPromise");
        mapping.put("/uploadfile" + "_METHOD", original.getClass().getMethod("uploadFile", new Class[]{java.lang.String.class, java.lang.String.class, boolean.class, VPromise.class}));
        mapping.put("/uploadfile" + "_AGRS", "temail,filePath,isCompress,promise");
        mapping.put("/uploadfile" + "_TYPES", "java.lang.String,java.lang.String,boolean,com.solbeto.router.VPromise");
        mapping.put("/downloadfile" + "_METHOD", original.getClass().getMethod("downloadFile", new Class[]{java.lang.String.class, java.lang.String.class, java.lang.String.class, VPromise.class}));
        mapping.put("/downloadfile" + "_AGRS", "url,pwd,savePath,promise");
        mapping.put("/downloadfile" + "_TYPES", "java.lang.String,java.lang.String,java.lang.String,com.solbeto.router.VPromise");
        mapping.put("/checkuserloginstatus" + "_METHOD", original.getClass().getMethod("checkUserLoginStatus", new Class[]{Activity.class, VPromise.class}));
        mapping.put("/checkuserloginstatus" + "_AGRS", "activity,promise");
        mapping.put("/checkuserloginstatus" + "_TYPES", "android.app.Activity,com.solbeto.router.VPromise");
        // This is the longest signature, with eleven parameters. List.class and ArrayList.class
        // are separate exact types, so checkList and selectedList cannot have their declared types
        // swapped without the lookup failing.
        mapping.put("/checkchatgroup" + "_METHOD", original.getClass().getMethod("checkChatGroup", new Class[]{Context.class, java.lang.String.class, int.class, int.class, int.class, java.util.List.class, java.util.ArrayList.class, int.class, java.lang.String.class, Object.class, VPromise.class}));
        mapping.put("/checkchatgroup" + "_AGRS", "context,myTmail,groupType,selectType,selectedMode,checkList,selectedList,selectMaxCount,operateUrl,extraData,promise");
        mapping.put("/checkchatgroup" + "_TYPES", "android.content.Context,java.lang.String,int,int,int,java.util.List<com.garlatro.service.entitys.CdtpContact>,java.util.ArrayList<java.lang.String>,int,java.lang.String,java.lang.Object,com.solbeto.router.VPromise");
        // These classes are named in full instead of imported. If either cannot be loaded,
        // construction fails when this line runs.
        mapping.put("/choosecontactsendmessagedialog" + "_METHOD", original.getClass().getMethod("chooseContactSendMessageDialog", new Class[]{android.app.Activity.class, java.lang.String.class, com.garlatro.service.message.CTNMessage.class, java.lang.String.class, com.garlatro.chat.utils.dialog.ChatDialogListener.class, VPromise.class}));
        // The name list matches the lookup above with six entries, and extraData here is the
        // CTNMessage parameter.
        mapping.put("/choosecontactsendmessagedialog" + "_AGRS", "activity,myTmail,extraData,selectContact,listener,promise");
        mapping.put("/choosecontactsendmessagedialog" + "_TYPES", "android.app.Activity,java.lang.String,com.garlatro.service.message.CTNMessage,java.lang.String,com.garlatro.chat.utils.dialog.ChatDialogListener,com.solbeto.router.VPromise");
        // This route uses the same six parameter names as the previous one, but extraData is a
        // String here instead of a CTNMessage, so the two routes cannot share a type list.
        mapping.put("/choosecontactsendmessagedialogfromqrshare" + "_METHOD", original.getClass().getMethod("chooseContactSendMessageDialogFromQRShare", new Class[]{android.app.Activity.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, com.garlatro.chat.utils.dialog.ChatDialogListener.class, VPromise.class}));
        mapping.put("/choosecontactsendmessagedialogfromqrshare" + "_AGRS", "activity,myTmail,extraData,selectContact,listener,promise");
        mapping.put("/choosecontactsendmessagedialogfromqrshare" + "_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String,com.garlatro.chat.utils.dialog.ChatDialogListener,com.solbeto.router.VPromise");
        // getMethod compares method names exactly, including case, so the capitalised LoginTmail
        // must be written exactly as declared.
        mapping.put("/logintmail" + "_METHOD", original.getClass().getMethod("LoginTmail", new Class[]{android.content.Context.class, java.lang.String.class}));
        mapping.put("/logintmail" + "_AGRS", "context,tmail");
        mapping.put("/logintmail" + "_TYPES", "android.content.Context,java.lang.String");
        // The last parameter is an AvatarView, so this route takes a view object from the caller
        // rather than returning data.
        mapping.put("/showavatar" + "_METHOD", original.getClass().getMethod("showAvatar", new Class[]{java.lang.String.class, int.class, java.lang.String.class, java.lang.String.class, AvatarView.class}));
        mapping.put("/showavatar" + "_AGRS", "avatarUrl,avatarType,myTemail,temail,view");
        mapping.put("/showavatar" + "_TYPES", "java.lang.String,int,java.lang.String,java.lang.String,com.garlatro.base.ui.AvatarView");
        mapping.put("/isorgdomain" + "_METHOD", original.getClass().getMethod("isOrgDomain", new Class[]{java.lang.String.class}));
        mapping.put("/isorgdomain" + "_AGRS", "temail");
        mapping.put("/isorgdomain" + "_TYPES", "java.lang.String");
        mapping.put("/opencreatecard" + "_METHOD", original.getClass().getMethod("openCreateCard", new Class[]{Activity.class, java.lang.String.class, int.class}));
        mapping.put("/opencreatecard" + "_AGRS", "activity,myTmail,requestCode");
        mapping.put("/opencreatecard" + "_TYPES", "android.app.Activity,java.lang.String,int");
        // The route path spells out "jumptologinregister", while the method is looked up under the
        // name JumpTLoginRegister exactly as written.
        mapping.put("/jumptologinregister" + "_METHOD", original.getClass().getMethod("JumpTLoginRegister", new Class[]{android.app.Activity.class, ActionResultType.class}));
        mapping.put("/jumptologinregister" + "_AGRS", "activity,actionResultType");
        mapping.put("/jumptologinregister" + "_TYPES", "android.app.Activity,com.garlatro.user.register.ActionResultType");
        // Like the other promise-taking routes, this one puts the VPromise last in all three
        // entries.
        mapping.put("/loginregisteraction" + "_METHOD", original.getClass().getMethod("LoginRegisterAction", new Class[]{android.content.Context.class, java.lang.String.class, VPromise.class}));
        mapping.put("/loginregisteraction" + "_AGRS", "context,temail,promise");
        mapping.put("/loginregisteraction" + "_TYPES", "android.content.Context,java.lang.String,com.solbeto.router.VPromise");
        mapping.put("/loginregistersuccess" + "_METHOD", original.getClass().getMethod("LoginRegistersuccess", new Class[]{android.app.Activity.class, java.lang.String.class}));
        mapping.put("/loginregistersuccess" + "_AGRS", "activity,tmail");
        mapping.put("/loginregistersuccess" + "_TYPES", "android.app.Activity,java.lang.String");
        mapping.put("/jumpidentifycodefragment" + "_METHOD", original.getClass().getMethod("JumpIdentifyCodeFragment", new Class[]{android.app.Activity.class, java.lang.String.class}));
        mapping.put("/jumpidentifycodefragment" + "_AGRS", "activity,tmail");
        mapping.put("/jumpidentifycodefragment" + "_TYPES", "android.app.Activity,java.lang.String");
        // Each route adds exactly three keys, and no route path is repeated, so after this last
        // entry the map holds 156 entries. A new route needs all three keys, or the "_METHOD"
        // entry will have no matching name and type strings beside it.
        mapping.put("/openhomepage" + "_METHOD", original.getClass().getMethod("openHomePage", new Class[]{Activity.class, int.class}));
        mapping.put("/openhomepage" + "_AGRS", "activity,sessionType");
        mapping.put("/openhomepage" + "_TYPES", "android.app.Activity,int");
    }

    /**
     * This is the only entry point after construction: every call reaches the same provider
     * instance and the same table built in the constructor.
     */
    @Override
    public final void invoke(String action, ParamsWrapper wrapper) throws Exception {
        // The action string is passed on unchanged together with the table. Any exception thrown
        // while handling the route leaves this method, as its throws clause allows.
        ModuleDelegater.invoke(action, wrapper, original, mapping);
    }
}
