package com.garlatro.inputtablet.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.email.t.message.R;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * The prompt shown above the voice button while recording: how far the recording has come of its
 * maximum length, and whether letting go now sends or cancels it.
 */
public class VoiceRecordPop extends PopupWindow {

    private final TextView mStatus;

    private final ProgressBar mProgress;

    private final GradientDrawable mBackground = new GradientDrawable();

    private int mPaddingBottom;

    public VoiceRecordPop(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dp2px(16);
        content.setPadding(padding, padding, padding, padding);
        mBackground.setCornerRadius(ScreenUtil.dp2px(8));
        content.setBackground(mBackground);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        content.addView(mProgress, new LinearLayout.LayoutParams(ScreenUtil.dp2px(120), ViewGroup.LayoutParams.WRAP_CONTENT));
        mStatus = new TextView(context);
        mStatus.setTextColor(Color.WHITE);
        mStatus.setGravity(Gravity.CENTER);
        content.addView(mStatus);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setTouchable(false);
        updateRecordStatus(false);
    }

    /** The prompt stands this view's height above the bottom of the screen. */
    public void setPaddingBottom(View view) {
        mPaddingBottom = view.getHeight() + ScreenUtil.dp2px(16);
    }

    public void showPop(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mPaddingBottom);
        }
    }

    /** isCancel: the finger is above the button, so letting go cancels the recording. */
    public void updateRecordStatus(boolean isCancel) {
        mStatus.setText(isCancel ? R.string.voice_record_release_cancel : R.string.voice_record_slide_cancel);
        mBackground.setColor(isCancel ? 0xCCD0021B : 0xCC000000);
    }

    /** percent of the longest recording reached so far. */
    public void updateRecordProgress(int percent) {
        mProgress.setProgress(percent);
    }

    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }
}
