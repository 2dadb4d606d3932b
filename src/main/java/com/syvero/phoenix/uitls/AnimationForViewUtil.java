/*
 * Starts ObjectAnimator animations on views from parameter objects: translation along X or Y,
 * alpha fades and rotation. The translation paths read the view, listener and start and end
 * distances from TranslateParams, use a fixed 1000 ms duration, and only log when no view is
 * given; the Syn variants build the animator from a PropertyValuesHolder under a lock, the Asy
 * variants use ofFloat with no lock. Fade and rotation take their duration from their params, and
 * rotation returns the started animator so the caller can keep it.
 */
package com.syvero.phoenix.uitls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.View;

import com.syvero.phoenix.basic.view.dialog.AlptaParams;
import com.syvero.phoenix.basic.view.dialog.RotationParams;
import com.syvero.phoenix.basic.view.dialog.TranslateParams;
import com.syvero.tlog.TLog;

public class AnimationForViewUtil {
    /**
     * These strings are animatable property names that ObjectAnimator resolves to the View setters
     * setTranslationX, setTranslationY, setRotation and setAlpha.
     */
    private static final String TRANSLATION_X = "translationX";
    private static final String TRANSLATION_Y = "translationY";
    private static final String PROMPT = "没有传入需要移动的view!";
    private static final String TAG = "com.syvero.phoenix.uitls.AnimationForViewUtil";
    private static final String ROTATION = "rotation";
    private static final String ALPHA = "alpha";

    /**
     * 功能描述：translateX 沿X轴移动
     * 采用同步方式
     *
     * @param params
     */
    public static synchronized void translateXSyn(TranslateParams params) {
        translateSyn(params, TRANSLATION_X);
    }

    /**
     * 功能描述：translateY 沿Y轴移动
     * 采用同步方式
     *
     * @param params
     */
    public synchronized void translateYSyn(TranslateParams params) {
        // An instance method, so it locks this object first and then the class lock inside
        // translateSyn; calling it needs an AnimationForViewUtil instance.
        translateSyn(params, TRANSLATION_Y);
    }

    /**
     * The lock covers only building and starting the animator; the animation runs after this
     * returns, so two calls can still move the same view at once.
     */
    private static synchronized void translateSyn(TranslateParams params, String distanceType) {
        //默认动画时长为1000毫秒
        long ANIMATION_PEDIODE = 1000;
        float startDistance = 0.0F;
        float endDistance = 360.0F;
        View needTranslateView = null;
        Animator.AnimatorListener translateAnimationListener = null;
        // Each default is replaced only when the param differs from it, so with non-null params
        // the result always equals the param's own value, e.g. endY 360 stays 360 and endY 500
        // becomes 500. The 0 to 360 defaults thus hold only without params, where no view is found
        // either.
        if (params != null) {
            if (TextUtils.equals(TRANSLATION_Y, distanceType)) {
                //Y轴移动的距离
                if (params.getStartY() != startDistance) {
                    startDistance = params.getStartY();
                }
                if (params.getEndY() != endDistance) {
                    endDistance = params.getEndY();
                }
            } else if (TextUtils.equals(TRANSLATION_X, distanceType)) {
                //X轴移动的距离
                if (params.getStartX() != startDistance) {
                    startDistance = params.getStartX();
                }
                if (params.getEndX() != endDistance) {
                    endDistance = params.getEndX();
                }
            }
            if (params.getView() != null) {
                needTranslateView = params.getView();
            }
            if (params.getTranslateAnimationListener() != null) {
                translateAnimationListener = params.getTranslateAnimationListener();
            }
        }
        // Without a view nothing is animated and only the verbose log line is written.
        if (needTranslateView != null) {
            ObjectAnimator rotationY = ObjectAnimator.ofPropertyValuesHolder(needTranslateView,
                    PropertyValuesHolder.ofFloat(distanceType, startDistance, endDistance));
            if (translateAnimationListener != null) {
                rotationY.addListener(translateAnimationListener);
            }
            // The listener is added before start so it also receives the start callback.
            rotationY.setDuration(ANIMATION_PEDIODE).start();
        } else {
            TLog.logV(TAG, PROMPT);
        }

    }


