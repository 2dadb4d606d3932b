/*
 * Frame layout that stacks a ShapeImageView for the avatar and a plain ImageView above it for an
 * optional mask. setMask shows a tinted mask drawable and caches one drawable per style, color and
 * current theme resource id in a map shared by all instances. Each view gets its own drawable
 * built from the cached one's constant state. With the flag off, setMask only hides the mask, and
 * the remaining methods pass straight through to the shape image.
 */
package com.garlatro.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvero.toon.view.ShapeImageView;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class AvatarView extends FrameLayout {
    private Context mContext;
    private ShapeImageView mShapeImageView;
    private ImageView mMaskImageView;
    /**
     * Static, so it is shared by every AvatarView and entries stay until the map is changed. This
     * class only adds to it.
     */
    private static Map<String, Drawable> mMaskDrawableCache = new HashMap<>();

    public AvatarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Each constructor ends here. The mask is added after the shape image, and FrameLayout draws
     * later children on top, so the mask sits over the avatar.
     */
    private void initView(Context context) {
        mContext = context;
        mShapeImageView = new ShapeImageView(mContext);
        mShapeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mShapeImageView.changeShapeType(2);
        mShapeImageView.enableDrawText(true);
        addView(mShapeImageView);
        mMaskImageView = new ImageView(mContext);
        addView(mMaskImageView);
    }

    public void setShapeType(int shapeType) {
        mShapeImageView.changeShapeType(shapeType);
    }

    /**
     * When flag is true, imageStyle and styleColor both pick the mask drawable and form its cache
     * key. When flag is false, nothing else changes besides hiding the mask.
     */
    public void setMask(boolean flag, String imageStyle, String styleColor) {
        if (flag) {
            String mask_key = getMaskKey(imageStyle, styleColor);
            mMaskImageView.setVisibility(View.VISIBLE);
            Drawable drawable = mMaskDrawableCache.get(mask_key);
            if (drawable == null) {
                drawable = ThemeConfigUtil.getDrawableWithColor(imageStyle, styleColor);
                // mutate gives this drawable state of its own, apart from other drawables from the
                // same resource. The cached copy's state is then shared by every view using the same
                // key, and each view gets its own drawable built from that state. The color filter
                // is not part of that state, so each view's drawable is painted again.
                drawable = drawable.mutate();
                mMaskDrawableCache.put(mask_key, drawable);
            }
            Drawable.ConstantState state = drawable.getConstantState();
            // The drawable made from the shared state is tinted with styleColor again. If the
            // cached drawable has no constant state, a fresh drawable is built from imageStyle
            // without using the cache.
            mMaskImageView.setImageDrawable(state != null ? ThemeConfigUtil.getDrawableWithColor(state.newDrawable(), styleColor)
                    : ThemeConfigUtil.getDrawableWithColor(imageStyle, styleColor));
        } else {
            mMaskImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the three strings with nothing between them. For example, style "mask", color "red"
     * and theme id "r1" give "maskredr1". Because the current theme id is part of the key, a theme
     * change misses the old entries and builds new ones.
     */
    private String getMaskKey(String imageStyle, String styleColor) {
        String resId = ThemeConfigUtil.getCurrentResId();
        return imageStyle + styleColor + resId;
    }

    public void setImageResource(@DrawableRes int resId) {
        mShapeImageView.setImageResource(resId);
    }

    public ShapeImageView getImageView() {
        return mShapeImageView;
    }
}
