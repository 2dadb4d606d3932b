package com.garlatro.chat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

/**
 * An auto-complete field that reports the Delete key and the keyboard's Next action to a
 * KeyDownListener, which may consume them. While noCursorChanged() answers true, taps cannot move
 * the cursor away from the end of the text.
 */
public class NoCursorChangedEdit extends AutoCompleteTextView {

    public interface KeyDownListener {
        /** True when the Delete key was handled. */
        boolean onKeyDel();

        /** True when the Next action was handled. */
        boolean onKeyNext();
    }

    private KeyDownListener mKeyDownListener;

    public NoCursorChangedEdit(Context context) {
        super(context);
    }

    public NoCursorChangedEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoCursorChangedEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyDownListener(KeyDownListener listener) {
        mKeyDownListener = listener;
    }

    protected boolean noCursorChanged() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && mKeyDownListener != null && mKeyDownListener.onKeyDel()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_NEXT && mKeyDownListener != null && mKeyDownListener.onKeyNext()) {
            return;
        }
        super.onEditorAction(actionCode);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (noCursorChanged() && getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
