package com.garlatro.performance.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.email.t.message.R;
import com.garlatro.performance.FuncPerformance;
import com.garlatro.performance.activity.FuncPerformanceActivity;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ui.ToastUtil;

/**
 * 类描述：悬浮的性能监控视图
 */
public class FloatFrameView extends LinearLayout {

    private WindowManager.LayoutParams layoutParam;
    private WindowManager windowManager;
    private int statusHeight;
    private float x, y;
    private float mTouchStartX, mTouchStartY;
    private float mStartX, mStartY;
    private float mLastX, mLastY;
    private long mLastTime, mCurrentTime;
    private Activity mActivity;
    private LinearLayout mLayout;
    private boolean isMove = false;
    private boolean isShowing = false;						//是否已添加到窗口

    int sW, sH;

    public FloatFrameView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatFrameView(Activity context) {
        super(context);
        initView(context);
    }

    private void initView(Activity context) {
        mActivity = context;
        windowManager = (WindowManager) context.getApplicationContext().getSystemService("window");
        try {
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            layoutParam = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParam.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParam.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            layoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParam.gravity = Gravity.START | Gravity.TOP;
            layoutParam.x = 0;
            layoutParam.y = 0;
            layoutParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParam.format = PixelFormat.TRANSPARENT;
        }catch (Exception e){
            ToastUtil.showErrorToast(e.getMessage());
        }

        sW = windowManager.getDefaultDisplay().getWidth();
        sH = windowManager.getDefaultDisplay().getHeight();
        statusHeight = getStatusHeight(mActivity);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.float_frame_view, this);
        mLayout = (LinearLayout) findViewById(R.id.layout);
    }

    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY() - statusHeight;
        LogUtils.i("currP", "currX" + x + "====currY" + y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                mLastTime = System.currentTimeMillis();
                LogUtils.i("startP", "startX" + mTouchStartX + "====startY" + mTouchStartY);
                isMove = false;
                break;

            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                isMove = true;
                break;

            case MotionEvent.ACTION_UP:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                layoutParam.x = layoutParam.x > sW / 2 ? sW : 0;
                layoutParam.y = (int) (y - mTouchStartY);
                windowManager.updateViewLayout(this, layoutParam);
                mCurrentTime = System.currentTimeMillis();
                if (Math.abs(mStartX - mLastX) < 10 && Math.abs(mStartY - mLastY) < 10) {
                    if ((mCurrentTime - mLastTime) < 500) {
                        //点击事件
                        switch (FuncPerformance.mStatus) {
                            case 0:
                            case 2:
                                FuncPerformance.mStatus = 1;
                                mLayout.setBackgroundResource(R.drawable.performance_red_bg);
                                FuncPerformance.getInstance().cleanDBData();
                                break;
                            case 1:
                                mLayout.setBackgroundResource(R.drawable.performance_green_bg);
                                FuncPerformance.mStatus = 2;
                                break;
                        }
                    } else {
                        //长按事件
                        mActivity.startActivity(new Intent(mActivity, FuncPerformanceActivity.class));
                    }
                }
                break;
        }
        return true;
    }

    private void updateViewPosition() {
        layoutParam.x = (int) (x - mTouchStartX);
        layoutParam.y = (int) (y - mTouchStartY);
        windowManager.updateViewLayout(this, layoutParam);
    }

    public void show() {
        if (!isShowing) {
            isShowing = true;
            windowManager.addView(this, layoutParam);
        }
    }

    public void dismiss() {
        if (isShowing) {
            isShowing = false;
            windowManager.removeView(this);
        }
    }
}
