/*
 * Hashes UTF-8 text with MD5 and writes the 16 digest bytes as 32 lower-case hex digits.
 */
package com.syvero.tshare.third.share.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text as 32 lower-case hex digits.
 */
public class MD5 {

    public static String getMD5Code(String text) {
        if (text == null) {
            // A null input is hashed as empty text instead of throwing.
            text = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0..255, so -1 prints as "ff" and not as a
                // negative number; %02x pads 10 to "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty result means the MD5 algorithm was not available.
            return "";
        }
    }
}
