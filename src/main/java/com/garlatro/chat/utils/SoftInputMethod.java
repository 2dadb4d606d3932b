package com.garlatro.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard set-up of the chooser screens: the window pans over the keyboard, which
 * starts hidden.
 */
public class SoftInputMethod {

    /** Sets the window's keyboard mode and returns the input method service, or null without an activity. */
    public static InputMethodManager initSoftInputMethod(Activity activity) {
        if (activity == null) {
            return null;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
