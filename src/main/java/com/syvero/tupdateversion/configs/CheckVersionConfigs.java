package com.syvero.tupdateversion.configs;

/**
 * Settings of the version-check module.
 */
public class CheckVersionConfigs {

    /**
     * The app type; names the preference file of CheckVersionSharedPreferenceUtils.
     */
    public static final String TOON_TYPE = "100";
}
