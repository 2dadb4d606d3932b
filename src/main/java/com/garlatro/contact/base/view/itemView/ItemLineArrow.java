/*
 * Builds a header row entirely in code as a horizontal LinearLayout: a fixed-size avatar, a title
 * that takes the spare width, an optional count label and a text arrow. The Builder creates the
 * row at once, and each setter changes that row directly, so the setters act in the order they are
 * called. setTag has to come before setAvatarImage, which reads the tag when it is called. The
 * click listener reads the tag only when the row is tapped.
 */
package com.garlatro.contact.base.view.itemView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlatro.base.ui.AvatarView;
import com.garlatro.global.Avatar;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * A header entry of the contact list: an avatar, a title, a count on the right and an arrow. A
 * tap reports the entry's tag.
 */
public class ItemLineArrow extends LinearLayout {

    /**
     * The listener gets the tapped row and the Builder's tag as it is at the moment of the tap.
     */
    public interface OnItemArrowViewClickListener {
        void onItemClick(View view, String tag);
    }

    private final AvatarView mAvatar;
    private final TextView mLeft;
    private final TextView mRight;
    private final TextView mArrow;

    public ItemLineArrow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dp2px(16f);
        // There is no vertical padding; the 64 dp minimum height gives the row its vertical room
        // instead.
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(ScreenUtil.dp2px(64f));
        mAvatar = new AvatarView(context);
        int size = ScreenUtil.dp2px(42f);
        LayoutParams avatarParams = new LayoutParams(size, size);
        avatarParams.rightMargin = ScreenUtil.dp2px(16f);
        addView(mAvatar, avatarParams);
        mLeft = new TextView(context);
        mLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // A width of 0 with weight 1 gives the title all the width left after the avatar, the
        // count and the arrow, so a long title can't push the arrow out of the row.
        addView(mLeft, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mRight = new TextView(context);
        mRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The count starts hidden and only shows after setRightVisible(View.VISIBLE).
        mRight.setVisibility(GONE);
        addView(mRight, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mArrow = new TextView(context);
        // The arrow is a TextView, so setRightTextColor can colour it together with the count.
        mArrow.setText(">");
        mArrow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LayoutParams arrowParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = ScreenUtil.dp2px(8f);
        addView(mArrow, arrowParams);
    }

    public static class Builder {

        /**
         * build hands out this one row, created in the constructor, rather than a new one.
         */
        private final ItemLineArrow mView;
        private final LinearLayout.LayoutParams mParams;
        private String mTag;

        public Builder(Context context) {
            mView = new ItemLineArrow(context);
            // The height wraps its content, but the row's minimum height still keeps it at least
            // 64 dp.
            mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mView.setLayoutParams(mParams);
        }

        public Builder setLeftText(String text) {
            mView.mLeft.setText(text);
            return this;
        }

        public Builder setLeftTextColor(int color) {
            mView.mLeft.setTextColor(color);
            return this;
        }

        public Builder setRightText(String text) {
            mView.mRight.setText(text);
            return this;
        }

        public Builder setRightTextColor(int color) {
            mView.mRight.setTextColor(color);
            mView.mArrow.setTextColor(color);
            return this;
        }

        public Builder setRightVisible(int visibility) {
            mView.mRight.setVisibility(visibility);
            return this;
        }

        public Builder setRightPading(int horizontal, int vertical) {
            // The first value pads the left and right sides, the second the top and bottom.
            mView.mRight.setPadding(horizontal, vertical, horizontal, vertical);
            return this;
        }

        public Builder setRightBackgroud(Drawable drawable) {
            mView.mRight.setBackground(drawable);
            return this;
        }

        public Builder setBackgroudColor(int color) {
            mView.setBackgroundColor(color);
            return this;
        }

        /** The entry's avatar: its URL, avatar type and the skin key of its background. */
        public Builder setAvatarImage(String url, int avatarType, String backgroundKey) {
            // The tag passed here is mTag as it is now; a setTag call after this line doesn't
            // reach the avatar.
            Avatar.showAvatar(url, avatarType, mTag, mView.mAvatar, backgroundKey);
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            mParams.topMargin = marginTop;
            return this;
        }

        public Builder setOnItemClickListener(final OnItemArrowViewClickListener listener) {
            // Each call replaces the earlier click listener, so only the last listener set gets
            // taps.
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // mTag is read at tap time, so a setTag made after this setter still
                        // reaches the listener.
                        listener.onItemClick(v, mTag);
                    }
                }
            });
            return this;
        }

        /**
         * setTag returns nothing, so it can't be chained; call it on its own before the chained
         * setters.
         */
        public void setTag(String tag) {
            mTag = tag;
        }

        public String getTag() {
            return mTag;
        }

        /** The entry; the same view on every call. */
        public ItemLineArrow build() {
            // The row can have only one parent; adding it to a second parent makes Android throw
            // IllegalStateException.
            return mView;
        }
    }
}
