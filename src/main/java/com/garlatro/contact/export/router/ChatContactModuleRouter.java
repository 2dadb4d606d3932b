package com.garlatro.contact.export.router;

import android.content.Context;
import android.os.Bundle;

import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.syvero.tutils.JsonConversionUtil;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caller side of the chat module's contact routes (toon://chatcontact, ChatContactProvider).
 * Contacts come back from the store as JSON and are read into CdtpContact here.
 */
public class ChatContactModuleRouter extends BaseModuleRouter {
    private String scheme = "toon";
    private String host = "chatcontact";

    /**
     * A synchronous read, so the route's value must be ready when open returns.
     */
    private Object getValue(String path, Map<String, Object> params) {
        return AndroidRouter.open(scheme, host, path, params).getValue();
    }

    public CdtpContact getContact(String talkerTmail, String myTmail) {
        Map<String, Object> params = new HashMap<>();
        params.put("myTmail", myTmail);
        params.put("talkerTmail", talkerTmail);
        Object json = getValue("/getContact", params);
        // Returns null when the route gives no String, such as no stored contact.
        return json instanceof String ? JsonConversionUtil.fromJson((String) json, CdtpContact.class) : null;
    }

    public List<CdtpContact> getContactList(String myTmail) {
        Map<String, Object> params = new HashMap<>();
        params.put("myTmail", myTmail);
        return toContacts(getValue("/getContactList", params));
    }

    public List<CdtpContact> searchWebContact(String myTmail, String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("myTmail", myTmail);
        params.put("keyword", keyword);
        return toContacts(getValue("/searchWebContact", params));
    }

    public int getDefaultCardId(String tmail) {
        Map<String, Object> params = new HashMap<>();
        params.put("tmail", tmail);
        Object id = getValue("/getDefaultCardId", params);
        // A Long 7 gives 7; intValue narrows, so values beyond the int range wrap.
        return id instanceof Number ? ((Number) id).intValue() : 0;
    }

    public CdtpVCardInfo parseVcard(String vCard) {
        Map<String, Object> params = new HashMap<>();
        params.put("VCard", vCard);
        Object info = getValue("/parseVcard", params);
        // The route hands back the object itself, not JSON, so no parsing happens here.
        return info instanceof CdtpVCardInfo ? (CdtpVCardInfo) info : null;
    }

    @SuppressWarnings("unchecked")
    public List<TNPGroupChat> getMyGroupList(String myTmail) {
        Map<String, Object> params = new HashMap<>();
        params.put("myTmail", myTmail);
        Object list = getValue("/getMyGroupList", params);
        // Only the list itself is checked; elements are not, so a wrong element type fails only
        // where an element is read.
        return list instanceof List ? (List<TNPGroupChat>) list : null;
    }

    public List<CdtpContact> getAllPhoneContacts() {
        return toContacts(getValue("/getAllPhoneContacts", new HashMap<String, Object>()));
    }

    public List<CdtpContact> getUnreadPhoneContacts() {
        return toContacts(getValue("/getUnreadPhoneContacts", new HashMap<String, Object>()));
    }

    public void readAllPhoneContacts() {
        // Fired for its effect only; no value is read.
        AndroidRouter.open(scheme, host, "/readAllPhoneContacts", new HashMap<String, Object>()).call();
    }

    public CPromise updatePhoneContacts(List<CdtpContact> contacts) {
        Map<String, Object> params = new HashMap<>();
        // A shallow copy, so later changes to the caller's list don't reach the route; null stays
        // null.
        params.put("contacts", contacts == null ? null : new ArrayList<>(contacts));
        return AndroidRouter.open(scheme, host, "/updatePhoneContacts", params);
    }

    public void openSingleFragment(Context context, String title, String label, Bundle bundle, Class<? extends BaseTitleFragment> clazz) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("title", title);
        params.put("label", label);
        params.put("bundle", bundle);
        params.put("clazz", clazz);
        AndroidRouter.open(scheme, host, "/openSingleFragment", params).call();
    }

    private static List<CdtpContact> toContacts(Object json) {
        // The shared parser for the list routes: non-String values give null, not an empty list.
        return json instanceof String ? JsonConversionUtil.fromJsonList((String) json, CdtpContact.class) : null;
    }
}
