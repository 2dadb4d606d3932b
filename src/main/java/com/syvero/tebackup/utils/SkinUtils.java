/*
 * Reads the current skin's colours from ThemeConfigUtil by fixed key names, looking each one up on
 * every call. One helper tints a drawable in a skin colour, and one turns the light background
 * into a 95%-opaque overlay.
 */
package com.syvero.tebackup.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.syvero.tutils.ThemeConfigUtil;

/**
 * The skin colours of the backup screens, by the skin's keys (ThemeConfigUtil).
 */
public final class SkinUtils {

    /**
     * Only static helpers; no instances.
     */
    private SkinUtils() {
    }

    /** The drawable resId painted in the skin colour colorKey. */
    public static Drawable getDrawableWithColor(Context context, int resId, String colorKey) {
        // mutate() gives this drawable its own state, so tinting it does not recolour other users
        // of the same resource.
        return ThemeConfigUtil.getDrawableWithColor(context.getResources().getDrawable(resId).mutate(), colorKey);
    }

    public static int getBackgroundColor() {
        return ThemeConfigUtil.getColor("backgroundColor");
    }

    /** The light background at 95% opacity, for a bar over the page. */
    public static int getOverlayColor95() {
        int color = ThemeConfigUtil.getColor("backgroundColor_light");
        // Keeps the colour's RGB and replaces its alpha with 0xF2 (242/255, about 95%), e.g.
        // 0xFFFAFAFA becomes 0xF2FAFAFA.
        return Color.argb(0xF2, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getTxtMainColor1() {
        return ThemeConfigUtil.getColor("text_main_color");
    }

    public static int getTxtMainColor3() {
        return ThemeConfigUtil.getColor("text_main_color3");
    }

    public static int getTxtPlaceHolderColor() {
        return ThemeConfigUtil.getColor("text_placeholder_color");
    }

    public static int getTxtButtonColor() {
        return ThemeConfigUtil.getColor("txt_button_Color");
    }

    public static int getButtonMainColor() {
        return ThemeConfigUtil.getColor("button_MainColor");
    }

    public static int getButtonDisableColor() {
        return ThemeConfigUtil.getColor("button_DisableColor");
    }

    public static int getButtonTextColor() {
        return ThemeConfigUtil.getColor("button_TextColor");
    }

    public static int getButtonTextDisableColor() {
        return ThemeConfigUtil.getColor("button_text_DisableColor");
    }
}
