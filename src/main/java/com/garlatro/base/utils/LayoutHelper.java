package com.garlatro.base.utils;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Builds FrameLayout params; a negative size is MATCH_PARENT / WRAP_CONTENT as given, other
 * sizes are dp.
 */
public class LayoutHelper {

    private static int size(float size) {
        return size < 0 ? (int) size : ScreenUtil.dp2px(size);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity == 0 ? Gravity.NO_GRAVITY : gravity);
    }
}
