/*
 * Shows a delete icon at the end of the field whenever it holds text, with or without focus, and
 * empties the field when a finger lifts over that icon. A text watcher keeps the icon in step with
 * the text, and onTouchEvent tells the OnTextDeleteListener after clearing.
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
 * An edit text with a delete button at its end while it has text. A tap on the button empties
 * the text and tells the OnTextDeleteListener.
 */
public class EditTextWithDel extends AppCompatEditText {

    public interface OnTextDeleteListener {
        void onTextDelete(boolean isEmpty);
    }

    private Drawable mDelDrawable;
    private OnTextDeleteListener mListener;

    public EditTextWithDel(Context context) {
        this(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Always the system clear icon; a right-hand drawable from the layout is replaced as soon
        // as updateDelIcon runs.
        mDelDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Sized to a square as tall as the text, because setCompoundDrawables draws with the
        // bounds as they are.
        int size = (int) getTextSize();
        mDelDrawable.setBounds(0, 0, size, size);
        updateDelIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDelIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setListener(OnTextDeleteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP, icon shown, and x inside the right padding strip that holds the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            if (mListener != null) {
                // The flag is always true here because the text has just been emptied.
                mListener.onTextDelete(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateDelIcon() {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], TextUtils.isEmpty(getText()) ? null : mDelDrawable, drawables[3]);
    }
}
