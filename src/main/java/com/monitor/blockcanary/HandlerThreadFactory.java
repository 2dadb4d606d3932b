/*
 * Starts two named HandlerThreads when the class is first loaded and hands out a Handler bound to
 * each thread's Looper. AbstractSampler posts its sampling runs to the timer handler, which runs
 * on the thread named loop.
 */
package com.monitor.blockcanary;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background threads of the block monitor: one samples stacks, one writes the log files.
 */
final class HandlerThreadFactory {

    private static final HandlerThreadWrapper sLoopThread = new HandlerThreadWrapper("loop");
    private static final HandlerThreadWrapper sWriteLogThread = new HandlerThreadWrapper("writer");

    private HandlerThreadFactory() {
    }

    public static Handler getTimerThreadHandler() {
        return sLoopThread.handler;
    }

    public static Handler getWriteLogThreadHandler() {
        return sWriteLogThread.handler;
    }

    private static class HandlerThreadWrapper {
        private final Handler handler;

        HandlerThreadWrapper(String name) {
            HandlerThread thread = new HandlerThread("BlockCanary-" + name);
            thread.start();
            // getLooper blocks until the started thread has created its Looper, so the handler is
            // ready when the constructor returns.
            handler = new Handler(thread.getLooper());
        }
    }
}
