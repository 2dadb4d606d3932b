/*
 * Installs, once per process, a default uncaught-exception handler that logs the crash with the
 * package and thread name. It then passes the crash on to whatever handler was set before, so the
 * earlier crash behavior still runs.
 */
package com.garlatro.global;

import android.app.Application;
import android.util.Log;

/**
 * Crash reporting at start-up: logs an uncaught exception before handing it on to the handler that
 * was installed before it.
 */
public class BuglyTask {

    private static final String TAG = "BuglyTask";
    private static final BuglyTask sInstance = new BuglyTask();
    private boolean initialized;

    public static BuglyTask get() {
        return sInstance;
    }

    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        // The synchronized flag check turns repeat init calls into no-ops; a second wrap would log
        // each crash twice.
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final String packageName = application.getPackageName();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "crash in " + packageName + " on thread " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
