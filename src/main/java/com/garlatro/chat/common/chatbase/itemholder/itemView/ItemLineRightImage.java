/*
 * Builds a settings row in code: a horizontal LinearLayout with a weighted left text and a 20 dp
 * square image showing the search drawable. The Builder sets the text, top margin and a click
 * listener on the whole row, and returns the same view. Its skin colours are applied once in the
 * Builder's constructor; unlike ItemLineArrow it has no refreshSkin.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * A row of a settings list: a text on the left and a picture on the right (a search glass by
 * default); clicking the row opens something.
 */
public class ItemLineRightImage extends LinearLayout {

    public interface OnItemViewClickListener {
        void onItemClick(android.view.View view);
    }

    private final TextView mLeft;
    private final ImageView mRight;

    public ItemLineRightImage(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dp2px(16f);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(ScreenUtil.dp2px(52f));
        mLeft = new TextView(context);
        mLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Width 0 with weight 1 makes the text take all width left after the image and the
        // padding.
        addView(mLeft, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mRight = new ImageView(context);
        // The image is fixed; the Builder has no setter to change it.
        mRight.setImageResource(R.drawable.t_notice_search);
        int size = ScreenUtil.dp2px(20f);
        // The same dp2px(20) value on both sides keeps the image square.
        addView(mRight, new LayoutParams(size, size));
    }

    public static class Builder {

        private final ItemLineRightImage mView;

        public Builder(Context context) {
            mView = new ItemLineRightImage(context);
            mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mView.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color"));
            mView.mLeft.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        }

        public Builder setLeftContent(String content) {
            mView.mLeft.setText(content);
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            ((ViewGroup.MarginLayoutParams) mView.getLayoutParams()).topMargin = marginTop;
            return this;
        }

        public Builder setOnItemClickListener(final OnItemViewClickListener listener) {
            // The listener is captured now; with null, the row still becomes clickable but reports
            // nothing.
            mView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            });
            return this;
        }

        /** The row; the same view on every call. */
        public ItemLineRightImage build() {
            return mView;
        }
    }
}
