/*
 * Keeps the running upload and download tasks and their listeners, keyed by a reference id that
 * SCTask derives from the url, the path and the direction. startUpload and startDownload create a
 * task only when none is stored under that id, put it in mTaskMap and run its execute on a
 * single-thread executor. Each task reports through an SCHandler built around taskListener, which
 * forwards events to the callbacks registered under the task's id. Pause, finish, cancel and both
 * failure events also drop the task from mTaskMap and clear its callback list, so the same id can
 * start a fresh task and listeners must register again.
 */
package com.garlatro.module.utils.icloud;

import android.util.SparseArray;

import com.garlatro.module.utils.icloud.base.ContinueTaskRecord;
import com.syvero.tmstore.logger.log.ToonLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

abstract class SCManager {
    private static final String TAG = SCManager.class.getSimpleName();
    /**
     * With one worker thread, the execute calls of different tasks run one at a time, in the order
     * they were submitted.
     */
    Executor mExecutor = new ScheduledThreadPoolExecutor(1);
    private SparseArray<SCTask> mTaskMap = new SparseArray<>();
    private SparseArray<List<FileTransferCallback>> mCallbackMap = new SparseArray<>();
    private SCHandler mHandler;

    SCManager() {
        // Field initializers run before this body, so taskListener is already set when it is
        // passed here.
        mHandler = new SCHandler(taskListener);
    }

