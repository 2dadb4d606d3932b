package com.syvero.tshare.store.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A writer thread's loop: subclasses take lines from mPrintStreamOutList while isRun() and write
 * them; release() closes what they opened.
 */
public abstract class LogRunnable implements Runnable {

    protected final List<String> mPrintStreamOutList = new ArrayList<>();
    private volatile boolean mRun;

    public synchronized void add(String line) {
        mPrintStreamOutList.add(line);
        notifyAll();
    }

    public boolean isRun() {
        return mRun;
    }

    /** Starts (or restarts) the loop on a thread of its own. */
    public void start() {
        mRun = true;
        new Thread(this, "ToonLog").start();
    }

    public void stop() {
        mRun = false;
        release();
    }

    protected abstract void release();
}
