package com.garlatro.contact.base.utils;

import com.syvero.tutils.TAppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the phone address book's data.
 */
public class AddressBookToolUtil {

    /**
     * Writes a contact's photo to the app's cache ("addressbook/<contactId>.jpg") and gives its
     * path, or null when it can't be written.
     */
    public static String Bytes2ImageFile(byte[] photo, String contactId) {
        File dir = new File(TAppManager.getContext().getCacheDir(), "addressbook");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, contactId + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(photo);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
