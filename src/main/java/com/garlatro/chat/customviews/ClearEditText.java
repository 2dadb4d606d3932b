/*
 * Shows a clear icon at the end of the field only while the field has focus and holds text, and
 * empties the field when a finger lifts over that icon. A text watcher and the focus callback both
 * call updateClearIcon, so the icon follows every change of text or focus. After clearing,
 * onTouchEvent tells the OnClearText listener.
 */
package com.garlatro.chat.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An edit text with a clear button at its end, shown while it has focus and text. A tap on the
 * button empties the text and tells the OnClearText listener.
 */
public class ClearEditText extends AppCompatEditText {

    public interface OnClearText {
        void OnDelTextListener();
    }

    private Drawable mClearDrawable;
    private OnClearText mOnClearText;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A right-hand drawable set in the layout becomes the clear icon; the system clear icon is
        // used only when none is set.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the bounds as they are, so the icon is sized here to a square
        // as tall as the text, e.g. 42 px text gives a 42 by 42 icon.
        int size = (int) getTextSize();
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnClearText(OnClearText onClearText) {
        mOnClearText = onClearText;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only on ACTION_UP, while the icon is showing, and when x lies in the right
        // padding strip that holds the icon: on a 400 px field with 60 px total right padding, x
        // from 340 clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Emptying the text fires onTextChanged, which hides the icon again.
            setText("");
            if (mOnClearText != null) {
                mOnClearText.OnDelTextListener();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        boolean show = hasFocus() && !TextUtils.isEmpty(getText());
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }
}
