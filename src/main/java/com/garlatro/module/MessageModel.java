package com.garlatro.module;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.Toast;

import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.card.bean.EditVcardParams;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.session.helper.HelperDialog;
import com.garlatro.chat.session.util.AssistantUtils;
import com.garlatro.global.GlobalConstant;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.garlatro.service.entitys.CdtpConfig;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.Resolve;
import com.solbeto.router.operators.CPromise;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.tebackup.interfaces.ICPListener;
import com.syvero.toon.view.bean.TCommonDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.tutils.TAppManager;
import com.tmail.common.archframework.avs.ActionDispatcher;
import pl.droidsonroids.gif.MultiCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's navigation facade: each member opens a screen of the app, directly or through the
 * route of the module that owns it.
 */
public class MessageModel {

    /** Request code of the screens opened in a SingleFragmentActivity. */
    public static final int REQUEST_SINGLE_FRAGMENT = 1001;
    private static final String TITLE = "tmail_title";
    /** Backup entry type of a temail's certificate ("2" is a TAIP key, see Taip). */
    private static final String CP_TYPE_TEMAIL = "1";
    private static final String INIT_LOGIN_TMAILS = "tmail_init_login_tmails";
    private static final String INIT_LOGIN_TYPE = "tmail_init_login_type";
    /* Screens named, not linked, so that this facade builds apart from the modules it opens. */
    private static final String INIT_ACTIVITY = "com.garlatro.user.init.TmailInitActivity";
    private static final String MAIN_ACTIVITY = "com.syvero.garlatro.TmailSessionActivity";
    private static final String QR_ACTIVITY = "com.garlatro.card.qr.myqr.QRCodeTmailActivity";
    private static final String QR_LIST_ACTIVITY = "com.garlatro.card.qr.selectqr.TmailQRCodeListActivity";
    private static final String ENTRY_FRAGMENT = "com.garlatro.user.entry.TemailEntryFragment";
    private static final String MY_TMAIL_FRAGMENT = "com.garlatro.user.tmailsetting.mytmail.MyTmailFragment";
    private static final String CONTACT_FRAGMENT = "com.garlatro.contact.chatcontact.ChatContactFragment";
    private static final String SINGLE_CHAT_FRAGMENT = "com.garlatro.chat.single.ChatSingleFragment";
    private static final String CGROUP_CHAT_FRAGMENT = "com.garlatro.cgroup.ChatCGroupFragment";
    private static final String GROUP_CHAT_FRAGMENT = "com.garlatro.chat.group.ChatGroupFragment";
    private static final String REPLY_CHAT_FRAGMENT = "com.garlatro.chat.common.chatbase.ChatReplyFragment";
    private static final String AT_MSG_CHAT_FRAGMENT = "com.garlatro.chat.common.chatbase.ChatAtMsgFragment";
    private static final String GROUP_MEMBER_FRAGMENT = "com.garlatro.chat.group.ChatGroupMemberFragment";
    private static final String GROUP_APPLY_LIST_FRAGMENT = "com.garlatro.chat.group.applylist.ChatGroupApplyListFragment";
    private static final String GROUP_APPLY_DETAIL_FRAGMENT = "com.garlatro.chat.group.applylist.ChatGroupApplyDetailFragment";
    private static final String SEARCH_FRAGMENT = "com.garlatro.search.localsearch.TmailSearchFragment";

    /** Whether a temail is an organisation's, by temail, as Avatar last found it. */
    public static final Map<String, Boolean> isOrgTmailCache = new ConcurrentHashMap<>();

    private static final MessageModel sInstance = new MessageModel();

    public static MessageModel getInstance() {
        return sInstance;
    }

    /** Sets the safe password (or the fixed one when the switch is closed), then logs in. */
    public void setSafePwd(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        AndroidRouter.open("toon", "safePwd", "/setSafePwd", params).call();
    }

    /** Checks the safe password (or the fixed one when the switch is closed), then logs in. */
    public void checkSafePwd(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        AndroidRouter.open("toon", "safePwd", "/checkSafePwd", params).call();
    }

    public void openSafePwdSetting(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        AndroidRouter.open("toon", "safePwd", "/openSafePwdSetting", params).call();
    }

