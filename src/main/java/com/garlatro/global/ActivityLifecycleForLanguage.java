/*
 * Holds one process-wide lifecycle callback that applies the saved language the first time an
 * activity is created, and logs resume, pause and destroy events. getInstance lazily builds the
 * single instance. The register and unregister methods attach or detach that same callback object
 * on an Application.
 */
package com.garlatro.global;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.Multilingual.MultilingualUtil;

/**
 * activity 变化监听 回调
 */

public class ActivityLifecycleForLanguage {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ActivityLifecycleForLanguage mInstance;
    private static final String TAG = "ActivityLifecycleForLanguage";
    /**
     * Set to false on the first onActivityCreated, so the language is initialised only once per
     * instance, even if the listener is registered again later.
     */
    private Boolean isFirst = true;
    public static ActivityLifecycleForLanguage getInstance() {
        if (mInstance == null) {
            synchronized (ActivityLifecycleForLanguage.class) {
                if (mInstance == null) {
                    mInstance = new ActivityLifecycleForLanguage();
                }
            }
        }
        return mInstance;
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (isFirst) {
                isFirst = false;
                // The language is applied to both the application context and the activity's own
                // context, so the first screen is covered as well as the app.
                MultilingualUtil.initLanguage(activity.getApplicationContext());
                MultilingualUtil.initLanguage(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtils.d(TAG, "on activity resumed:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtils.d(TAG, "on activity paused:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtils.i(TAG, "on activity destroyed:" + activity.getLocalClassName());
        }
    };

    /***
     * 注册监听
     */
    public void registerActivityListener(Application application) {
        LogUtils.i(TAG, "register activity listener");
        // Removing before adding stops repeated calls from registering the callback twice, which
        // would run every event twice. Removing a callback that was never added does nothing.
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /***
     * 取消注册
     */
    public void unregisterActivityListener(Application application) {
        LogUtils.i(TAG, "unregister activity listener");
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
