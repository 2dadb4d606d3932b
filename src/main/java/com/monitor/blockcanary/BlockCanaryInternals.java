/*
 * Keeps the monitor's current context in a static volatile field, so every thread sees the latest
 * one. The log folder is built from that context as the external storage path plus providePath and
 * is created on demand; getLogFiles lists the .txt files there, sorted by modification time.
 */
package com.monitor.blockcanary;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The block monitor's shared state: its context and the folder of its log files.
 */
public final class BlockCanaryInternals {

    private static volatile BlockCanaryContext sContext;

    private BlockCanaryInternals() {
    }

    /**
     * Called by the BlockCanaryContext constructor, so each new context replaces the previous one.
     */
    static void setContext(BlockCanaryContext context) {
        sContext = context;
    }

    public static BlockCanaryContext getContext() {
        return sContext;
    }

    public static String getPath() {
        // A context must have been set first; otherwise getContext is null and this throws
        // NullPointerException. With the default path, the result is the external storage path
        // followed by /blockcanary/.
        return Environment.getExternalStorageDirectory().getPath() + getContext().providePath();
    }

    public static File detectedBlockDirectory() {
        File directory = new File(getPath());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /** The log files, oldest first; null when the folder can't be read. */
    public static File[] getLogFiles() {
        File[] files = detectedBlockDirectory().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only regular files ending in .txt count; subfolders and other files are left
                // out.
                return file.isFile() && file.getName().endsWith(".txt");
            }
        });
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
        }
        return files;
    }
}
