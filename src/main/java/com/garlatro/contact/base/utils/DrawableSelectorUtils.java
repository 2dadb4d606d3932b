package com.garlatro.contact.base.utils;

import android.widget.EditText;

import com.syvero.tutils.ChangeCursorUtils;

/**
 * Colours the cursor of the contact pages' search fields.
 */
public class DrawableSelectorUtils {

    public static void setCursorDrawableColor(EditText editText, int color) {
        ChangeCursorUtils.setCursorDrawableColor(editText, color);
    }
}