    /**
     * Opens the init screen that logs the stored temails in; mode tells it where the list comes
     * from (0 start-up, 1 activation, 2 recovery).
     */
    public void openInitActivity(Context context, List<String> temails, int mode) {
        Intent intent = new Intent().setClassName(context, INIT_ACTIVITY);
        intent.putExtra(INIT_LOGIN_TMAILS, temails instanceof Serializable ? (Serializable) temails : new ArrayList<>(temails));
        intent.putExtra(INIT_LOGIN_TYPE, mode);
        start(context, intent);
    }

    public void openMainActivity(Context context) {
        openMainActivityForBundle(context, null);
    }

    /** Opens the main (tab) screen on top of a cleared task, with bundle as its extras. */
    public void openMainActivityForBundle(Context context, Bundle bundle) {
        Intent intent = new Intent().setClassName(context, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /** Closes every screen of the app (for instance when this device was logged out by another). */
    public void quitApp() {
        Context context = TAppManager.getContext();
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.AppTask task : manager.getAppTasks()) {
                task.finishAndRemoveTask();
            }
        }
    }

    /** Opens the login entry as the only screen, telling the user why with message. */
    public void openLoginActivity(Context context, String message) {
        try {
            openSingleFragmentClear(context, null, Class.forName(ENTRY_FRAGMENT).asSubclass(BaseTitleFragment.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no screen " + ENTRY_FRAGMENT, e);
        }
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the app page of the info's url (toon://tnwebappui/openapp); the whole info goes along as
     * appInfo, and params under the given name (e.g. "userInfo").
     */
    public void openAppActivityWithParams(Context context, com.garlatro.inputtablet.bean.OpenAppInfo info,
                                          String paramsName, String params) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", context);
        map.put("appUrl", info.url);
        map.put("appInfo", new com.google.gson.Gson().toJson(info));
        map.put(paramsName, params);
        AndroidRouter.open("toon", "tnwebappui", "/openapp", map).call();
    }

    public void openSingleFragment(Context context, Bundle bundle, Class<? extends BaseTitleFragment> clazz) {
        openSingleFragment(context, null, null, bundle, clazz, REQUEST_SINGLE_FRAGMENT, true);
    }

    public void openSingleFragment(Context context, String title, Bundle bundle, Class<? extends BaseTitleFragment> clazz) {
        openSingleFragment(context, title, null, bundle, clazz, REQUEST_SINGLE_FRAGMENT, true);
    }

    /** action names the result the screen hands back (see SingleFragmentActivity.onFragmentResult). */
    public void openSingleFragment(Context context, String title, String action, Bundle bundle, Class<? extends BaseTitleFragment> clazz) {
        openSingleFragment(context, title, action, bundle, clazz, REQUEST_SINGLE_FRAGMENT, true);
    }

    /**
     * Opens clazz in a SingleFragmentActivity; with forResult it is started for requestCode from
     * an Activity context. A title is handed to the screen under "tmail_title".
     */
    public void openSingleFragment(Context context, String title, String action, Bundle bundle,
                                   Class<? extends BaseTitleFragment> clazz, int requestCode, boolean forResult) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        if (title != null) {
            args.putString(TITLE, title);
        }
        SingleFragmentActivity.addFragment(context, action, args, clazz, requestCode, forResult);
    }

    /** Opens clazz as the only screen of a new task, closing every screen open before. */
    public void openSingleFragmentClear(Context context, Bundle bundle, Class<? extends BaseTitleFragment> clazz) {
        Intent intent = SingleFragmentActivity.newIntent(context, null, bundle, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void openChatFragment(Context context, String title, String myTmail, String talkerTmail, int chatType) {
        openChatFragment(context, title, myTmail, talkerTmail, chatType, 0, null, false, false);
    }

    public void openChatFragment(Context context, String title, String myTmail, String talkerTmail, int chatType,
                                 int chatBackType) {
        openChatFragment(context, title, myTmail, talkerTmail, chatType, chatBackType, null, false, false);
    }

    /** msgId, when given, is the message the chat scrolls to. */
    public void openChatFragment(Context context, String title, String myTmail, String talkerTmail, int chatType,
                                 int chatBackType, String msgId) {
        openChatFragment(context, title, myTmail, talkerTmail, chatType, chatBackType, msgId, false, false);
    }

    /**
     * Opens the chat of myTmail with talkerTmail: a single chat (type 0 and any type without a
     * screen of its own), a c. group (1) or another group (4, 5). chatBackType tells the chat where
     * its back key leads.
     */
    public void openChatFragment(Context context, String title, String myTmail, String talkerTmail, int chatType,
                                 int chatBackType, String msgId, boolean isEmail, boolean isEmailGroup) {
        Bundle bundle = chatBundle(title, myTmail, talkerTmail, chatType, chatBackType);
        bundle.putString("chatMsgId", msgId);
        bundle.putBoolean("chatIsEmail", isEmail);
        bundle.putBoolean("chatIsEmailGroup", isEmailGroup);
        String fragment;
        if (chatType == MsgConstants.E_CHAT_TYPE_CGROUP) {
            fragment = CGROUP_CHAT_FRAGMENT;
        } else if (chatType == MsgConstants.CHAT_DISCUSS_MSG || chatType == MsgConstants.CHAT_GROUP_APP_MSG) {
            fragment = GROUP_CHAT_FRAGMENT;
        } else {
            fragment = SINGLE_CHAT_FRAGMENT;
        }
        openNamedFragment(context, bundle, fragment);
    }

    /** Opens the replies to the message msgId of the session sessionId. */
    public void openChatReplyFragment(Context context, String myTmail, String talkerTmail, int chatType, String sessionId,
                                      String msgId, int chatBackType) {
        Bundle bundle = chatBundle(null, myTmail, talkerTmail, chatType, chatBackType);
        bundle.putString("session_id", sessionId);
        bundle.putString("msgId", msgId);
        openNamedFragment(context, bundle, REPLY_CHAT_FRAGMENT);
    }

    /** Opens the messages of the group chat that @-mention myTmail. */
    public void openChatAtMsgFragment(Context context, String myTmail, String talkerTmail, int chatType, int chatBackType) {
        openNamedFragment(context, chatBundle(null, myTmail, talkerTmail, chatType, chatBackType), AT_MSG_CHAT_FRAGMENT);
    }

    private static Bundle chatBundle(String title, String myTmail, String talkerTmail, int chatType, int chatBackType) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString("myTmail", myTmail);
        bundle.putString("talkerTmail", talkerTmail);
        bundle.putInt("chatType", chatType);
        bundle.putInt("chatBackType", chatBackType);
        return bundle;
    }

    /** Opens the chat of the first own temail with targetTmail (a group chat for a group address). */
    public void openTmailTarget(Activity activity, String targetTmail) {
        openTmailTarget(activity, targetTmail, 0);
    }

    /** The same, with chatBackType saying where back leads from the chat (3: to the opener). */
    public void openTmailTarget(Activity activity, String targetTmail, int chatBackType) {
        List<String> temails = new TmailInitManager().getTemails();
        String myTmail = temails.isEmpty() ? "" : temails.get(0);
        int chatType = MsgConstants.CHAT_SINGLE_MSG;
        if (GlobalConstant.isStartWithCDot(targetTmail)) {
            chatType = MsgConstants.E_CHAT_TYPE_CGROUP;
        } else if (GlobalConstant.isStartWithDDot(targetTmail)) {
            chatType = MsgConstants.CHAT_DISCUSS_MSG;
        } else if (GlobalConstant.isStartWithGDot(targetTmail)) {
            chatType = MsgConstants.CHAT_GROUP_APP_MSG;
        }
        openChatFragment(activity, "", myTmail, targetTmail, chatType, chatBackType);
    }

    /** The assistant: its unread count is cleared and its helper menu opens. */
    public void clickAssistant(Activity activity) {
        AssistantUtils.cleanAssistantUnread(true);
        HelperDialog dialog = new HelperDialog(activity);
        dialog.setData(HelperDialog.getHelperData());
        dialog.show(activity.getWindow().getDecorView());
    }

    /** The vCard text of the card fields in map, made by the card module and handed to resolve. */
    public void builderDataToVCardStr(Map<String, Object> map, Resolve<String> resolve) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", TAppManager.getContext());
        params.put("vcardMap", map);
        params.put("emails", new HashMap<String, String>());
        AndroidRouter.open("toon", "tcardProvider", "/BuilderDataToVCardStr", params).call(resolve);
    }

    /** The members of the group talkerTmail (chat type chatType) as myTmail sees them. */
    public void openGroupMember(Activity activity, String myTmail, String talkerTmail, int chatType, List<TNPGroupChatMember> members) {
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTmail);
        bundle.putString("talkerTmail", talkerTmail);
        bundle.putInt("chatType", chatType);
        bundle.putSerializable("members", members == null ? new ArrayList<TNPGroupChatMember>() : new ArrayList<>(members));
        openNamedFragment(activity, bundle, GROUP_MEMBER_FRAGMENT);
    }

