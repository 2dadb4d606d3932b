package com.syvero.tdns.utils;

import android.app.Application;
import android.os.Build;

import com.syvero.tdns.HttpDns;

import java.util.HashMap;

/**
 * Headers sent with each routing request: the platform, its version and the app's version code.
 */
public class Header extends HashMap<String, String> {

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public Header() {
        put("platform", "android");
        put("platformVersion", String.valueOf(Build.VERSION.SDK_INT));
        if (sApplication != null) {
            put("appVersion", String.valueOf(HttpDns.getVersionCode(sApplication)));
        }
    }
}
