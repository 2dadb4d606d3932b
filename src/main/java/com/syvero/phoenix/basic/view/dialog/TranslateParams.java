package com.syvero.phoenix.basic.view.dialog;

import android.animation.Animator;
import android.view.View;

/**
 * Parameters of a move of a view along an axis, from a start to an end position.
 */
public class TranslateParams {
    private final View view;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private Animator.AnimatorListener translateAnimationListener;

    public TranslateParams(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public Animator.AnimatorListener getTranslateAnimationListener() {
        return translateAnimationListener;
    }
}
