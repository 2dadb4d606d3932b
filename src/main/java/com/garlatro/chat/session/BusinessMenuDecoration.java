/*
 * Draws thin separators under the rows of a side-menu RecyclerView, with colors read from the
 * theme when the decoration is built. getItemOffsets reserves a 0.3dp strip below each row, and
 * onDrawOver paints a rectangle into that strip from 58dp in from the left to the parent's right
 * edge. Rows whose PanelItem tag has the "gone" flag get no line. Every child view must carry a
 * PanelItem as its tag, because both methods cast the tag.
 */
package com.garlatro.chat.session;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlatro.base.ui.panel.PanelItem;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

public class BusinessMenuDecoration extends RecyclerView.ItemDecoration {

    /**
     * Paint for the separator, colored from the theme key sideMenu_separator_color.
     */
    private Paint mLinePaint;
    private Paint mDividerPaint;

    public BusinessMenuDecoration(){
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mLinePaint.setColor(ThemeConfigUtil.getColor("sideMenu_separator_color"));
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mDividerPaint.setColor(ThemeConfigUtil.getColor("sideMenu_space_color"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childCount = parent.getChildCount();
        for (int position = 0; position < childCount; position++) {
            PanelItem item = (PanelItem) parent.getChildAt(position).getTag();
            // The gap matches the 0.3dp line height used in onDrawOver, so the separator fills
            // this gap instead of covering the next row.
            outRect.bottom = ScreenUtil.dp2px(0.3F);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        int width = parent.getWidth();

        // The line starts 58dp from the left edge and runs to the parent's full width.
        int lineMarginLeft = ScreenUtil.dp2px(58);
        int dividerHeight = ScreenUtil.dp2px(0);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            PanelItem panelItem = (PanelItem)child.getTag();
            boolean gone = panelItem.getBooleanValue("gone");
            int bottom = child.getBottom();
            // The line spans from the child's bottom edge down by the same 0.3dp reserved in
            // getItemOffsets.
            int lineBottom = ScreenUtil.dp2px(0.3F) + bottom;
            int lineIsBottom = panelItem.getIntValue("margin_bottom");
            // Draw the separator line below every visible item
            if(!gone) {
                c.drawRect(lineMarginLeft, bottom, width, lineBottom, mLinePaint);
            }
        }
    }
}
