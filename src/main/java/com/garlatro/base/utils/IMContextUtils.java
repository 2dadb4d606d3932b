/*
 * Holds the process-wide Application and its context, which initApp must store before any getter
 * here is used; until then the getters throw IllegalStateException. The other helpers derive short
 * names from the package and process name, and post an unread count to a launcher badge provider.
 */
package com.garlatro.base.utils;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.garlatro.performance.FuncPerformance;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.TAppManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class IMContextUtils {

    private final static String TAG = "IMContextUtils";
    private static Application mApplication;
    private static Context mContext;

    public static Context getAppContext() {
        if (mContext == null)
            throw new IllegalStateException("IMContextUtils is initApp not called!!!");
        return mContext;
    }

    public static Application getApplication() {
        if (mApplication == null)
            throw new IllegalStateException("IMContextUtils is initApp not called!!!");
        return mApplication;
    }

    /**
     * 初始化程序
     */
    public static void initApp(Application application) {
        // mApplication is set before FuncPerformance.init, and mContext only after that call
        // returns.
        mApplication = application;
        FuncPerformance.getInstance().init(mApplication);
        mContext = mApplication.getApplicationContext();
    }

    /**
     * 设置华为角标
     *
     * @param unReadNum 未读消息
     */
    public static void setHuaWeiCorner(int unReadNum) {
        // Sends the package name, the launcher activity class from the start_activity_name
        // meta-data, and the count to the launcher's change_badge call. Any failure, such as no
        // such provider on the device, is logged and ignored.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", mContext.getPackageName());
            String launchClassName = TAppManager.getStringMetaData("start_activity_name");
            bundle.putString("class", launchClassName);
            bundle.putInt("badgenumber", unReadNum);
            mContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            LogUtils.e(TAG, e, "set app corner");
        }
    }

    /**
     * 根据调用方包名获取其在手机上存储的起始路径
     */
    public static String getFilePath() {
        // Returns the last dot-separated package segment, e.g. "com.example.app" gives "app".
        // Falls back to "toon" when the context is not yet set.
        try {
            Context context = IMContextUtils.getAppContext();
            String packageName = context.getPackageName();
            String[] split = packageName.split("\\.");
            return split[split.length - 1];
        } catch (Exception e) {
            LogUtils.e(TAG, e, "getFilePath is failed");
        }
        return "toon";
    }

    /**
     * 获取进程的名字
     */
    public static String getProcessName() {
        String processName = "toon";
        BufferedReader in = null;
        try {
            // cmdline holds the process name followed by NUL chars, which trim strips because it
            // removes every char up to U+0020. The last dot segment is kept, so
            // "com.example.app:push" gives "app:push". An empty file makes readLine return null,
            // and that null is returned.
            File statFile = new File("/proc/" + Process.myPid() + "/cmdline");
            in = new BufferedReader(new FileReader(statFile));
            processName = in.readLine();

            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
                String[] split = processName.split("\\.");
                if (split.length > 0) {
                    processName = split[split.length - 1];
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e, "getProcessName is failed");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }
}
