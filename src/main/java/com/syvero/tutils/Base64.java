package com.syvero.tutils;

/**
 * Base64 text (standard alphabet, padded, one line) for bytes and back.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** The bytes of the Base64 text; line breaks are ignored. Bad text throws IllegalArgumentException. */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
