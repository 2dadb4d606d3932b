package com.garlatro.contact.mobilecontact;

import android.app.Activity;
import android.text.TextUtils;

import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.contact.interfaces.ResultCallBack;
import com.garlatro.service.entitys.CdtpContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone contacts that have an address, for the contact list's "phone contacts" entries. Each
 * is a map with "title", "tmail", "avatar", "mobile", "pinyin" and "vcard", like the new-friend
 * list's entries.
 */
public class AddressBookModel {

    public void getAddressBook(Activity activity, final ResultCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Map<String, String>> list = new ArrayList<>();
                    List<CdtpContact> contacts = new ChatContactModuleRouter().getAllPhoneContacts();
                    if (contacts != null) {
                        for (CdtpContact contact : contacts) {
                            if (contact == null || TextUtils.isEmpty(contact.getTemail())) {
                                continue;
                            }
                            Map<String, String> item = new HashMap<>();
                            item.put("title", contact.getName());
                            item.put("tmail", contact.getTemail());
                            item.put("avatar", contact.getAvartar());
                            item.put("mobile", contact.getPhoneNumber());
                            item.put("pinyin", contact.getNamePinyin());
                            item.put("vcard", contact.getCardContent());
                            list.add(item);
                        }
                    }
                    callBack.success(list);
                } catch (Exception e) {
                    callBack.fail(e);
                }
            }
        }, "AddressBookModel").start();
    }
}
