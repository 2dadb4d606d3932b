/*
 * Replaces an edit field's cursor with a solid rectangle 2 dp wide and as tall as the text size.
 * The one-argument form takes its colour from the skin's com_cursorColor.
 */
package com.syvero.tutils;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.EditText;

import com.syvero.tutils.ui.ScreenUtil;

/**
 * Paints an edit field's cursor in the skin's cursor colour, or in a given colour.
 */
public class ChangeCursorUtils {

    public static void setCursorDrawableColor(EditText editText) {
        setCursorDrawableColor(editText, ThemeConfigUtil.getColor("com_cursorColor"));
    }

    public static void setCursorDrawableColor(EditText editText, int color) {
        // setTextCursorDrawable exists only from Android 10 (API 29), so older versions keep their
        // own cursor.
        if (editText == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        GradientDrawable cursor = new GradientDrawable();
        cursor.setShape(GradientDrawable.RECTANGLE);
        cursor.setColor(color);
        // The height is the text size in pixels, truncated: a 16.5 px text gives a 16 px cursor.
        cursor.setSize(ScreenUtil.dp2px(2), (int) editText.getTextSize());
        editText.setTextCursorDrawable(cursor);
    }
}
