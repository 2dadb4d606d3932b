/*
 * A press-and-hold voice button: pressing checks permissions through the listener, shows a
 * VoiceRecordPop and starts a one-second tick, dragging above the target view switches the popup
 * to its cancel look, and releasing reports a cancel or a send with the elapsed seconds. Every
 * outcome reaches the host through onVoiceRequest: 0 when permission is refused, 1 when recording
 * starts, 2 to send with a duration and 3 to cancel. The touch handler and the tick runnable share
 * isRecording, mRecordTime and mIsOver, and both end a recording through actionUp.
 * setRecordListener must be called before the first press, since without a listener the press is
 * refused.
 */
package com.garlatro.inputtablet.widgets;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.inputtablet.MessageControlBar;
import com.syvero.toon.view.ToastUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * 语音录制控件
 */
public class VoiceRecordTouchView extends AppCompatTextView implements View.OnTouchListener {

    /**
     * 语音提示弹出框
     */
    private VoiceRecordPop mVoicePop;

    /**
     * 录音触发UI及事件控制监听
     */
    private MessageControlBar.OnInputPanelListener mOnInputPanelListener;

    /**
     * 是否在录制语音
     */
    private boolean isRecording = false;

    /**
     * 最大录音时长
     */
    private int MAX_RECORD_TIME = 180;
    /**
     * 当前录音的时长
     */
    private int mRecordTime;

    /**
     * 已有使用录音权限
     */
    private boolean mIsPermission = false;

    /**
     * 是否是发送语音
     */
    private boolean mIsSend = false;

    /**
     * 绑定move事件的view
     */
    private View mTargetView;

    public VoiceRecordTouchView(Context context) {
        this(context, null);
    }

    /**
     * The pressed state shows the input_backgroundColor2 fill and the unpressed state the
     * input_backgroundColor fill, both with 18dp corners; actionDown and actionUp switch between
     * them with setPressed.
     */
    public VoiceRecordTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        setText(R.string.message_voice_press_speak);
        GradientDrawable gd = new GradientDrawable();
        float radius = ScreenUtil.dp2px(18);
        gd.setCornerRadius(radius);
        gd.setColor(ThemeConfigUtil.getColor("input_backgroundColor"));

