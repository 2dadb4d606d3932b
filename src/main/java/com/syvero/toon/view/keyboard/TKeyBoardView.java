/*
 * Builds a three-column grid of twelve key cells and keeps the typed text in one StringBuilder.
 * Each clickable key calls press, which edits that text and hands the whole of it to the listener
 * set by setContentListener. clearContent empties the text without telling the listener. Nothing
 * limits the length of the text.
 */
package com.syvero.toon.view.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * A number pad for codes: 1-9, 0 and delete. Each key changes the typed text (a digit is added,
 * delete takes the last one away) and the listener hears the whole text.
 */
public class TKeyBoardView extends GridLayout {

    public static final String KEY_DELETE = "\u232B";
    /**
     * Twelve keys in three columns make four rows. The empty entry is a blank cell at the bottom
     * left, so 0 sits under 8 and delete under 9.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", KEY_DELETE};

    private final StringBuilder mContent = new StringBuilder();
    private KeyBoardInputListener mListener;

    public TKeyBoardView(Context context) {
        this(context, null);
    }

    public TKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        setBackgroundColor(ThemeConfigUtil.getColor("safety_keyboard_background_color"));
        // One-pixel margins on every key let the grid's background colour show as thin lines
        // between keys.
        int gap = 1;
        for (final String key : KEYS) {
            TextView button = new TextView(context);
            button.setText(key);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            button.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
            // The blank cell gets no pressed state and no click listener, so it shows the grid
            // background and does nothing when touched.
            if (!key.isEmpty()) {
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_pressed},
                        new ColorDrawable(ThemeConfigUtil.getColor("safety_keyboard_press_color")));
                background.addState(new int[]{}, new ColorDrawable(ThemeConfigUtil.getColor("safety_keyboard_color")));
                button.setBackground(background);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
            }
            LayoutParams params = new LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // A width of 0 with a column weight of 1 splits each row evenly between the three
            // columns.
            params.width = 0;
            params.height = ScreenUtil.dp2px(54);
            params.setMargins(gap, gap, gap, gap);
            addView(button, params);
        }
    }

    /** The effect of one key: a digit is added, KEY_DELETE takes the last one away. */
    void press(String key) {
        // Deleting from empty text returns before the listener is called, so the listener hears
        // nothing. For example, the keys 1, 2 and delete report "1", "12", "1".
        if (KEY_DELETE.equals(key)) {
            if (mContent.length() == 0) {
                return;
            }
            mContent.deleteCharAt(mContent.length() - 1);
        } else {
            mContent.append(key);
        }
        if (mListener != null) {
            mListener.inputContent(mContent.toString());
        }
    }

    public void setContentListener(KeyBoardInputListener listener) {
        mListener = listener;
    }

    public void clearContent() {
        // Only the text is reset. The listener is not told, so it keeps the last text it heard
        // until the next key.
        mContent.setLength(0);
    }
}
