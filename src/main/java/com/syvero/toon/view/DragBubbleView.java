package com.syvero.toon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * The unread badge: a red bubble with the count. A tap on it, or dragging it away farther than
 * 40 dp and letting go, bursts it: the before-listener hears first, then the click or drag listener.
 * A short drag springs back. An empty message draws nothing.
 */
public class DragBubbleView extends View {

    public interface DragBubbleViewListener {
        void dragBubble();
    }

    public interface ClickBubbleViewListener {
        void clickBubble();
    }

    public interface onClickBeforeListener {
        void beforeBurst();
    }

    private String mMsg = "";
    private DragBubbleViewListener mDragListener;
    private ClickBubbleViewListener mClickListener;
    private onClickBeforeListener mBeforeListener;
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public DragBubbleView(Context context) {
        this(context, null);
    }

    public DragBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBubblePaint.setColor(ThemeConfigUtil.getColor("navBar_bubble_backgroundColor"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(ScreenUtil.sp2px(10));
    }

    public void setMsg(String msg) {
        mMsg = msg == null ? "" : msg;
        requestLayout();
        invalidate();
    }

    public String getMsg() {
        return mMsg;
    }

    public void setDragBubbleViewListener(DragBubbleViewListener listener) {
        mDragListener = listener;
    }

    public void setClickBubbleViewListener(ClickBubbleViewListener listener) {
        mClickListener = listener;
    }

    public void setOnClickBeforeListener(onClickBeforeListener listener) {
        mBeforeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = ScreenUtil.dp2px(16);
        int width = TextUtils.isEmpty(mMsg) ? height
                : Math.max(height, (int) mTextPaint.measureText(mMsg) + ScreenUtil.dp2px(8));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(mMsg)) {
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mBubblePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mMsg, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }

    private void burst(boolean dragged) {
        setTranslationX(0);
        setTranslationY(0);
        if (mBeforeListener != null) {
            mBeforeListener.beforeBurst();
        }
        if (dragged) {
            if (mDragListener != null) {
                mDragListener.dragBubble();
            }
        } else if (mClickListener != null) {
            mClickListener.clickBubble();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (TextUtils.isEmpty(mMsg)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (Math.hypot(dx, dy) > ScreenUtil.dp2px(4)) {
                    mDragging = true;
                }
                setTranslationX(dx);
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
                double distance = Math.hypot(event.getRawX() - mDownX, event.getRawY() - mDownY);
                if (!mDragging) {
                    burst(false);
                } else if (distance > ScreenUtil.dp2px(40)) {
                    burst(true);
                } else {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setTranslationX(0);
                setTranslationY(0);
                return true;
            default:
                return true;
        }
    }
}
