package com.syvero.tutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Holds the application context, the app's version and manifest meta-data, and the activities that
 * are alive (the last resumed one is the current activity).
 */
public class TAppManager {

    private static Context sContext;
    private static final LinkedList<WeakReference<Activity>> sActivities = new LinkedList<>();
    private static Application sRegisteredApp;

    public static void initApp(Application application) {
        sContext = application.getApplicationContext() == null ? application : application.getApplicationContext();
        if (sRegisteredApp == application) {
            return;
        }
        sRegisteredApp = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                pushActivityStack(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                pushActivityStack(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    /** Puts the activity on top of the stack (moving it there if it is already in). */
    public static synchronized void pushActivityStack(Activity activity) {
        removeActivity(activity);
        sActivities.addLast(new WeakReference<>(activity));
    }

    private static synchronized void removeActivity(Activity activity) {
        for (java.util.Iterator<WeakReference<Activity>> it = sActivities.iterator(); it.hasNext(); ) {
            Activity item = it.next().get();
            if (item == null || item == activity) {
                it.remove();
            }
        }
    }

    public static synchronized Activity getCurrentActivity() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private static PackageInfo packageInfo() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static Bundle metaData() {
        try {
            ApplicationInfo info = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The manifest meta-data value under the key as a string, or "" when there is none. */
    public static String getStringMetaData(String key) {
        Bundle data = metaData();
        Object value = data == null ? null : data.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static int getIntMetaData(String key, int defaultValue) {
        Bundle data = metaData();
        Object value = data == null ? null : data.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }
}
