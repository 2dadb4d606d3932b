/*
 * Holds the view and the settings for a rotation animation. Setters change the angles, the time
 * per turn and the repeat count, while the listener can only be read.
 */
package com.syvero.phoenix.basic.view.dialog;

import android.animation.Animator;
import android.view.View;

/**
 * Parameters of a rotation of a view: from and to degrees, the time of one turn, and how many
 * extra turns follow the first.
 */
public class RotationParams {
    private final View view;
    /**
     * With the defaults, 0 to 360 degrees over 1000, the view makes one full turn.
     */
    private float startDegrees;
    private float endDegrees = 360f;
    private long duration = 1000;
    /**
     * Defaults to 0, which gives a single turn; a repeatCount of 2 gives three turns of 1000 each,
     * 3000 in all.
     */
    private int repeatCount;
    /**
     * Stays null unless assigned, so consumers can get null from the getter.
     */
    private Animator.AnimatorListener rotationAnimationListener;

    public RotationParams(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public float getStartDegrees() {
        return startDegrees;
    }

    public void setStartDegrees(float startDegrees) {
        this.startDegrees = startDegrees;
    }

    public float getEndDegrees() {
        return endDegrees;
    }

    public void setEndDegrees(float endDegrees) {
        this.endDegrees = endDegrees;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public Animator.AnimatorListener getRotationAnimationListener() {
        return rotationAnimationListener;
    }
}
