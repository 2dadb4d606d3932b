package com.prinoren.framework;

import android.content.Context;
import android.view.KeyEvent;

/**
 * A window (tab) that a host template shows: it gives its content for a window type and receives
 * the template's events and key presses.
 */
public abstract class WindowPlugin {

    public abstract int getWindowType();

    /** The content of the window, such as a Fragment or a View. */
    public abstract Object getWindow(Context context);

    public void onWindowEvent(UITemplateEvent uiTemplateEvent) {
    }

    /** Returns true when the key was consumed. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
