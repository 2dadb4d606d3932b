package com.garlatro.base.utils;

/**
 * The common preference store. It is the store of SharedPreferencesUtil, so values written under
 * either name are read under the other.
 */
public final class SharedPreferencesUtilCommon {

    private SharedPreferencesUtilCommon() {
    }

    public static SharedPreferencesUtil getInstance() {
        return SharedPreferencesUtil.getInstance();
    }
}
