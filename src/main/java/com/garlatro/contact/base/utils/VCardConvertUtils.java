package com.garlatro.contact.base.utils;

import android.text.TextUtils;

import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the vCard of a contact: from an address alone (its local part as the name), from the
 * fields of the create-contact form, or from a stored contact.
 */
public class VCardConvertUtils {

    /** A vCard of the address: EMAIL is the address, N its local part. */
    public static CdtpVCardInfo convertVCardInfo(String temail) {
        if (TextUtils.isEmpty(temail)) {
            return null;
        }
        CdtpVCardInfo info = new CdtpVCardInfo();
        info.N = tag(ContactTools.getTemailName(temail));
        info.EMAIL = tags(temail);
        return info;
    }

    /** A vCard of the create-contact form's fields; empty fields are left out. */
    public static CdtpVCardInfo convertVCardInfo(String name, String avatar, String temail, String phone,
                                                 String title, String org, String address, String birthday, String desc) {
        CdtpVCardInfo info = new CdtpVCardInfo();
        info.N = tag(name);
        info.PHOTO = tag(avatar);
        info.EMAIL = tags(temail);
        info.TEL = tags(phone);
        info.TITLE = tag(title);
        info.ORG = tag(org);
        info.ADR = tags(address);
        info.BDAY = tag(birthday);
        info.NOTE = tag(desc);
        return info;
    }

    /** The vCard text of the address. */
    public static String buildVcf(String temail) {
        CdtpVCardInfo info = convertVCardInfo(temail);
        return info == null ? "" : ContactManager.getInstance().buildVcard(info);
    }

    /** The vCard text of a stored contact's name, avatar, address, phone, title and org. */
    public static String createCardContent(CdtpContact contact) {
        if (contact == null) {
            return "";
        }
        String name = !TextUtils.isEmpty(contact.getName()) ? contact.getName() : ContactTools.getTemailName(contact.getTemail());
        CdtpVCardInfo info = convertVCardInfo(name, contact.getAvartar(), contact.getTemail(), contact.getPhoneNumber(),
                contact.getTitle(), contact.getOrg(), null, null, null);
        return ContactManager.getInstance().buildVcard(info);
    }

    public static String buildVCardContent(CdtpContact contact) {
        return createCardContent(contact);
    }

    private static CdtpVCardTag tag(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        CdtpVCardTag tag = new CdtpVCardTag();
        tag.m_value = value;
        return tag;
    }

    private static List<CdtpVCardTag> tags(String value) {
        CdtpVCardTag tag = tag(value);
        if (tag == null) {
            return null;
        }
        List<CdtpVCardTag> list = new ArrayList<>();
        list.add(tag);
        return list;
    }
}
