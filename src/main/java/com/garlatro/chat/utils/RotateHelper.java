package com.garlatro.chat.utils;

import android.animation.ValueAnimator;

/**
 * Turns an expand mark by half a turn: 0 to 180 degrees when a panel opens, back to 0 when it closes.
 * The listener gets each angle of the turn.
 */
public class RotateHelper {

    private static final long DURATION = 300;

    private final ValueAnimator.AnimatorUpdateListener mListener;
    private ValueAnimator mAnimator;

    public RotateHelper(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void rotate(boolean expand) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = expand ? ValueAnimator.ofFloat(0f, 180f) : ValueAnimator.ofFloat(180f, 0f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(mListener);
        mAnimator.start();
    }
}
