/*
 * Reserves a one-pixel gap around list rows in getItemOffsets and paints a line into that gap in
 * onDraw. Both methods must use the same rules, or lines land on row content. isLast decides the
 * bottom line of the final row.
 */
package com.garlatro.base.ui.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvero.tutils.ui.ScreenUtil;

/**
 * One-pixel separators between the rows of a list, indented by a left margin in dp; optionally
 * also above the first row and below the last.
 */
public class TmailItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    /**
     * Held in pixels, converted from dp once in the constructor.
     */
    private final int mLeftMargin;
    private final boolean mShowFirstLine;
    private final boolean mShowLastLine;

    public TmailItemDecoration(int leftMarginDp, int color, boolean showFirstLine, boolean showLastLine) {
        mLeftMargin = ScreenUtil.dp2px(leftMarginDp);
        mPaint.setColor(color);
        mShowFirstLine = showFirstLine;
        mShowLastLine = showLastLine;
    }

    /**
     * With no adapter nothing counts as last, so every row gets a bottom line.
     */
    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // One pixel above position 0 only when the first line is wanted.
        int top = mShowFirstLine && parent.getChildAdapterPosition(view) == 0 ? 1 : 0;
        // One pixel below every row except the last, and below the last too when mShowLastLine is
        // set.
        int bottom = !isLast(view, parent) || mShowLastLine ? 1 : 0;
        outRect.set(0, top, 0, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines run from the left padding plus the margin to the right padding.
        int left = parent.getPaddingLeft() + mLeftMargin;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mShowFirstLine && parent.getChildAdapterPosition(child) == 0) {
                // Fills the gap reserved above the first row, from top minus 1 to top.
                c.drawRect(left, child.getTop() - 1, right, child.getTop(), mPaint);
            }
            if (!isLast(child, parent) || mShowLastLine) {
                // Fills the one-pixel gap reserved below the row.
                c.drawRect(left, child.getBottom(), right, child.getBottom() + 1, mPaint);
            }
        }
    }
}
