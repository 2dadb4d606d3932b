/*
 * Lazily created singleton whose methods check their URL and path arguments. getInstance uses
 * double-checked locking on the volatile instance, so threads share one object.
 */
package com.garlatro.base.utils;

import android.text.TextUtils;

import com.syvero.toongine.utils.log.LogUtils;

public class ICloudManager {

    private static final String TAG = "ICloudManager";
    private volatile static ICloudManager instance;

    private ICloudManager() {
    }

    public static ICloudManager getInstance() {
        if (instance == null) {
            synchronized (ICloudManager.class) {
                if (instance == null) {
                    instance = new ICloudManager();
                }
            }
        }
        return instance;
    }

    public void downLoadFile(String url, String filePath, HttpCallback callback) {
        // An empty url or filePath is logged and, when a callback is given, reported through
        // onError with code -1.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            LogUtils.i(TAG, "download file param is illegal!");
            if (callback != null) {
                callback.onError(-1, "download file param is illegal");
            }
        }
    }

    public  void cancelDownLoadFile(String originalUrl){
        // An empty URL is only logged.
        if (TextUtils.isEmpty(originalUrl)) {
            LogUtils.i(TAG, "cancel download url param is illegal!");
            return;
        }
    }
}
