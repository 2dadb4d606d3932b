/*
 * Full-screen loading dialog with a spinning MoveRoundView and a message. show(String) sets or
 * restores the text and then calls show(), which restarts the rotation animator. dismiss and
 * cancel both go through clear, which stops the view's own redraw loop and cancels the animator.
 */
package com.syvero.base;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvero.tsetting.R;
import com.syvero.phoenix.uitls.AnimationForViewUtil;
import com.syvero.phoenix.basic.view.dialog.RotationParams;

public class IssLoadingDialog extends Dialog {

    private static final int ANIMATION_DURATION = 2000;
    private static final int REPEAT_COUNT = -1;
    private static final int START_DEGREE = 0;
    private static final int END_DEGREE = 360;
    private TextView tvLoading;
    private String sLoading;
    private MoveRoundView loadingProgress;
    private ObjectAnimator objectAnimator;

    IssLoadingDialog(Context context) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.tsetting_loading);
        setProperty();
        setCancelable(false);
        tvLoading = (TextView) findViewById(R.id.loading_text);
        loadingProgress = (MoveRoundView) findViewById(R.id.loading_progress);
        // The text from the layout is kept as the fallback message that reset restores.
        sLoading = tvLoading.getText().toString();
    }

    public void setLoadingMessage(String message) {
        if(!TextUtils.isEmpty(message)) {
            tvLoading.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
        // Any previous animator is cancelled first so repeated show calls do not stack rotations.
        if(objectAnimator != null) {
            objectAnimator.cancel();
        }
        RotationParams params = new RotationParams(loadingProgress);
        params.setDuration(ANIMATION_DURATION);
        params.setStartDegrees(START_DEGREE);
        params.setEndDegrees(END_DEGREE);
        params.setRepeatCount(REPEAT_COUNT);
        objectAnimator = AnimationForViewUtil.rotationAsy(params);
    }

    /**
     * 开启loading
     */
    void show(String message) {
        super.show();
        if(!TextUtils.isEmpty(message)) {
            tvLoading.setText(message);
        } else {
            // Empty or null text restores the layout's original message instead of keeping the
            // last one shown.
            reset();
        }
        show();
    }

    private void reset() {
        tvLoading.setText(sLoading);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        clear();
    }

    @Override
    public void cancel() {
        super.cancel();
        clear();
    }

    /**
     * 清理资源
     */
    private void clear() {
        loadingProgress.stop();
        if(objectAnimator != null) {
            // On a thread without a Looper the cancel is posted through the view instead of run
            // directly.
            if(Looper.myLooper() == null) {
                loadingProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        objectAnimator.cancel();
                    }
                });
            } else {
                objectAnimator.cancel();
            }
        }

    }

    /**
     * 设置对话框属性
     */
    private void setProperty() {
        Window window = getWindow();
        if(window == null) {
            return;
        }
        if(window.getAttributes() == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The window takes the full display size so the dialog covers the whole screen.
        lp.height = dm.heightPixels;
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
    }

}
