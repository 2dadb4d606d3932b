package com.syvero.tutils.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Colours the status bar. With a light colour the status bar's icons turn dark, so that they stay
 * readable on it.
 */
public class StatusBarUtil {

    /** Top padding each offset view had before it was first pushed below the status bar. */
    private static final Map<View, Integer> sOffsetViewTops = new WeakHashMap<>();

    /** Paints the status bar of the activity's window in the colour (no translucency). */
    public static void setColorNoTranslucentWithSkin(Activity activity, int color) {
        if (activity != null) {
            setColorNoTranslucentWithSkin(activity.getWindow(), color);
        }
    }

    public static void setColorNoTranslucentWithSkin(Window window, int color) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setLightStatusBar(window, isLight(color));
    }

    /**
     * Lets the content (e.g. a header image) reach under the status bar, which becomes transparent
     * over it, or dimmed by alpha (0..255). The view, when given, is pushed below the status bar.
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int alpha, View needOffsetView) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(Math.max(0, Math.min(255, alpha)), 0, 0, 0));
        if (needOffsetView != null) {
            Integer baseTop = sOffsetViewTops.get(needOffsetView);
            if (baseTop == null) {
                baseTop = needOffsetView.getPaddingTop();
                sOffsetViewTops.put(needOffsetView, baseTop);
            }
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(),
                    baseTop + ScreenUtil.getStatusBarHeight(),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    static boolean isLight(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6;
    }

    private static void setLightStatusBar(Window window, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
