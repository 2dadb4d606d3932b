/*
 * Clips the image it draws to a rounded rectangle built fresh on every draw from the view's size,
 * the position and the radius, so setting either redraws with the new shape.
 */
package com.garlatro.chat.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a chat bubble: rounded corners, with the top corner on the speaker's side
 * (left for LEFT, right for RIGHT) left sharp; CENTER rounds all four.
 */
public class ChatPicImageView extends ImageView {

    public enum Position {
        LEFT, RIGHT, CENTER
    }

    private Position mPosition = Position.CENTER;
    private float mRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ChatPicImageView(Context context) {
        this(context, null);
    }

    public ChatPicImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPicImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default radius is 8 dp in pixels; setRoundRectRadius takes pixels directly.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setPosition(Position position) {
        mPosition = position == null ? Position.CENTER : position;
        invalidate();
    }

    public void setRoundRectRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view not yet laid out draws nothing.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float left = mPosition == Position.LEFT ? 0 : mRadius;
        float right = mPosition == Position.RIGHT ? 0 : mRadius;
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        // Radii go in pairs: top-left, top-right, bottom-right, bottom-left; LEFT zeroes the first
        // pair and RIGHT the second.
        mPath.addRoundRect(mRect, new float[]{left, left, right, right, mRadius, mRadius, mRadius, mRadius},
                Path.Direction.CW);
        // The clip is undone after drawing so it does not reach anything drawn later on this
        // canvas.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
