/*
 * Gives a window's status bar one colour and does nothing when the window is null.
 */
package com.garlatro.contact.base.utils;

import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of a window.
 */
public class StatusBarTools {

    public static void setStatusBar(Window window, int color) {
        if (window == null) {
            return;
        }
        // Android applies setStatusBarColor only while the window draws system bar backgrounds, so
        // the flag comes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
