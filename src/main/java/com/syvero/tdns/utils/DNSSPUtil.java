/*
 * Lazily creates one instance that stores a version code in the private SharedPreferences file
 * "dns", using double-checked locking on the class. The preferences and editor live in static
 * fields shared by all callers. logout() clears these fields and the instance, so getInstance must
 * be called again before saveVersionCode or getVersionCode.
 */
package com.syvero.tdns.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DNSSPUtil {

    private static volatile DNSSPUtil uniqueInstance;
    private static SharedPreferences.Editor saveEditor;
    private static SharedPreferences saveInfo;
    private static final String SH_DATA_NAME = "dns";
    private static final String VERSION_CODE = "version_code";

    private DNSSPUtil() {
    }

    public static DNSSPUtil getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (DNSSPUtil.class) {
                if (uniqueInstance == null) {
                    saveInfo = context.getSharedPreferences(SH_DATA_NAME, Context.MODE_PRIVATE);
                    saveEditor = saveInfo.edit();
                    saveEditor.apply();
                    uniqueInstance = new DNSSPUtil();
                }
            }
        }
        return uniqueInstance;
    }

    public boolean logout() {
        if (saveEditor != null) {
            synchronized (DNSSPUtil.class) {
                if (saveEditor != null) {
                    saveEditor = null;
                    saveInfo = null;
                    uniqueInstance = null;
                }
            }
        }
        return true;

    }

    public boolean saveVersionCode(String value) {
        saveEditor.putString(VERSION_CODE, value);
        // commit writes synchronously and returns whether the write succeeded.
        return saveEditor.commit();
    }

    public String getVersionCode() {
        // Returns "0" when no version code has been saved.
        return saveInfo.getString(VERSION_CODE, "0");
    }
}
