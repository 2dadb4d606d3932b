/*
 * Exposes router paths that other modules call by name. Each path forwards to a service and hands
 * back the result either by resolving the supplied VPromise or by returning it directly. Crypto,
 * key and certificate paths go to TsbApiServer, contact and domain paths go to ContactManager, and
 * screen paths go to MessageModel or other helpers. The state shared with other code is the
 * SAFE_PASSWORD_CHECKED preference, which loginOrRegister writes and SplashProvider reads to
 * choose between checking and setting the safe password, plus the static mGarlaTroInit flag.
 */
package com.garlatro.module;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.email.t.message.R;
import com.google.gson.JsonObject;
import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.card.utils.CardUtils;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.session.util.AssistantUtils;
import com.garlatro.chat.session.util.NoticeCommonUtil;
import com.garlatro.email.sender.TmailSenderHelper;
import com.garlatro.global.OpenFileManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;
import com.garlatro.service.services.TsbApiServer;
import com.garlatro.user.entry.TemailEntryFragment;
import com.garlatro.user.setting.TmailSettingAction;
import com.garlatro.user.setting.TmailSettingFragment;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tlog.TLog;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.TAppManager;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.util.ArrayList;
import java.util.List;

@RouterModule(host = "chat", scheme = "toon")
public class TemailProvider implements IRouter {
    private static final String TAG = "TemailProvider";
    /**
     * Preference key that selects the splash route: loginOrRegister stores mSafeChecked under it,
     * and SplashProvider.displayCompletion calls checkSafePwd instead of setSafePwd when the
     * stored value is non-empty.
     */
    public static final String SAFE_PASSWORD_CHECKED = "first_open_app";
    /**
     * The value written under SAFE_PASSWORD_CHECKED. The reader only tests whether it is
     * non-empty, so its exact text does not matter there.
     */
    public static final String mSafeChecked = "safeChecked";
    /**
     * Static, so it is shared across all instances. loginOrRegister sets it to true, and nothing
     * in this class sets it back.
     */
    public static boolean mGarlaTroInit;//消息模块是否初始化成功

    /**
     * Static route that returns the result straight from TsbApiServer instead of resolving a
     * promise. Every route down to destoryTsbSdk follows the same pass-through pattern.
     */
    @RouterPath("/eccSign")
    public static String eccSign(String data, String privateKey) {
        return TsbApiServer.get().eccSign(data, privateKey);
    }

    @RouterPath("/eccVerifySign")
    public static boolean eccVerifySign(String data, String signature, String publicKey) {
        return TsbApiServer.get().eccVerifySign(data, signature, publicKey);
    }

    @RouterPath("/eccEncryptData")
    public static String eccEncryptData(String data, String publicKey) {
        return TsbApiServer.get().eccEncryptData(data, publicKey);
    }

    @RouterPath("/eccDecryptData")
    public static String eccDecryptData(String data, String privateKey) {
        return TsbApiServer.get().eccDecryptData(data, privateKey);
    }

    @RouterPath("/getPublicKeyWithAlg")
    public static String getPublicKeyWithAlg(int alg, String mailAddress) {
        return TsbApiServer.get().getPublicKeyWithAlg(alg, mailAddress);
    }

    /**
     * alg is passed through unchanged; this class never checks its value.
     */
    @RouterPath("/tsbEncryptWithAlg")
    public static String tsbEncryptWithAlg(int alg, String key, String data) {
        return TsbApiServer.get().tsbEncryptWithAlg(alg, key, data);
    }

    @RouterPath("/tsbDecryptWithAlg")
    public static String tsbDecryptWithAlg(int alg, String key, String data) {
        return TsbApiServer.get().tsbDecryptWithAlg(alg, key, data);
    }

    @RouterPath("/tsbSignWithAlg")
    public static String tsbSignWithAlg(int alg, String key, String data) {
        return TsbApiServer.get().tsbSignWithAlg(alg, key, data);
    }

    @RouterPath("/tsbVerifyWithAlg")
    public static boolean tsbVerifyWithAlg(int alg, String key, String data, String signData) {
        return TsbApiServer.get().tsbVerifyWithAlg(alg, key, data, signData);
    }

    @RouterPath("/destoryTsbSdk")
    public static void destoryTsbSdk(String temail) {
        TsbApiServer.get().destoryTsbSdk(temail);
    }

