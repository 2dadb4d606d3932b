/*
 * Converts in both directions between a flat map of card values and the message module's vCard
 * entities. One direction builds a CdtpVCardInfo from the map plus extra emails and hands
 * ContactManager's vCard text to the promise. The other reads a TCardModuleVCardInfo into the same
 * key names, so its output can be fed back into the builder.
 */
package com.garlatro.card.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garlatro.card.bean.TCadModuleVCardTag;
import com.garlatro.card.bean.TCardModuleVCardInfo;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;
import com.solbeto.router.VPromise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Between card field values keyed by vCard property name (N, PHOTO, ORG, TITLE, TEL#WORK, ADR,
 * NOTE, BDAY, UID, EMAIL#WORK, X_MAIL_SIGNATURE) and vCards.
 */
public class VCardServiceUtils {

    /**
     * Builds the vCard text of the values, with the extra emails after the work email, and
     * resolves it.
     */
    public void getVcardFileByCardInfos(Context context, Map<String, Object> vcardMap, Map<String, String> emails, VPromise promise) {
        CdtpVCardInfo info = new CdtpVCardInfo();
        // A null map acts as an empty one, so every field stays null and a vCard is still built
        // and resolved.
        Map<String, Object> map = vcardMap == null ? new HashMap<String, Object>() : vcardMap;
        // tag() gives null for a missing key, so absent properties stay null on the info instead
        // of becoming empty tags.
        info.N = tag(map.get("N"));
        info.PHOTO = tag(map.get("PHOTO"));
        info.ORG = tag(map.get("ORG"));
        info.TITLE = tag(map.get("TITLE"));
        info.NOTE = tag(map.get("NOTE"));
        info.BDAY = tag(map.get("BDAY"));
        info.UID = tag(map.get("UID"));
        info.X_MAIL_SIGNATURE = tag(map.get("X_MAIL_SIGNATURE"));
        // TEL and ADR accept a single value or a list. A single value becomes a one-item list, and
        // a list's TCadModuleVCardTag items are unwrapped to their m_value.
        info.TEL = tags(map.get("TEL#WORK"));
        info.ADR = tags(map.get("ADR"));
        // The extra emails are appended after the work email. For EMAIL#WORK = [a@x] and emails
        // {"1": "b@x", "2": ""}, EMAIL becomes [a@x, b@x] because the empty one is skipped. Their
        // order follows the map's values() iteration.
        List<CdtpVCardTag> emailTags = tags(map.get("EMAIL#WORK"));
        if (emails != null) {
            for (String email : emails.values()) {
                if (!TextUtils.isEmpty(email)) {
                    // The list exists only if EMAIL#WORK was present, so it is created on the
                    // first non-empty extra email. With no emails at all, EMAIL stays null.
                    if (emailTags == null) {
                        emailTags = new ArrayList<>();
                    }
                    emailTags.add(tag(email));
                }
            }
        }
        info.EMAIL = emailTags;
        // The promise must be non-null. It gets whatever buildVcard returns for this info.
        promise.resolve(ContactManager.getInstance().buildVcard(info));
    }

    /** The card's values by property name; EMAIL#WORK holds the list of email tags. */
    public Map<String, Object> parseNormVcardMap(TCardModuleVCardInfo info) {
        Map<String, Object> map = new HashMap<>();
        if (info == null) {
            return map;
        }
        put(map, "N", info.N);
        put(map, "PHOTO", info.PHOTO);
        put(map, "ORG", info.ORG);
        put(map, "TITLE", info.TITLE);
        put(map, "NOTE", info.NOTE);
        put(map, "BDAY", info.BDAY);
        put(map, "UID", info.UID);
        put(map, "X_MAIL_SIGNATURE", info.X_MAIL_SIGNATURE);
        // Only the first phone and the first address reach the map, so any further entries are
        // dropped on this path.
        if (info.TEL != null && !info.TEL.isEmpty()) {
            put(map, "TEL#WORK", info.TEL.get(0));
        }
        if (info.ADR != null && !info.ADR.isEmpty()) {
            put(map, "ADR", info.ADR.get(0));
        }
        if (info.EMAIL != null && !info.EMAIL.isEmpty()) {
            // EMAIL#WORK keeps the whole list of TCadModuleVCardTag objects, which tags() unwraps
            // when the map is built into a vCard again.
            map.put("EMAIL#WORK", info.EMAIL);
        }
        return map;
    }

    private static void put(Map<String, Object> map, String name, TCadModuleVCardTag tag) {
        // A null tag or a null value leaves the key absent rather than mapped to null, which later
        // reads as "no value".
        if (tag != null && tag.m_value != null) {
            map.put(name, tag.m_value);
        }
    }

    private static CdtpVCardTag tag(Object value) {
        if (value == null) {
            return null;
        }
        CdtpVCardTag tag = new CdtpVCardTag();
        // String.valueOf stores any value's text form; for example, an Integer 5 becomes "5".
        tag.m_value = String.valueOf(value);
        return tag;
    }

    /** A value or a list of values as tags. */
    private static List<CdtpVCardTag> tags(Object value) {
        if (value == null) {
            return null;
        }
        List<CdtpVCardTag> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof TCadModuleVCardTag) {
                    list.add(tag(((TCadModuleVCardTag) item).m_value));
                } else if (item != null) {
                    list.add(tag(item));
                }
            }
        } else {
            list.add(tag(value));
        }
        return list;
    }
}
