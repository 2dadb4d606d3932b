package com.garlatro.module.utils.icloud;

import android.os.Handler;
import android.os.Looper;

/**
 * Moves task events from the transfer threads to the main thread and hands them to the listener.
 */
class SCHandler {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SCTaskListener mListener;

    SCHandler(SCTaskListener listener) {
        mListener = listener;
    }

    void sendStartEvent(final SCTask task) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onStart(task);
            }
        });
    }

    void sendProgressEvent(final SCTask task, long current) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onProgress(task);
            }
        });
    }

    void sendCancelEvent(final SCTask task) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onCancel(task);
            }
        });
    }

    void sendFinishEvent(final SCTask task) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFinish(task);
            }
        });
    }

    void sendFailEvent(final SCTask task) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFail(task);
            }
        });
    }

    void sendDetailFailEvent(final SCTask task, final int errorCode) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onDetailFail(task, errorCode);
            }
        });
    }
}
