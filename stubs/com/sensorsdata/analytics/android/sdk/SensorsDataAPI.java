// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android.sdk.SensorsDataAPI). The versions
// on Maven Central lack the sharedInstance(context, serverUrl, configureUrl, debugMode) form the code calls.
// Analytics is not rebuilt: events are only written to the log, nothing is sent.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static SensorsDataAPI instance;

    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    private SensorsDataAPI() {
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, String configureUrl,
                                                             DebugMode debugMode) {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    /** Null until the SDK was set up with a server URL. */
    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        return instance;
    }

    public void enableAutoTrack() {
    }

    public void registerSuperProperties(JSONObject properties) {
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        Log.d(TAG, "installation " + eventName + " " + properties);
    }

    public void track(String eventName) {
        Log.d(TAG, "track " + eventName);
    }

    public void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + " " + properties);
    }

    public void trackViewScreen(String url, JSONObject properties) {
        Log.d(TAG, "view " + url + " " + properties);
    }

    public void login(String loginId) {
    }

    public void logout() {
    }

    public void profileSet(JSONObject properties) {
    }

    public void profileSetOnce(JSONObject properties) {
    }

    public void showUpWebView(WebView webView, boolean isSupportJellyBean, JSONObject properties) {
    }

    public void flush() {
    }
}
