/*
 * Keeps one static list of IContactListener instances. Each event method passes its argument to
 * every listener in the order they were added. updateContactFiled instead chains them, feeding
 * each listener the JSON the previous one returned. The event methods are package-private, so only
 * classes of this package can raise the events.
 */
package com.garlatro.service.services;

import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.listener.IContactListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static entry points for contact events of the SDK; each event goes to every registered
 * IContactListener.
 */
public class ContactListenerSingleton {

    /**
     * Copy-on-write, so add and remove during a dispatch do not disturb the loop in progress; it
     * walks a snapshot.
     */
    private static final List<IContactListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addListener(IContactListener listener) {
        // Ignores null and a listener already present (by equals), so a listener never receives an
        // event twice.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(IContactListener listener) {
        LISTENERS.remove(listener);
    }

    /** Lets the listeners fill derived fields of the contacts (a JSON list) before they are kept. */
    static String updateContactFiled(String contactJson) {
        // Each listener gets the previous one's result. With listeners A then B, B sees A's output
        // and B's output is returned. With no listeners, the input comes back unchanged.
        String json = contactJson;
        for (IContactListener listener : LISTENERS) {
            json = listener.updateContactFiled(json);
        }
        return json;
    }

    static void onContactChanged(ArrayList<String> temails) {
        for (IContactListener listener : LISTENERS) {
            listener.onContactChanged(temails);
        }
    }

    static void onAddContact(ArrayList<CdtpContact> contacts) {
        for (IContactListener listener : LISTENERS) {
            listener.onAddContact(contacts);
        }
    }

    static void onUpdateContact(ArrayList<CdtpContact> contacts) {
        for (IContactListener listener : LISTENERS) {
            listener.onUpdateContact(contacts);
        }
    }

    static void onDeleteContacts(ArrayList<String> temails) {
        for (IContactListener listener : LISTENERS) {
            listener.onDeleteContacts(temails);
        }
    }

    static void onAddrGroupUpdated(ArrayList<CdtpContact> groups) {
        for (IContactListener listener : LISTENERS) {
            listener.onAddrGroupUpdated(groups);
        }
    }
}
