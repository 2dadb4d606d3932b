package com.syvero.tutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences file. Absent keys read as -1, "", or false unless a default is given.
 */
public class SPUtils {

    private static final String SP_NAME = "tutils_sp";
    private static SPUtils sInstance;
    private final Context mContext;
    private final SharedPreferences mSp;

    private SPUtils(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The store of the app's current context (made anew when TAppManager holds another one). */
    public static synchronized SPUtils getInstance() {
        if (sInstance == null || sInstance.mContext != TAppManager.getContext()) {
            sInstance = new SPUtils(TAppManager.getContext());
        }
        return sInstance;
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mSp.getString(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return mSp.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSp.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }
}
