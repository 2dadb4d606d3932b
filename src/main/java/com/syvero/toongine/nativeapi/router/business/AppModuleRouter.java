/*
 * Packs the activity, the app's url and the whole app description into a parameter map, and opens
 * the openapp route with it.
 */
package com.syvero.toongine.nativeapi.router.business;

import android.app.Activity;

import com.google.gson.Gson;
import com.solbeto.router.AndroidRouter;
import com.syvero.toongine.common.OpenAppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens app pages through toon://tnwebappui.
 */
public class AppModuleRouter {

    public void openAppDisplay(Activity activity, OpenAppInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("appUrl", info.url);
        // The full info also goes in as one JSON string, beside the url taken from it.
        params.put("appInfo", new Gson().toJson(info));
        AndroidRouter.open("toon", "tnwebappui", "/openapp", params).call();
    }
}
