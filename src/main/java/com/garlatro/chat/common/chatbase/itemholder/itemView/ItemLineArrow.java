/*
 * Builds a settings row in code: a horizontal LinearLayout with a weighted left text, a hidden
 * weighted centre text and a fixed ">" text as arrow. Its Builder fills the texts, colours, margin
 * and click listener, and setCenterContent swaps which text shows. The click listener reports
 * whichever text is visible at click time. Skin colours go through refreshSkin, which the builder
 * calls once and which can be called again.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * A row of a settings list: a text on the left and an arrow (">") on the right that opens
 * something when the row is clicked.
 */
public class ItemLineArrow extends LinearLayout {

    public interface OnItemArrowViewClickListener {
        void onItemClick(android.view.View view, String dataContent);
    }

    private final TextView mLeft;
    /**
     * Hidden until setCenterContent; left and centre have the same weight, so whichever shows
     * takes the free width.
     */
    private final TextView mCenter;
    private final TextView mArrow;

    public ItemLineArrow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dp2px(16f);
        setPadding(padding, 0, padding, 0);
        // A 52 dp minimum with no vertical padding keeps one-line rows the same height, and the
        // vertical gravity centres the texts.
        setMinimumHeight(ScreenUtil.dp2px(52f));
        mLeft = new TextView(context);
        mLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Width 0 with weight 1 gives this text all the space the arrow leaves; once GONE it takes
        // no space or weight.
        addView(mLeft, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mCenter = new TextView(context);
        mCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mCenter.setGravity(Gravity.CENTER);
        mCenter.setVisibility(GONE);
        addView(mCenter, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mArrow = new TextView(context);
        // The arrow is a text glyph, so refreshSkin colours it with setTextColor.
        mArrow.setText(">");
        mArrow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(mArrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static class Builder {

        private final ItemLineArrow mView;

        public Builder(Context context) {
            mView = new ItemLineArrow(context);
            mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            refreshSkin();
        }

        public Builder setLeftContent(String content) {
            mView.mLeft.setText(content);
            return this;
        }

        /** A centred text in place of the left one (e.g. an action such as clearing the history). */
        public Builder setCenterContent(String content) {
            mView.mCenter.setText(content);
            mView.mCenter.setVisibility(VISIBLE);
            // Hiding the left text does not clear it, and no method here makes it visible again.
            mView.mLeft.setVisibility(GONE);
            return this;
        }

        public Builder setCenterTextColor(int color) {
            mView.mCenter.setTextColor(color);
            return this;
        }

        /**
         * Takes a View visibility constant; INVISIBLE keeps the arrow's space, GONE gives it to
         * the text.
         */
        public Builder setRightArrowVisible(int visibility) {
            mView.mArrow.setVisibility(visibility);
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            ((ViewGroup.MarginLayoutParams) mView.getLayoutParams()).topMargin = marginTop;
            return this;
        }

        public Builder setOnItemClickListener(final OnItemArrowViewClickListener listener) {
            mView.setOnClickListener(v -> {
                if (listener != null) {
                    // The visibility test runs at click time: after setCenterContent the centre
                    // text is reported, otherwise the left one, so a row given only
                    // setLeftContent("A") reports "A".
                    listener.onItemClick(v, (mView.mCenter.getVisibility() == VISIBLE ? mView.mCenter : mView.mLeft).getText().toString());
                }
            });
            return this;
        }

        public void refreshSkin() {
            // The centre text is not coloured here, so without setCenterTextColor it keeps the
            // TextView default.
            mView.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color"));
            mView.mLeft.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
            mView.mArrow.setTextColor(ThemeConfigUtil.getColor("separator_color"));
        }

        /** The row; the same view on every call. */
        public ItemLineArrow build() {
            return mView;
        }
    }
}
