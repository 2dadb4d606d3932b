/*
 * Copies fields between the group, member, contact, search-result and detail beans by hand, one
 * setter per field; any field not copied keeps the target's default. Some conversions chain: a
 * search item becomes a group chat and then a contact, and a group chat becomes a contact and then
 * a TmailDetail. When the source has no pinyin, it is computed from the name through PinyinUtils.
 * List forms drop elements whose conversion gives null.
 */
package com.garlatro.contact.base.utils;

import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.TmailDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Conversions between the contact, group, member, search and picker-result shapes. A null input
 * gives null (or an empty list for a list input).
 */
public class ConvertContactUtils {

    public static CdtpContact convertGroupMember2Contact(TNPGroupChatMember member) {
        if (member == null) {
            return null;
        }
        CdtpContact contact = new CdtpContact();
        contact.setTemail(member.getMemberTmail());
        contact.setName(member.getNickname());
        // The member's own nickname pinyin is used when present; if it is empty, the pinyin is
        // computed from the nickname.
        contact.setNamePinyin(!TextUtils.isEmpty(member.getNicknamePinYin()) ? member.getNicknamePinYin()
                : PinyinUtils.getIntance().getPinyin(member.getNickname()));
        contact.setAvartar(member.getHeadImage());
        contact.setCardContent(member.getMemberVCard());
        contact.setTitle(member.getTitle());
        return contact;
    }

    /**
     * Keeps input order; null members are skipped, so the result can be shorter than the input.
     */
    public static List<CdtpContact> convertGroupMember2Contact(List<TNPGroupChatMember> members) {
        List<CdtpContact> list = new ArrayList<>();
        if (members != null) {
            for (TNPGroupChatMember member : members) {
                CdtpContact contact = convertGroupMember2Contact(member);
                if (contact != null) {
                    list.add(contact);
                }
            }
        }
        return list;
    }

    /**
     * The group's address becomes the contact's temail and the user's member address its myTemail;
     * the checked and multirelation flags are copied so picker state carries over.
     */
    public static CdtpContact convertGroup2Contact(TNPGroupChat group) {
        if (group == null) {
            return null;
        }
        CdtpContact contact = new CdtpContact();
        contact.setTemail(group.getGroupTmail());
        contact.setMyTemail(group.getMyMemberTmail());
        contact.setName(group.getGroupName());
        // Copied as is with no fallback, unlike the member conversion, so the pinyin can be empty.
        contact.setNamePinyin(group.getTitlePinyin());
        contact.setAvartar(group.getGroupChatHeadImage());
        contact.setAvatarType(group.getAvatarType());
        contact.setChatType(group.getChatType());
        contact.setCurrNum(group.getCurrNum());
        contact.setChecked(group.isChecked());
        contact.setMultirelation(group.isMultirelation());
        return contact;
    }

    public static List<CdtpContact> convertGroup2Contact(List<TNPGroupChat> groups) {
        List<CdtpContact> list = new ArrayList<>();
        if (groups != null) {
            for (TNPGroupChat group : groups) {
                CdtpContact contact = convertGroup2Contact(group);
                if (contact != null) {
                    list.add(contact);
                }
            }
        }
        return list;
    }

    public static TNPGroupChat convertSearchSubItem2GroupChat(CdtpAllTypeSearchSubItem item) {
        // A null item or one without objData gives null.
        if (item == null || item.getObjData() == null) {
            return null;
        }
        CdtpAllMiniElement element = item.getObjData();
        TNPGroupChat group = new TNPGroupChat();
        // The group-specific field wins and the plain one is a fallback; an empty groupTemail with
        // temail "t1" gives "t1". Names follow the same rule.
        group.setGroupTmail(!TextUtils.isEmpty(element.getGroupTemail()) ? element.getGroupTemail() : element.getTemail());
        group.setMyMemberTmail(element.getMyTemail());
        group.setGroupName(!TextUtils.isEmpty(element.getGroupName()) ? element.getGroupName() : element.getName());
        group.setGroupChatHeadImage(element.getAvatar());
        group.setAvatarType(element.getAvatarType());
        group.setChatType(element.getChatType());
        group.setCurrNum(element.getCurrNum());
        return group;
    }

    public static CdtpContact convertSearchSubItem2Contact(CdtpAllTypeSearchSubItem item) {
        // Goes through a TNPGroupChat, so only fields copied by both steps reach the contact; for
        // example, the element's myTemail becomes myMemberTmail and then the contact's myTemail.
        return convertGroup2Contact(convertSearchSubItem2GroupChat(item));
    }

    public static TmailDetail convertGroupChat2TmailDetail(TNPGroupChat group) {
        // Only address, myTemail, name, pinyin, avatar and chatType pass through both steps; src,
        // type and pubKey come from the fresh contact, which the group step never sets.
        return convertContact2TmailDetail(convertGroup2Contact(group));
    }

    public static TmailDetail convertContact2TmailDetail(CdtpContact contact) {
        if (contact == null) {
            return null;
        }
        TmailDetail detail = new TmailDetail();
        detail.setTmail(contact.getTemail());
        detail.setMyTmail(contact.getMyTemail());
        detail.setNickname(contact.getName());
        detail.setNicknamespell(contact.getNamePinyin());
        detail.setAvatar(contact.getAvartar());
        detail.setSrc(contact.getSrc());
        detail.setType(contact.getType());
        detail.setChatType(contact.getChatType());
        detail.setPubKey(contact.getPubKey());
        return detail;
    }

    /**
     * Same pattern as the other list forms: order is kept and null results are dropped.
     */
    public static List<TmailDetail> convertContact2TmailDetail(List<CdtpContact> contacts) {
        List<TmailDetail> list = new ArrayList<>();
        if (contacts != null) {
            for (CdtpContact contact : contacts) {
                TmailDetail detail = convertContact2TmailDetail(contact);
                if (detail != null) {
                    list.add(detail);
                }
            }
        }
        return list;
    }

    /**
     * A phone contact as the mobile-contact route lists it: keys "tmail", "title", "avatar",
     * "mobile", "pinyin" and "vcard".
     */
    public static CdtpContact convertMobile2CdtpContct(String myTemail, Map<String, String> map) {
        // A null map gives null; a missing key leaves its field null.
        if (map == null) {
            return null;
        }
        CdtpContact contact = new CdtpContact();
        // The owner address comes from the argument, not the map.
        contact.setMyTemail(myTemail);
        contact.setTemail(map.get("tmail"));
        contact.setName(map.get("title"));
        // A non-empty "pinyin" entry wins; otherwise the pinyin is computed from "title".
        contact.setNamePinyin(!TextUtils.isEmpty(map.get("pinyin")) ? map.get("pinyin")
                : PinyinUtils.getIntance().getPinyin(map.get("title")));
        contact.setAvartar(map.get("avatar"));
        contact.setPhoneNumber(map.get("mobile"));
        contact.setCardContent(map.get("vcard"));
        return contact;
    }
}
