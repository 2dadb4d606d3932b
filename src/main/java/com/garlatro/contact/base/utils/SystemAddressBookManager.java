/*
 * Wraps the Android contacts provider behind a lazily created singleton that holds one
 * ContentResolver for all its queries, inserts, updates and deletes. The list builders read
 * Contacts, then each contact's Email and Phone rows, and join those values into comma-separated
 * strings on an AddressBookInfo; the add and update helpers split those same strings back into one
 * Data row per entry, so the comma is the separator both directions share. insertPhoneContact
 * creates an account-less raw contact and then chains the add helpers in a fixed order, stopping
 * at the first one that reports failure. The add and update helpers take a raw contact id and,
 * when it is empty, look it up from the AddressBookInfo's contact id; the single-value delete
 * helpers always look it up. Most methods close their cursors in finally and turn exceptions into
 * null, false, empty or partly filled results instead of throwing.
 */
package com.garlatro.contact.base.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garlatro.contact.bean.AddressBookInfo;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.TAppManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemAddressBookManager {

    private static final String TAG = "SystemAddressBookManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile SystemAddressBookManager mInstance;
    /**
     * Captured once in the constructor and shared by every method; all provider calls go through
     * it.
     */
    private ContentResolver mResolver;
    /**
     * A single CONTACT_ID column, so getPhoneContactIds reads it at index 0.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };

    /**
     * A single _ID column; getSystemContactIds reads it at index 0 and hasContactPermission only
     * needs some column to run a query.
     */
    private static final String[] CONTACTS_PROJECTION = new String[]{
            ContactsContract.Contacts._ID
    };
    /**
     * The four-letter text "null", compared with contact ids in getPhoneContactVersions so a
     * stored literal "null" is skipped like an empty id.
     */
    private static final String NULL = "null";

    private SystemAddressBookManager() {
        // The resolver comes from the application context held by TAppManager, so the first
        // getInstance call must happen after that context is available.
        mResolver = TAppManager.getContext().getContentResolver();
    }

    public static SystemAddressBookManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (SystemAddressBookManager.class) {
                if (mInstance == null) {
                    mInstance = new SystemAddressBookManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获得所有联系人的version
     */
    public Map<String, String> getPhoneContactVersions() {
        // The query runs before the try, so an exception thrown by the query itself reaches the
        // caller; only cursor reading is guarded.
        Cursor cursor = mResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.VERSION}, null, null, null);
        Map<String, String> versionMap;
        try {
            if (cursor != null) {
                versionMap = new HashMap<String, String>();
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(0);
                    // getString gives null for a SQL NULL, which TextUtils.isEmpty treats as
                    // empty, so null, "" and "null" ids are all left out.
                    if (!TextUtils.equals(NULL, contactId) && !TextUtils.isEmpty(contactId)) {
                        // Keys are contact ids, but the rows are raw contacts: when a contact has
                        // two raw contacts, the later row's version overwrites the earlier one in
                        // the map.
                        versionMap.put(cursor.getString(0), cursor.getString(1));
                    }
                }
                // Returning here still runs the finally block, so the cursor is closed before the
                // map reaches the caller.
                return versionMap;
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"getPhoneContactVersions is failed "+e);
        }finally {
               if (cursor!=null)cursor.close();
        }
        // Reached when the provider returned no cursor or reading threw; callers must handle null,
        // not only an empty map.
        return null;

    }


    /**
     * 获取手机联系人id，邮箱，电话信息，和头像
     */
    public List<AddressBookInfo> getSystemAddressBookInfos(String contactId) {
        // Entries are added only for contacts that have at least one email or phone number, so the
        // list can be shorter than the contact count or empty.
        List<AddressBookInfo> addressbooks = new ArrayList<>();
        AddressBookInfo addressbook;
        String contactIdIsEmail = null;
        String contactNameIsEmail = null;
        ContentResolver resolver;
        String select = null;
        String[] selectionArgs = null;
        // The single placeholder binds the whole argument as one value, so a non-empty contactId
        // selects the one contact whose _ID equals it; a null or empty id leaves the selection off
        // and every contact is scanned.
        if (!TextUtils.isEmpty(contactId)) {
            select = ContactsContract.Contacts._ID + " in (?)";
            selectionArgs = new String[]{contactId};
        }
        Cursor cursor = null;
        Cursor emails = null;
        Cursor phones = null;
        try {
            resolver = mResolver;
            // A null projection loads every Contacts column, which the loop needs for both _ID and
            // DISPLAY_NAME.
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, select, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    addressbook = new AddressBookInfo();
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // One Email query and one Phone query per contact; the variables are reused
                    // for each contact, and the finally block only closes whichever cursors were
                    // last assigned and are still open.
                    emails =
                            resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                    new String[]{id}, null);
                    if (emails != null) {
                        // Each address gets a trailing comma, and the last character is cut off
                        // below: "a@x" and "b@y" become "a@x,b@y". With no rows the buffer stays
                        // empty and emails remain unset.
                        StringBuffer mail = new StringBuffer("");
                        while (emails.moveToNext()) {
                            String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            mail.append(email + ",");
                        }
                        emails.close();
                        if (mail.length() > 0) {
                            addressbook.setEmails(mail.toString().substring(0, mail.length() - 1));
                        }
                    }

                    phones =
                            resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);
                    if (phones != null) {
                        StringBuffer phone = new StringBuffer("");
                        while (phones.moveToNext()) {
                            String mobile = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                            // Spaces inside each number are removed before joining, so "138 0000"
                            // is stored as "1380000"; other separators are kept.
                            phone.append(mobile.replaceAll(" ", "") + ",");
                        }
                        if (phone.length() > 0) {
                            addressbook.setPhoneNumbers(phone.toString().substring(0, phone.length() - 1));
                        }

                        phones.close();
                    }

                    // A contact counts only if either joined string is non-empty; its name, id and
                    // photo are read just for contacts that pass.
                    if (!TextUtils.isEmpty(addressbook.getEmails()) || !TextUtils.isEmpty(addressbook.getPhoneNumbers())) {
                        contactIdIsEmail = id;
                        contactNameIsEmail = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        addressbook.setContactId(contactIdIsEmail);
                        addressbook.setName(contactNameIsEmail);
                        // getContactPhoto2 returns null when the contact row is missing and an
                        // empty array when there is no photo, and either is stored as is.
                        byte[] photoBytes = getContactPhoto2(contactIdIsEmail);
                        addressbook.setPhoto(photoBytes);
                        // An avatar file is made only from a non-empty photo, keyed by the contact
                        // id so each contact gets its own file.
                        if (photoBytes != null && photoBytes.length > 0) {
                            addressbook.setAvatar(AddressBookToolUtil.Bytes2ImageFile(photoBytes, contactIdIsEmail));
                        }
                        addressbooks.add(addressbook);
                    }

                }
                // Closed here on the normal path; the finally block checks isClosed so it is not
                // closed twice.
                cursor.close();
            }
        } catch (Exception e) {
            // Any exception ends the scan, and the contacts already collected are still returned.
            e.printStackTrace();
        } finally {
            if (emails != null && !emails.isClosed()) {
                emails.close();
            }
            if (phones != null && !phones.isClosed()) {
                phones.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return addressbooks;
    }

    /**
     * Same assembly as getSystemAddressBookInfos, but every contact is queried and the id filter
     * is applied in Java, one contact at a time. The email and phone cursors are locals closed
     * inside the loop, and the finally block closes only the main cursor.
     */
    public List<AddressBookInfo> getSystemAddressBookInfos2(String contactIdList) {
        List<AddressBookInfo> addressbooks = new ArrayList<>();
        AddressBookInfo addressbook;
        String contactIdListIsEmail = null;
        String contactNameListIsEmail = null;
        ContentResolver resolver;
        Cursor cursor = null;
        try {
            resolver = mResolver;
            // No selection here: the whole Contacts table is read, and the check below skips the
            // ids not in contactIdList.
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String contactIdIsEmailed = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // A null list means every contact. Otherwise the raw string is split on commas
                    // and the id must equal one entry: with "112,5", only ids "112" and "5" pass.
                    // An empty string lets nothing through, so the result is empty.
                    if (contactIdList != null && !Arrays.asList(contactIdList.split(",")).contains(contactIdIsEmailed)) {
                        continue;
                    }
                    addressbook = new AddressBookInfo();
                    // Queried only for contacts that passed the id filter, so a short list of ids
                    // costs two extra queries per listed contact, not per contact in the book.
                    Cursor emails =
                            resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                    new String[]{contactIdIsEmailed}, null);
                    if (emails != null) {
                        StringBuffer mail = new StringBuffer("");
                        while (emails.moveToNext()) {
                            String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            mail.append(email + ",");
                        }
                        // Closed as soon as the emails are joined, before the phone query opens
                        // the next cursor.
                        emails.close();
                        if (mail.length() > 0) {
                            addressbook.setEmails(mail.toString().substring(0, mail.length() - 1));
                        }
                    }

                    Cursor phones =
                            resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{contactIdIsEmailed}, null);
                    if (phones != null) {
                        StringBuffer phone = new StringBuffer("");
                        while (phones.moveToNext()) {
                            String mobile = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                            phone.append(mobile.replaceAll(" ", "") + ",");
                        }
                        if (phone.length() > 0) {
                            addressbook.setPhoneNumbers(phone.toString().substring(0, phone.length() - 1));
                        }

                        phones.close();
                    }

                    // As in the other builder, a contact is kept only if it has an email or a
                    // phone number.
                    if (!TextUtils.isEmpty(addressbook.getEmails()) || !TextUtils.isEmpty(addressbook.getPhoneNumbers())) {
                        contactIdListIsEmail = contactIdIsEmailed;
                        contactNameListIsEmail = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        addressbook.setContactId(contactIdListIsEmail);
                        addressbook.setName(contactNameListIsEmail);
                        byte[] photoBytes = getContactPhoto2(contactIdListIsEmail);
                        addressbook.setPhoto(photoBytes);
                        if (photoBytes != null && photoBytes.length > 0) {
                            addressbook.setAvatar(AddressBookToolUtil.Bytes2ImageFile(photoBytes, contactIdListIsEmail));
                        }
                        addressbooks.add(addressbook);
                    }

                }
                // On an exception the loop stops and the list gathered so far is returned.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return addressbooks;
    }

    /**
     * 获得手机联系人ID 集合
     */
    public List<String> getPhoneContactIds() {
        // Reads the Phone data table, not Contacts: a contact id appears once per phone number it
        // has, and contacts without numbers are absent.
        ContentResolver resolver = mResolver;
        Cursor phoneCursor = null;
        List<String> contactList = null;
        try {
            phoneCursor = resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PHONES_PROJECTION, null, null, null);

            if (phoneCursor != null) {
                contactList = new ArrayList<>();
                while (phoneCursor.moveToNext()) {
                    String contactId = phoneCursor.getString(0);
                    // Duplicates are kept as they arrive; a contact with three numbers adds its id
                    // three times.
                    contactList.add(contactId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null)
                phoneCursor.close();
        }
        // Null when the provider gave no cursor; after an exception the partly filled list is
        // returned.
        return contactList;
    }

    /**
     * 获得手机联系人ID 集合
     */
    public List<String> getSystemContactIds() {
        // One id per aggregated contact, including contacts without phone numbers, unlike
        // getPhoneContactIds.
        ContentResolver resolver = mResolver;
        Cursor phoneCursor = null;
        List<String> contactList = null;
        try {
            // Results arrive in the provider's default order because no sort order is given.
            phoneCursor = resolver.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    CONTACTS_PROJECTION, null, null, null);

            if (phoneCursor != null) {
                contactList = new ArrayList<>();
                while (phoneCursor.moveToNext()) {
                    String contactId = phoneCursor.getString(0);
                    contactList.add(contactId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null)
                phoneCursor.close();
        }
        return contactList;
    }

    /**
     * 判断是否有通讯录权限
     */
    public boolean hasContactPermission() {
        boolean hasPermission = false;
        ContentResolver resolver;
        Cursor cursor = null;
        try {
            resolver = mResolver;
            // A test query: if reading contacts is not allowed, the query throws and the catch
            // leaves the result false.
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    CONTACTS_PROJECTION, null, null, null);
            if (cursor != null) {
                // A non-null cursor is enough; an empty address book still counts as permitted.
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasPermission;
    }

    private byte[] getContactPhoto(String contactId) {
        byte[] photoBytes = new byte[0];
        Uri uri = Uri.parse("content://com.android.contacts/data");
        Cursor cur = null;
        try {
            cur = mResolver.query(uri, null,
                    ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID + " = ? AND " +
                            ContactsContract.CommonDataKinds.Photo.MIMETYPE + " ='" +
                            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'",
                    new String[]{contactId},
                    null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    photoBytes = cur.getBlob(cur.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return photoBytes;
    }


    /**
     * Two steps: the contact row gives PHOTO_ID, then the Data row with that _ID gives the photo
     * blob. Null means no contact row (or no cursor); an empty array means the contact exists
     * without a photo, or a step failed.
     */
    public byte[] getContactPhoto2(String contactId) {
        byte[] photoBytes = new byte[0];
        Cursor cursor = null;
        String photo_name = null;
        Cursor photoCursor = null;

        try {
            // Looks the contact up by _ID; a null projection loads every column, including
            // PHOTO_ID.
            cursor = mResolver.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ?",
                    new String[]{contactId}, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                photo_name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));

            } else {
                // This return still runs the finally block below, which closes the cursor.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        try {

            // A contact without a photo has no PHOTO_ID, so the second query is skipped and the
            // empty array is returned.
            if (!TextUtils.isEmpty(photo_name)) {
                // Only the PHOTO column is requested, so the blob is read at index 0.
                photoCursor = mResolver.query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, ContactsContract.Data._ID + " = ?",
                        new String[]{photo_name}, null);

                if (photoCursor != null && photoCursor.getCount() > 0) {
                    photoCursor.moveToFirst();
                    photoBytes = photoCursor.getBlob(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (photoCursor != null)
                photoCursor.close();
        }
        // Callers test both null and length before using the bytes.
        return photoBytes;
    }


    public boolean isExistAddressBook() {
        // The query is outside the try, so an exception thrown by the query reaches the caller.
        Cursor phones = mResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        try {
            // moveToFirst succeeds only when at least one contact row exists.
            if (phones != null && phones.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getContactBasic is failed " + e);
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        return false;
    }

    /**
     * 获取联系人的电话信息
     */
    private List<String> getPhoneById(String contactId) {
        Cursor phones = mResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", new String[]{contactId}, null);
        try {
            if (phones != null) {
                List<String> list = new ArrayList<String>();
                while (phones.moveToNext()) {
                    String phoneNumber = phones.getString(0);
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        list.add(phoneNumber);
                    }
                }
                return list;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getPhoneById is failed " + e);
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        return null;
    }

    /**
     * 根据contactId获取邮箱信息
     */
    private List<String> getEmailById(String contactId) {
        Cursor emails = mResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email.DATA1}, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Email.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'", new String[]{contactId}, null);

        try {
            if (emails != null) {
                List<String> list = new ArrayList<String>();
                while (emails.moveToNext()) {
                    if (!TextUtils.isEmpty(emails.getString(0))) {
                        list.add(emails.getString(0));
                    }
                }
                return list;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getEmailById is failed " + e);
        } finally {
            if (emails != null) {
                emails.close();
            }
        }
        return null;
    }

    /**
     * 根据contactId获取地址簿中联系人的头像
     */
    public Bitmap getPhotoById(String contactId) {
        // Returns the contact's photo as a Bitmap, or null when there is none or decoding fails.
        Long id;
        // An empty id becomes 0; a non-numeric id makes Long.parseLong throw before the try, so
        // the caller sees the NumberFormatException.
        if (TextUtils.isEmpty(contactId)) {
            id = Long.parseLong("0");
        } else {
            id = Long.parseLong(contactId);
        }
        Bitmap img = null;
        // Builds the contact's content URI, for example id 42 gives the Contacts URI ending in
        // "/42".
        Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        try {
            // The stream is null when the contact has no photo, and decodeStream then gives null.
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mResolver, personUri);

            img = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            LogUtils.e(TAG, "getPhoto is failed " + e);
        }
        return img;
    }

    /**
     * Loads a contact's photo into imageView by handing ToonImageLoader the contact's content URI
     * as a string; the same empty-id and parse rules as getPhotoById apply.
     */
    public void setPhotoToImage(String contactId, ImageView imageView, ToonDisplayImageConfig config) {
        Long id;
        if (TextUtils.isEmpty(contactId)) {
            id = Long.parseLong("0");
        } else {
            id = Long.parseLong(contactId);
        }
        Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        // A null config falls back to the loader's two-argument call.
        if (config != null) {
            ToonImageLoader.getInstance().displayImage(personUri.toString(), imageView, config);
        } else {
            ToonImageLoader.getInstance().displayImage(personUri.toString(), imageView);
        }
    }

    /**
     * 根据contactId 获取联系人名字（去除空白）
     */
    public String getNameById(String contactId) {
        // The query is outside the try, so an exception thrown by the query reaches the caller; a
        // missing contact gives null.
        Cursor names = mResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, ContactsContract.Contacts._ID + " = ?", new String[]{contactId}, null);
        try {

            if (names != null && names.moveToNext()) {
                String name = names.getString(0);
                if (!TextUtils.isEmpty(name)) {
                    // The pattern removes every whitespace character, not only the ends: "Ann
                    // Lee" becomes "AnnLee".
                    name = name.replaceAll("\\s*", "");
                }
                return name;

            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getNameById is failed " + e);
        } finally {
            if (names != null) {
                names.close();
            }
        }

        return null;
    }

    private String getVersionById(String contactId) {
        Cursor versions = mResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.VERSION}, ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactId}, null);
        try {
            if (versions != null && versions.moveToFirst()) {

                return versions.getString(0);

            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getVersionById is failed " + e);
        } finally {
            if (versions != null) {
                versions.close();
            }
        }

        return null;
    }

    /**
     * 根据contactId获取网址信息
     */
    private List<String> getWebSiteById(String contactId) {
        Cursor con = mResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Website.DATA1}, ContactsContract.CommonDataKinds.Website.CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Website.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'", new String[]{contactId}, null);
        try {
            if (con != null) {
                List<String> list = new ArrayList<>();
                while (con.moveToNext()) {
                    String data = con.getString(0);
                    list.add(data);
                }
                return list;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getWebSiteById is failed " + e);
        } finally {
            if (con != null) {
                con.close();
            }
        }

        return null;
    }

    /**
     * 查询网址是否存在
     */
    public boolean isWebSiteExist(String websiteInput) {
        Cursor con = mResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Website.DATA1}, ContactsContract.CommonDataKinds.Website.DATA1 + "=? AND " + ContactsContract.CommonDataKinds.Website.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'", new String[]{websiteInput}, null);
        try {
            if (con != null) {
                if (con.getCount() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "isWebSiteExist is failed " + e);
        } finally {
            if (con != null) {
                con.close();
            }
        }

        return false;
    }

    /**
     * 获取所有网址的信息
     */
    public List<String> getAllWebSite() {
        Cursor allSite = mResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Website.DATA1}, ContactsContract.CommonDataKinds.Website.MIMETYPE + "=" + "'" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'", null, null);
        try {
            if (allSite != null) {
                List<String> list = new ArrayList<>();
                while (allSite.moveToNext()) {
                    String data = allSite.getString(0);
                    list.add(data);
                }
                return list;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getAllWebSite is failed " + e);
        } finally {
            if (allSite != null) {
                allSite.close();
            }
        }

        return null;
    }

    /**
     * 根据contactID 获得rawContactId
     */
    private String getRawContactIdById(String contactId) {
        // Used by every add, update and delete helper that is given only a contact id. A contact
        // merged from several raw contacts yields the first row returned, in the provider's
        // default order; null if there is none or the query fails.
        Cursor rawContacts = mResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactId}, null);
        try {
            if (rawContacts != null) {
                // moveToFirst is false for an unknown contact id, which falls through to return
                // null.
                if (rawContacts.moveToFirst()) {

                    return rawContacts.getString(0);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getRawContactIdById is failed " + e);
        } finally {
            if (rawContacts != null) {
                rawContacts.close();
            }
        }
        return null;
    }


    /**
     * 根据联系人ID 获取地址信息
     */
    private List<String> getAddressById(String contactId) {
        Cursor contacts = mResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.StructuredPostal.DATA1}, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE + "='" + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "'", new String[]{contactId}, null);
        try {
            if (contacts != null) {
                List<String> list = new ArrayList<>();
                while (contacts.moveToNext()) {
                    if (!TextUtils.isEmpty(contacts.getString(0))) {
                        list.add(contacts.getString(0));
                    }
                }
                return list;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getAddressById is failed " + e);
        } finally {
            if (contacts != null) {
                contacts.close();
            }
        }

        return null;
    }

    /**
     * 根据contactID 获取公司信息
     */
    private String[] getCompanyById(String contactId) {
        String[] company = new String[3];
        Cursor orgWhere = mResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Organization.DATA4, ContactsContract.CommonDataKinds.Organization.DATA1, ContactsContract.CommonDataKinds.Organization.DATA5}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", new String[]{contactId}, null);
        try {
            if (orgWhere != null) {
                while (orgWhere.moveToNext()) {
                    company[0] = orgWhere.getString(1);
                    company[1] = orgWhere.getString(0);
                    company[2] = orgWhere.getString(2);
                    return company;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getCompanyById is failed " + e);
        } finally {
            if (orgWhere != null) {
                orgWhere.close();
            }
        }

        return null;
    }

    /**
     * 根据contactId 获取昵称
     */
    public String getNicknameById(String contactId) {
        // The first Nickname data row of the contact, or null when it has none.
        Cursor nickNames = mResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Nickname.DATA1}, ContactsContract.CommonDataKinds.Nickname.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Nickname.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'", new String[]{contactId}, null);
        try {
            if (nickNames != null) {
                // The loop body returns at once, so it acts as an if: only the first row is read.
                while (nickNames.moveToNext()) {
                    return nickNames.getString(0);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getNicknameById is failed " + e);
        } finally {
            if (nickNames != null) {
                nickNames.close();
            }
        }


        return null;
    }

    /**
     * 根据contactId 删除昵称
     */
    public void deleteNickname(String contactId) {
        // A contact without a raw contact gives null, and nothing is deleted.
        String rawContactId = getRawContactIdById(contactId);
        if (!TextUtils.isEmpty(rawContactId)) {
            // Removes every nickname row of that one raw contact; rows from other raw contacts of
            // the same contact stay.
            mResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Nickname.MIMETYPE + "=? ", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE});
        }
    }

    /**
     * 根据contactId获取备注
     */
    public String getNoteById(String contactId) {
        // Same shape as getNicknameById, for the Note kind: the first note row, or null.
        Cursor notes = mResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Note.DATA1}, ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Note.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'", new String[]{contactId}, null);
        try {
            if (notes != null) {
                // Returns on the first row; later notes are ignored.
                while (notes.moveToNext()) {
                    return notes.getString(0);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getNicknameById is failed " + e);
        } finally {
            if (notes != null) {
                notes.close();
            }
        }

        return null;
    }

    /**
     * 根据contactId删除备注
     */
    public void deleteNote(String contactId) {
        String rawContactId = getRawContactIdById(contactId);
        if (!TextUtils.isEmpty(rawContactId)) {
            // Removes every note row of the resolved raw contact.
            mResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Note.MIMETYPE + "=? ", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE});
        }
    }

    /**
     * 新建手机联系人
     */
    public boolean insertPhoneContact(AddressBookInfo info) {
        // Writes a new contact and reports true only if every add step reported success.
        boolean isOk = false;
        ContentValues values = new ContentValues();
        String accountName = TextUtils.isEmpty(info.getName()) ? "" : info.getName();
        // The name serves as the display name, and the raw contact is created without an account.
        // A null or empty name is stored as "".
        values.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        values.put(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, accountName);
        // Inserting into RawContacts creates the raw contact; the returned URI ends with its new
        // row id, and null means the insert failed.
        Uri rawContactUri = mResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        if (rawContactUri != null) {
            values.clear();
            // For example a returned URI ending in "/42" gives raw_contact_id "42", which every
            // add step below writes into its Data rows.
            String raw_contact_id = String.valueOf(ContentUris.parseId(rawContactUri));
            try {
                // The steps run in this order: name, company, photo, phones, emails, addresses,
                // websites. With the && chain, the first false skips every later step, and the raw
                // contact and rows already written stay.
                isOk = addBaseInfo(raw_contact_id, info);
                isOk = isOk && addCompany(raw_contact_id, info);
                isOk = isOk && addHead(raw_contact_id, info);
                isOk = isOk && addPhone(raw_contact_id, info);
                isOk = isOk && addEmail(raw_contact_id, info);
                isOk = isOk && addAddress(raw_contact_id, info);
                isOk = isOk && addWebsite(raw_contact_id, info);
                // Most add steps return true even when they had nothing to write, so a contact
                // with no company or photo still succeeds.
                return isOk;
            } catch (Exception e) {
                LogUtils.e(TAG, "insertPhoneContact is failed " + e);
                return false;
            }

        }

        return false;

    }

    /**
     * 删除手机联系人
     */
    public void deletePhoneContact(String contactId) {
        // Integer.parseInt runs before the try, so a non-numeric or empty id throws to the caller.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Integer.parseInt(contactId));
        try {
            // Deleting by the contact URI removes the aggregated contact together with its raw
            // contacts; the result count is ignored.
            mResolver.delete(uri, null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "deletePhoneContact is failed " + e);
        }
    }

    /**
     * 添加基本信息姓名
     */
    private boolean addBaseInfo(String rawContactId, AddressBookInfo info) {
        // An empty raw id falls back to the contact id on info; if that also gives no raw contact
        // the insert runs with a null raw id.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();

        try {
            String name = info.getName();

            //添加名称
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            // buildValuesWithStr fills the display, family, given and middle name columns from
            // info's name.
            values = buildValuesWithStr(values, name);
            // The returned URI is not checked, so the method reports true unless an exception was
            // thrown.
            mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "addBaseInfo is failed " + e);
            return false;
        }
    }

    /**
     * 更新手机联系人的基本信息姓名
     */
    public boolean updateBaseInfo(String rawContactId, AddressBookInfo info) {
        // Rewrites the existing StructuredName row in place; it does not insert one when the raw
        // contact has none.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();

        try {
            String name = info.getName();

            // Only the name columns go into the update, since the selection already picks the row
            // by raw id and type.
            values = buildValuesWithStr(values, name);
            int result = mResolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
            // True only when at least one row changed, so a raw contact without a name row gives
            // false.
            return result > 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "updateBaseInfo is failed " + e);
            return false;
        }
    }

    /**
     * 更新手机联系人的头像
     */
    public boolean updateHead(String rawContactId, AddressBookInfo info) {
        // Chooses between updating the existing Photo row and inserting a new one, using whether
        // the contact currently has a photo.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        // This call parses info's contact id outside the try, so a non-numeric id throws to the
        // caller; an empty id looks up id 0.
        Bitmap bitmap = getPhotoById(info.getContactId());
        ContentValues values = new ContentValues();
        try {

            byte[] photoBytes = info.getPhoto();

            // Without new photo bytes nothing is written and the result is false.
            if (photoBytes != null) {
                //添加头像
                if (bitmap != null) {
                    values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
                    // MIMETYPE is the shared mimetype column of the Data table, so matching it
                    // against the Photo type selects the photo row; true when at least one row
                    // changed.
                    int result = mResolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
                    return result > 0;
                } else {
                    // No current photo, so a new Photo row is inserted instead.
                    return addHead(rawContactId, info);
                }

            }
            return false;
        } catch (Exception e) {
            LogUtils.e(TAG, "updateHead is failed " + e);
            return false;
        }
    }

    /**
     * 添加联系人头像
     */
    private boolean addHead(String rawContactId, AddressBookInfo info) {
        // Inserts a Photo row for the raw contact; with null bytes it writes nothing but still
        // reports true so insertPhoneContact continues.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();

        try {
            byte[] photoBytes = info.getPhoto();

            if (photoBytes != null) {
                //添加头像
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
            // The insert's returned URI is not checked; only an exception gives false.
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "addHead is failed " + e);
            return false;
        }
    }

    /**
     * 更新手机联系人的工作信息
     */
    public boolean updateCompany(String rawContactId, AddressBookInfo info) {
        // Updates the existing Organization row in place and reports true only if one was changed.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();

        try {
            // When all three fields are null there is nothing to write, and this counts as
            // success.
            if (info.getPosition() == null && info.getCompany() == null && info.getDepartment() == null)
                return true;
            //更新岗位、公司名称、部门
            values.put(ContactsContract.CommonDataKinds.Organization.DATA5, (TextUtils.isEmpty(info.getDepartment())) ? "" : info.getDepartment());
            // Once any field is non-null all three are written, and null or empty ones become "":
            // position "Engineer" with no company or department clears both of those columns.
            values.put(ContactsContract.CommonDataKinds.Organization.DATA4, (TextUtils.isEmpty(info.getPosition())) ? "" : info.getPosition());
            values.put(ContactsContract.CommonDataKinds.Organization.DATA1, (TextUtils.isEmpty(info.getCompany())) ? "" : info.getCompany());
            // No Organization row for this raw contact means zero rows changed and a false result.
            int result = mResolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE});

            return result > 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "updateCompany is failed " + e);
            return false;
        }
    }

    /**
     * 添加联系人工作信息
     */
    private boolean addCompany(String rawContactId, AddressBookInfo info) {
        // Inserts one Organization row typed as work, or nothing when all three fields are null.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();

        try {
            if (info.getPosition() == null && info.getCompany() == null && info.getDepartment() == null)
                return true;
            //添加工作信息
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            // DATA1, DATA4 and DATA5 hold company, title and department, and DATA2 holds the
            // organization type.
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            //添加岗位、公司名称、部门
            values.put(ContactsContract.CommonDataKinds.Organization.DATA5, (TextUtils.isEmpty(info.getDepartment())) ? "" : info.getDepartment());
            values.put(ContactsContract.CommonDataKinds.Organization.DATA4, (TextUtils.isEmpty(info.getPosition())) ? "" : info.getPosition());
            values.put(ContactsContract.CommonDataKinds.Organization.DATA1, (TextUtils.isEmpty(info.getCompany())) ? "" : info.getCompany());
            values.put(ContactsContract.CommonDataKinds.Organization.DATA2, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
            // The returned URI is not checked; only an exception gives false.
            mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "addCompany is failed " + e);
            return false;
        }
    }


    /**
     * 添加联系人网址
     */
    private boolean addWebsite(String rawContactId, AddressBookInfo info) {
        // Inserts one Website row per entry of info's websites, in array order.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();
        // Arrays.asList wraps the array as a fixed-size list.
        List<String> websites = Arrays.asList(info.getWebsites());
        if (websites != null) {
            try {
                if (websites.size() > 0) {
                    // Each pass clears values first so no column from the previous entry leaks
                    // into the next row.
                    for (int i = 0; i < websites.size(); i++) {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Website.DATA1, websites.get(i));
                        // An exception stops the loop and returns false; the rows inserted before
                        // it remain.
                        mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "addWebsite is failed " + e);
                return false;
            }
        }
        // An empty array inserts nothing and still counts as success.
        return true;
    }

    /**
     * 更新手机联系人的网址
     */
    public boolean updateWebsite(String rawContactId, AddressBookInfo info) {
        // Replaces all websites of the raw contact: every existing Website row is deleted, then
        // info's entries are inserted.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();
        List<String> websites = Arrays.asList(info.getWebsites());
        // Delete and inserts are separate calls, not one transaction: if an insert throws, the old
        // rows are already gone and only the entries before the failure are stored.
        try {
            //先删除后添加
            mResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE});
            // An empty array leaves the raw contact with no websites after the delete.
            if (websites != null && websites.size() > 0) {
                for (int i = 0; i < websites.size(); i++) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Website.DATA1, websites.get(i));
                    mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "updateWebsite is failed " + e);
            return false;
        }
    }

    /**
     * 删除手机联系人的网址
     *
     * @param website   需要删除的网址
     */
    public boolean deleteWebsite(String contactId, String website) {
        // The raw id is always looked up from contactId; an unknown contact gives false without
        // querying further.
        String rawContactId = getRawContactIdById(contactId);
        if (!TextUtils.isEmpty(rawContactId)) {
            // Matches the stored text exactly, so only the row whose value equals website is
            // removed.
            int result = mResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.Website.DATA1 + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, website});
            // True when at least one row was deleted; duplicates of the same website are all
            // removed.
            return result > 0;
        }
        return false;
    }

    /**
     * 添加联系人电话
     */
    private boolean addPhone(String rawContactId, AddressBookInfo info) {
        // Inserts one mobile-typed Phone row per comma-separated entry of info's phone numbers.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();
        // splitValues turns "123,456" into two entries, and a null or empty string into none.
        List<String> phoneNumbers = splitValues(info.getPhoneNumbers());
        if (phoneNumbers != null) {
            try {
                if (phoneNumbers.size() > 0) {
                    for (int i = 0; i < phoneNumbers.size(); i++) {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumbers.get(i));
                        // Every number is stored as TYPE_MOBILE whatever its original type was.
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "addPhone is failed " + e);
                return false;
            }
        }

        // No numbers means nothing is inserted and the step still succeeds.
        return true;
    }

    /**
     * 更新手机联系人的电话
     */
    public boolean updatePhone(String rawContactId, AddressBookInfo info) {
        // Replaces all phone rows of the raw contact with info's numbers, deleting first and then
        // inserting, as updateWebsite does.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();
        List<String> phoneNumbers = splitValues(info.getPhoneNumbers());
        // If an insert throws after the delete, the old numbers are already gone and only those
        // inserted before the failure remain.
        try {
            //先删除后添加
            mResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE});
            // An empty or null phone string leaves the raw contact with no numbers.
            if (phoneNumbers != null && phoneNumbers.size() > 0) {
                for (int i = 0; i < phoneNumbers.size(); i++) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumbers.get(i));
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "updatePhone is failed " + e);
            return false;
        }
    }

    /**
     * 删除手机联系人的电话
     *
     * @param phone     需要删除的电话
     */
    public boolean deletePhone(String contactId, String phone) {
        // The raw id comes from contactId; without one nothing is deleted and the result is false.
        String rawContactId = getRawContactIdById(contactId);
        if (!TextUtils.isEmpty(rawContactId)) {
            // NUMBER must equal phone exactly, so "138 0000" does not match a stored "1380000".
            int result = mResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone});
            return result > 0;
        }
        return false;
    }


    /**
     * 添加联系人邮箱
     */
    private boolean addEmail(String rawContactId, AddressBookInfo info) {
        // Inserts one work-typed Email row per comma-separated entry of info's emails.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();
        // Same splitting as addPhone: "a@x,b@y" gives two rows.
        List<String> emails = splitValues(info.getEmails());
        if (emails != null) {
            try {
                if (emails.size() > 0) {
                    for (int i = 0; i < emails.size(); i++) {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Email.DATA, emails.get(i));
                        // Every email is stored as TYPE_WORK.
                        values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                        mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "addEmail is failed " + e);
                return false;
            }
        }
        return true;
    }

    /**
     * 更新手机联系人的邮箱
     */
    public boolean updateEmail(String rawContactId, AddressBookInfo info) {
        // Replaces all email rows of the raw contact: delete first, then one insert per entry,
        // with the same partial result if an insert throws.
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(info.getContactId());
        }
        ContentValues values = new ContentValues();
        List<String> emails = splitValues(info.getEmails());
        try {
            //先删除后添加
            mResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE});
            // An empty or null email string leaves the raw contact with no emails.
            if (emails != null && emails.size() > 0) {
                for (int i = 0; i < emails.size(); i++) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Email.DATA, emails.get(i));
                    values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                    mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "updateEmail is failed " + e);
            return false;
        }
    }

    /**
     * 删除手机联系人的邮箱
     */
    public boolean deleteEmail(String contactId, String email) {
        // Deletes only the email rows whose stored value equals email exactly; true when at least
        // one went.
        String rawContactId = getRawContactIdById(contactId);
        if (!TextUtils.isEmpty(rawContactId)) {
            // The raw id lookup above takes the first raw contact of the contact, so rows on other
            // raw contacts are not touched.
            int result = mResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.Email.DATA + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email});
            return result > 0;
        }
        return false;
    }

    /**
     * 添加联系人地址
     */
    private boolean addAddress(String rawContactId, AddressBookInfo info) {
        // Inserts one work-typed StructuredPostal row per entry of info's address array.
        String contactId = info.getContactId();
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(contactId);
        }
        ContentValues values = new ContentValues();
        // Unlike phones and emails, addresses come as an array, so no comma splitting happens
        // here.
        List<String> addresss = Arrays.asList(info.getAddress());
        if (addresss != null) {
            try {
                if (addresss.size() > 0) {
                    for (int i = 0; i < addresss.size(); i++) {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                        // DATA1 of StructuredPostal is the formatted address, so each entry is
                        // stored as one whole address string.
                        values.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA1, addresss.get(i));
                        // Every address is stored as TYPE_WORK.
                        values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                        mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "addAddress is failed " + e);
                return false;
            }
        }
        return true;
    }

    /**
     * 更新手机联系人的地址
     */
    public boolean updateAddress(String rawContactId, AddressBookInfo info) {
        // Replaces all postal rows of the raw contact: delete first, then one insert per array
        // entry.
        String contactId = info.getContactId();
        if (TextUtils.isEmpty(rawContactId)) {
            rawContactId = getRawContactIdById(contactId);
        }
        ContentValues values = new ContentValues();
        List<String> addresss = Arrays.asList(info.getAddress());
        try {
            //先删除后添加
            mResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE});
            // An empty array leaves no address rows; an insert that throws leaves only the entries
            // before it.
            if (addresss != null && addresss.size() > 0) {
                for (int i = 0; i < addresss.size(); i++) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA1, addresss.get(i));
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                    mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "updateAddress is failed " + e);
            return false;
        }
    }

    /**
     * 删除手机联系人的地址
     */
    public boolean deleteAddress(String contactId, String address) {
        // Removes postal rows whose formatted address equals address exactly; false when the raw
        // contact or the row is not found.
        String rawContactId = getRawContactIdById(contactId);
        if (!TextUtils.isEmpty(rawContactId)) {
            // The raw id is looked up from contactId, the first raw contact of that contact.
            int result = mResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.StructuredPostal.DATA1 + "=?", new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, address});
            return result > 0;
        }
        return false;
    }

    /**
     * bitmap转byte数组
     */
    private byte[] bitmapToByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Splits a comma-joined field into its entries. A null or empty field gives an empty list.
     */
    private static List<String> splitValues(String joined) {
        // Both null and "" give a new empty list, so callers loop zero times.
        if (TextUtils.isEmpty(joined)) {
            return new ArrayList<String>();
        }
        // String.split keeps empty entries in the middle but drops trailing ones: "a,,b" gives
        // "a", "", "b", while "a,b," gives "a", "b".
        return Arrays.asList(joined.split(","));
    }

    /**
     * 判断是否全为单字节字符，据此拆分姓名显示到手机联系人界面
     */
    private ContentValues buildValuesWithStr(ContentValues values, String targetStr) {
        // Null or empty names take the else branch and blank all four name columns.
        if (!TextUtils.isEmpty(targetStr)) {
            boolean containNum = false;
            try {
                // True when the UTF-8 byte count equals the character count, that is, every
                // character is single-byte; this picks the slicing order below. If the encoding
                // call throws the flag stays false.
                containNum = (targetStr.getBytes("UTF-8").length == targetStr.length()) ? true : false;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The count ignores whitespace, and the slices below index the same whitespace-free
            // text.
            String stripped = targetStr.replaceAll("\\s*", "");
            // Whitespace-only text gives 0 here, and none of the branches below runs, so no name
            // column is set.
            int replace_num = stripped.length();
            // One character: it becomes the family name and the given and middle names are blank.
            if (replace_num == 1) {
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, targetStr);
                values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, targetStr);
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "");
                values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, "");
            }

            // Two characters, for example stripped "AB": with all single-byte text the given name
            // is "A" and the family name "B"; otherwise the family name is the first character and
            // the given name the second.
            if (replace_num == 2) {
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, targetStr);
                values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, "");
                // DISPLAY_NAME keeps targetStr with its whitespace, while the parts come from the
                // whitespace-free text.
                if (containNum) {
                    values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, stripped.substring(0, 1));
                    values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, stripped.substring(1, 2));
                } else {
                    values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, stripped.substring(0, 1));
                    values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, stripped.substring(1, 2));
                }
            }

            // Three or more characters always put the second character in the middle name.
            if (replace_num > 2) {
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, targetStr);
                values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, stripped.substring(1, 2));
                // For "ABCD" made of single-byte characters, given is "A", middle "B" and family
                // "CD"; for multi-byte text the family name is the first character, middle the
                // second and given the rest.
                if (containNum) {
                    values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, stripped.substring(0, 1));
                    values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, stripped.substring(2, replace_num));
                } else {
                    values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, stripped.substring(0, 1));
                    values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, stripped.substring(2, replace_num));
                }

            }
        } else {
            // Writing empty strings here keeps the StructuredName row present with blank name
            // fields.
            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "");
            values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "");
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "");
            values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, "");
        }

        return values;
    }
}
