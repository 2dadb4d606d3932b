/*
 * Frame layout that hides the top system window inset from its children.
 */
package com.syvero.base;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class ImmerseFrameLayout extends FrameLayout {

    public ImmerseFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ImmerseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmerseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // From API 21 the top inset is replaced by 0 while left, right and bottom stay, so
        // children fitting system windows get no top padding; older versions pass the insets
        // through unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            insets = insets.replaceSystemWindowInsets(
                insets.getSystemWindowInsetLeft(),
                0,
                insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom()
            );
            return super.onApplyWindowInsets(insets);
        } else {
            return super.onApplyWindowInsets(insets);
        }
    }
}