    @RouterPath("/getTemailList")
    public void getTemailList(VPromise promise) {
        TLog.logD(TAG, "toon://temail/getTemailList");
        // A new TmailInitManager is built on each call. Its list is resolved as returned, with no
        // null or empty handling, unlike loginOrRegister, which substitutes an empty list.
        TmailInitManager mailDBManager = new TmailInitManager();
        List<String> temails = mailDBManager.getTemails();
        promise.resolve(temails);
    }

    /**
     * 导入证书回调
     */
    @RouterPath("/importCertificate")
    public void importCertificate(String filePath, String passWord, String certType, VPromise promise) {
        TLog.logD(TAG, "toon://temail/importCertificate" + filePath + certType);
        // The numeric result is resolved without mapping, unlike tsbLogin and tsbReset, so callers
        // read it in the native library's own terms.
        long result = TsbApiServer.get().tsbRestoreCFS(filePath, passWord, certType, "");
        TLog.logD(TAG, "importCertificate result : " + result);
        promise.resolve(result);
    }

    /**
     * 导入证书成功的提醒数据
     * 1、导入多个都成功
     * 2、导入一个成功
     * <p>
     * 证书里面包含的所有邮箱：temails
     */
    @RouterPath("/importCertSuccess")
    public void importCertSuccess(Application application, List<String> temails) {

        // Nothing runs for a null application or a null or empty list: no account is added and no
        // screen opens.
        if (application == null || temails == null || temails.size() == 0) {
            return;
        }
        // Every address is added through MessageModel before the list-refresh action is dispatched
        // and before the init screen opens.
        for (String ccapAccount : temails) {
            MessageModel.getInstance().addCP(ccapAccount);
        }

        // 刷新邮箱列表
        ActionDispatcher.getInstance().dispatch(TmailSettingAction.getTemailListAction());

        // Opens the init screen over the current activity, passing 2 where loginOrRegister passes
        // 0. The application argument is only null-checked, never used.
        MessageModel.getInstance().openInitActivity(TAppManager.getCurrentActivity(), temails, 2);
    }

    /**
     * 生成证书
     */
    @RouterPath("/makeCertificate")
    public void makeCertificate(String temail, String passwd, String tsb, String filePath, VPromise promise) {
        TLog.logD(TAG, "toon://temail/makeCertificate" + temail);
        String result = TsbApiServer.get().tsbGetBkCFS(temail, passwd, tsb, filePath);
        promise.resolve(result);
    }

    /**
     * 生成证书成功提示
     * @param accountList
     */
    @RouterPath("/makeCertSuccess")
    public void makeCerSuccess(List<String> accountList) {
        NoticeCommonUtil.makeCertSuccess(accountList);
    }

    /**
     * 进入首页
     * @param application
     * @param temail
     */
    @RouterPath("/openSession")
    public void openSession(Activity application, int index, String temail) {
        // index is stored under sessionType and the address under temail, and the bundle is then
        // handed to openMainActivityForBundle.
        Bundle bundle = new Bundle();
        bundle.putInt("sessionType", index);
        bundle.putString("temail", temail);
        MessageModel.getInstance().openMainActivityForBundle(application, bundle);
    }


    @RouterPath("/tsbLogin")
    public void tsbLogin(String password, VPromise promise) {
        long result = TsbApiServer.get().tsbLoginKey(password);
        // Inverts the native result into this route's own convention: a native 0 resolves -1L and
        // any other value resolves 0L. For example, 1 gives 0L and 0 gives -1L.
        promise.resolve(result == 0 ? -1L : 0L);
    }

    @RouterPath("/tsbReset")
    public void tsbReset(String oldPwd, String newPwd, VPromise promise) {
        boolean result = TsbApiServer.get().tsbResetLoginKey(oldPwd, newPwd);
        TLog.logD(TAG, "tsbReset result : " + result);
        // Maps the boolean to the same 0L/-1L convention as tsbLogin: true gives 0L and false
        // gives -1L.
        promise.resolve(result ? 0L : -1L);
    }

    @RouterPath("/changeTsbCryptAlgType")
    public void changeTsbCryptAlgType(int type){
        TsbApiServer.get().changeTsbCryptAlgType(type);
    }

