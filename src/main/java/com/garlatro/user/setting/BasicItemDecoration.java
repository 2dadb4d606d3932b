/*
 * Draws a divider under every visible row of a RecyclerView. getItemOffsets reserves mHeight
 * pixels below each row, and onDraw paints that gap twice: first across the list's inner width in
 * the background colour, then from mMarginLeft onward in the line colour, so the left inset shows
 * the background.
 */
package com.garlatro.user.setting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines between the rows of a list: a line of the given height in the line colour,
 * inset from the left, over a strip of the background colour.
 */
public class BasicItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final int mMarginLeft;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mLinePaint = new Paint();

    public BasicItemDecoration(int height, int backgroundColor, int lineColor, int marginLeft) {
        mHeight = height;
        mMarginLeft = marginLeft;
        mBackgroundPaint.setColor(backgroundColor);
        mLinePaint.setColor(lineColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so the first row gets no divider above it and the last row
        // still gets one below.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // getBottom is the row's layout bottom in the parent's coordinates, so the strip fills
            // exactly the reserved gap; e.g. a row ending at 120 with mHeight 2 gets a strip from
            // 120 to 122.
            float top = child.getBottom();
            float bottom = top + mHeight;
            canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, mBackgroundPaint);
            canvas.drawRect(parent.getPaddingLeft() + mMarginLeft, top, parent.getWidth() - parent.getPaddingRight(), bottom, mLinePaint);
        }
    }
}
