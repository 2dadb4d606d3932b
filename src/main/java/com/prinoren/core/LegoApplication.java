/*
 * Turns the Android application's lifecycle callbacks into published topics by calling matching
 * methods on a shared LegoSystemTopics object. attachBaseContext first records the instance in a
 * static field and tries a MultiDex install before it publishes. onCreate registers the class as
 * its own activity lifecycle listener, and from then on only the started and stopped activity
 * callbacks act. They keep a count of started activities to publish foreground and background
 * switches.
 */
package com.prinoren.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prinoren.mq.LegoTopicProviders;

import java.lang.reflect.Method;

/**
 * Application that publishes its lifecycle and foreground/background changes as topics.
 */
public class LegoApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds this instance once attachBaseContext has run and is null before that.
     */
    static Context application;


    /**
     * Obtained once when the class loads and shared by every instance; each call on it publishes
     * the matching topic, and the boolean results are ignored here.
     */
    private static LegoSystemTopics sLegoSystemTopics = LegoTopicProviders.get(LegoSystemTopics.class);
    /**
     * Number of activities started but not yet stopped; 0 means nothing is visible.
     */
    private int activityReferences = 0;
    /**
     * Records whether the most recently stopped activity was stopping for a configuration change,
     * such as a rotation.
     */
    private boolean isActivityChangingConfigurations = false;

    /**
     * TOPIC.ApplicationTopic : attachBaseContext
     * @param base the new base context for this wrapper
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
        /**
         * support multidex
         */
        install();
        sLegoSystemTopics.attachBaseContext( this);
    }


    /**
     * Looks up android.support.multidex.MultiDex by reflection and calls its static
     * install(Context), so the support library is not needed at compile time; if the class is
     * absent or the call throws, the exception is swallowed and startup goes on.
     */
    private void install() {
        try {
            Class<?> clazz = Class.forName("android.support.multidex.MultiDex");
            Method installMethod = clazz.getDeclaredMethod("install", Context.class);
            installMethod.invoke(null, this);
        } catch (Exception e) {
        }
    }

    /**
     * topic : onCreate
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Registers before publishing onCreate, so activities started by subscribers are counted.
        registerActivityLifecycleCallbacks(this);
        sLegoSystemTopics.onCreate( this);
    }

    /**
     * topic : onLowMemory
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        sLegoSystemTopics.onLowMemory( this);
    }

    /**
     * topic : onTrimMemory
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        sLegoSystemTopics.onTrimMemory( this, level);
    }


    /**
     * topic : onConfigurationChanged
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sLegoSystemTopics.onConfigurationChanged( this, newConfig);
    }


    @Override
    public void onActivityStarted(Activity activity) {
        // Rotation trace: the stop sets the flag true and drops the count from 1 to 0 with no
        // event, then the restart raises it from 0 to 1 and the flag still suppresses the
        // foreground event.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            sLegoSystemTopics.appForegroundBackgroundChaned( true);

        }
    }
    @Override
    public void onActivityStopped(Activity activity) {
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            sLegoSystemTopics.appForegroundBackgroundChaned( false);
        }
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
