package com.syvero.tutils.skin;

import android.graphics.drawable.Drawable;

import com.syvero.tutils.ThemeConfigUtil;

/**
 * The skin's drawables by name (those of the skin in use; see ThemeConfigUtil).
 */
public class SkinResourcesManager {

    private static final SkinResourcesManager INSTANCE = new SkinResourcesManager();

    public static SkinResourcesManager getInstance() {
        return INSTANCE;
    }

    /** The drawable of that name, or null when there is none. */
    public Drawable getDrawable(String name) {
        return ThemeConfigUtil.getDrawable(name);
    }
}
