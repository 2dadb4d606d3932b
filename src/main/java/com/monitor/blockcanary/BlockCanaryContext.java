package com.monitor.blockcanary;

import android.content.Context;

import com.monitor.blockcanary.internal.BlockInfo;

import java.io.File;

/**
 * The settings of the block monitor and what it does with a block. Subclasses override what they
 * need; the newest instance is the one the monitor uses (BlockCanaryInternals.getContext).
 */
public class BlockCanaryContext implements BlockInterceptor {

    public BlockCanaryContext() {
        BlockCanaryInternals.setContext(this);
    }

    /** Tells the build the logs come from, such as version code and name. */
    public String provideQualifier() {
        return "unknown";
    }

    public String provideUid() {
        return "uid";
    }

    public String provideNetworkType() {
        return "unknown";
    }

    /** How long to monitor, in hours. */
    public int provideMonitorDuration() {
        return -1;
    }

    /** A main-thread message longer than this many milliseconds is a block. */
    public int provideBlockThreshold() {
        return 1000;
    }

    public boolean stopWhenDebugging() {
        return true;
    }

    public boolean displayNotification() {
        return true;
    }

    public void upload(File zippedFile) {
    }

    @Override
    public void onBlock(Context context, BlockInfo blockInfo) {
    }

    /** The size at which LogWriter starts a new log file, in bytes. */
    public long getLogFileSize() {
        return 1024 * 1024;
    }

    /** The log folder, under the external storage. */
    public String providePath() {
        return "/blockcanary/";
    }
}
