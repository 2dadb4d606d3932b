/*
 * Applies theme colors to views by looking up a color key through ThemeConfigUtil. Each setter
 * does nothing when the view is null or the key is empty. One cursor helper delegates to
 * ChangeCursorUtils. The other writes a drawable resource id into TextView's private cursor field
 * by reflection.
 */
package com.garlatro.card.base.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ChangeCursorUtils;
import com.syvero.tutils.ThemeConfigUtil;

import java.lang.reflect.Field;

/**
 * 名片模块里面的一些针对皮肤的工具类
 */

public class VcardSkinUtils {

    /**
     * These constants are theme lookup keys, not colors, and their strings do not follow the
     * constant names; for example, COLOR_BLACK_BACKGROUND looks up "backgroundColor".
     */
    public static final String COLOR_BLACK_BACKGROUND = "backgroundColor";                  //默认背景色
    public static final String COLOR_WHITE_TEXTCOLOR = "text_main_color";                   //白色的文字
    public static final String COLOR_GRAY_TEXTCOLOR = "text_subtitle_color";                //灰色的文字
    public static final String COLOR_CURSOR_COLOR = "com_cursorColor";                //光标颜色
    public static final String COLOR_QR_BACKGROUND = "backgroundColor_dark";                       //二维码背景色
    public static final String COLOR_HITE_TEXTCOLOR = "text_placeholder_color";            //提示字颜色
    public static final String COLOR_SEPTAL_LINE_COLOR = "separator_color";

    /**
     * 给某个View设置背景色
     */
    public static void setBlackBackGround(View view, String colorKey) {
        // Both guards must pass. A null view or an empty key leaves the view unchanged, so callers
        // may pass views that were not found in a layout.
        if (view != null && !TextUtils.isEmpty(colorKey)) {
            view.setBackgroundColor(ThemeConfigUtil.getColor(colorKey));
        }
    }

    /**
     * 给TextView设置文字颜色
     */
    public static void setTextViewColor(TextView textView, String colorKey) {
        if (textView != null && !TextUtils.isEmpty(colorKey)) {
            textView.setTextColor(ThemeConfigUtil.getColor(colorKey));
        }
    }

    /**
     * 设置提示字的颜色
     */
    public static void setTextHiteColor(TextView textView, String colorKey) {
        if (textView != null && !TextUtils.isEmpty(colorKey)) {
            textView.setHintTextColor(ThemeConfigUtil.getColor(colorKey));
        }
    }

    /**
     * Same lookup and null handling as setBlackBackGround.
     */
    public static void setViewBackGround(View view, String colorKey) {
        if (view != null && !TextUtils.isEmpty(colorKey)) {
            view.setBackgroundColor(ThemeConfigUtil.getColor(colorKey));
        }
    }

    public static void setEditTextCursor(EditText editText) {
        // A null EditText returns before ChangeCursorUtils is called.
        if (editText == null) {
            return;
        }

        ChangeCursorUtils.setCursorDrawableColor(editText);
    }

    public static void setEditTextCursor(EditText editText, int resid) {
        // -1 means no resource. The method returns before any reflection, so the cursor keeps its
        // current drawable.
        if (resid == -1) {
            LogUtils.w("IMSkinUtils", "editText is null");
            return;
        }
        // Reaches the private mCursorDrawableRes field of TextView. Any exception, such as the
        // field not existing on the running platform, is printed and swallowed, and the cursor
        // stays unchanged.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
