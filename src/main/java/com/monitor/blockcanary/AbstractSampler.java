/*
 * Runs doSample periodically on the shared timer thread. start posts mRunnable after one interval,
 * and each run samples and then posts itself again while mShouldSample is still true, so stop only
 * has to clear the flag and drop the pending post.
 */
package com.monitor.blockcanary;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Calls doSample every sampleInterval milliseconds on the monitor's timer thread, from start
 * until stop.
 */
public abstract class AbstractSampler {

    protected final AtomicBoolean mShouldSample = new AtomicBoolean(false);
    protected final long mSampleInterval;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Sampling comes before the flag check, so a run already under way when stop is called
            // still samples once.
            doSample();
            if (mShouldSample.get()) {
                HandlerThreadFactory.getTimerThreadHandler().postDelayed(mRunnable, mSampleInterval);
            }
        }
    };

    public AbstractSampler(long sampleInterval) {
        mSampleInterval = sampleInterval;
    }

    public void start() {
        // getAndSet makes a repeated start a no-op, so only one chain of posts runs.
        if (mShouldSample.getAndSet(true)) {
            return;
        }
        // Clears any post still pending, so the new chain is the only one.
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(mRunnable);
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(mRunnable, mSampleInterval);
    }

    public void stop() {
        if (!mShouldSample.getAndSet(false)) {
            return;
        }
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(mRunnable);
    }

    protected abstract void doSample();
}
