package com.syvero.tutils;

import android.os.Environment;


/**
 * Storage checks.
 */
public class FileUtils {

    /** True when the shared storage is mounted and writable. */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