        StateListDrawable normal = new StateListDrawable();
        normal.addState(new int[]{android.R.attr.state_pressed}, getPressDrawable());
        normal.addState(new int[]{-android.R.attr.state_pressed}, gd);
        setBackground(normal);
    }

    /**
     * 设置录音控制listener
     *
     * @param listener
     */
    public void setRecordListener(View targetView,
                                  MessageControlBar.OnInputPanelListener listener) {
        this.mTargetView = targetView;
        this.mOnInputPanelListener = listener;
    }

    /**
     *  设置发送动作
     */
    public void setIsSend(boolean isSend){
        this.mIsSend = isSend;
    }

    /**
     * 手指是否移到目标区域上方（取消发送）
     */
    private boolean mIsOver = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // The cancel line is the target view's y, or this view's own y when no target was set; a
        // finger y smaller than this value counts as dragged above the line.
        float targetY = mTargetView == null ? v.getY() : mTargetView.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Recording starts only when a listener exists and it reports all three
                // permissions as granted.
                if (mOnInputPanelListener != null && mOnInputPanelListener.hasPanelPermission(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    actionDown();
                    mIsPermission = true;
                    if (mOnInputPanelListener != null) {
                        mOnInputPanelListener.onVoiceRequest(1, 0, mIsSend);
                    }
                } else {
                    if (mOnInputPanelListener != null) {
                        // Returning false leaves the press unconsumed, and the popup is never
                        // shown, so no recording runs for this gesture.
                        mOnInputPanelListener.onVoiceRequest(0, 0, mIsSend);
                    }
                    mIsPermission = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // mIsOver is refreshed on every move so the tick runnable can decide, at the time
                // limit, whether to cancel or to send.
                mIsOver = (event.getY() < targetY);
                if (mIsOver) {
                    if (mOnInputPanelListener != null) {
                        if (mRecordTime >= MAX_RECORD_TIME) {
                            mOnInputPanelListener.onVoiceRequest(3, 0, mIsSend);
                        } else {
                            actionMove(true);
                        }
                    }
                } else {
                    if (mOnInputPanelListener != null) {
                        if (mRecordTime >= MAX_RECORD_TIME) {
                            if (mIsPermission && isRecording) {
                                mOnInputPanelListener.onVoiceRequest(2, MAX_RECORD_TIME, mIsSend);
                            }
                            actionUp();
                        } else {
                            actionMove(false);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or cancel above the line reports 3 with duration 0, whether or not a
                // recording ran.
                if (event.getY() < targetY) {
                    if (mOnInputPanelListener != null) {
                        mOnInputPanelListener.onVoiceRequest(3, 0, mIsSend);
                    }
                } else {
                    // mRecordTime is still 0 when the finger lifts before the first one-second
                    // tick, so a press shorter than a second shows the too-short toast.
                    if (mRecordTime < 1 && isRecording) {
                        ToastUtils.showTextToast(getContext().getString(R.string.message_voice_speak_short));
                    }
                    // The send still goes out after that toast, with the duration capped at
                    // MAX_RECORD_TIME; for a quick press the duration is 0.
                    if (mIsPermission && isRecording) {
                        if (mOnInputPanelListener != null) {
                            mOnInputPanelListener.onVoiceRequest(2, mRecordTime >= MAX_RECORD_TIME ?
                                    MAX_RECORD_TIME : mRecordTime, mIsSend);
                        }
                    }
                }
                actionUp();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 按下动作触发
     */
    private void actionDown() {
        setPressed(true);
        setText(R.string.message_voice_release_end);
        startRecord();
    }

    /**
     * 松手动作恢复
     */
    private void actionUp() {
        setPressed(false);
        setText(R.string.message_voice_press_speak);
        stopRecord();
    }

    /**
     * 当前取消发送触发
     */
    private void actionMove(boolean isCancel) {
        // Before the first press the popup does not exist yet, so moves change nothing.
        if (mVoicePop != null) {
            mVoicePop.updateRecordStatus(isCancel);
        }
    }

    /**
     * 开始进行录音：1：显示录音record 2：进行时间计时
     */
    private void startRecord() {
        // The popup is built once and reused; its bottom padding is set only against the anchor
        // chosen at that first press, while showPop uses whatever anchor is current.
        if (mVoicePop == null) {
            mVoicePop = new VoiceRecordPop(getContext());
            mVoicePop.setPaddingBottom(mTargetView == null ? this : mTargetView);
        }
        mVoicePop.showPop(mTargetView == null ? this : mTargetView);
        isRecording = true;
        // The count restarts at zero and the first tick lands one second later, so mRecordTime
        // counts whole seconds recorded.
        mRecordTime = 0;
        postDelayed(recordingRunnable, 1000);
    }

    /**
     * 停止进行录音：1：移除录音record 2：取消时间计时
     */
    private void stopRecord() {
        if (null != mVoicePop) {
            // Resetting the cancel look and the progress before dismissing lets the next press
            // start from a clean popup.
            mVoicePop.updateRecordStatus(false);
            mVoicePop.updateRecordProgress(0);
            mVoicePop.dismissPop();
        }
        // Clearing isRecording stops a tick that is already running from rescheduling itself, and
        // removeCallbacks drops the one still pending.
        isRecording = false;
        mRecordTime = 0;
        removeCallbacks(recordingRunnable);
    }

    /**
     * record计时runnable
     */
    private Runnable recordingRunnable = new Runnable() {
        // Each tick adds one second before checking isRecording; progress is a percentage of
        // MAX_RECORD_TIME, so 45 s gives 45 * 100 / 180 = 25.
        @Override
        public void run() {
            mRecordTime++;
            if (isRecording) {
                if (mVoicePop != null) {
                    mVoicePop.updateRecordProgress((int) ((float) mRecordTime * 100 / (float) MAX_RECORD_TIME));
                }
                // At the limit the runnable ends the recording itself: a finger held above the
                // line cancels with 3, otherwise a permitted recording is sent with 180, and
                // actionUp with return stops any further ticks.
                if (mRecordTime >= MAX_RECORD_TIME && mOnInputPanelListener != null) {
                    if (mIsOver) {
                        mOnInputPanelListener.onVoiceRequest(3, 0, mIsSend);
                    } else {
                        if (mIsPermission) {
                            mOnInputPanelListener.onVoiceRequest(2, MAX_RECORD_TIME, mIsSend);
                        }
                    }
                    actionUp();
                    return;
                }
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * 获取按下去语音提示样式
     *
     * @return
     */
    private Drawable getPressDrawable() {
        GradientDrawable gd = new GradientDrawable();
        float radius = ScreenUtil.dp2px(18);
        gd.setCornerRadius(radius);
        gd.setColor(ThemeConfigUtil.getColor("input_backgroundColor2"));
        return gd;
    }

    public boolean isShowVoiceView() {
        return mVoicePop != null && mVoicePop.isShowing();
    }

    /**
     * Ends any recording and hides the popup without calling onVoiceRequest, so nothing is sent or
     * reported as cancelled.
     */
    public void closeVoiceView() {
        actionUp();
    }
}
