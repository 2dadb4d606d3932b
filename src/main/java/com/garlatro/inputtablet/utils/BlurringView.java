package com.garlatro.inputtablet.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syvero.tutils.ThemeConfigUtil;

/**
 * Shows a blurred picture of another view (the screen behind a bottom sheet) under the skin's
 * mask colour. The blur is a downscale by the radius followed by a filtered upscale.
 */
public class BlurringView extends View {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBlurred;
    private int mMaskColor;

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshSkin();
    }

    public void refreshSkin() {
        mMaskColor = ThemeConfigUtil.getColor("helper_mask_color");
        invalidate();
    }

    /** Takes a blurred copy of the view as it looks now; a view not laid out yet leaves only the mask. */
    public void showBlur(View view, int radius) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            mBlurred = null;
            invalidate();
            return;
        }
        int scale = Math.max(radius, 1);
        Bitmap small = Bitmap.createBitmap(Math.max(view.getWidth() / scale, 1),
                Math.max(view.getHeight() / scale, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);
        mBlurred = small;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurred != null) {
            canvas.drawBitmap(mBlurred, null, new Rect(0, 0, getWidth(), getHeight()), mPaint);
        }
        canvas.drawColor(mMaskColor);
    }
}
