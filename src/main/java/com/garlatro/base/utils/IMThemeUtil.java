/*
 * Tints drawables and view backgrounds with colors from the theme configuration, using either the
 * current theme color or a color looked up by key, and builds selectors for icons and colors. The
 * background setters load a drawable by name from the skin resources, tint it and install it on
 * the view. getDrawableSelector pairs a selected and an unselected image in
 * TouchColorChangedDrawable, which changes its color filter on each state change so that the
 * selected image gets the tab bar highlight tint.
 */
package com.garlatro.base.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;

import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.skin.SkinResourcesManager;

public class IMThemeUtil {

    public static Drawable getDrawableWithThemeColor(Drawable drawable) {
        return ThemeConfigUtil.getDrawableWithColor(drawable, ThemeConfigUtil.getThemeColor());
    }

    /**
     * 给图片设置颜色
     *
     * @param drawable drawable
     * @param colorKey colorKey
     * @return Drawable
     */
    public static Drawable getDrawableWithColor(Drawable drawable, String colorKey) {
        return ThemeConfigUtil.getDrawableWithColor(drawable, ThemeConfigUtil.getColor(colorKey));
    }


    /**
     * 给View的背景设置图片
     *
     * @param view         view
     * @param drawableName drawableName
     * @param colorKey     colorKey
     */
    public static void setDrawableBGWithColor(View view, String drawableName, String colorKey) {
        // The image is looked up by name in the skin resources and then tinted with the color the
        // key resolves to; the result replaces the whole background.
        Drawable drawable = SkinResourcesManager.getInstance().getDrawable(drawableName);
        view.setBackground(getDrawableWithColor(drawable, colorKey));
    }

    public static void setDrawableBGWithThemeColor(View view, String drawableName) {
        Drawable drawable = SkinResourcesManager.getInstance().getDrawable(drawableName);
        view.setBackground(getDrawableWithThemeColor(drawable));
    }

    /**
     * 给View的背景设置颜色
     *
     * @param view  view
     * @param color color
     */
    public static void setColorBGWithColor(View view, String color) {
        view.setBackgroundColor(ThemeConfigUtil.getColor(color));
    }

    public static void setColorBGWithThemeColor(View view) {
        view.setBackgroundColor(ThemeConfigUtil.getThemeColor());
    }

    public static int getThemeColor() {
        return ThemeConfigUtil.getThemeColor();
    }

    /**
     * 设置图标的Selector
     *
     * @param normalDrawable   normalDrawable
     * @param selectedDrawable selectedDrawable
     * @return Drawable
     */
    public static Drawable setDrawableSelector(String normalDrawable, String selectedDrawable) {
        return ThemeConfigUtil.getDrawableSelector(normalDrawable, selectedDrawable);
    }

    /**
     * 获取选中与未选中颜色的Selector
     *
     * @param normalColor   默认颜色号
     * @param selectedColor 选中颜色号
     * @return ColorStateList
     */
    public static ColorStateList getSelectedColor(String normalColor, String selectedColor) {
        return ThemeConfigUtil.getColorPressedSelector(normalColor, selectedColor);
    }


    /**
     * 拦截所有需要对图片设置Selector的图标
     *
     * @param selected selected
     * @param normal   normal
     * @return Drawable
     */
    public static Drawable getDrawableSelector(Drawable selected, Drawable normal) {
        // StateListDrawable uses the first entry whose states match, so the selected image is
        // checked before the not-selected one, and the two entries between them cover every state.
        TouchColorChangedDrawable drawable = new TouchColorChangedDrawable();
        // Only the selected filter is set here, so the pressed branch changes nothing and
        // unselected states fall back to the transparent filter.
        drawable.setSelectedEffect(IMThemeUtil.getIconColorFilter(ThemeConfigUtil.getColor("tabbar_itemImageHightLightTintColor")));
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{-android.R.attr.state_selected}, normal);
        return drawable;
    }

    public static PorterDuffColorFilter getIconColorFilter(int color) {
        // SRC_ATOP keeps the image's own alpha and paints the color over its opaque pixels, so an
        // icon keeps its shape but takes the given color.
        return new PorterDuffColorFilter(
                color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Besides switching the child image, this drawable applies one of three optional color
     * filters, chosen from the latest state set.
     */
    static class TouchColorChangedDrawable extends StateListDrawable {
        private ColorFilter pressed_color_filter = null;
        private ColorFilter selected_color_filter = null;
        private ColorFilter normal_color_filter = null;

        @Override
        public boolean onStateChange(int[] states) {
            // The dump writes S for selected and P for pressed, and only the last letter decides:
            // a dump of "E S" applies the selected effect.
            String state_dump = StateSet.dump(states);
            if (state_dump.trim().endsWith("S")) {
                applySelectedEffect();
            } else if (state_dump.trim().endsWith("P")) {
                applyPressedEffect();
            } else {
                applyNormalEffect();
            }
            return super.onStateChange(states);
        }

        private void applyPressedEffect() {
            if (pressed_color_filter != null) {
                setColorFilter(pressed_color_filter);
            }
        }

        private void applySelectedEffect() {
            if (selected_color_filter != null) {
                setColorFilter(selected_color_filter);
            }
        }

        private void applyNormalEffect() {
            if (normal_color_filter != null) {
                setColorFilter(normal_color_filter);
            } else {
                // A transparent color with SRC_ATOP leaves every pixel as drawn, which clears a
                // tint left over from the selected state when no normal filter was given.
                setColorFilter(getIconColorFilter(Color.TRANSPARENT));
            }
        }

        /**
         * These setters only store the filter, which takes effect on the next state change.
         */
        public void setPressedEffect(ColorFilter pressed_color_filter) {
            this.pressed_color_filter = pressed_color_filter;
        }

        public void setSelectedEffect(ColorFilter selected_color_filter) {
            this.selected_color_filter = selected_color_filter;
        }

        public void setNormalEffect(ColorFilter normal_color_filter) {
            this.normal_color_filter = normal_color_filter;
        }
    }
}
