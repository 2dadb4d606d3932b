/*
 * Draws a fixed column of 27 index labels in equal cells and turns finger positions into cell
 * indexes. onTouchEvent maps y through letterAt, stores the chosen index in mChoose and notifies
 * the listener only when the index changes. onDraw reads mChoose to paint the chosen label in the
 * main colour. Lifting or cancelling the touch clears the choice.
 */
package com.syvero.toon.view.alphabetical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * The letter index bar at a list's side: A to Z and #, top to bottom. Touching or sliding over it
 * tells the listener the letter under the finger and its index, once per change of letter.
 */
public class LetterView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter, int section);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    /**
     * -1 means no letter is chosen; any other value is an index into LETTERS.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(ScreenUtil.sp2px(11));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal share of the height, e.g. a 540px bar gives 20px cells.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(ThemeConfigUtil.getColor(i == mChoose ? "mainColor" : "text_subtitle_color"));
            // Centres the text in its cell: ascent is negative, so subtracting half of descent
            // plus ascent puts the baseline below the cell centre by half the glyph height.
            float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    /** The index of the letter at height y of the bar (clamped to the bar). */
    int letterAt(float y) {
        // Scales y to a cell, e.g. y 115 on a 540px bar gives 115 / 540 * 27 = 5.75, truncated to
        // 5, which is "F". A finger above the top or below the bottom is clamped to "A" or "#".
        int index = (int) (y / getHeight() * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero height would make letterAt divide by zero, so touches are refused until the view
        // has been laid out.
        if (getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = letterAt(event.getY());
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index], index);
                    }
                    invalidate();
                }
                // Returning true on ACTION_DOWN keeps the gesture's move events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The choice is reset without a callback, so touching the same letter on the next
                // gesture reports it again.
                mChoose = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