    /** The requests to join groupTmail, for its admin myTmail to approve, reject or delete. */
    public void openGroupApplyList(Activity activity, String myTmail, String groupTmail, List<TNPGroupChatMember> applying) {
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTmail);
        bundle.putString("groupTmail", groupTmail);
        bundle.putSerializable("groupMember", applying == null ? new ArrayList<TNPGroupChatMember>() : new ArrayList<>(applying));
        openNamedFragment(activity, bundle, GROUP_APPLY_LIST_FRAGMENT);
    }

    /** One request to join groupTmail. */
    public void openGroupApplyDetail(Activity activity, String myTmail, String groupTmail, TNPGroupChatMember member) {
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTmail);
        bundle.putString("groupTmail", groupTmail);
        bundle.putSerializable("groupMember", member);
        openNamedFragment(activity, bundle, GROUP_APPLY_DETAIL_FRAGMENT);
    }

    /** The search in the messages of the session sessionId (searchType as the search screen knows it). */
    public void openChatHistory(Activity activity, String myTmail, String talkerTmail, String sessionId, int searchType) {
        Bundle bundle = new Bundle();
        bundle.putString("a_my_temail", myTmail);
        bundle.putString("a_talker_temail", talkerTmail);
        bundle.putString("a_session_id", sessionId);
        bundle.putInt("a_search_type", searchType);
        openNamedFragment(activity, "", bundle, SEARCH_FRAGMENT);
    }

    private void openNamedFragment(Context context, Bundle bundle, String fragment) {
        openNamedFragment(context, null, bundle, fragment);
    }

    private void openNamedFragment(Context context, String title, Bundle bundle, String fragment) {
        try {
            openSingleFragment(context, title, bundle, Class.forName(fragment).asSubclass(BaseTitleFragment.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no screen " + fragment, e);
        }
    }

    /**
     * Shows the QR code of tmail: type 1 a group's (with its name, my temail in it and its member
     * count), type 2 an app message's, any other a temail's.
     */
    public void openQRTmail(Activity activity, String groupName, String myTmail, String tmail, int count, int type) {
        Intent intent = new Intent().setClassName(activity, QR_ACTIVITY);
        intent.putExtra("qr_group_name", groupName);
        intent.putExtra("qr_group_my_tmail", myTmail);
        intent.putExtra("qr_message", tmail);
        intent.putExtra("qr_group_cout", count);
        intent.putExtra("qr_type", type);
        activity.startActivity(intent);
    }

    /** Opens the list of my temails' QR codes. */
    public void openQRGroup(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, QR_LIST_ACTIVITY), requestCode);
    }

    /** Opens the settings of my temail tmail. */
    public void openMyTmailFragment(Activity activity, String tmail) {
        Bundle bundle = new Bundle();
        bundle.putString("targetTmail", tmail);
        openNamedFragment(activity, bundle, MY_TMAIL_FRAGMENT);
    }

    /** Opens the contacts under the title, with the bundle's arguments (such as "myTmail"). */
    public void openContactFragment(Activity activity, String title, Bundle bundle) {
        openNamedFragment(activity, title, bundle, CONTACT_FRAGMENT);
    }

    /**
     * Opens the app square (selectType 0: browse) with the ids of the apps and groups already
     * installed; the promise hands back what was chosen there.
     */
    public CPromise<String> openAppsquare(Activity activity, int selectType, List<String> installedAppIds,
                                          List<String> installedGroupAppIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("selectType", selectType);
        params.put("installedAppIds", installedAppIds);
        params.put("installedGroupAppIds", installedGroupAppIds);
        return AndroidRouter.open("tmail", "appsquare", "/openappsquare", params);
    }

    /**
     * Opens the scanner of the given type; the result comes to the activity's onActivityResult
     * under requestCode. The title and tip texts are the scanner's own.
     */
    public void openScanActivity(Activity activity, String title, String tip, int type, int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("type", type);
        params.put("requestCode", requestCode);
        AndroidRouter.open("toon", "scanProvider", "/openScan", params).call();
    }

    /**
     * Opens the contact picker as param describes; listener gets the JSON of the contacts chosen
     * and the picker's activity.
     */
    public void openChooseContact(SelectContactParam param, SelectContactHelper.SelectContactListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("selectContactParam", param);
        SelectContactHelper.getInstance().initDataAndListener(paramMap, listener);
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", param.getMyTmail());
        openNamedFragment(param.getContext(), param.getTitle(), bundle, CONTACT_FRAGMENT);
    }

    /** The picker for myTmail's contacts, choosing one (selectType 1) or up to selectMaxCount. */
    public void openChooseContact(Activity activity, String myTmail, String title, int selectType, int selectMaxCount,
                                  String operateUrl, Object extraData, boolean excludeApp,
                                  SelectContactHelper.SelectContactListener listener) {
        SelectContactParam param = new SelectContactParam();
        param.setContext(activity);
        param.setMyTmail(myTmail);
        param.setTitle(title);
        param.setSelectType(selectType);
        param.setSelectMaxCount(selectMaxCount);
        param.setOperateUrl(operateUrl);
        param.setExtraData(extraData);
        param.setExcludeApp(excludeApp);
        openChooseContact(param, listener);
    }

    /** Opens the card reader for bean; resolve, when given, hears what the reader hands back. */
    public void openVcardReader(Context context, ChatReaderBean bean, Resolve<Long> resolve) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", context);
        params.put("openReaderParams", bean);
        AndroidRouter.open("toon", "TcreaderProvider", "/openVcardDetails", params).call(resolve, null);
    }

    /** Opens the card of tmail as myTmail sees it; vcard is its card text (empty: the reader looks it up). */
    public void openTmailDetailActivity(Activity activity, String myTmail, String tmail, String vcard) {
        ChatReaderBean bean = new ChatReaderBean();
        bean.setMyTemail(myTmail);
        bean.setTargetTmail(tmail);
        bean.setVcardInfo(vcard);
        bean.setCardid(-1);
        bean.setEdit(false);
        bean.setIsmSelf(TextUtils.equals(myTmail, tmail));
        openVcardReader(activity, bean, null);
    }

    /** Registers a temail's certificate with the backup module, so it is kept in backups. */
    public void addCP(String temail) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", temail);
        params.put("type", CP_TYPE_TEMAIL);
        params.put("des", temail);
        AndroidRouter.open("toon", "teBackup", "/addCP", params).call();
    }

    /** The listener is told when the temails' certificates are backed up or imported. */
    public void addCPListener(ICPListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", CP_TYPE_TEMAIL);
        params.put("listener", listener);
        AndroidRouter.open("toon", "teBackup", "/addCPListener", params).call();
    }

    public void removeCP(String temail) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", temail);
        AndroidRouter.open("toon", "teBackup", "/removeCP", params).call();
    }

    public void openAboutTemail(Activity activity) {
        openWithActivity("tsettingProvider", "/openAboutTemail", activity);
    }

    public void openSetLanguage(Activity activity) {
        openWithActivity("tsettingProvider", "/openSetLanguage", activity);
    }

    public void openTemailUserAgreement(Activity activity) {
        openWithActivity("tsettingProvider", "/openTemailUserAgreement", activity);
    }

    public void openPrivacy(Activity activity) {
        openWithActivity("tsettingProvider", "/openPrivacyAgreement", activity);
    }

    public void openGroupAgreement(Activity activity) {
        openWithActivity("tsettingProvider", "/openGroupAgreement", activity);
    }

    /** Asks the server for a newer version and offers it. */
    public void checkVersion(Activity activity) {
        openWithActivity("tupdateversion", "/checkVersion", activity);
    }

    public void openBackupManager(Activity activity, int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("requestCode", requestCode);
        AndroidRouter.open("toon", "teBackup", "/openBackupManager", params).call();
    }

    /**
     * Opens the list of backed-up certificates to recover tmail's (any temail's when null); the
     * result comes to the activity's onActivityResult under requestCode.
     */
    public void recoverTmail(Activity activity, String tmail, int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("uid", tmail);
        params.put("type", CP_TYPE_TEMAIL);
        params.put("requestCode", requestCode);
        AndroidRouter.open("toon", "teBackup", "/recoverCPList", params).call();
    }

    /**
     * Opens the phone check of the cloud account for tmail (type "1" a new address, "2" one to
     * activate); once it passes, the account module opens tmail://message + protocol with tmail.
     */
    public void openPhoneVerify(Activity activity, String tmail, String type, String protocol) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("tmail", tmail);
        params.put("type", type);
        params.put("protocol", protocol);
        AndroidRouter.open("toon", "tcloud", "/openPhoneVerify", params).call();
    }

    /** Whether the cloud account is signed in. */
    public boolean loginStatus() {
        Object status = AndroidRouter.open("toon", "tcloud", "/loginStatus").getValue();
        return Boolean.TRUE.equals(status);
    }

    /** Signs the cloud account out; the route resolves 0 when done. */
    public CPromise<Integer> quitTCloudLogin() {
        return AndroidRouter.open("toon", "tcloud", "/quitLogin");
    }

    /** Opens the card module's form that creates a card for myTmail, for requestCode. */
    public void openCreateCard(Activity activity, String myTmail, int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("mTmail", myTmail);
        params.put("requestCode", requestCode);
        AndroidRouter.open("toon", "tcardProvider", "/openCreateVCard", params).call();
    }

    /** Opens the card module's editor for the card params names. */
    public void openEditCard(Activity activity, EditVcardParams editParams) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("params", editParams);
        params.put("requestCode", 0);
        AndroidRouter.open("toon", "tcardProvider", "/openEditVCard", params).call();
    }

    /** Opens the map to pick a place, with the given enter and exit animations. */
    public void openLocationMapForAnim(Activity activity, int enterType, int enterAnim, int exitAnim,
                                       int enterAnim1, int exitAnim1, int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("enterType", enterType);
        params.put("enterAnim", enterAnim);
        params.put("exitAnim", exitAnim);
        params.put("enterAnim1", enterAnim1);
        params.put("exitAnim1", exitAnim1);
        params.put("requestCode", requestCode);
        AndroidRouter.open("toon", "mapProvider", "/openLocationMapForAnim", params).call();
    }

    /** A message with two buttons; resolve gets 0 for the left button (or a cancel), 1 for the right. */
    public void showDialogWithNoTitle(Context context, String message, String leftText, String rightText, Resolve<Integer> resolve) {
        showDialogWithNoTitle(context, message, leftText, rightText, 0, 0, resolve);
    }

    /** As above, with the buttons' text colours (0 keeps the default). */
    public void showDialogWithNoTitle(Context context, String message, String leftText, String rightText,
                                      int leftColor, int rightColor, Resolve<Integer> resolve) {
        showTwoButtonDialog(context, null, message, leftText, rightText, leftColor, rightColor, resolve);
    }

    public void showDialogWithTitle(Context context, String title, String message, String leftText, String rightText,
                                    Resolve<Integer> resolve) {
        showTwoButtonDialog(context, title, message, leftText, rightText, 0, 0, resolve);
    }

    /**
     * A titled message with a confirm and a cancel button in the given text colours; resolve gets 1
     * for confirm, 0 for cancel (or when the dialog is closed otherwise).
     */
    public void showDialogWithTitleAndButtons(Context context, String title, String message, String confirmText,
                                              int confirmColor, String cancelText, int cancelColor, Resolve<Integer> resolve) {
        showTwoButtonDialog(context, title, message, cancelText, confirmText, cancelColor, confirmColor, resolve);
    }

    /** A message the user closes by touching outside or going back. */
    public void showDialogWithNoBtn(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(true);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.create().show();
    }

    /**
     * A list of choices; resolve gets the index chosen, or -1 when the dialog is cancelled. With
     * type 0 the first item is shown as a warning (in red) and cancelable lets a touch outside
     * close the list.
     */
    public void showOperateDialog(Context context, List<String> items, String title, int type, boolean cancelable,
                                  final Resolve<Integer> resolve) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        CharSequence[] texts = new CharSequence[items == null ? 0 : items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i);
        }
        if (type == 0 && texts.length > 0) {
            SpannableString warning = new SpannableString(texts[0]);
            warning.setSpan(new ForegroundColorSpan(Color.RED), 0, warning.length(), 0);
            texts[0] = warning;
        }
        final boolean[] chosen = {false};
        AlertDialog dialog = builder.setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                chosen[0] = true;
                if (resolve != null) {
                    resolve.call(which);
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!chosen[0] && resolve != null) {
                    resolve.call(-1);
                }
            }
        }).create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /** The dialog the bean describes, without a title; the promise gets the button chosen. */
    public CPromise NoTitleDialog(Context context, TCommonDialogBean bean) {
        return commonDialog(context, bean);
    }

    /** The dialog the bean describes, content first; the promise gets the button chosen. */
    public CPromise ContentlidableDialog(Context context, TCommonDialogBean bean) {
        return commonDialog(context, bean);
    }

    /** The list of operations the bean describes; the promise gets the index chosen. */
    public CPromise operateDialogs(Context context, TOperateDialogBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("operateBean", bean);
        return AndroidRouter.open("toon", "tViewProvider", "/operateDialogs", params);
    }

    private static CPromise commonDialog(Context context, TCommonDialogBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("commonBean", bean);
        return AndroidRouter.open("toon", "tViewProvider", "/commonDialogs", params);
    }

    private static void showTwoButtonDialog(Context context, String title, String message, String leftText, String rightText,
                                            int leftColor, int rightColor, final Resolve<Integer> resolve) {
        final boolean[] answered = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                answered[0] = true;
                if (resolve != null) {
                    resolve.call(which == DialogInterface.BUTTON_POSITIVE ? 1 : 0);
                }
            }
        };
        if (!TextUtils.isEmpty(leftText)) {
            builder.setNegativeButton(leftText, listener);
        }
        builder.setPositiveButton(rightText, listener);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!answered[0] && resolve != null) {
                    resolve.call(0);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        if (leftColor != 0 && dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(leftColor);
        }
        if (rightColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(rightColor);
        }
    }

    /**
     * Opens a protocol link met in a chat or a notification: a web address in the web-app screen,
     * any other scheme through its route, with the two temails of the chat. Returns false when no
     * screen takes the link.
     */
    public boolean openToonProtocal(Context context, String myTmail, String url, String talkerTmail) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        if (context instanceof Activity) {
            params.put("activity", context);
        }
        params.put("myTmail", myTmail);
        params.put("talkerTmail", talkerTmail);
        final boolean[] opened = {true};
        Reject reject = new Reject() {
            @Override
            public void call(Exception e) {
                opened[0] = false;
            }
        };
        String link = url.trim();
        if (link.startsWith("http://") || link.startsWith("https://")) {
            params.put("appUrl", link);
            AndroidRouter.open("toon", "tnwebappui", "/openapp", params).call(reject);
        } else {
            AndroidRouter.open(link, params).call(reject);
        }
        return opened[0];
    }

    /**
     * The text with its emoji codes (matched by regex, e.g. "[:)]") as the input board's pictures;
     * unknown codes stay as typed. gifDrawables and callback would take animated ones (none ship).
     */
    public SpannableString getExpressionString(String text, String regex, List<Drawable> gifDrawables, MultiCallback callback) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile(regex).matcher(spannable);
        while (matcher.find()) {
            int resId = com.garlatro.inputtablet.PanelModel.getInstance().getEmojiRes(matcher.group());
            if (resId > 0) {
                spannable.setSpan(new android.text.style.ImageSpan(com.garlatro.inputtablet.PanelModel.getInstance().smallTargetResource(resId)),
                        matcher.start(), matcher.end(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** Unpacks the default emoji pack (pack "0", from the app's assets) for the input board. */
    public void upDefaultEmoji() {
        com.garlatro.emoji.utils.EmojiZIPUtils.upDefaultEmoji();
    }

    /** The emoji shop's newer packs would be fetched here; no emoji server is reachable, so none are. */
    public void downloadEmoji() {
    }

    /** The default pack "0" (its codes and pictures): the input board's common emoji until others are used. */
    public void addCommonDefaultEmojis() {
        String[] codes = {"[:)]", "[:D]", "[<3]", "[ok]"};
        String[] names = {"smile", "laugh", "heart", "ok"};
        int[] pictures = {com.email.t.message.R.drawable.emoji_smile, com.email.t.message.R.drawable.emoji_laugh,
                com.email.t.message.R.drawable.emoji_heart, com.email.t.message.R.drawable.emoji_ok};
        com.garlatro.inputtablet.PanelModel panel = com.garlatro.inputtablet.PanelModel.getInstance();
        for (int i = 0; i < codes.length; i++) {
            if (panel.getEmojiRes(codes[i]) == 0) {
                com.garlatro.inputtablet.bean.EmojiItem item = new com.garlatro.inputtablet.bean.EmojiItem();
                item.setEmojiPackId("0");
                item.setTagPackId("0");
                item.setEmojiDesc(codes[i]);
                item.setEmojiIcon(com.garlatro.emoji.config.EmojiConstants.EMOJI_ZIP_PATH + "/0/" + names[i] + ".png");
                item.setEmojiResId(pictures[i]);
                item.setLastUseTime("0");
                panel.addCommonEmojiItem(item);
            }
        }
    }

    /** Opens the first web address in the text of message as an app page (toon://tnwebappui/openapp). */
    public void openCommonWebActivity(Activity activity, String myTmail, com.garlatro.service.message.CTNMessage message, int type) {
        if (!(message.getMsgBody() instanceof com.garlatro.service.body.CommonBody.TextBody)) {
            return;
        }
        String text = ((com.garlatro.service.body.CommonBody.TextBody) message.getMsgBody()).getText();
        java.util.regex.Matcher matcher = android.util.Patterns.WEB_URL.matcher(text == null ? "" : text);
        if (!matcher.find()) {
            return;
        }
        String url = matcher.group();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("myTmail", myTmail);
        params.put("appUrl", url.startsWith("http") ? url : "http://" + url);
        AndroidRouter.open("toon", "tnwebappui", "/openapp", params).call();
    }

    /**
     * Stores the message objectId (type objectType, body content, sent by sourceTmail) in the user's
     * collection through toon://collectionProvider/addCollectionsByStr; resolve gets the answer.
     */
    public void addCollection(String userId, String objectId, String objectType, String content, String sourceTmail,
                              String searchContent, String feedId, Resolve<rx.Observable<String>> resolve, Reject reject) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("objectId", objectId);
        params.put("objectType", objectType);
        params.put("content", content);
        params.put("searchContent", searchContent);
        params.put("target", sourceTmail);
        params.put("feedid", feedId);
        AndroidRouter.open("toon", "collectionProvider", "/addCollectionsByStr", params).call(resolve, reject);
    }

    /** Shows the picture at uri in the view, with the given display options. */
    public void showAvatar(String uri, ImageView view, ToonDisplayImageConfig config) {
        ToonImageLoader.getInstance().displayImage(uri, view, config);
    }

    private static void openWithActivity(String host, String path, Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        AndroidRouter.open("toon", host, path, params).call();
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Refreshes the assistant's row of the session list (after a login). */
    public void updateAssistant() {
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(AssistantUtils.getAssistantSessionId()));
    }

    /**
     * The tab bar's configuration (user config "TABBAR_TEXT_IMAGE", JSON TabbarConfigOutput), each
     * stored value handed to resolve; an empty list when none is stored.
     */
    public void getTabBarTextImageConfigValue(Resolve<List<String>> resolve) {
        List<String> values = new ArrayList<>();
        for (CdtpConfig config : NativeApiServices.UserConfig.queryConfigs(null, "TABBAR_TEXT_IMAGE")) {
            if (!TextUtils.isEmpty(config.getiValue())) {
                values.add(config.getiValue());
            }
        }
        resolve.call(values);
    }
}
