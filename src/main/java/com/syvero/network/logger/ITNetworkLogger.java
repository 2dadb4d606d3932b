/*
 * Contract for reporting finished and failed HTTP calls at a chosen level of detail; levelNone
 * lets callers skip all logging work.
 */
package com.syvero.network.logger;

import android.support.annotation.WorkerThread;

import okhttp3.Request;
import okhttp3.Response;

public interface ITNetworkLogger {

    enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    @WorkerThread
    void logSucceed(Request request, Response response);

    @WorkerThread
    void logError(Request request, Exception e);

    void level(Level level);

    boolean levelNone();
}
