package com.garlatro.inputtablet.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.garlatro.base.utils.SharedPreferencesUtilCommon;

/**
 * A vertical bar that opens and closes the soft keyboard and, while it is open, records its height
 * per input method (read back by PanelHelper.getPanelContainerHeight, so that the panels below the
 * bar take the keyboard's place at the same height).
 */
public class AutoComputerInputMethodHeightView extends LinearLayout {

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = getRootView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int keyboardHeight = root.getHeight() - visible.bottom;
            // Less than a fifth of the screen is a navigation bar, not a keyboard.
            if (keyboardHeight > root.getHeight() / 5) {
                String keyboard = Settings.Secure.getString(getContext().getContentResolver(), "default_input_method");
                SharedPreferencesUtilCommon.getInstance().putKeyboardHeight(keyboard, keyboardHeight);
            }
        }
    };

    public AutoComputerInputMethodHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    /** Opens the keyboard for the focused view of this bar (the view given when none has focus). */
    protected void showKeyBoard(View view) {
        View target = findFocus() != null ? findFocus() : view;
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && target != null) {
            manager.showSoftInput(target, 0);
        }
    }

    protected void dismissKeyBoard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
