package com.garlatro.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Process helpers.
 */
public class ProcessUtils {

    /**
     * @return whether this code runs in the app's main process (named after the package)
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
