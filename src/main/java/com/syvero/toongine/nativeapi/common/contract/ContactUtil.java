/*
 * Queries the phone-number rows of the device contacts provider through the given context's
 * content resolver and turns them into JSON text; one instance can be reused for many lookups.
 */
package com.syvero.toongine.nativeapi.common.contract;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the phone's contacts (needs READ_CONTACTS).
 */
public class ContactUtil {
    private final Context context;

    public ContactUtil(Context context) {
        this.context = context;
    }

    /**
     * The phone numbers of the contacts whose name contains nameFilter (all when it is empty), as
     * a JSON array of {"name", "phone"}.
     */
    public String getContactInfo(String nameFilter) throws JSONException {
        JSONArray contacts = new JSONArray();
        String selection = null;
        String[] args = null;
        if (!TextUtils.isEmpty(nameFilter)) {
            // The filter is wrapped in % on both sides, so "an" matches both Ann and Dana; a % or
            // _ inside the filter also acts as a LIKE wildcard.
            selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
            args = new String[]{"%" + nameFilter + "%"};
        }
        // Rows come from the phone data table, so a contact with two numbers yields two entries
        // with the same name.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, selection, args, null);
        // A null cursor gives "[]" rather than an exception.
        if (cursor == null) {
            return contacts.toString();
        }
        try {
            while (cursor.moveToNext()) {
                JSONObject contact = new JSONObject();
                contact.put("name", cursor.getString(0));
                contact.put("phone", cursor.getString(1));
                contacts.put(contact);
            }
        } finally {
            // Closed in finally so the cursor is released even when put throws JSONException.
            cursor.close();
        }
        return contacts.toString();
    }
}
