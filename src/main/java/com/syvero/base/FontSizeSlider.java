/*
 * Custom view that draws a horizontal line with evenly spaced ticks and a bitmap knob that snaps
 * to one of range positions, reporting the chosen index to a listener. Each constructor reads
 * attributes with defaults, then init builds the paint and scales the knob bitmap. onLayout
 * computes the line geometry and tickSpacing that onDraw and touch handling both depend on.
 * Touches map x to the nearest tick through calIndex and pass through setIndex, which clamps the
 * value and notifies only on change.
 */
package com.syvero.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvero.tsetting.R;
import com.syvero.tutils.ui.ScreenUtil;

public class FontSizeSlider extends View {

    private int lineWidth;
    private int lineHeight;
    private int lineColor;
    private int circleRadius;
    private int circleDrawable;
    private int range;

    private Path linePath;
    private Paint linePaint;
    private Bitmap slider;
    private int tickSpacing;
    /**
     * Index of the tick the knob sits on, kept between 0 and range - 1 by setIndex; starts at 0.
     */
    private int lastIndex;
    private static final int DEFAULT_RANGE = 6;
    private static final int MIN_RANGE = 2;
    private OnIndexChangeListener onIndexChangeListener;
    private int circleCenterY;


    public FontSizeSlider(Context context) {
        super(context);
        getParamsFromAttrs(context, null);
        init();
    }

    public FontSizeSlider(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getParamsFromAttrs(context, attrs);
        init();
    }

    public FontSizeSlider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getParamsFromAttrs(context, attrs);
        init();
    }

    private void getParamsFromAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontSizeSlider);
        lineColor = typedArray.getColor(
            R.styleable.FontSizeSlider_line_color,
            Color.parseColor("#E1E1E1")
        );
        lineWidth = (int) typedArray.getDimension(
            R.styleable.FontSizeSlider_line_width,
            ScreenUtil.dp2px(1)
        );
        lineHeight = (int) typedArray.getDimension(
            R.styleable.FontSizeSlider_line_height,
            ScreenUtil.dp2px(6)
        );
        circleRadius = (int) typedArray.getDimension(
            R.styleable.FontSizeSlider_circle_radius,
            ScreenUtil.dp2px(20)
        );
        range = typedArray.getInt(
            R.styleable.FontSizeSlider_index_range,
            DEFAULT_RANGE
        );
        circleDrawable = typedArray.getResourceId(
            R.styleable.FontSizeSlider_circle_src,
            R.drawable.slider
        );
        typedArray.recycle();
        setRange(range);
    }

    private void init() {
        linePath = new Path();
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        slider = BitmapFactory.decodeResource(getContext().getResources(), circleDrawable);
        // The knob becomes a square of twice circleRadius, which the drawing offsets in onDraw
        // rely on.
        slider = zoomImg(slider, circleRadius * 2);
    }

    /**
     * @param bm 图片的Bitmap
     * @param size 放大到的尺寸
     */
    public Bitmap zoomImg(Bitmap bm, int size) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 设置想要的大小
        float newWidth = size;
        float newHeight = size;
        // 计算缩放比例
        float scaleWidth = (newWidth) / width;
        // Each axis is scaled on its own, so a non-square image is stretched: a 60 x 80 source
        // with size 40 gets scales 0.667 and 0.5.
        float scaleHeight = newHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The geometry depends on the view's width and height, so it is rebuilt on every layout
        // pass.
        initLine();
    }

    private void initLine() {
        // The line runs from two radii in from each edge, with a tick every tickSpacing px. With a
        // width of 600, a radius of 40 and a range of 6: start 80, end 520, tickSpacing 440 / 5 =
        // 88, ticks at 80, 168 ... 520. Integer division drops any remainder, so the last tick can
        // fall short of end.
        int start = circleRadius * 2;
        int end = getWidth() - circleRadius * 2;
        int lineY = getHeight() / 2;
        // The end caps and ticks rise lineHeight above the baseline.
        int top = lineY - lineHeight;
        circleCenterY = lineY;
        tickSpacing = (end - start) / (range - 1);
        linePath.reset();
        linePath.moveTo(start, top);
        linePath.lineTo(start, lineY);
        linePath.lineTo(end, lineY);
        linePath.lineTo(end, top);
        // The loop starts at 1 because the left end cap drawn above already marks tick 0.
        for (int i = 1; i < range; i++) {
            linePath.moveTo(start + tickSpacing * i, top);
            linePath.lineTo(start + tickSpacing * i, lineY);

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = calIndex((int) event.getX());
        // Every action, moves included, sets the index, so the knob jumps tick to tick while
        // dragging; returning true keeps later move and up events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                setIndex(index);
                break;
        }
        return true;
    }

    private int calIndex(int x) {
        // This is the inverse of the tick positions. With start 80 and tickSpacing 88, x = 200
        // gives round(1.36) = 1. Out-of-range results are clamped by setIndex.
        return Math.round(((float) (x - circleRadius * 2)) / tickSpacing);
    }

    /**
     * The listener gets the already clamped index, then invalidate lets onDraw move the knob.
     */
    private void onIndexChange() {
        if (onIndexChangeListener != null) {
            onIndexChangeListener.onChang(lastIndex);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(linePath, linePaint);
        // The bitmap is 2 * circleRadius wide, so this left edge puts its centre on tick start +
        // lastIndex * tickSpacing and on the line's y.
        canvas.drawBitmap(slider, circleRadius + lastIndex * tickSpacing, circleCenterY - circleRadius, null);
    }

    /**
     * Values below MIN_RANGE are ignored, and a new range only reaches the line and tickSpacing at
     * the next layout pass.
     */
    public void setRange(int range) {
        if(range < MIN_RANGE) {
            return;
        }
        this.range = range;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        // There is no invalidate here, so the new colour shows at the next redraw; linePaint must
        // exist, which init ensures during construction.
        linePaint.setColor(this.lineColor);
    }

    public void setOnIndexChangeListener(OnIndexChangeListener onChangeListener) {
        this.onIndexChangeListener = onChangeListener;
    }

    /**
     * Clamping comes first: with range 6, index 9 becomes 5 and -2 becomes 0. Equal indexes are
     * dropped, so setIndex(0) before any change fires nothing.
     */
    public void setIndex(int index) {
        if(index < 0) {
            index = 0;
        }
        if(index > range - 1) {
            index = range - 1;
        }
        if (index != lastIndex) {
            lastIndex = index;
            onIndexChange();
        }
    }

    public interface OnIndexChangeListener {
        void onChang(int index);
    }
}
