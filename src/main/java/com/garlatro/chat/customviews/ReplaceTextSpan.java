package com.garlatro.chat.customviews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * Draws its text as a chip: the text in textColor on a rounded bgColor background. It remembers
 * where it was drawn, so a tap there can be matched to it; onClick toggles its selection and tells
 * the listener its key.
 */
public class ReplaceTextSpan extends ReplacementSpan {

    public interface OnSpanClickListener {
        void onClick(View widget, String spanKey, boolean selected);
    }

    private static final float PADDING = 12f;

    private final int mBgColor;
    private final int mTextColor;
    private final String mText;
    private final float mTextSize;
    private final OnSpanClickListener mListener;
    private String mSpanKey;
    private boolean mSelected;
    private RectF mRectF;

    public ReplaceTextSpan(int bgColor, int textColor, String text, float textSize, OnSpanClickListener listener) {
        mBgColor = bgColor;
        mTextColor = textColor;
        mText = text;
        mTextSize = textSize;
        mListener = listener;
    }

    public void setSpanKey(String spanKey) {
        mSpanKey = spanKey;
    }

    /** Where the chip was last drawn, in the text's coordinates; null before it is drawn. */
    public RectF getRectF() {
        return mRectF;
    }

    public void onClick(View widget) {
        mSelected = !mSelected;
        if (mListener != null) {
            mListener.onClick(widget, mSpanKey, mSelected);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(mTextSize);
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return (int) (paint.measureText(mText) + PADDING * 2 + PADDING / 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setTextSize(mTextSize);
        float width = paint.measureText(mText) + PADDING * 2;
        mRectF = new RectF(x, top, x + width, bottom);
        int color = paint.getColor();
        paint.setColor(mBgColor);
        canvas.drawRoundRect(mRectF, (bottom - top) / 2f, (bottom - top) / 2f, paint);
        paint.setColor(mTextColor);
        canvas.drawText(mText, x + PADDING, y, paint);
        paint.setColor(color);
    }
}
