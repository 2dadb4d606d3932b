/*
 * Builds a plain coloured View to use as a divider. Its Builder creates the view and one
 * LinearLayout.LayoutParams at once, and each setter edits those params in place until build
 * attaches them again.
 */
package com.garlatro.contact.base.view.itemView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A separator line of the contact list's header entries; 1 px high unless set otherwise.
 */
public class ItemLine extends View {

    public ItemLine(Context context) {
        super(context);
    }

    public static class Builder {

        private final ItemLine mLine;
        private final LinearLayout.LayoutParams mParams;

        public Builder(Context context, ViewGroup parent) {
            mLine = new ItemLine(context);
            // The height of 1 is in pixels, not dp, so the line stays one physical pixel thick on
            // every screen density.
            mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            mLine.setLayoutParams(mParams);
        }

        public Builder setLineColor(int color) {
            mLine.setBackgroundColor(color);
            return this;
        }

        public Builder setMarginLeft(int marginLeft) {
            mParams.leftMargin = marginLeft;
            return this;
        }

        public Builder setMarginRight(int marginRight) {
            mParams.rightMargin = marginRight;
            return this;
        }

        public Builder setHeight(int height) {
            mParams.height = height;
            return this;
        }

        public ItemLine build() {
            // Setting the same params object again makes the view lay itself out anew, because the
            // setters only changed its fields.
            mLine.setLayoutParams(mParams);
            return mLine;
        }
    }
}
