package com.garlatro.chat.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.tutils.font.FontConvertUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * Sizes texts and images by the font size the user chose: a size in dp at a level ("DX1",
 * "DX2", ...) is converted by FontConvertUtil.
 */
public class UISizeChangeUtils {

    public static void changeTextSize(TextView textView, String level, int size) {
        if (textView == null) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConvertUtil.getRealFloatValue(level, size));
    }

    /** Sets the view's width and height to the size in dp at the level. */
    public static void changeImageSize(View imageView, String level, int size) {
        if (imageView == null) {
            return;
        }
        int px = ScreenUtil.dp2px(FontConvertUtil.getRealFloatValue(level, size));
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(px, px);
        } else {
            params.width = px;
            params.height = px;
        }
        imageView.setLayoutParams(params);
    }
}
