/*
 * Builds a settings row in code: a weighted left text and a Switch, where a tap anywhere on the
 * row toggles the switch. Every check change goes through the one OnCheckedChangeListener set in
 * the constructor, which forwards it to mListener unless mSilent is set. setCheckStatus raises
 * mSilent around its own setChecked, so changes made in code are not reported. The listener is
 * read at change time, so it may be set before or after the check status.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * A row of a settings list: a text on the left and a switch on the right. A change made by the
 * user is told to the OnItemViewSwitchListener; setCheckStatus does not tell it.
 */
public class ItemLineSwitch extends LinearLayout {

    public interface OnItemViewSwitchListener {
        void onItemSwitch(android.view.View view, boolean status);
    }

    private final TextView mLeft;
    private final Switch mSwitch;
    private OnItemViewSwitchListener mListener;
    /**
     * True only while setCheckStatus runs; the change listener fires synchronously inside
     * setChecked, so the flag covers exactly that call.
     */
    private boolean mSilent;

    public ItemLineSwitch(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dp2px(16f);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(ScreenUtil.dp2px(52f));
        mLeft = new TextView(context);
        mLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(mLeft, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mSwitch = new Switch(context);
        addView(mSwitch, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Taps on the switch itself and toggles from the row both land here, and both report the
        // row, not the Switch, as the view.
        mSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            if (!mSilent && mListener != null) {
                mListener.onItemSwitch(ItemLineSwitch.this, checked);
            }
        });
        // a tap on the row flips its switch
        setOnClickListener(v -> mSwitch.toggle());
    }

    public static class Builder {

        private final ItemLineSwitch mView;

        public Builder(Context context) {
            mView = new ItemLineSwitch(context);
            mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mView.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color"));
            mView.mLeft.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        }

        public Builder setLeftText(String text) {
            mView.mLeft.setText(text);
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            ((ViewGroup.MarginLayoutParams) mView.getLayoutParams()).topMargin = marginTop;
            return this;
        }

        public Builder setOnItemSwitchListener(OnItemViewSwitchListener listener) {
            // May be null; changes are then dropped.
            mView.mListener = listener;
            return this;
        }

        public Builder setCheckStatus(boolean checked) {
            mView.mSilent = true;
            // setChecked with the value it already has fires no change, so the flag matters only
            // when the value flips.
            mView.mSwitch.setChecked(checked);
            // Cleared right after, so a user toggle that follows is reported again.
            mView.mSilent = false;
            return this;
        }

        public boolean getCheckStatus() {
            // Reads the switch directly, so it reflects both user taps and setCheckStatus.
            return mView.mSwitch.isChecked();
        }

        /** The row; the same view on every call. */
        public ItemLineSwitch build() {
            return mView;
        }
    }
}
