package com.garlatro.module.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops taps coming within {@link #MIN_INTERVAL_MS} of the last one it let
 * through, so a double tap does not run an action twice.
 */
public abstract class OnClickListenerThrottle implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onClickBack(v);
    }

    public abstract void onClickBack(View v);
}
