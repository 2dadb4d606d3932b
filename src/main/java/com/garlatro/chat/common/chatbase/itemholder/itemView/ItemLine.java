/*
 * A plain View used as a divider and set up by its Builder, which gives it full width, a height of
 * half a dp with a one-pixel minimum, and the skin's separator colour. The margin setters cast to
 * MarginLayoutParams and depend on the LinearLayout params set in the Builder's constructor.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * A one-pixel divider line of a settings list, in the skin's separator colour.
 */
public class ItemLine extends View {

    public ItemLine(Context context) {
        super(context);
    }

    public static class Builder {

        private final ItemLine mLine;

        /** A divider for a list laid out in parent. */
        public Builder(Context context, ViewGroup parent) {
            mLine = new ItemLine(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.max(1, ScreenUtil.dp2px(0.5f)));
            mLine.setLayoutParams(params);
            refreshSkin();
        }

        public Builder setMarginLeft(int marginLeft) {
            ((ViewGroup.MarginLayoutParams) mLine.getLayoutParams()).leftMargin = marginLeft;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            ((ViewGroup.MarginLayoutParams) mLine.getLayoutParams()).topMargin = marginTop;
            return this;
        }

        public void setVisible(boolean visible) {
            mLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void refreshSkin() {
            // Can be called again to repaint the line with the current separator colour.
            mLine.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));
        }

        /** The line; the same view on every call. */
        public ItemLine build() {
            return mLine;
        }
    }
}
