package com.syvero.tutils;

import android.graphics.drawable.Drawable;

/**
 * Title bar skin values by name (see ThemeConfigUtil).
 */
public class ThemeUtil {

    public static Drawable getDrawableWithColor(String drawableName, String colorKey) {
        return ThemeConfigUtil.getDrawableWithColor(drawableName, colorKey);
    }

    /** The back arrow of title bars (the caller tints it). */
    public static Drawable getTitleBarBackIcon() {
        return ThemeConfigUtil.getDrawable("icon_navigation_bar_back");
    }

    public static int getTitleBgColor() {
        return ThemeConfigUtil.getColor("navBar_backgroundColor");
    }
}
