package com.garlatro.module.utils.icloud;

/**
 * Task events as SCHandler delivers them on the main thread.
 */
interface SCTaskListener {
    void onStart(SCTask task);

    void onProgress(SCTask task);

    void onPause(SCTask task);

    void onFinish(SCTask task);

    void onCancel(SCTask task);

    void onFail(SCTask task);

    void onDetailFail(SCTask task, int errorCode);
}
