/*
 * Wraps the Sensors Data analytics SDK in static calls for init, events, screen views,
 * installation, login state, user profiles and WebView bridging. initSensorsData must run first:
 * it stores the application context that every other method hands to
 * SensorsDataAPI.sharedInstance, enables auto tracking, registers the toon_type property and
 * caches the app label. Each public method first checks the static isOpen switch, so after close()
 * every later call returns at once, including a later init. track and trackViewScreen hand their
 * work to TaskDispatcher's IO thread, while login, logout, profile and WebView calls run on the
 * caller's thread.
 */
package com.syvero.tdatacollection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tlog.TLog;

import java.sql.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataUtils {
    private static Context mContext;

    private static final SensorsDataAPI.DebugMode SA_DEBUG_MODE
            = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
    private static final String SA_SERVER_URL_PRODUCTION= "https://data.example/sa/sa?project=default"; // 线上地址
    private static final String SA_CONFIGURE_URL_PRODUCTION = "https://data.example/sa/config/?project=default";

    private static String label;
    //控制神策数据收集的开关，close()方法关闭
    private static boolean isOpen = true;

    public static void close() {
        isOpen = false;
    }

    public static void initSensorsData(Context context) {
        if (!isOpen){
            return;
        }

        if (context == null) {
            TLog.logE("SensorsData", "context为null，不执行初始化");
            return;
        }

        // The application context is stored, so this static field does not hold the caller's
        // Activity or Service.
        mContext = context.getApplicationContext();
        SensorsDataAPI.DebugMode debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
        SensorsDataAPI sensorsAPI =
                SensorsDataAPI.sharedInstance(mContext, SA_SERVER_URL_PRODUCTION,SA_CONFIGURE_URL_PRODUCTION , debugMode);

        if (sensorsAPI != null) {
            // 开启 AutoTrack
            sensorsAPI.enableAutoTrack();
        }
        //设置公用属性
        try {
            JSONObject properties = new JSONObject();

            // toon_type comes from the toon_app_type manifest meta-data as a string; when that
            // entry is missing getIntMetaData yields 100, so the property becomes "100".
            properties.put("toon_type", "" + getIntMetaData("toon_app_type", 100));

            if(sensorsAPI != null) {
                sensorsAPI.registerSuperProperties(properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //获取当前应用程序的名称  作为停留页面的title
        PackageManager pm = mContext.getPackageManager();
        if(pm != null) {
            // The label is later sent as $title with each screen view posted by trackViewScreen.
            label = (String) pm.getApplicationLabel(getApplicationInfo(mContext));
        }
    }

    /**
     * Returns null when the package manager is missing, the package is not found or a
     * NullPointerException is thrown, so callers must handle null.
     */
    private static ApplicationInfo getApplicationInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            return pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void trackInstallation() {
        if (!isOpen){
            return;
        }

        if(SensorsDataAPI.sharedInstance(mContext) == null) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            // FirstUseTime is the current time when this call runs, and utm_from is the
            // UMENG_CHANNEL meta-data string.
            properties.put("FirstUseTime", new Date(System.currentTimeMillis()));
            properties.put("utm_from", getStringMetaData("UMENG_CHANNEL"));
            SensorsDataAPI.sharedInstance(mContext).trackInstallation("Activation", properties);
            // flush asks the SDK to send queued data now instead of waiting for its own schedule.
            SensorsDataAPI.sharedInstance(mContext).flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getIntMetaData(String name, int defaultValue) {
        try {
            // A null ApplicationInfo or a null metaData bundle throws here and is caught, so
            // defaultValue is returned; a missing key also gives defaultValue through getInt.
            return getApplicationInfo(mContext).metaData.getInt(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private static String getStringMetaData(String name) {
        try {
            // A missing key gives null from the bundle, while an exception gives the empty string
            // below.
            return getApplicationInfo(mContext).metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void track(final String eventName) {
        if (!isOpen){
            return;
        }

        // The SDK call runs later on the IO thread, so this returns without waiting for the event
        // to be recorded.
        TaskDispatcher.postIOThread(new Runnable() {
            @Override
            public void run() {
                if(SensorsDataAPI.sharedInstance(mContext) == null) {
                    return;
                }
                SensorsDataAPI.sharedInstance(mContext).track(eventName);
            }
        });
    }

    public static void trackViewScreen(final String screenName) {
        if (!isOpen){
            return;
        }

        TaskDispatcher.postIOThread(new Runnable() {
            @Override
            public void run() {
                if(SensorsDataAPI.sharedInstance(mContext) == null) {
                    return;
                }
                // Any exception while building or sending the properties is printed and that
                // screen view is dropped.
                try {
                    JSONObject properties = new JSONObject();
                    // $title is the app label cached by initSensorsData, so it stays unset until
                    // init has run.
                    properties.put("$screen_name", screenName).put("$title", label);

                    SensorsDataAPI sensorsAPI = SensorsDataAPI.sharedInstance(mContext);
                    if (sensorsAPI != null) {
                        sensorsAPI.trackViewScreen(null, properties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * properties is read later on the IO thread, so the caller should not change the object after
     * this call.
     */
    public static void track(final String eventName, final JSONObject properties) {
        if (!isOpen){
            return;
        }

        TaskDispatcher.postIOThread(new Runnable() {
            @Override
            public void run() {
                if(SensorsDataAPI.sharedInstance(mContext) == null) {
                    return;
                }
                SensorsDataAPI.sharedInstance(mContext).track(eventName, properties);
            }
        });
    }

    public static void login(final String feedId) {
        if (!isOpen){
            return;
        }

        if(SensorsDataAPI.sharedInstance(mContext) == null) {
            return;
        }
        // flush follows login so queued data is sent right away rather than on the SDK's schedule.
        SensorsDataAPI.sharedInstance(mContext).login(feedId);
        SensorsDataAPI.sharedInstance(mContext).flush();
    }

    public static void logout() {
        if (!isOpen){
            return;
        }

        if(SensorsDataAPI.sharedInstance(mContext) == null) {
            return;
        }
        SensorsDataAPI sensorsAPI = SensorsDataAPI.sharedInstance(mContext);
        if (sensorsAPI != null) {
            sensorsAPI.logout();
            sensorsAPI.flush();
        }
    }

    public static void profileSetOnce(final JSONObject profile) {
        if (!isOpen){
            return;
        }

        if(SensorsDataAPI.sharedInstance(mContext) == null) {
            return;
        }
        SensorsDataAPI.sharedInstance(mContext).profileSetOnce(profile);
    }

    public static void profileSet(final JSONObject profile) {
        if (!isOpen){
            return;
        }

        if(SensorsDataAPI.sharedInstance(mContext) == null) {
            return;
        }
        SensorsDataAPI.sharedInstance(mContext).profileSet(profile);
    }

    public static void showUpWebView(WebView webView, JSONObject properties) {
        if (!isOpen){
            return;
        }

        if(SensorsDataAPI.sharedInstance(mContext) == null) {
            return;
        }
        // The second argument is true only on API levels above Jelly Bean, and properties may be
        // null.
        SensorsDataAPI.sharedInstance(mContext).showUpWebView(webView, Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN , properties);
    }

    public static void showUpWebView(WebView webView) {
        if (!isOpen){
            return;
        }

        // Delegates with null properties; the two-argument form repeats the isOpen check.
        showUpWebView(webView, null);
    }
}
