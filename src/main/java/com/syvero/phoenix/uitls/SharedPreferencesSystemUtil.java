/*
 * Stores welcome-page data, an old version marker and a version code as strings in one preferences
 * file through a lazily created singleton. getInstance opens the file and one shared editor and
 * puts both in static fields before publishing the instance; the other methods read those fields
 * and fall back to false or an empty string when they are null. Every save commits synchronously
 * and returns whether the write succeeded.
 */
package com.syvero.phoenix.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvero.tutils.TAppManager;

/**
 * Singleton over the private preferences file "garlatro_splash".
 */
public class SharedPreferencesSystemUtil {
    private static final String SH_DATA_NAME = "garlatro_splash";
    /**
     * 欢迎页数据
     */
    private  static final String WELCOME_PAGE_DATA = "welcome_page_data";
    /**
     * 版本兼容，欢迎页，记录老用户升级老的版本号
     */
    private static final String OLD_VERSION = "old_version";
    /**
     * 版本号
     */
    private static final String VERSION_CODE = "version_code";
    private static SharedPreferences saveInfo;
    private static SharedPreferences.Editor saveEditor;
    private static volatile SharedPreferencesSystemUtil uniqueInstance;

    private SharedPreferencesSystemUtil() {
    }

    /**
     * The volatile instance is first read without a lock, and the second check inside the lock
     * stops two threads that both saw null from opening the file and editor twice.
     */
    public static SharedPreferencesSystemUtil getInstance() {
        if (uniqueInstance == null) {
            synchronized (SharedPreferencesSystemUtil.class) {
                if (uniqueInstance == null) {
                    saveInfo = TAppManager.getContext().getSharedPreferences(SH_DATA_NAME, Context.MODE_PRIVATE);
                    saveEditor = saveInfo.edit();
                    saveEditor.apply();
                    uniqueInstance = new SharedPreferencesSystemUtil();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * 保存欢迎页数据
     * @param key
     * @param value
     * @return
     */
    public boolean saveWelcomePageData(String key, String value) {
        if (saveEditor == null) {
            return false;
        }
        // Keys are prefixed per record, so key "home" is stored as "welcome_page_data_home" and
        // cannot collide with the old-version entry "old_version_home".
        saveEditor.putString(WELCOME_PAGE_DATA + "_" + key, value);
        //apply不需要返回值，不具备原子性；commit 需要返回值，具备原子性
        return saveEditor.commit();
    }

    /**
     * 获取欢迎页数据
     * @param key
     * @return
     */
    public String getWelcomePageData(String key) {
        if (saveInfo == null) {
            return "";
        }
        return saveInfo.getString(WELCOME_PAGE_DATA + "_" + key, "");
    }


    /**
     * 版本兼容欢迎页，记录老的版本用于兼容老用户升级新版
     * @param key
     * @param value
     * @return
     */
    public boolean saveOldVersion(String key, String value) {
        if (saveEditor == null) {
            return false;
        }
        //apply不需要返回值，不具备原子性；commit 需要返回值，具备原子性
        saveEditor.putString(OLD_VERSION + "_" + key, value);
        return saveEditor.commit();
    }

    /**
     * 获取记录的老版本号用于比较是否是新用户或更新用户
     * @param key
     */
    public String getOldVersion(String key) {
        if (saveInfo == null) {
            return "";
        }
        return saveInfo.getString(OLD_VERSION + "_" + key, "");
    }

    /**
     * 保存版本号
     * @param versionCode
     */
    public boolean saveVersionCode(String versionCode) {
        if (saveEditor == null) {
            return false;
        }
        //apply不需要返回值，不具备原子性；commit 需要返回值，具备原子性
        saveEditor.putString(VERSION_CODE, versionCode);
        return saveEditor.commit();
    }

    /**
     * 获取保存的版本号
     */
    public String getVersionCode() {
        if (saveInfo == null) {
            return "";
        }
        // Unlike the other getters, a missing version code reads as "0" rather than an empty
        // string.
        return saveInfo.getString(VERSION_CODE, "0");
    }
}
