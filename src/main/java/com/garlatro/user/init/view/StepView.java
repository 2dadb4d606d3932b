/*
 * Shows a vertical list of steps: a StepViewIndicator draws the step markers, and this view adds
 * one text label per step and colours each label by progress. setStepDesc stores the labels,
 * clears the old TextViews and gives the indicator the step count. The indicator then calls back
 * through its listener. onSizeChangedIndicator builds the labels and spaces them by step height.
 * onDrawIndicator colours them against the current step. Labels therefore appear only after the
 * indicator has reported its size.
 */
package com.garlatro.user.init.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.List;

public class StepView extends LinearLayout implements StepViewIndicator.OnDrawIndicatorListener {

    private StepViewIndicator   mStepIndicator;
    private LinearLayout        mStepDescContainer;
    /**
     * Label texts, one per step; null counts as zero steps.
     */
    private List<String>        mStepDescList;

    /** 步骤文字大小(sp) **/
    private int mStepDescTextSize;
    /** 步骤文字未完成的颜色 **/
    private int mStepDescDefaultColor;
    /** 步骤文字完成的颜色 **/
    private int mStepDescFinishColor;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = View.inflate(context, R.layout.step_view, this);

        mStepIndicator = rootView.findViewById(R.id.step_indicator_view);
        mStepDescContainer = rootView.findViewById(R.id.ll_step_desc);

        // Without this listener, no labels would be created or coloured.
        mStepIndicator.setOnDrawIndicatorListener(this);

        mStepIndicator.setLineColor(ThemeConfigUtil.getColor("overlayColor_10"));

        String theme = ThemeConfigUtil.getStringByKey("skin_theme");
        // The "black" skin swaps in dark icons for pending and current steps; the finished icon is
        // the same for both skins.
        boolean isBlack = TextUtils.equals(theme, "black");
        Drawable drawableDefault = ContextCompat.getDrawable(getContext(), isBlack ? R.drawable.icon_step_default_black : R.drawable.icon_step_default);
        Drawable drawableFinish = ContextCompat.getDrawable(getContext(),R.drawable.icon_step_finish);
        Drawable drawableCurrent = ContextCompat.getDrawable(getContext(), isBlack ? R.drawable.icon_step_ing_black : R.drawable.icon_step_ing);
        mStepIndicator.setStepDrawable(drawableDefault,drawableFinish,drawableCurrent);

        // The value is in sp, matching the COMPLEX_UNIT_SP unit used when labels are created.
        mStepDescTextSize = 18;
        int unfinishedTextColor = ThemeConfigUtil.getColor("text_placeholder_color");
        mStepDescDefaultColor = unfinishedTextColor;
        mStepDescFinishColor = ThemeConfigUtil.getColor("text_main_color");
    }

    public void setStepDesc(List<String> descList) {
        mStepDescList = descList;
        // Emptying the container makes its child count differ from any non-empty new list, so the
        // next size callback rebuilds the labels.
        mStepDescContainer.removeAllViews();
        mStepIndicator.setTotalStep(mStepDescList == null ? 0 : mStepDescList.size());
    }

    public void setCurrentStep(int step) {
        mStepIndicator.setCurrentStep(step);
    }

    public int getCurrentStep() {
        return mStepIndicator.getCurrentStep();
    }

    @Override
    public void onSizeChangedIndicator(List<Float> indicatorYList, float perStepHeight) {
        if (null == mStepDescContainer) {
            return;
        }

        // Nothing is built until both the labels and the indicator's positions are present.
        if (mStepDescList == null || mStepDescList.isEmpty() || indicatorYList == null || indicatorYList.isEmpty()) {
            return;
        }
        // Labels are rebuilt only when the counts differ, so repeated size callbacks for the same
        // list keep the existing TextViews.
        if (mStepDescContainer.getChildCount() != mStepDescList.size()) {
            mStepDescContainer.removeAllViews();
            // The loop runs over the indicator's count but reads texts from mStepDescList, so the
            // indicator must not report more steps than there are labels, or get(i) throws.
            int stepCount = indicatorYList.size();
            for (int i = 0; i < stepCount; i++) {
                TextView tvDesc = new TextView(getContext());
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP,mStepDescTextSize);
                tvDesc.setText(mStepDescList.get(i));
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                // The y positions are not used, only how many there are. The first label has no
                // margin, and each later one is pushed down by perStepHeight*0.8+1 in pixels,
                // truncated; for example, perStepHeight 100 gives 81.
                layoutParams.topMargin = i > 0 ? (int)(perStepHeight * 0.8f + 1) : 0;
                tvDesc.setLayoutParams(layoutParams);
                mStepDescContainer.addView(tvDesc);

            }
        }
    }

    @Override
    public void onDrawIndicator(int currStep) {
        if (null == mStepDescContainer) {
            return;
        }

        for (int i = 0; i < mStepDescContainer.getChildCount(); i++) {
            TextView tvDesc = (TextView)mStepDescContainer.getChildAt(i);
            // The current step counts as done: with currStep 1 and three labels, labels 0 and 1
            // get the finished colour and label 2 the pending one.
            if (i <= currStep) {
                tvDesc.setTextColor(mStepDescFinishColor);
            } else {
                tvDesc.setTextColor(mStepDescDefaultColor);
            }
        }
    }


}
