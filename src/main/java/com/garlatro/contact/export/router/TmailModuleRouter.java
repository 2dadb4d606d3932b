package com.garlatro.contact.export.router;

import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpTemail;
import com.syvero.tutils.JsonConversionUtil;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caller side of the account module's routes (toon://chat, TemailProvider): my addresses and
 * cards, contacts, org domains and address details.
 */
public class TmailModuleRouter extends BaseModuleRouter {
    private String scheme = "toon";
    private String host = "chat";

    @SuppressWarnings("unchecked")
    public List<String> getMyTemailList() {
        Object list = AndroidRouter.open(scheme, host, "/getMyTemailList").getValue();
        // The cast checks only that the value is a List; its elements are taken on trust as
        // String.
        return list instanceof List ? (List<String>) list : null;
    }

    @SuppressWarnings("unchecked")
    public List<CdtpCard> getMyCardsOfTmail(String temail) {
        Map<String, Object> params = new HashMap<>();
        params.put("temail", temail);
        Object list = AndroidRouter.open(scheme, host, "/getMyCardsOfTmail", params).getValue();
        return list instanceof List ? (List<CdtpCard>) list : null;
    }

    /** Resolves the created contact as JSON. */
    public CPromise createContact(CdtpContact contact, boolean createSysMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("cdtpContact", contact);
        params.put("createSysMsg", createSysMsg);
        // The promise is returned without call(), so the caller must trigger it and read the JSON.
        return AndroidRouter.open(scheme, host, "/createContact", params);
    }

    /** Resolves the org domains (List of CdtpDomain) of the address. */
    public CPromise getOrgDomainList(String temail) {
        Map<String, Object> params = new HashMap<>();
        params.put("temail", temail);
        return AndroidRouter.open(scheme, host, "/getOrgDomainList", params);
    }

    public CdtpTemail getTemailDetailFromServer(String temail) {
        Map<String, Object> params = new HashMap<>();
        params.put("temail", temail);
        Object json = AndroidRouter.open(scheme, host, "/getTemailDetailFromServer", params).getValue();
        // The route's JSON is parsed here; any non-String value gives null.
        return json instanceof String ? JsonConversionUtil.fromJson((String) json, CdtpTemail.class) : null;
    }

    public CdtpContact getContact(String myTemail, String temail) {
        Map<String, Object> params = new HashMap<>();
        // The keys must match this route's spelling: "mytemail" and "temail", not the "myTmail" of
        // the chatcontact routes.
        params.put("mytemail", myTemail);
        params.put("temail", temail);
        Object json = AndroidRouter.open(scheme, host, "/getContact", params).getValue();
        return json instanceof String ? JsonConversionUtil.fromJson((String) json, CdtpContact.class) : null;
    }
}