    @RouterPath("/tsbPwdConfirm")
    public void tsbPwdConfirm(String old, VPromise promise) {
        // Unlike tsbLogin, the native code is resolved without mapping, so a caller cannot read it
        // with tsbLogin's 0L/-1L convention.
        long result = TsbApiServer.get().tsbCheckLoginKey(old);
        TLog.logD(TAG, "tsbPwdConfirm result : " + result);
        promise.resolve(result);
    }

    /**
     * Builds a JSON object holding the address, the current time in whole seconds and the fixed
     * tag ecc.
     */
    @NonNull
    private JsonObject generateJsonData(String temail) {
        JsonObject obj = new JsonObject();
        obj.addProperty("temail", temail);
        // Integer division drops the milliseconds: 12345678 ms becomes 12345.
        obj.addProperty("createTime", System.currentTimeMillis()/1000);
        obj.addProperty("ac", "ecc");
        return obj;
    }

    @RouterPath("/getMyTemailList")
    public List<String> getMyTemailList(VPromise promise) {
        // The result is copied into a new list, so the caller gets an empty list rather than null
        // when ContactManager returns null or nothing. The promise is not used; the list is
        // returned directly.
        List<String> temailList = new ArrayList<>();
        List<String> myTmailList = ContactManager.getInstance().getMyTemailList();
        if (myTmailList != null && myTmailList.size() > 0) {
            for (String temail : myTmailList) {
                temailList.add(temail);
            }
        }
        return temailList;
    }

    /**
     * 获取联系人的所有邮件域名列表
     * @param promise
     */
    @RouterPath("/getDomainList")
    public void getDomainList(VPromise promise) {
        promise.resolve(ContactManager.getInstance().getDomainList());
    }

    @RouterPath("/getOrgDomainList")
    public void getOrgDomainList(String orgId, VPromise promise) {
        promise.resolve(ContactManager.getInstance().getOrgDomainList(orgId));
    }

    /**
     * 同步全部联系人
     */
    @RouterPath("/syncContactList")
    public void syncContactList(String temail, VPromise promise) {
        TLog.logD(TAG, "toon://temail/syncContactList");
        // resolve runs inside the callback, so the promise settles only when ContactManager calls
        // back. Only the int result is passed on; data is dropped.
        ContactManager.getInstance().syncContactList(temail, new ContactManager.IContactCallBack() {
            @Override
            public void onCallBack(int result, String data) {
                promise.resolve(result);
            }
        });
    }

    /**
     * 同步源联系人
     */
    @RouterPath("/syncSourceContactList")
    public void syncSourceContactList(String temail, VPromise promise) {
        TLog.logD(TAG, "toon://temail/syncSourceContactList");
        // As with syncContactList, only the result code reaches the promise.
        ContactManager.getInstance().syncSourceContactList(temail, new ContactManager.IContactCallBack() {
            @Override
            public void onCallBack(int result, String data) {
                promise.resolve(result);
            }
        });
    }

    /**
     * @param key
     * @param promise
     * @return
     */
    @RouterPath("/getContact")
    public String getContact(String key, String temail, VPromise promise) {
        TLog.logD(TAG, "toon://temail/getContact");
        // Returns the JSON directly and never resolves the promise. The arguments go to
        // getContactJson as temail then key, the reverse of the route's own order.
        return ContactManager.getInstance().getContactJson(temail, key);
    }

    /**
     * 获取源联系人
     */
    @RouterPath("/getSourceContactList")
    public void getSourceContactList(String temail, VPromise promise) {
        TLog.logD(TAG, "toon://temail/getSourceContactList");
        promise.resolve(ContactManager.getInstance().getSourceContactList(temail));
    }

    @RouterPath("/searchSourceContact")
    public void searchSourceContact(String keyword, String temail, VPromise promise) {
        TLog.logD(TAG, "toon://temail/searchSourceContact");
        // Only contacts whose getSrc() returns 1 are kept. A null search result resolves an empty
        // list.
        List<CdtpContact> list = new ArrayList<>();
        List<CdtpContact> result = ContactManager.getInstance().searchContact(keyword, temail);
        if (result != null) {
            for (CdtpContact item : result) {
                if (item.getSrc() == 1) {
                    list.add(item);
                }
            }
        }
        promise.resolve(list);
    }