    public void registerListener(int referenceId, FileTransferCallback callback) {
        // Null callbacks are ignored, and each callback is kept once per id; it may be registered
        // before or after the task starts.
        if (callback != null) {
            List<FileTransferCallback> callbacks = mCallbackMap.get(referenceId);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                mCallbackMap.put(referenceId, callbacks);
            }
            if (!callbacks.contains(callback))
                callbacks.add(callback);
        }
    }

    public void unRegisterListener(int referenceId, FileTransferCallback callback) {
        if (callback != null) {
            List<FileTransferCallback> callbacks = mCallbackMap.get(referenceId);
            if (callbacks != null) {
                callbacks.remove(callback);
            }
        }
    }

    /** A copy of the callbacks registered under the id. */
    List<FileTransferCallback> getCallbacks(int referenceId) {
        List<FileTransferCallback> callbacks = mCallbackMap.get(referenceId);
        // The copy lets a callback unregister itself while the list is being walked; an unknown id
        // yields an empty list, never null.
        return callbacks == null ? new ArrayList<FileTransferCallback>() : new ArrayList<>(callbacks);
    }

    /**
     * 开始下载文件
     * @param url 文件的url，下载的唯一标识
     * @param path 文件的本地 下载 路径
     * @return 任务的referenceId，参数无效时返回-1
     */
    public int startDownload(final String url, final String path, String token) {
        // Returns -1 for a null url or path, and also when no file exists yet at the local path.
        if (url == null || path == null || !new File(path).exists()) {
            return -1;
        }
        // Starting the same url and path again while a task is stored returns the same id and
        // creates no second task.
        int referenceId = SCTask.getReferenceId(url, path, false);
        SCTask task = mTaskMap.get(referenceId);
        if (task == null) {
            SCDownloadTask onlineTask = new SCDownloadTask(url, path, token, mHandler);
            execute(onlineTask);
        }
        return referenceId;
    }

    /**
     * 开始上传文件
     * @param url 文件的url，下载的唯一标识
     * @param path 文件的本地 上传 路径
     * @return 任务的referenceId，参数无效时返回-1
     */
    public int startUpload(final String url, final String path, String token, boolean isContinued) {
        if (url == null || path == null || !new File(path).exists()) {
            return -1;
        }
        int referenceId = SCTask.getReferenceId(url, path, true);
        SCTask task = mTaskMap.get(referenceId);
        if (task == null) {
            // isContinued selects the resumable block uploader; otherwise a plain SCUploadTask is
            // used.
            execute(isContinued ? new SCContinueUploadTask(url, path, token, mHandler) : new SCUploadTask(url, path, token, mHandler));
        }
        return referenceId;
    }

    private void execute(final SCTask task) {
        // The task is stored before it runs, so a pause or cancel issued right away can find it.
        mTaskMap.put(task.getReferenceId(), task);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

    /**
     * 仅仅支持断点传输
     * @param referenceId 任务标识
     */
    public synchronized void pause(int referenceId) {
        SCTask task = mTaskMap.get(referenceId);
        if (task != null) {
            task.pause();
        }
    }

    public void cancel(int referenceId) {
        // Unknown ids are ignored; the task is only removed later, when it reports its cancel
        // event.
        SCTask task = mTaskMap.get(referenceId);
        if (task != null) {
            task.cancel();
        }
    }

    private SCTaskListener taskListener = new SCTaskListener() {
        @Override
        public void onStart(SCTask task) {
            int referenceId = task.getReferenceId();
            // onStart walks a copy taken from getCallbacks, while the other events walk the stored
            // list itself.
            List<FileTransferCallback> list = getCallbacks(referenceId);
            if (list != null) {
                for (FileTransferCallback callback : list) {
                    callback.onStart(referenceId);
                }
            }
        }

        @Override
        public void onProgress(SCTask task) {
            int referenceId = task.getReferenceId();
            List<FileTransferCallback> list = mCallbackMap.get(referenceId);
            if (list != null) {
                for (FileTransferCallback callback : list) {
                    // Each callback receives the task's current and total byte counts as they
                    // stand when the event is delivered.
                    callback.onProgress(referenceId, task.mCurrentBytes, task.mTotalBytes);
                }
            }
        }

        @Override
        public void onPause(SCTask task) {
            int referenceId = task.getReferenceId();
            mTaskMap.remove(referenceId);

            List<FileTransferCallback> list = mCallbackMap.get(referenceId);
            if (list != null) {
                for (FileTransferCallback callback : list) {
                    callback.onPause(referenceId);
                }
                // Clearing keeps the same list object in mCallbackMap, so callbacks registered
                // later under this id are added to it.
                list.clear();
            }
        }

        @Override
        public void onFinish(SCTask task) {
            int referenceId = task.getReferenceId();
            mTaskMap.remove(referenceId);

            // The resume record stored under this reference id is removed as well.
            ContinueTaskRecord.finishTask(referenceId);

            List<FileTransferCallback> list = mCallbackMap.get(referenceId);
            if (list != null) {
                for (FileTransferCallback callback : list) {
                    callback.onFinish(referenceId, task.getResult());
                }
                list.clear();
            }
            // Both upload task types log the same success message, and any other task is logged as
            // a download.
            if (task instanceof SCUploadTask ) {
                ToonLog.log_d(TAG, "上传成功 ---->url=" + task.getResult());
            } else if (task instanceof  SCContinueUploadTask) {
                ToonLog.log_d(TAG, "上传成功 ---->url=" + task.getResult());
            } else {
                ToonLog.log_d(TAG, "下载成功 ---->url=" + task.getResult());
            }
        }

        @Override
        public void onCancel(SCTask task) {
            int referenceId = task.getReferenceId();
            mTaskMap.remove(referenceId);

            List<FileTransferCallback> list = mCallbackMap.get(referenceId);
            if (list != null) {
                for (FileTransferCallback callback : list) {
                    callback.onCancel(referenceId);
                }
                list.clear();
            }
        }

        @Override
        public void onFail(SCTask task) {
            int referenceId = task.getReferenceId();
            mTaskMap.remove(referenceId);

            List<FileTransferCallback> list = mCallbackMap.get(referenceId);
            if (list != null) {
                for (FileTransferCallback callback : list) {
                    // Plain failures always report the code -1, while onDetailFail passes on the
                    // code given by the task.
                    callback.onFail(referenceId, -1, task.getResult());
                }
                list.clear();
            }
            if (task instanceof SCDownloadTask) {
                ToonLog.log_d(TAG, "下载失败 ---->url=" + task.mUrl);
            } else {
                ToonLog.log_d(TAG, "上传失败 ---->url=" + task.mUrl);
            }
        }

        @Override
        public void onDetailFail(SCTask task, int errorCode) {
            int referenceId = task.getReferenceId();
            mTaskMap.remove(referenceId);

            List<FileTransferCallback> list = mCallbackMap.get(referenceId);
            if (list != null) {
                for (FileTransferCallback callback : list) {
                    callback.onDetailFail(referenceId, errorCode, task.getResult());
                }
                list.clear();
            }
            if (task instanceof SCDownloadTask) {
                ToonLog.log_d(TAG, "下载失败 ---->url=" + task.mUrl);
            } else {
                ToonLog.log_d(TAG, "上传失败 ---->url=" + task.mUrl);
            }
        }
    };
}
