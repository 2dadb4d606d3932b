package com.syvero.tshare.store.logger;

import com.syvero.tshare.store.logger.log.ToonLogToFile;

/**
 * What a printer writes: the lowest level (Logger.VERBOSE .. Logger.ASSERT), whether lines also go
 * to a file, and the adapter that prints them.
 */
public class Settings {

    /** logToFile value: lines go to the log files too. */
    public static final int LOG_TO_FILE = 1;

    private int logLevel = Logger.VERBOSE;
    private LogToFile logToFile;
    private LogAdapter logAdapter;

    public Settings logLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /** LOG_TO_FILE starts the file writer; any other value writes no file. */
    public Settings logToFile(int builderType) {
        if (builderType == LOG_TO_FILE) {
            logToFile = new ToonLogToFile();
            logToFile.reBuildRunnable(null);
            logToFile.start();
        } else {
            logToFile = null;
        }
        return this;
    }

    public Settings logAdapter(LogAdapter logAdapter) {
        this.logAdapter = logAdapter;
        return this;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public LogToFile getLogToFile() {
        return logToFile;
    }

    public LogAdapter getLogAdapter() {
        return logAdapter;
    }
}
