package com.garlatro.service.listener;

/**
 * Progress of a file upload or download: started, percent done, finished with its url, failed or
 * cancelled. Each call carries the id of the transfer.
 */
public abstract class FileCallback {

    protected void onStart(String id) {
    }

    protected void onProgress(int percent, String id) {
    }

    /** url: where the file now is; id: the transfer; fileId: the file's id on the server. */
    protected void onFinish(String url, String id, String fileId) {
    }

    protected void onFail(String id, int code, String msg) {
    }

    protected void onCancel(String id) {
    }

    /** The transfer code reports through these (a null callback hears nothing); the events themselves stay protected. */
    public static void notifyStart(FileCallback callback, String id) {
        if (callback != null) {
            callback.onStart(id);
        }
    }

    public static void notifyProgress(FileCallback callback, int percent, String id) {
        if (callback != null) {
            callback.onProgress(percent, id);
        }
    }

    public static void notifyFinish(FileCallback callback, String url, String id, String fileId) {
        if (callback != null) {
            callback.onFinish(url, id, fileId);
        }
    }

    public static void notifyFail(FileCallback callback, String id, int code, String msg) {
        if (callback != null) {
            callback.onFail(id, code, msg);
        }
    }

    public static void notifyCancel(FileCallback callback, String id) {
        if (callback != null) {
            callback.onCancel(id);
        }
    }
}
