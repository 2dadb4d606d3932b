package com.syvero.toon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a shape: 1 a circle, 2 a rounded rectangle, 3 a rounded square of smaller corners,
 * 7 the shape of the mask drawable; any other type draws the image as it is. Optional text is drawn
 * in the middle.
 */
public class ShapeImageView extends ImageView {

    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_ROUND_RECT = 2;
    public static final int SHAPE_ROUND_SQUARE = 3;
    public static final int SHAPE_MASK = 7;

    private int mShapeType = SHAPE_CIRCLE;
    private float mRoundRadius = -1;
    private Drawable mMaskDrawable;
    private boolean mDrawText;
    private String mText;
    private int mTextSize = -1;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void changeShapeType(int shapeType) {
        if (mShapeType != shapeType) {
            mShapeType = shapeType;
            invalidate();
        }
    }

    public int getShapeType() {
        return mShapeType;
    }

    public void setRoundRectRadius(int radius) {
        mRoundRadius = radius;
        invalidate();
    }

    public void setMaskImageDrawable(Drawable mask) {
        mMaskDrawable = mask;
        invalidate();
    }

    public void enableDrawText(boolean enable) {
        mDrawText = enable;
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    /**
     * @param textSize size of the text in pixels
     */
    public void setText(String text, int textSize) {
        mTextSize = textSize;
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        mRect.set(0, 0, width, height);
        if (mShapeType == SHAPE_MASK && mMaskDrawable != null) {
            int layer = canvas.saveLayer(mRect, null);
            super.onDraw(canvas);
            canvas.saveLayer(mRect, mMaskPaint);
            mMaskDrawable.setBounds(0, 0, width, height);
            mMaskDrawable.draw(canvas);
            canvas.restoreToCount(layer);
        } else if (mShapeType == SHAPE_CIRCLE || mShapeType == SHAPE_ROUND_RECT || mShapeType == SHAPE_ROUND_SQUARE) {
            mPath.reset();
            float min = Math.min(width, height);
            if (mShapeType == SHAPE_CIRCLE) {
                mPath.addCircle(width / 2f, height / 2f, min / 2f, Path.Direction.CW);
            } else {
                float radius = mRoundRadius >= 0 ? mRoundRadius
                        : min * (mShapeType == SHAPE_ROUND_RECT ? 0.2f : 0.1f);
                mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
            }
            int save = canvas.save();
            canvas.clipPath(mPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
        if (mDrawText && !TextUtils.isEmpty(mText)) {
            mTextPaint.setTextSize(mTextSize > 0 ? mTextSize : Math.min(width, height) / 3f);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(mText, width / 2f, height / 2f - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }
}
