/*
 * A full-screen, non-cancelable loading dialog whose MoveRoundView icon is spun by an
 * ObjectAnimator while it shows. show(String) sets the message, or restores the default, and then
 * calls show(), which builds the rotation. dismiss and cancel both run clear, which stops the
 * view's own refresh loop and cancels the animator. The layout's initial message is captured at
 * construction so reset can restore it later.
 */
package com.syvero.phoenix.basic.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvero.phoenix.uitls.AnimationForViewUtil;
import com.syvero.tsplash.R;

/**
 * 自定义ProgressDialog
 */
public class IssLoadingDialog extends Dialog {

    /** 提示未内容 */
    private TextView loadingText;

    /**
     * The layout's original message, read once in the constructor and restored by reset.
     */
    private String def_txt_show;

    private ObjectAnimator objectAnimator;
    private MoveRoundView loading_progress;

    public IssLoadingDialog(Context context) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.tsplash_loading_tlauncher);
        setProperty();
        // Not cancelable, so the back key does not close it; only dismiss or cancel calls end it.
        this.setCancelable(false);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loading_progress = (MoveRoundView) findViewById(R.id.loading_progress);
        def_txt_show = loadingText.getText().toString();
    }

    public void setLoadingMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            loadingText.setText(message);
        }
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        super.show();

        RotationParams params = new RotationParams(loading_progress);
        params.setDuration(2000);
        params.setStartDegrees(0f);
        params.setEndDegrees(360f);
        params.setRepeatCount(ObjectAnimator.INFINITE);
        // Each call replaces any running rotation with a new endless one of 2 s per turn. Only the
        // most recent animator is kept for clear.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        objectAnimator =  AnimationForViewUtil.rotationAsy(params);
    }

    /**
     * 显示对话框
     *
     * @param message 是对话框的提示内容
     */
    public void show(String message) {
        // super.show() runs here and again inside show(); the second call is the one that sets up
        // the rotation animator.
        super.show();

        if (!TextUtils.isEmpty(message)) {
            loadingText.setText(message);
        } else {
           // An empty or null message restores the default text, so a custom message from an
           // earlier show does not linger.
           reset();
        }

        show();
    }

    private void reset(){
        loadingText.setText(def_txt_show);
    }

    /**
     * 关闭对话框的事件处理
     */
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

    private void clear(){
        // Removes any pending callback of the view's own self-posting redraw loop.
        loading_progress.stop();
        if (objectAnimator != null) {
            // ObjectAnimator.cancel must run on a thread with a Looper. From a thread without one,
            // the cancel is posted to the view's thread instead.
            if(Looper.myLooper() == null) {
                loading_progress.post(new Runnable() {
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
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        if (display != null) {
            // A factor of 1 sizes the window to the full display width and height.
            lp.height = (int) (1 * display.getHeight());
            lp.width = (int) (1 * display.getWidth());
            window.setAttributes(lp);
        }
    }

}
