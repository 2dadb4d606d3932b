package com.garlatro.base.utils;

import android.app.Activity;

import com.syvero.tutils.TAppManager;

/**
 * App-wide context lookups, kept by TAppManager's activity stack.
 */
public class AppContextUtils {

    /**
     * @return the activity at the top of the stack, or null
     */
    public static Activity getCurrentActivity() {
        return TAppManager.getCurrentActivity();
    }
}
