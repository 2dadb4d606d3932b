package com.syvero.tutils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversions: the system's display metrics, read again from the app's by init.
 * Sizes "for the view" are given in the 750-pixel-wide design and scaled to the screen width.
 */
public class ScreenUtil {

    /** Width of the design drawings that getViewWidth scales from. */
    public static final int DESIGN_WIDTH = 750;

    public static int widthPixels;
    public static int heightPixels;
    public static float density;
    public static float scaledDensity;
    private static Context sContext;

    static {
        read(Resources.getSystem().getDisplayMetrics());
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        read(sContext.getResources().getDisplayMetrics());
    }

    private static void read(DisplayMetrics metrics) {
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
    }

    private static void ensure() {
        if (density == 0) {
            read(Resources.getSystem().getDisplayMetrics());
        }
    }

    public static int dp2px(float dp) {
        ensure();
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(float px) {
        ensure();
        return (int) (px / density + 0.5f);
    }

    public static int sp2px(float sp) {
        ensure();
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        ensure();
        return widthPixels;
    }

    public static int getScreenHeight() {
        ensure();
        return heightPixels;
    }

    /** A size from the 750-pixel design, scaled to this screen's width. */
    public static int getViewWidth(int designPx) {
        return (int) (designPx * (float) getScreenWidth() / DESIGN_WIDTH + 0.5f);
    }

    private static int dimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        Resources resources = sContext != null ? sContext.getResources() : Resources.getSystem();
        return dimen(resources, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context.getResources(), "navigation_bar_height");
    }
}
