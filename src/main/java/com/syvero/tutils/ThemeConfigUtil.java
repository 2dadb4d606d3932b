package com.syvero.tutils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.syvero.tlog.TLog;

/**
 * The skin's colours, drawables and strings, looked up by key. The default skin, the one the app
 * ships, holds them as resources of the app named by the key (colors, drawables, strings).
 */
public class ThemeConfigUtil {

    private static final String TAG = "ThemeConfigUtil";
    /** Id of the skin that ships with the app. */
    public static final String DEFAULT_SKIN_ID = "default";
    /** The key of the theme (accent) colour. */
    public static final String THEME_COLOR_KEY = "theme_color";

    private static String sCurrentResId = DEFAULT_SKIN_ID;
    /** The colours the skin in use defines over the default ones, by key. */
    private static java.util.Map<String, Integer> sSkinColors = java.util.Collections.emptyMap();
    /** Resource ids by type and name, found once (0 for a name the app has not). */
    private static final java.util.Map<String, Integer> sIds = new java.util.concurrent.ConcurrentHashMap<>();

    private static Context context() {
        return TAppManager.getContext();
    }

    private static int identifier(String name, String type) {
        if (TextUtils.isEmpty(name) || context() == null) {
            return 0;
        }
        Context context = context();
        String key = type + "/" + name;
        Integer id = sIds.get(key);
        if (id == null) {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
            sIds.put(key, id);
        }
        return id;
    }

    /** The colour of the key; black when the skin has none. */
    public static int getColor(String key) {
        if (sSkinColors.containsKey(key)) {
            return sSkinColors.get(key);
        }
        int id = identifier(key, "color");
        if (id == 0) {
            TLog.logD(TAG, "no skin colour " + key);
            return Color.BLACK;
        }
        return context().getResources().getColor(id);
    }

    /** The colour of the key, or the colour resource defaultResId when the skin has none. */
    public static int getColor(String key, int defaultResId) {
        if (context() == null) {
            return Color.BLACK;
        }
        if (sSkinColors.containsKey(key)) {
            return sSkinColors.get(key);
        }
        int id = identifier(key, "color");
        return context().getResources().getColor(id != 0 ? id : defaultResId);
    }

    public static int getThemeColor() {
        return getColor(THEME_COLOR_KEY);
    }

    /** The skin's string under the key, or "" when it has none. */
    public static String getStringByKey(String key) {
        int id = identifier(key, "string");
        return id == 0 ? "" : context().getString(id);
    }

    /** The drawable of that name, or null when there is none. */
    public static Drawable getDrawable(String name) {
        int id = identifier(name, "drawable");
        if (id == 0) {
            id = identifier(name, "mipmap");
        }
        if (id == 0) {
            TLog.logD(TAG, "no skin drawable " + name);
            return null;
        }
        try {
            return context().getResources().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** A copy of the drawable painted in the colour (its shape and alpha kept); null stays null. */
    public static Drawable getDrawableWithColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tinted;
    }

    public static Drawable getDrawableWithColor(Drawable drawable, String colorKey) {
        return getDrawableWithColor(drawable, getColor(colorKey));
    }

    public static Drawable getDrawableWithColor(String drawableName, String colorKey) {
        return getDrawableWithColor(getDrawable(drawableName), colorKey);
    }

    /** The normal drawable, and the selected one when the view is selected or pressed. */
    public static Drawable getDrawableSelector(String normalName, String selectedName) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable selected = getDrawable(selectedName);
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        drawable.addState(new int[]{}, getDrawable(normalName));
        return drawable;
    }

    /** Text colours: the selected colour when the view is pressed, else the normal one. */
    public static ColorStateList getColorPressedSelector(String normalKey, String pressedKey) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{getColor(pressedKey), getColor(normalKey)});
    }

    /** Text colours: the selected colour when the view is selected, else the normal one. */
    public static ColorStateList getColorSelectedSelector(String selectedKey, String normalKey) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getColor(selectedKey), getColor(normalKey)});
    }

    /** Makes the skin of that id the one in use, with the colours it defines (by key) over the default ones. */
    public static void setSkin(String resId, java.util.Map<String, Integer> colors) {
        sSkinColors = colors;
        sCurrentResId = resId;
    }

    /** The id of the skin in use. */
    public static String getCurrentResId() {
        return sCurrentResId;
    }

    /** True when the skin in use is not the one with that id (a screen built with it must refresh). */
    public static boolean isSkinChange(String resId) {
        return !TextUtils.equals(resId, sCurrentResId);
    }

    public static boolean isDefaultSkin() {
        return DEFAULT_SKIN_ID.equals(sCurrentResId);
    }
}
