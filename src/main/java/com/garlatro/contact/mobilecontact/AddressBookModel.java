/*
 * Reads the phone's address book on a worker thread, one CdtpContact per number, and asks
 * NewFriendModel to match those numbers on the server. Once matching ends, whether it succeeds or
 * fails, it reads the stored phone contacts through ChatContactModuleRouter and returns them as
 * maps. With no permission or no numbers, matching is skipped and the stored list is returned
 * directly.
 */
package com.garlatro.contact.mobilecontact;

import android.app.Activity;
import android.text.TextUtils;

import com.garlatro.contact.base.utils.SystemAddressBookManager;
import com.garlatro.contact.bean.AddressBookInfo;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.contact.interfaces.ResultCallBack;
import com.garlatro.contact.newfriend.NewFriendModel;
import com.garlatro.service.entitys.CdtpContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone contacts that have an address, for the contact list's "phone contacts" entries. When
 * the app may read the phone's address book, its numbers are first matched with the server, which
 * stores the phone contacts that have an address. Each entry is a map with "title", "tmail",
 * "avatar", "mobile", "pinyin" and "vcard", like the new-friend list's entries.
 */
public class AddressBookModel {

    /**
     * The callBack runs off the calling thread, either on this worker or on whatever thread
     * NewFriendModel reports on, so UI work must be posted back by the caller.
     */
    public void getAddressBook(Activity activity, final ResultCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemAddressBookManager book = SystemAddressBookManager.getInstance();
                    // Without contact permission no read is tried, and the code goes straight to
                    // the stored list.
                    List<CdtpContact> phoneContacts = book.hasContactPermission() ? readPhoneContacts(book) : null;
                    if (phoneContacts == null || phoneContacts.isEmpty()) {
                        callBack.success(storedContacts());
                        return;
                    }
                    // Both outcomes end in the stored list, so a failed match still shows what the
                    // store already held; the match result itself is ignored.
                    NewFriendModel.getCloudPhoneContacts(phoneContacts, new NewFriendModel.NewFriendCallBack() {
                        @Override
                        public void success(Object result) {
                            callBack.success(storedContacts());
                        }

                        @Override
                        public void fail(Throwable throwable) {
                            callBack.success(storedContacts());
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions raised on this thread, including a failing storedContacts
                    // call before matching starts.
                    callBack.fail(e);
                }
            }
        }, "AddressBookModel").start();
    }

    /** One contact a number of the address book's contacts. */
    private static List<CdtpContact> readPhoneContacts(SystemAddressBookManager book) {
        // A contact whose numbers are "111, 222" yields two entries, "111" and "222", both
        // carrying its name.
        List<CdtpContact> contacts = new ArrayList<>();
        List<AddressBookInfo> infos = book.getSystemAddressBookInfos(null);
        // A null result becomes an empty list, which getAddressBook treats as having no numbers.
        if (infos == null) {
            return contacts;
        }
        for (AddressBookInfo info : infos) {
            // Contacts with no numbers are left out.
            if (TextUtils.isEmpty(info.getPhoneNumbers())) {
                continue;
            }
            for (String number : info.getPhoneNumbers().split(",")) {
                CdtpContact contact = new CdtpContact();
                contact.setName(info.getName());
                contact.setPhoneNumber(number.trim());
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * Builds a map for each stored contact, with the keys the new-friend list uses; a null route
     * result gives an empty list.
     */
    private static List<Map<String, String>> storedContacts() {
        List<Map<String, String>> list = new ArrayList<>();
        List<CdtpContact> contacts = new ChatContactModuleRouter().getAllPhoneContacts();
        if (contacts != null) {
            for (CdtpContact contact : contacts) {
                // Only contacts with an address are kept, which also drops null entries.
                if (contact == null || TextUtils.isEmpty(contact.getTemail())) {
                    continue;
                }
                Map<String, String> item = new HashMap<>();
                item.put("title", contact.getName());
                item.put("tmail", contact.getTemail());
                // Values come straight from the getters and may be null.
                item.put("avatar", contact.getAvartar());
                item.put("mobile", contact.getPhoneNumber());
                item.put("pinyin", contact.getNamePinyin());
                item.put("vcard", contact.getCardContent());
                list.add(item);
            }
        }
        return list;
    }
}