    /**
     * 功能描述：translateX 沿X轴移动
     * 采用异步方式
     *
     * @param params
     */
    public void translateXAsy(TranslateParams params) {
        translateAsy(params, TRANSLATION_X);
    }

    /**
     * 功能描述：translateY 沿Y轴移动
     * 采用异步方式
     *
     * @param params
     */
    public void translateYAsy(TranslateParams params) {
        translateAsy(params, TRANSLATION_Y);
    }

    private static void translateAsy(TranslateParams params, String distanceType) {
        //默认动画时长为1000毫秒
        long ANIMATION_PEDIODE = 1000;
        View needTranslateView = null;
        Animator.AnimatorListener translateAnimationListener = null;
        float startDistance = 0.0F;
        float endDistance = 360.0F;

        if (params != null) {
            if (TextUtils.equals(TRANSLATION_Y, distanceType)) {
                //Y轴移动的距离 默认Y轴移动0F到360F
                if (params.getStartY() != startDistance) {
                    startDistance = params.getStartY();
                }
                if (params.getEndY() != endDistance) {
                    endDistance = params.getEndY();
                }
            } else if (TextUtils.equals(TRANSLATION_X, distanceType)) {
                //X轴移动的距离，默认X轴移动0F到360F
                if (params.getStartX() != startDistance) {
                    startDistance = params.getStartX();
                }
                if (params.getEndX() != endDistance) {
                    endDistance = params.getEndX();
                }
            }

            if (params.getView() != null) {
                needTranslateView = params.getView();
            }
            if (params.getTranslateAnimationListener() != null) {
                translateAnimationListener = params.getTranslateAnimationListener();
            }
        }
        // ofFloat with a property name builds the same single-property animator that translateSyn
        // builds through a PropertyValuesHolder.
        if (needTranslateView != null) {
            ObjectAnimator rotation = ObjectAnimator.ofFloat(needTranslateView, distanceType,
                    startDistance, endDistance);
            rotation.setDuration(ANIMATION_PEDIODE);
            if (translateAnimationListener != null) {
                rotation.addListener(translateAnimationListener);
            }
            rotation.setDuration(ANIMATION_PEDIODE).start();
        } else {
            TLog.logV(TAG, PROMPT);
        }
    }

    /**
     * 功能描述：实现view渐变效果显示于隐藏
     *
     * @param params
     */
    public static void alptaAsy(AlptaParams params) {
        // Null params does nothing; otherwise the view animates from the start alpha to the end
        // alpha over the params' duration, e.g. 1 to 0 fades it out.
        if (params != null) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(params.getView(),
                    ALPHA, params.getStartAlpha(), params.getEndAlpha());
            if (params.getAlphaAnimationListener() != null) {
                alpha.addListener(params.getAlphaAnimationListener());
            }
            alpha.setDuration(params.getDuration());
            alpha.start();
        }
    }


    /**
     * Rotation动画实现
     *
     * @param params 动画参数
     * @return
     */
    public static ObjectAnimator rotationAsy(RotationParams params) {
        // Stays null when params is null, so callers must check the result before cancelling it.
        ObjectAnimator startedRotation = null;
        if (params != null) {
            ObjectAnimator rotation = ObjectAnimator.ofFloat(params.getView(), ROTATION, params.getStartDegrees(), params.getEndDegrees());
            if (params.getRotationAnimationListener() != null) {
                rotation.addListener(params.getRotationAnimationListener());
            }
            // The repeat count goes straight to setRepeatCount, so ValueAnimator.INFINITE (-1)
            // keeps the rotation going until the returned animator is cancelled.
            rotation.setRepeatCount(params.getRepeatCount());
            rotation.setDuration(params.getDuration());
            rotation.start();
            startedRotation = rotation;
        }
        return startedRotation;
    }
}
