package com.garlatro.module.utils.icloud;

/**
 * Listener of one transfer, by reference id; override the events of interest.
 */
public abstract class FileTransferCallback {

    public void onStart(int id) {
    }

    public void onProgress(int id, long current, long total) {
    }

    public void onPause(int id) {
    }

    /** localPath: the public url after an upload, the local file after a download. */
    public void onFinish(int id, String localPath) {
    }

    public void onCancel(int id) {
    }

    public void onFail(int id, int errorCode, String msg) {
    }

    public void onDetailFail(int id, int errorCode, String msg) {
    }
}
