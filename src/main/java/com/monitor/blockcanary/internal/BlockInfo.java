package com.monitor.blockcanary.internal;

import java.util.List;

/**
 * One block of the main thread: how long it took and the main thread's stack meanwhile.
 */
public class BlockInfo {

    private final long timeCost;
    private final List<String> threadStackEntries;

    public BlockInfo(long timeCost, List<String> threadStackEntries) {
        this.timeCost = timeCost;
        this.threadStackEntries = threadStackEntries;
    }

    /** Milliseconds. */
    public long getTimeCost() {
        return timeCost;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("time cost = ").append(timeCost).append(" ms");
        if (threadStackEntries != null) {
            for (String entry : threadStackEntries) {
                builder.append("\r\n").append(entry);
            }
        }
        return builder.toString();
    }
}