    /**
     * 登录注册
     */
    @RouterPath("/loginOrRegister")
    public void loginOrRegister(Activity activity, VPromise promise) {
        // Written before any navigation, and even when no address exists, so the next splash
        // completion takes the checkSafePwd path.
        SharedPreferencesUtilCommon.getInstance().setObject(TemailProvider.SAFE_PASSWORD_CHECKED, TemailProvider.mSafeChecked);
        mGarlaTroInit = true;
        TmailInitManager mailDBManager = new TmailInitManager();
        List<String> temails = mailDBManager.getTemails();
        // The file-open check runs first, so the init screen opens only when needOpenFileInit
        // returns false and at least one address exists.
        if (OpenFileManager.getInstance().needOpenFileInit(temails)) {
            //如果包含有文件跳转
            OpenFileManager.getInstance().openFileInInit(activity);
        } else if (temails != null && !temails.isEmpty()) {
            //如果存在邮箱，跳转到初始化界面
            MessageModel.getInstance().openInitActivity(activity, temails, 0);
        } else {
            //既没邮箱，也不包含文件情况，跳转到邮箱主页
            MessageModel.getInstance().openSingleFragment(activity, null, null, null, TemailEntryFragment.class, 1001, false);
        }
        // Unlike most routes in this class, this one accepts a null promise. It resolves the
        // addresses found on the device (empty when the entry screen opens).
        if (promise != null) {
            promise.resolve(temails != null ? temails : new ArrayList<String>());
        }
    }

    /**
     * 发送cdtp请求
     * @param cdtp
     * @param temail
     */
    @RouterPath("/sendCdtpRequest")
    public void sendCdtpRequest(String cdtp, String temail, VPromise promise) {
        TLog.logD(TAG, "toon://temail/sendCdtpRequest");
        promise.resolve(NativeApiServices.CdtpChannel.sendCdtpReq(cdtp, temail));
    }

    @RouterPath("/getTSBCommonUid")
    public void getTSBCommonUid(VPromise promise) {
        TLog.logD(TAG, "toon://temail/getTSBCommonUid");
        String uid = TsbApiServer.get().getTSBCommonUid();
        promise.resolve(uid);
    }


    @RouterPath("/generateTSBCommon")
    public void generateTSBCommon(String uid, VPromise promise) {
        TLog.logD(TAG, "toon://temail/generateTSBCommon");
        boolean state = TsbApiServer.get().generateTSBCommon(uid);
        promise.resolve(state);
    }


    @RouterPath("/getTSBCommonKey")
    public void getTSBCommonKey(String oldUid, String newUid, VPromise promise) {
        TLog.logD(TAG, "toon://temail/getTSBCommonKey");
        String key = TsbApiServer.get().getTSBCommonKey(oldUid, newUid);
        promise.resolve(key);
    }

    @RouterPath("/destroyTSBCommon")

    public void destroyTSBCommon(VPromise promise, String uid) {
        TLog.logD(TAG, "toon://temail/destroyTSBCommon");
        TsbApiServer.get().destroyTSBCommon(uid);
        // Resolves the uid that was passed in, not anything returned by destroyTSBCommon. Note
        // that the promise is the first parameter here.
        promise.resolve(uid);
    }

    @RouterPath("/backTSBCommon")
    public void backTSBCommon(VPromise promise) {
        TLog.logD(TAG, "toon://temail/backTSBCommon");
        String state = TsbApiServer.get().backTSBCommon();
        promise.resolve(state);
    }

    @RouterPath("/restorTSBCommon")
    public void restorTSBCommon(String key, VPromise promise) {
        TLog.logD(TAG, "toon://temail/restorTSBCommon");
        long state = TsbApiServer.get().restorTSBCommon(key);
        promise.resolve(state);
    }

    @RouterPath("/tsbGetBackFileInfo")
    public void tsbGetBackFileInfo(ArrayList<String> files, VPromise promise) {
        TLog.logD(TAG, "toon://temail/tsbGetBackFileInfo");
        // A null or empty list resolves null without calling TsbApiServer. Otherwise the native
        // call's result is resolved.
        promise.resolve(files != null && !files.isEmpty() ? TsbApiServer.get().tsbGetBackFileInfo(files) : null);
    }

