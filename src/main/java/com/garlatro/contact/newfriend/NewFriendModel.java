/*
 * Works out which phone-book contacts are new friends and keeps the local phone-contact store in
 * step with the server. getCloudPhoneContacts does the upload side. It turns contacts into upload
 * entries with getPhoneNumberList and sends them through ContactEnlargeModel. On success it passes
 * the returned temail/mobile pairs to updateFriendStatus, which writes the pairs not yet stored
 * locally. getNewFriend and getNewFriendNum both read unread phone contacts, drop email contacts
 * with getFriendContact, and drop temails already known to one of the user's own accounts via
 * isFriendContact; only getNewFriend then marks the contacts read.
 */
package com.garlatro.contact.newfriend;

import android.text.TextUtils;

import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.contact.base.utils.PinyinUtils;
import com.garlatro.contact.base.utils.VCardConvertUtils;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.contact.export.router.TmailModuleRouter;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.tutils.JsonConversionUtil;
import com.solbeto.router.AndroidRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendModel {
    /**
     * 获取用户自己的手机号码
     *
     * @return phoneNumber
     */
    public static String getMobileNumber() {
        // The cast assumes the router returns a String value.
        return (String) AndroidRouter.open("toon", "tcloud", "getTelephoneNum").getValue();
    }


    /**
     * 通过vcard获取手机号
     *
     * @param vcard
     * @return
     */
    public static String getVCardMobileNumber(String vcard) {
        if (!TextUtils.isEmpty(vcard)) {
            // Takes the text after the first literal "TEL:" up to the next newline; for
            // "BEGIN:VCARD\nTEL:123\n", "TEL:" sits at 12, so the substring runs from 16 to the
            // newline at 19 and yields "123".
            int telStartIndex = vcard.indexOf("TEL:");
            int telEndIndex = vcard.indexOf("\n", telStartIndex);
            // Both indexes must be positive, so the empty result comes back in three cases: "TEL:"
            // is missing (-1), "TEL:" starts the string at 0, or no newline follows it.
            if (telStartIndex > 0 && telEndIndex > 0) {
                return vcard.substring(telStartIndex + "TEL".length() + 1, telEndIndex);
            }
        }
        return "";
    }

    /**
     * 根据联系人生成上传用的手机号列表
     *
     * @param contacts
     * @return
     */
    public static List<Map<String, Object>> getPhoneNumberList(List<CdtpContact> contacts) {
        List<Map<String, Object>> phoneNumberList = new ArrayList<>();
        if (contacts != null && contacts.size() > 0) {
            // One keywords map is reused for every contact; clearing it and serializing it to a
            // JSON string within each pass keeps each entry's keywords separate.
            Map<String, String> keywords = new HashMap<>();
            for (CdtpContact contact : contacts) {
                Map<String, Object> map = new HashMap<>();
                //没有手机号时从vcard中解析
                if (TextUtils.isEmpty(contact.getPhoneNumber())) {
                    // The parsed number is written back into the caller's contact, so the list
                    // later handed to the callback carries it too.
                    contact.setPhoneNumber(getVCardMobileNumber(contact.getCardContent()));
                }
                map.put("mobile", contact.getPhoneNumber());
                keywords.clear();
                // A null name is stored as "" so the JSON always has a name key; createNewContact
                // falls back to a name from the temail when it reads an empty one.
                keywords.put("name", contact.getName() != null ? contact.getName() : "");
                keywords.put("ext", contact.getExt());
                map.put("keywords", JsonConversionUtil.toJson(keywords));
                map.put("countryCode", "0000");
                phoneNumberList.add(map);
            }
        }
        return phoneNumberList;
    }

    /**
     * The callback gets the same contactList object that was uploaded, not the server result, and
     * a null callback simply receives nothing on either path.
     */
    public static void getCloudPhoneContacts(List<CdtpContact> contactList, NewFriendCallBack callBack) {
        List<Map<String, Object>> phoneNumberList = getPhoneNumberList(contactList);
        ContactEnlargeModel contactEnlargeModel = new ContactEnlargeModel();
        contactEnlargeModel.uploadContact(phoneNumberList, new ContactEnlargeModel.ContactEnlargeCallBack() {
            @Override
            public void success(Object objList) {
                // The server result is cast unchecked; each map is expected to carry "temail" and
                // "mobile" strings, which updateFriendStatus reads.
                List<Map<String, Object>> temailList = (List<Map<String, Object>>) objList;
                updateFriendStatus(contactList, temailList);
                if (callBack != null) {
                    callBack.success(contactList);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (callBack != null) {
                    callBack.fail(throwable);
                }
            }
        });
    }

    /**
     * 获取数据库中所有未读新的好友，并将其全部置为已读
     *
     * @return
     */
    public static List<Map<String, String>> getNewFriend() {
        List<Map<String, String>> mList = new ArrayList<>();
        List<String> list = new ArrayList<>();
        List<CdtpContact> response = getFriendContact(new ChatContactModuleRouter().getUnreadPhoneContacts());
        if (response != null && response.size() > 0) {
            for (CdtpContact data : response) {
                // A contact is kept only if none of the user's own temail accounts already has it
                // and its temail has not been added yet, so duplicates keep their first row.
                if (!isFriendContact(data.getTemail()) && !list.contains(data.getTemail())) {
                    Map<String, String> itemMap = new HashMap<>();
                    itemMap.put("title", data.getName());
                    itemMap.put("tmail", data.getTemail());
                    itemMap.put("avatar", data.getAvartar());
                    itemMap.put("mobile", data.getPhoneNumber());
                    itemMap.put("pinyin", data.getNamePinyin());
                    itemMap.put("vcard", data.getCardContent());
                    list.add(data.getTemail());
                    mList.add(itemMap);
                }
            }
        }
        // Runs after the list is built, and also when it is empty, so the unread query above sees
        // the contacts before this call.
        new ChatContactModuleRouter().readAllPhoneContacts();
        return mList;
    }


    /**
     * 获取新的朋友数目
     *
     * @param callBack
     */
    public static void getNewFriendNum(NewFriendCallBack callBack) {
        // Same filter and de-duplication as getNewFriend, but it only counts and leaves the read
        // state untouched; e.g. unread rows a, a, b where b is already a contact give 1.
        List<String> temails = new ArrayList<>();
        List<CdtpContact> response = getFriendContact(new ChatContactModuleRouter().getUnreadPhoneContacts());
        int newFriendNum = 0;
        if (response != null && response.size() > 0) {
            for (CdtpContact data : response) {
                if (!isFriendContact(data.getTemail()) && !temails.contains(data.getTemail())) {
                    temails.add(data.getTemail());
                    newFriendNum++;
                }
            }
        }
        if (callBack != null) {
            // The count is delivered synchronously as an Integer through success; fail is never
            // called here.
            callBack.success(newFriendNum);
        }
    }

    public static List<CdtpContact> getFriendContact(List<CdtpContact> contactList) {
        ArrayList<CdtpContact> friendList = new ArrayList<>();
        // Never returns null: null or empty input yields an empty list, and only contacts with
        // isEmail equal to 0 are kept.
        if (contactList != null && contactList.size() > 0) {//只保留非邮箱联系人
            for (CdtpContact contact : contactList) {
                if (contact.getIsEmail() == 0) {
                    friendList.add(contact);
                }
            }
        }
        return friendList;
    }


    public static void updateFriendStatus(List<CdtpContact> contactList, List<Map<String, Object>> ltemails) {
        // Does nothing, not even the store write, unless both lists are non-empty.
        if (contactList != null && contactList.size() > 0 && ltemails != null && ltemails.size() > 0) {
            //将要修改的数据
            List<CdtpContact> updateContacts = new ArrayList<>();
            //所有的数据
            List<CdtpContact> allContacts = new ChatContactModuleRouter().getAllPhoneContacts();
            for (Map<String, Object> map : ltemails) {
                String temail = (String) map.get("temail");
                String mobile = (String) map.get("mobile");
                //是否在本地存在
                if (!isExistContact(allContacts, temail, mobile)) {
                    // Prefers the uploaded contact with the same mobile and temail so its own name
                    // and vCard are kept; otherwise a contact is built from the server map.
                    CdtpContact contact =  getContactFromList(contactList, mobile, temail);
                    if (contact == null) {
                        contact = createNewContact(mobile, temail, map);
                    }
                    updateContacts.add(contact);
                }
            }
            // The write is issued even when no entry turned out to be new.
            new ChatContactModuleRouter().updatePhoneContacts(updateContacts).call();
        }
    }


    public static boolean isExistContact(List<CdtpContact> localConList, String temail, String insightPhoneNumber) {
        if (localConList != null && localConList.size() > 0) {
            for (CdtpContact localContact : localConList) {
                // TextUtils.equals treats two nulls as equal, so a null temail and mobile match a
                // stored contact that has neither.
                if (TextUtils.equals(localContact.getTemail(), temail) && TextUtils.equals(localContact.getPhoneNumber(), insightPhoneNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static CdtpContact createNewContact(String insightPhoneNumber, String temail, Map<String, Object> map) {
        CdtpContact contact = new CdtpContact();
        // A null map returns a blank contact with no field set.
        if (map != null) {
            contact.setTemail(temail);
            contact.setPhoneNumber(insightPhoneNumber);
            if (map.containsKey("keywords")) {
                // The keywords string is the JSON written by getPhoneNumberList, so it carries the
                // name and ext sent in the upload.
                Map keywords = JsonConversionUtil.fromJsonMap((String) map.get("keywords"));
                if (keywords != null) {
                    String name = (String) keywords.get("name");
                    String ext = (String) keywords.get("ext");
                    // An empty or missing name is replaced by one derived from the temail, and the
                    // pinyin is computed from whichever name is used.
                    if (TextUtils.isEmpty(name)) {
                        name = ContactTools.getTemailName(temail);
                    }
                    contact.setName(name);
                    contact.setNamePinyin(PinyinUtils.getIntance().getPinyin(name));
                    contact.setExt(ext);
                }
            }
            // Built after the other fields are set, since it is derived from this contact; marking
            // it non-email below lets getFriendContact keep it.
            contact.setCardContent(VCardConvertUtils.buildVCardContent(contact));
            contact.setReaded(false);
            contact.setIsEmail(0);
        }
        return contact;
    }

    public static CdtpContact getContactFromList(List<CdtpContact> contactList, String insightPhoneNumber, String temail) {
        // contactList must be non-null, which updateFriendStatus checks first; note the argument
        // order is phone number, then temail.
        for (CdtpContact contact : contactList) {
            if (TextUtils.equals(contact.getPhoneNumber(), insightPhoneNumber) && TextUtils.equals(contact.getTemail(), temail)) {
                return contact;
            }
        }
        return null;
    }

    public static boolean isFriendContact(String temail) {
        TmailModuleRouter tmailModuleRouter = new TmailModuleRouter();
        List<String> myTmails =  tmailModuleRouter.getMyTemailList();
        // Returns true as soon as any of the user's temail accounts has a stored contact with
        // exactly this temail; with no accounts it returns false.
        if (myTmails != null && myTmails.size() > 0) {
            for (String myTmail : myTmails) {
                CdtpContact contact = tmailModuleRouter.getContact(myTmail, temail);
                if (contact != null && TextUtils.equals(contact.getTemail(), temail)) {
                    return true;
                }
            }
        }
        return false;
    }


    public interface NewFriendCallBack {
        /**
         * Receives an Integer count from getNewFriendNum and the uploaded contact list from
         * getCloudPhoneContacts.
         */
        void success(Object result);

        void fail(Throwable throwable);
    }


}
