/*
 * Groups device and app queries: available and total memory, low-memory checks that warn with a
 * toast, the app's version code and name, a domain constant, and external-storage sizes. Available
 * memory always comes from `ActivityManager.MemoryInfo.availMem` through `getAvailSystemMemory`.
 * `isMemoryAvail` and `checkMemory` apply two different byte thresholds to that value. Total
 * memory is parsed from the first line of /proc/meminfo. Storage sizes multiply the `StatFs` block
 * size by a block count.
 */
package com.syvero.toongine.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.syvero.adapter.R;
import com.syvero.toongine.common.utils.ToonMetaData;
import com.syvero.toongine.utils.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Os相关信息工具类
 */
public class SystemUtils {

    private static final String TAG = SystemUtils.class.getSimpleName();
    /**
     * 400 × 1024 = 409,600 bytes, the floor used by `checkMemory`.
     */
    private static final int MEM_MIN = 400 * 1024;   //最低内存要求，单位Byte

    /**
     * 获取可用内存
     */
    public static String getAvailMemory(Activity mActivity) {
        // Returns null when the system gives no `ActivityManager`; otherwise it logs the raw byte
        // count and returns it as a readable size string.
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        LogUtils.e(TAG, "系统剩余内存：%d", mi.availMem);
        return Formatter.formatFileSize(mActivity.getBaseContext(), mi.availMem);
    }

    /**
     * Gets the availabe system memory.
     *
     * @param mContext the m context
     * @return the available system memory
     */
    public static long getAvailSystemMemory(Context mContext) {
        // With no `ActivityManager`, `availMem` keeps its default of 0, so both checks below fail
        // and show their toast.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo.availMem;
    }

    public static boolean isMemoryAvail(Activity mActivity) {
        // This floor is 4,000,000 bytes, almost ten times `MEM_MIN`, so this check rejects cases
        // `checkMemory` accepts; both show the same message.
        if (getAvailSystemMemory(mActivity) < 4000000) {//保存所需最低可用内存
            ToastUtils.makeText(mActivity, mActivity.getString(R.string.toongine_os_no_save), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 获取系统内存
     */
    public String getTotalMemory(Activity activity) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long initial_memory= 0;
        BufferedReader bufferedReader =null;

        try {
             FileReader fileReader = new FileReader(memInfoPath);
                  bufferedReader = new BufferedReader(fileReader, 8192);
                  firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
         if (firstLine != null) {
             // Splits on runs of whitespace, so the padding between label, number and unit
             // collapses into three fields.
             fields = firstLine.split("\\s+");
             for (String num : fields) {
                 // Logs each field using the whole first line as the log tag.
                 Log.i(firstLine, num + "\t");
             }

             // The first /proc/meminfo line splits into a label, a number in kB, and a unit, such
             // as "MemTotal:", "3915000", "kB". Index 1 times 1024 gives bytes. The result is
             // held in a long.
             initial_memory =Long.valueOf(fields[1]).longValue() * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte
         }
             // The `finally` block closes the reader again; by the `Closeable` contract, closing
             // an already closed reader has no effect.
             bufferedReader.close();

         } catch (IOException e) {
             e.printStackTrace();
         }finally {
             if(bufferedReader!=null){
                 try {
                     bufferedReader.close();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }

         }

        // If the file cannot be read or is empty, `initial_memory` stays 0 and a zero size is
        // formatted.
        return Formatter.formatFileSize(activity.getBaseContext(), initial_memory);// Byte转换为KB或者MB，内存大小规格化
    }

    /**
     * App build版本号
     *
     * @param context 上下文
     * @return App build版本号
     */
    public static String getVersionCode(Context context) {
        // Returns null when there is no `PackageManager` or `PackageInfo`, or when the package
        // name is not found, which is logged.
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo =
                        packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo == null) {
                    return null;
                }
                return String.valueOf(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "%s", e.getMessage());
        }
        return null;
    }

    /**
     * App版本名
     *
     * @param context 上下文
     * @return App版本名
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo =
                        packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo == null) {
                    return null;
                }
                // A null `versionName` becomes the text "null" here, not a null return.
                return String.valueOf(packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "%s", e.getMessage());
        }
        return null;
    }

    /**
     * Returns the constant from `ToonMetaData` unchanged.
     */
    public static String getToonDomain() {
        return ToonMetaData.TOON_DOMAIN;
    }

    /**
     * 系统可用内存最低要求
     */
    public static boolean checkMemory(Activity mActivity){
        // Any exception, not only a low reading, shows no toast and yields false.
        try {
            if (getAvailSystemMemory(mActivity) < MEM_MIN) {// 系统可获取内存
                ToastUtils.makeText(mActivity, mActivity.getString(R.string.toongine_os_no_save), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return  false;
        }
        return true;
    }

    /**
     * 获取SD卡的完整空间大小，单位Byte
     */
    public static long getSDTotalSize(Context mContext) {
        // `getBlockSize` returns an int, but it is stored in a long before multiplying, so large
        // sizes fit. For example, 4096 × 15,000,000 = 61,440,000,000 bytes, which an int could not
        // hold.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long size = blockSize * totalBlocks;
        // The context is used only to format this log line; the returned value is raw bytes.
        LogUtils.d(TAG, Formatter.formatFileSize(mContext, size));
        return size;
    }

    /**
     * 获取SD卡的剩余空间大小
     */
    public static long getSDAvailableSize(Context mContext) {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Counts only the free blocks available to apps, so the result can be smaller than the
        // total free space.
        long availableBlocks = stat.getAvailableBlocks();
        long size = blockSize * availableBlocks;
        LogUtils.d(TAG, Formatter.formatFileSize(mContext, size));
        return size;
    }
}
