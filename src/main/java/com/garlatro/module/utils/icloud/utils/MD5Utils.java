package com.garlatro.module.utils.icloud.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /** Lower-case hex MD5 of the bytes. */
    public static String md5ReStr(byte[] bytes) throws NoSuchAlgorithmException {
        return Sha256Utils.hex(MessageDigest.getInstance("MD5").digest(bytes));
    }
}
