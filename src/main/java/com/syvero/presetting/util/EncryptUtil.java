/*
 * Hashes text with MD5 over its UTF-8 bytes and renders the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.syvero.presetting.util;

import java.security.MessageDigest;

public class EncryptUtil {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // The 0xff mask keeps a negative byte such as -1 as "ff" instead of "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null text included, gives an empty string instead of an exception.
            return "";
        }
    }
}
