package com.syvero.tutils;

import com.syvero.tdispatcher.TaskDispatcher;

/**
 * Runs work off the main thread (the shared pool of TaskDispatcher).
 */
public class ThreadPool {

    public static void execute(Runnable task) {
        TaskDispatcher.exec(task);
    }
}
