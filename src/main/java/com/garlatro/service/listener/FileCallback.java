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
}
