/*
 * Client-side wrappers for routes served elsewhere. Most methods put their arguments into a fresh
 * HashMap under the keys the receiving route reads. They then call AndroidRouter.open with scheme
 * "tmail", host "message" and a path from the fields, and return the CPromise. getMyTemailList
 * targets "toon"/"chat" instead, with no arguments. accordingRecordOpenChat calls MessageModel
 * directly. JumpmyQrCodeList attaches only a failure toast. isOrgDomain blocks on the promise
 * value. Instances hold only fixed route strings, so callers can create one per call.
 */
package com.garlatro.card.export.router;

import android.app.Activity;
import android.content.Context;

import com.garlatro.card.bean.CdtpVCard;
import com.garlatro.card.bean.TCardModuleVCardInfo;
import com.garlatro.module.MessageModel;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 消息模块路由
 */
public class MessageModuleRouter extends BaseModuleRouter {
    /**
     * These route parts must match the paths registered by the receiving module; a mismatch makes
     * open fail rather than reach a handler.
     */
    private String scheme = "tmail";
    private String host = "message";
    private String path_accordingRecordOpenChat = "/accordingRecordOpenChat";
    private String path_createMyCard = "/createMyCard";
    private String path_updateMyCard = "/updateMyCard";
    private String paty_uploadFile = "/uploadFile";
    private String path_getTemailList = "/getTemailList";
    private String path_updateContact = "/updateContact";
    private String buildCdtpVCardToVcf = "/buildCdtpVCardToVcf";
    private String parseVcfToCdtpVCard = "/parseVcfToCdtpVCard";
    private String openQrCodeList = "/openQrCodeList";
    private String path_isOrgDomain = "/isOrgDomain";


    /**
     * 创建自定义卡片路由
     */
    public CPromise createMyCard(CdtpVCard cardInfo) {
        Map<String, Object> edit = new HashMap<>();
        edit.put("cardInfo", cardInfo);
        // The card goes under "cardInfo", the key the receiving route reads.
        return AndroidRouter.open(scheme, host, path_createMyCard, edit);
    }

    /**
     * 更新自定义卡片路由
     */
    public CPromise updateMyCard(CdtpVCard cardInfo) {
        Map<String, Object> edit = new HashMap<>();
        edit.put("cardInfo", cardInfo);
        return AndroidRouter.open(scheme, host, path_updateMyCard, edit);
    }

    /**
     * 上传文件路由
     */
    public CPromise uploadFile(String tmail, String localFileUrl) {
        Map<String, Object> edit = new HashMap<>();
        edit.put("temail", tmail);
        edit.put("filePath", localFileUrl);
        // isCompress is always false here, so files are sent as given.
        edit.put("isCompress", false);
        return AndroidRouter.open(scheme, host, paty_uploadFile, edit);
    }

    /**
     * 获取tmail号列表
     */
    public CPromise<List> getMyTemailList() {
        // Uses a different scheme and host from the other methods and passes no arguments; callers
        // read a raw List from getValue.
        return AndroidRouter.open("toon", "chat", path_getTemailList);
    }

    public CPromise updateContact(CdtpContact contact) {
        Map<String, Object> edit = new HashMap<>();
        edit.put("cdtpContact", contact);
        return AndroidRouter.open(scheme, host, path_updateContact, edit);
    }

    public CPromise buildCdtpVCardToVcf(TCardModuleVCardInfo vcardInfo) {
        Map<String, Object> edit = new HashMap<>();
        edit.put("vcardInfo", vcardInfo);
        return AndroidRouter.open(scheme, host, buildCdtpVCardToVcf, edit);
    }

    public CPromise parseVcfToCdtpVCard(String vcf) {
        Map<String, Object> edit = new HashMap<>();
        edit.put("vcf", vcf);
        return AndroidRouter.open(scheme, host, parseVcfToCdtpVCard, edit);
    }

    public void JumpmyQrCodeList(Context context, int showType, String temail) {
        Map<String, Object> edit = new HashMap<>();
        edit.put("context", context);
        edit.put("type", showType);
        edit.put("tmail", temail);

        // Only failure is handled, with a toast; success needs no follow-up here.
        AndroidRouter.open(scheme, host, openQrCodeList, edit).call(new Reject() {
            @Override
            public void call(Exception e) {
                ToastUtil.showErrorToast("跳转二维码列表页错误！");
            }
        });
    }

    public void accordingRecordOpenChat(Activity activity, String defaultTemail, String messageId) {
        // Skips the router and opens the conversation for defaultTemail directly through
        // MessageModel.
        MessageModel.getInstance().openTmailTarget(activity, defaultTemail);
    }

    public boolean isOrgDomain(String mTemail) {
        Map<String, Object> edit = new HashMap<>();
        edit.put("temail", mTemail);

        CPromise promise = AndroidRouter.open(scheme, host, path_isOrgDomain, edit);
        // The value is read synchronously and unboxed, so the route has to yield a Boolean for
        // this to return.
        return (Boolean) promise.getValue();
    }
}
