package com.garlatro.contact.base.utils;

import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.global.GlobalConstant;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.tutils.StringsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Address and list helpers of the contact pages. Contact lists are kept in letter order: the
 * first letter of the name's pinyin, a..z, and "#" (anything that is not a letter) last, as the
 * contact adapter's letter headers expect.
 */
public class ContactTools {

    /** Local part of an address: "bob@mail.example" gives "bob"; an address without "@" is kept. */
    public static String getTemailName(String temail) {
        if (TextUtils.isEmpty(temail)) {
            return "";
        }
        int index = temail.lastIndexOf("@");
        return index > 0 ? temail.substring(0, index) : temail;
    }

    /** Domain of an address: "bob@mail.example" gives "mail.example"; "" without "@". */
    public static String getTmailSuffix(String temail) {
        if (TextUtils.isEmpty(temail)) {
            return "";
        }
        int index = temail.lastIndexOf("@");
        return index >= 0 ? temail.substring(index + 1) : "";
    }

    public static boolean equalsTmailSuffix(String temail, String otherTemail) {
        String suffix = getTmailSuffix(temail);
        return !TextUtils.isEmpty(suffix) && TextUtils.equals(suffix, getTmailSuffix(otherTemail));
    }

    /** Group chats ("g."), collaborations ("c.") and discussions ("d."). */
    public static boolean isGroupAddress(String temail) {
        return GlobalConstant.isGroup(temail);
    }

    public static boolean isGroupChatAddress(String temail) {
        return GlobalConstant.isStartWithGDot(temail);
    }

    public static boolean isCollaborationAddress(String temail) {
        return GlobalConstant.isStartWithCDot(temail);
    }

