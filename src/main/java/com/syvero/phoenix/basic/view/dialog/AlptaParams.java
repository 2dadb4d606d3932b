/*
 * Holds the view and the fade settings for an alpha animation, which are read through getters
 * only.
 */
package com.syvero.phoenix.basic.view.dialog;

import android.animation.Animator;
import android.view.View;

/**
 * Parameters of a fade of a view from one alpha to another.
 */
public class AlptaParams {
    private final View view;
    /**
     * With the defaults, the fade runs from 0 (the float default) to fully opaque 1 over a
     * duration of 1000.
     */
    private float startAlpha;
    private float endAlpha = 1f;
    private long duration = 1000;
    /**
     * Starts null, so readers must allow for a missing listener.
     */
    private Animator.AnimatorListener alphaAnimationListener;

    public AlptaParams(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public float getStartAlpha() {
        return startAlpha;
    }

    public float getEndAlpha() {
        return endAlpha;
    }

    public long getDuration() {
        return duration;
    }

    public Animator.AnimatorListener getAlphaAnimationListener() {
        return alphaAnimationListener;
    }
}
