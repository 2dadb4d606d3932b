package com.syvero.tdispatcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread (a shared pool for computing, one thread for disk and network in
 * order) and posts work back to the main thread.
 */
public class TaskDispatcher {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void exec(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static void postIOThread(Runnable task) {
        IO_EXECUTOR.execute(task);
    }

    /** Runs the task now when called on the main thread, else posts it there. */
    public static void postMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void postMainDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