    /** Letter of a pinyin: "a".."z", or "#". */
    static String getLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin) || !StringsUtils.isEnglish(pinyin.charAt(0))) {
            return "#";
        }
        return pinyin.substring(0, 1).toLowerCase(Locale.ENGLISH);
    }

    private static String sortKey(String pinyin) {
        String letter = getLetter(pinyin);
        // "#" sorts after the letters.
        return ("#".equals(letter) ? "{" : letter) + (pinyin == null ? "" : pinyin.toLowerCase(Locale.ENGLISH));
    }

    private static final Comparator<CdtpContact> CONTACT_ORDER = new Comparator<CdtpContact>() {
        @Override
        public int compare(CdtpContact lhs, CdtpContact rhs) {
            return sortKey(lhs.getNamePinyin()).compareTo(sortKey(rhs.getNamePinyin()));
        }
    };

    public static void sortContactList(List<CdtpContact> list) {
        if (list != null && list.size() > 1) {
            Collections.sort(list, CONTACT_ORDER);
        }
    }

    public static void sortDeptList(List<String> list) {
        if (list != null && list.size() > 1) {
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return sortKey(PinyinUtils.getIntance().getPinyin(lhs)).compareTo(sortKey(PinyinUtils.getIntance().getPinyin(rhs)));
                }
            });
        }
    }

    /** Position of the first contact under the letter, or -1. */
    public static int getLetterSection(List<CdtpContact> list, String letter) {
        if (list == null || TextUtils.isEmpty(letter)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (getLetter(list.get(i).getNamePinyin()).equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfTmail(List<CdtpContact> list, String temail) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && TextUtils.equals(list.get(i).getTemail(), temail)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the contact unless one with its address is there. */
    public static void addSingleContact(List<CdtpContact> list, CdtpContact contact) {
        if (list != null && contact != null && indexOfTmail(list, contact.getTemail()) < 0) {
            list.add(contact);
        }
    }

    public static void removeSingleContact(List<CdtpContact> list, CdtpContact contact) {
        if (list == null || contact == null) {
            return;
        }
        Iterator<CdtpContact> iterator = list.iterator();
        while (iterator.hasNext()) {
            CdtpContact item = iterator.next();
            if (item != null && TextUtils.equals(item.getTemail(), contact.getTemail())) {
                iterator.remove();
            }
        }
    }

    /** Inserts the contact at its letter position, once per address. */
    public static void addSortContact(List<CdtpContact> list, CdtpContact contact) {
        if (list == null || contact == null || indexOfTmail(list, contact.getTemail()) >= 0) {
            return;
        }
        int pos = 0;
        while (pos < list.size() && CONTACT_ORDER.compare(list.get(pos), contact) <= 0) {
            pos++;
        }
        list.add(pos, contact);
    }

    /** The list without repeated addresses, first one kept. */
    public static List<CdtpContact> getDistinctTmail(List<CdtpContact> list, List<CdtpContact> checkList) {
        List<CdtpContact> result = new ArrayList<>();
        if (checkList != null) {
            for (CdtpContact contact : checkList) {
                addSingleContact(result, contact);
            }
        }
        if (list != null) {
            for (CdtpContact contact : list) {
                addSingleContact(result, contact);
            }
        }
        return result;
    }

    public static List<CdtpContact> getDistinctTmail(CdtpContact contact, List<CdtpContact> checkList) {
        List<CdtpContact> result = getDistinctTmail((List<CdtpContact>) null, checkList);
        addSingleContact(result, contact);
        return result;
    }

    /** Adds to contactList each contact of otherList whose address it doesn't hold. */
    public static void distinctContact(List<CdtpContact> contactList, List<CdtpContact> otherList) {
        if (contactList == null || otherList == null) {
            return;
        }
        for (CdtpContact contact : otherList) {
            addSingleContact(contactList, contact);
        }
    }

    /** True when the name (a contact's remark is stored as its name), its pinyin or the address contains the key (any case). */
    public static boolean containsSearchContact(CdtpContact contact, String key) {
        if (contact == null || TextUtils.isEmpty(key)) {
            return false;
        }
        String lowerKey = key.toLowerCase(Locale.ENGLISH);
        String[] fields = {contact.getName(), contact.getNamePinyin(), contact.getTemail()};
        for (String field : fields) {
            if (field != null && field.toLowerCase(Locale.ENGLISH).contains(lowerKey)) {
                return true;
            }
        }
        return false;
    }

    /** Adds a contact found by the key, once per address. */
    public static void addSingleSearch(List<CdtpContact> list, CdtpContact contact, String key) {
        addSingleContact(list, contact);
    }

    /** Adds a contact found by the server when it matches the key. */
    public static void addFilterSearch(List<CdtpContact> list, CdtpContact contact, String key) {
        if (containsSearchContact(contact, key)) {
            addSingleContact(list, contact);
        }
    }

    public static void addSingleGroup(List<TNPGroupChat> list, TNPGroupChat group) {
        if (list == null || group == null) {
            return;
        }
        for (TNPGroupChat item : list) {
            if (TextUtils.equals(item.getGroupTmail(), group.getGroupTmail())) {
                return;
            }
        }
        list.add(group);
    }

    public static List<TNPGroupChat> distinctGroup(List<TNPGroupChat> list) {
        List<TNPGroupChat> result = new ArrayList<>();
        if (list != null) {
            for (TNPGroupChat group : list) {
                addSingleGroup(result, group);
            }
        }
        return result;
    }

    private static String searchItemKey(CdtpAllTypeSearchSubItem item) {
        Object data = item.getObjData();
        String name = null;
        if (data instanceof CdtpAllMiniElement) {
            CdtpAllMiniElement element = (CdtpAllMiniElement) data;
            name = !TextUtils.isEmpty(element.getName()) ? element.getName() : element.getTemail();
        }
        return sortKey(PinyinUtils.getIntance().getPinyin(name == null ? "" : name));
    }

    /** Inserts the search item in name order; items of an equal name keep their arrival order. */
    public static void addSortSearchItem(List<CdtpAllTypeSearchSubItem> list, CdtpAllTypeSearchSubItem item) {
        if (list == null || item == null) {
            return;
        }
        String key = searchItemKey(item);
        int pos = 0;
        while (pos < list.size() && searchItemKey(list.get(pos)).compareTo(key) <= 0) {
            pos++;
        }
        list.add(pos, item);
    }
}
