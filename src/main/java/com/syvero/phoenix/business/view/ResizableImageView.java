/*
 * Sizes an image view so its height follows the drawable's aspect ratio at whatever width the
 * parent offers, and measures normally when no drawable is set.
 */
package com.syvero.phoenix.business.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取imageview的drawable
        Drawable d = getDrawable();
        if (d != null) {
            //根据imageview的宽度，和drawable的宽高比确定高度
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height is the width times intrinsic height over intrinsic width, rounded up: a 1080
            // px width with a 400x300 drawable gives 810, and the height spec is not consulted.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            //设置imageview的宽高
            setMeasuredDimension(width, height);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
