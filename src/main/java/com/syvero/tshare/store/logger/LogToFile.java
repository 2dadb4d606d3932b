package com.syvero.tshare.store.logger;

/**
 * Hands log lines to a LogRunnable that writes them to files; subclasses choose the runnable.
 */
public abstract class LogToFile {

    protected LogRunnable mLogRunnable;

    public abstract void reBuildRunnable(LogRunnable logRunnable);

    public void start() {
        if (mLogRunnable != null) {
            mLogRunnable.start();
        }
    }

    public void write(String line) {
        if (mLogRunnable != null) {
            mLogRunnable.add(line);
        }
    }
}
