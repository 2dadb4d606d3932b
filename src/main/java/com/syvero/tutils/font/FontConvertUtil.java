package com.syvero.tutils.font;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvero.tutils.TAppManager;

/**
 * The user's font size level (0 standard .. 5 largest) and the sizes it gives. Sizes are asked for by
 * kind: "DX1" text grows by a tenth of its standard size per level, "DX2" (chat text and its icons)
 * by an eighth, "DX3" (avatars and images) by a twentieth; other kinds keep their size. The level is
 * kept in the app's preferences and read back at start.
 */
public class FontConvertUtil {

    public static final int MIN_LEVEL = 0;
    public static final int MAX_LEVEL = 5;
    private static final String SP_NAME = "tutils_font";
    private static final String KEY_LEVEL = "font_level";

    /** The level in use. */
    public static int mLevel = readLevel(TAppManager.getContext());

    private static int readLevel(Context context) {
        if (context == null) {
            return MIN_LEVEL;
        }
        return clamp(context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_LEVEL, MIN_LEVEL));
    }

    private static int clamp(int level) {
        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
    }

    /** Uses and keeps the level (a number; anything else is the standard level). */
    public static void initConvert(Context context, String level) {
        int value;
        try {
            value = clamp(Integer.parseInt(level == null ? "" : level.trim()));
        } catch (NumberFormatException e) {
            value = MIN_LEVEL;
        }
        mLevel = value;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().putInt(KEY_LEVEL, value).apply();
        }
    }

    private static float step(String kind) {
        if ("DX1".equals(kind)) {
            return 0.1f;
        }
        if ("DX2".equals(kind)) {
            return 0.125f;
        }
        if ("DX3".equals(kind)) {
            return 0.05f;
        }
        return 0f;
    }

    /** The size of that kind at the level in use, from its standard size. */
    public static float getRealFloatValue(String kind, float standardSize) {
        return standardSize * (1 + step(kind) * mLevel);
    }

    public static int getRealIntValue(String kind, int standardSize) {
        return Math.round(getRealFloatValue(kind, standardSize));
    }
}
