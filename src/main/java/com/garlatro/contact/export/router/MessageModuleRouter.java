package com.garlatro.contact.export.router;

import android.app.Activity;

import com.garlatro.service.entitys.CdtpVCardInfo;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;
import java.util.Map;

/**
 * The message module's routes (tmail://message) as the contact pages call them.
 */
public class MessageModuleRouter extends BaseModuleRouter {
    private String scheme = "tmail";
    private String host = "message";

    /** Opens the chat of my address with the talker; sessionType 0 single chat, 1 group. */
    public void openChat(Activity activity, String myTmail, String talkerTmail, String msgId, int sessionType) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("sessionType", sessionType);
        params.put("myTmail", myTmail);
        params.put("talkerTmail", talkerTmail);
        params.put("msgId", msgId);
        params.put("backType", 0);
        AndroidRouter.open(scheme, host, "/openChat", params).call();
    }

    public void accordingRecordOpenChat(Activity activity, String talkerTmail, String myTmail, int sessionType, String msgId, int backType) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("talkerTmail", talkerTmail);
        params.put("mTmail", myTmail);
        params.put("sessionType", sessionType);
        params.put("msgId", msgId);
        params.put("backType", backType);
        AndroidRouter.open(scheme, host, "/accordingRecordOpenChat", params).call();
    }

    /** Opens the card creation of my address; the result comes back under requestCode. */
    public void openCreateCard(Activity activity, String myTmail, int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("myTmail", myTmail);
        params.put("requestCode", requestCode);
        AndroidRouter.open(scheme, host, "/openCreateCard", params).call();
    }

    public void openNewContact(Activity activity, String talkerTmail, String myTmail) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("talkerTmail", talkerTmail);
        params.put("myTmail", myTmail);
        AndroidRouter.open(scheme, host, "/openNewContact", params).call();
    }

    /** Registers the route that supplies a kind of contact data (keys "2".."6"). */
    public void registerDataInterface(String businessType, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("businessType", businessType);
        params.put("url", url);
        AndroidRouter.open(scheme, host, "/registerDataInterface", params).call();
    }

    /** Uploads the file of my address, uncompressed; the promise resolves the upload result. */
    public CPromise uploadFile(String tmail, String localFileUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("temail", tmail);
        params.put("filePath", localFileUrl);
        params.put("isCompress", false);
        return AndroidRouter.open(scheme, host, "/uploadFile", params);
    }

    /** Resolves the vCard text of the card. */
    public CPromise buildCdtpVCardToVcf(CdtpVCardInfo vcardInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("vcardInfo", vcardInfo);
        return AndroidRouter.open(scheme, host, "/buildCdtpVCardToVcf", params);
    }
}
