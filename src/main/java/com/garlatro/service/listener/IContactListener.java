package com.garlatro.service.listener;

import com.garlatro.service.entitys.CdtpContact;

import java.util.ArrayList;

/**
 * Contact events of the SDK. The two update*Filed calls let the app fill derived fields of
 * contacts and cards (JSON lists) before they are stored; by default they are stored as they are.
 */
public interface IContactListener {

    default String updateContactFiled(String contactJson) {
        return contactJson;
    }

    default String updateCardFiled(String cardJson) {
        return cardJson;
    }

    default void onAddrGroupUpdated(ArrayList<CdtpContact> addressGroups) {
    }

    void onContactChanged(ArrayList<String> temails);

    void onAddContact(ArrayList<CdtpContact> contacts);

    void onUpdateContact(ArrayList<CdtpContact> contacts);

    void onDeleteContacts(ArrayList<String> temails);
}
