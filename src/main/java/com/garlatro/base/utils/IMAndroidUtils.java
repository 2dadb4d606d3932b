/*
 * Caches display measurements in public static fields and converts dp values with the cached
 * density. The static initializer takes the Application from IMContextUtils, so
 * IMContextUtils.initApp must run before this class is first used, or class initialization fails.
 * checkDisplaySize fills density, display size and keyboard state. It can be called again with a
 * new Configuration to refresh them.
 */
package com.garlatro.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.syvero.toongine.utils.log.LogUtils;

public class IMAndroidUtils {

    private final static String TAG = "IMAndroidUtils";

    public static float sDensity = 1.0f;
    public static Point sDisplaySize = new Point();
    public static DisplayMetrics sDisplayMetrics = new DisplayMetrics();
    public static boolean sUsingHardwareInput;

    public static int sStatusBarHeight;
    public static int sNavigationBarHeight;

    private static final Application APP = IMContextUtils.getApplication();

    static {
        checkDisplaySize(APP, null);
        Resources resources = APP.getResources();
        //状态栏高度
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            sStatusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        // navigation_bar_height is read only on API 23+, so the cached value stays 0 on older
        // versions.
        if (Build.VERSION.SDK_INT >= 23) {
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                sNavigationBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
    }

    /**
     * Reports a navigation bar only on API 23+ devices that have neither a permanent menu key nor
     * a hardware back key.
     */
    private static boolean isNavigationBarShow(Activity activity) {
        boolean hasPermanentMenuKey = ViewConfiguration.get(
                activity).hasPermanentMenuKey();
        boolean hasbackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean supportHideNavabar = Build.VERSION.SDK_INT >= 23;
        if (supportHideNavabar && !hasPermanentMenuKey && !hasbackKey) {
            return true;
        }
        return false;
    }

    public static int getNavigationBarHeight(Activity activity) {
        int eHeight = 0;
        boolean isNavBarShow = isNavigationBarShow(activity);
        if (isNavBarShow) {
            eHeight = sNavigationBarHeight;
        }
        return eHeight;
    }

    /**
     * Rounds up: at density 2.75, 10 dp is 27.5 and returns 28, while dp2 floors it to 27 and dpf2
     * keeps 27.5.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(sDensity * value);
    }

    public static int dp2(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.floor(sDensity * value);
    }

    public static float dpf2(float value) {
        if (value == 0) {
            return 0;
        }
        return sDensity * value;
    }

    public static void checkDisplaySize(Context context, Configuration newConfiguration) {
        try {
            sDensity = context.getResources().getDisplayMetrics().density;

            Configuration configuration = newConfiguration;
            if (configuration == null) {
                configuration = context.getResources()
                        .getConfiguration();
            }
            // Hardware input counts as in use only when a keyboard exists and is not hidden.
            sUsingHardwareInput = configuration.keyboard != Configuration.KEYBOARD_NOKEYS
                    && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;

            WindowManager managerInApplication = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (managerInApplication != null) {
                Display display = managerInApplication.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(sDisplayMetrics);
                    display.getSize(sDisplaySize);
                }
            }

            // The configuration's dp size times density replaces the measured size only when they
            // differ by more than 3 px. Example: 360 dp at density 3 is 1080, so a measured 1076
            // is replaced while 1078 is kept.
            if (configuration.screenWidthDp != Configuration.SCREEN_WIDTH_DP_UNDEFINED) {
                int newSize = (int) Math.ceil(configuration.screenWidthDp * sDensity);
                if (Math.abs(sDisplaySize.x - newSize) > 3) {
                    sDisplaySize.x = newSize;
                }
            }
            if (configuration.screenHeightDp != Configuration.SCREEN_HEIGHT_DP_UNDEFINED) {
                int newSize = (int) Math.ceil(configuration.screenHeightDp * sDensity);
                if (Math.abs(sDisplaySize.y - newSize) > 3) {
                    sDisplaySize.y = newSize;
                }
            }
            LogUtils.d(TAG, "display size = " + sDisplaySize.x + " " + sDisplaySize.y + " " + sDisplayMetrics.xdpi + "x" + sDisplayMetrics.ydpi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1, 0 or 1, the same as Integer.compare.
     */
    public static int compare(int lhs, int rhs) {
        if (lhs == rhs) {
            return 0;
        } else if (lhs > rhs) {
            return 1;
        } else {
            return -1;
        }
    }
}