    /**
     * 名片服务发现名片修改
     */
    @RouterPath("/onCardModify")
    public void onCardModify() {
        // Takes no input and only dispatches the fillTitleAvatar action.
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.fillTitleAvatar());
    }

    @RouterPath("/getTemailDetail")
    public String getTemailDetail(String temail) {
        // Serializes the detail to JSON and returns it. The next route does the same with
        // getTemailDetailFromServer.
        return JsonConversionUtil.toJson(ContactManager.getInstance().getTemailDetail(temail));
    }

    @RouterPath("/getTemailDetailFromServer")
    public String getTemailDetailFromServer(String temail) {
        return JsonConversionUtil.toJson(ContactManager.getInstance().getTemailDetailFromServer(temail));
    }

    @RouterPath("/createContact")
    public void createContact(CdtpContact contact, boolean isMyContact, VPromise promise) {
        // Whatever createContact returns is serialized to JSON, and that string is resolved.
        promise.resolve(JsonConversionUtil.toJson(ContactManager.getInstance().createContact(contact, isMyContact)));
    }

    /**
     * 获取自己的邮箱 - 名片列表
     * @param temail 邮箱
     */
    @RouterPath("/getMyCardsOfTmail")
    public List<CdtpCard> getMyCardsOfTmail(String temail) {
        return ContactManager.getInstance().getMyCardsOfTmail(temail);
    }

    /**
     * 写信
     */
    @RouterPath("/openWritten")
    public void openWritten(Activity activity, String to, int type) {
        TmailSenderHelper.newWritten(activity, to, type);
    }

    /**
     * 打开设置
     */
    @RouterPath("/openSetting")
    public void openSetting(final Activity activity) {
        // Without an activity there is no context for the title string or the new screen, so the
        // route logs and returns.
        if (activity == null) {
            TLog.logD(TAG, "open setting activity is null");
            return;
        }
        // The title is read from the activity's resources, and an empty Bundle is passed.
        MessageModel.getInstance().openSingleFragment(activity, activity.getString(R.string.tmail_setting), new Bundle(), TmailSettingFragment.class);
    }

    /**
     * 数据库密钥区本地存储加密
     * @param src 需要被加密的数据
     * @param key 密钥
     * @param promise 异步回调Promise
     */
    @RouterPath("/aesEncryptData")
    public void aesEncryptData(String src, String key, VPromise promise) {
        promise.resolve(NativeApiServices.TsbServer.aesEncryptData(src, key));
    }

    @RouterPath("/aesDecryptData")
    public void aesDecryptData(String src, String key, VPromise promise) {
        promise.resolve(NativeApiServices.TsbServer.aesDecryptData(src, key));
    }

    /**
     * 邀请好友
     */
    @RouterPath("/invite")
    public void invitingCustomer(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Runs only with a non-null activity and passes an empty string as the second argument.
        AssistantUtils.invitingCustomer(activity, "");

    }

    @RouterPath("/inviteSMS")
    public void inviteSms(final Activity activity, final String temail, final String verificationCode) {
        if (activity == null) {
            return;
        }
        // The Runnable is posted to the main thread, so the address lookup and
        // startActivityForResult run there rather than on the caller's thread. The parameters are
        // final so the anonymous class can capture them.
        TaskDispatcher.postMain(new Runnable() {
            @Override
            public void run() {
                TmailInitManager mailDBManager = new TmailInitManager();
                List<String> temails = mailDBManager.getTemails();
                // The sender name comes from the first stored address. With no addresses, an empty
                // string is passed to getMyCardName.
                String name = CardUtils.getMyCardName(temails != null && temails.size() > 0 ? temails.get(0) : "");
                // ACTION_SENDTO with a bare smsto: URI opens an SMS app with no recipient filled
                // in; the text comes from the sms_body extra.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                // The three %s slots are filled in order with the card name, the address and the
                // verification code.
                intent.putExtra("sms_body", String.format("%s邀请你开通企业秘邮，邮箱地址为%s。激活码为%s，企业秘邮下载地址：https://download.example/app", name, temail, verificationCode));
                // Request code 10086 comes back in the activity's onActivityResult.
                activity.startActivityForResult(intent, 10086);
            }
        });
    }
}
