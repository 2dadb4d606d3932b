/*
 * Draws a thin line above every visible RecyclerView row except the first attached one, and
 * reserves 0.3dp below each row. The line takes the theme's separator color, and its left edge is
 * inset by a dp amount given at construction.
 */
package com.garlatro.base.ui.popwindow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

public class ListCdtpItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int linePaddingLeft;

    public ListCdtpItemDecoration(int linePaddingLeft) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(ThemeConfigUtil.getColor("separator_color"));
        this.linePaddingLeft = linePaddingLeft;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The left edge adds parent padding, the child's own left padding and the inset
            // converted from dp, while the right edge stops at the parent's right padding.
            int left = parent.getPaddingLeft() + child.getPaddingLeft() + ScreenUtil.dp2px(linePaddingLeft);
            int top = child.getTop();
            int bottom = top + ScreenUtil.dp2px(0.3f);
            // The line sits at each child's top, so skipping index 0 leaves no line above the
            // first visible row.
            if (i != 0) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every row gets a 0.3dp bottom offset, the same height as the line drawn at the next
        // row's top.
        outRect.set(0, 0, 0, ScreenUtil.dp2px(0.3f));
    }
}
