/*
 * Builds a loading indicator: a frame padded equally on all four sides, holding one ProgressBar
 * centred at its own wrap-content size.
 */
package com.syvero.toongine.nativeapi.common.refreshView.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The footer of SpringView: a turning wheel while the page loads more.
 */
public class RotationFooter extends FrameLayout {

    public RotationFooter(Context context) {
        super(context);
        // 8 dp turned into pixels by the screen density and truncated: at density 2.75 this is
        // (int) 22.0 = 22 px, and at 1.5 it is 12 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }
}
