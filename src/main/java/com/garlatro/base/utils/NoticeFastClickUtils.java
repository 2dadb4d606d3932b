/*
 * Blocks repeated taps with two independent static trackers, each keeping only the last id and
 * time, so a tap on another id resets it.
 */
package com.garlatro.base.utils;

import com.syvero.toongine.utils.log.LogUtils;

/**
 * 防止快速点击
 * 使用方式:防快速点击统一调用该接口，避免多次调用造成拦截无效
 */
public abstract class NoticeFastClickUtils {
    private static final String TAG = "NoticeFastClickUtils";
    private static long DELTA = 1000;
    private static long DIFF = 1000;
    private static long lastClickTime = 0L;
    private static long lastFastClickTime;
    private static int lastButtonId = -1;
    private static int lastViewID = -1;

    public static void clearLastClickTime() {
        lastClickTime = 0;
    }

    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    /**
     * The time is stored only when a tap passes, so the window counts from the last accepted tap:
     * taps at 0, 600 and 1200 ms on one id give false, true, false.
     */
    public static boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (lastButtonId == buttonId && lastClickTime > 0L && timeD < diff) {
            LogUtils.i(TAG, "短时间内按钮多次触发");
            return true;
        } else {
            lastClickTime = time;
            lastButtonId = buttonId;
            return false;
        }
    }

    public static boolean isFastClick(int viewId) {
        return isFastClick(viewId, DELTA);
    }

    public static boolean isFastClick(int viewId, long delta) {
        boolean isFast = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastFastClickTime;
        if (viewId == lastViewID) {
            if (timeD < delta) {
                isFast = true;
            }
        }
        // This is updated on every call, so the same taps give false, true, true.
        lastFastClickTime = time;
        lastViewID = viewId;
        return isFast;
    }
}
