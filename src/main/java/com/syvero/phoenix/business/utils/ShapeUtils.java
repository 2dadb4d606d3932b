/*
 * Builds GradientDrawable shapes from settings held on one instance: setters store shape, size,
 * fill, stroke and corner values, and createDrawable copies them into a new drawable on each call.
 * Stroke width and the uniform corner radius are kept in dp and converted with ScreenUtil.dp2px
 * only at creation, and the stroke color is kept as a resource id until then. The static
 * setCursorColor shares none of this state and uses reflection to give an EditText a solid colored
 * cursor.
 */
package com.syvero.phoenix.business.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvero.tlog.TLog;
import com.syvero.tutils.ui.ScreenUtil;

import java.lang.reflect.Field;

public class ShapeUtils {
    /**
     * 矩形
     */
    public static final int RECTANGLE = 0;
    /**
     * 椭圆形
     */
    public static final int OVAL = 1;
    /**
     * 直线
     */
    public static final int LINE = 2;

    /**
     * 圆环
     */
    public static final int RING = 3;


    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 形状 默认矩形
     * RECTANGLE OVAL LINE RING
     */
    private int shape = RECTANGLE;
    /**
     * 线宽
     */
    private float defStrokeWidth = 0f;

    /**
     * Holds a color resource id rather than a color; createDrawable resolves it through getColor,
     * where 0 gives a transparent stroke.
     */
    private int defStrokeColor = 0;
    /**
     * 设实心的颜色
     */
    private int defSolid = -1;

    /**
     * 圆角
     */
    private float defCornersRadius = 0f;
    /**
     * 形状大小
     */
    private int width,height;

    /**
     * 四角位置定向角 左上、右上、右下、左下
     */
    private float[] defCornersRadii;


    public ShapeUtils(Context context) {
        mContext = context;
    }

    public void setSize(int width, int height) {
        this.height = height;
        this.width = width;
    }

    /**
     * 设置线宽
     * @param solidTag
     * @param solid
     * @return
     */
    public ShapeUtils setStrokeWidth(@Nullable String solidTag, float solid) {
        this.defStrokeWidth = solid;
        return this;
    }

    /**
     * 设置线宽的颜色
     * @param solidTag
     * @param solid
     * @return
     */
    public ShapeUtils setStrokeColor(@Nullable String solidTag, @ColorRes int solid) {
        this.defStrokeColor = solid;
        return this;
    }

    /**
     * 设置圆角大小
     * @param cornersTag
     * @param corners
     * @return
     */
    public ShapeUtils setCornersRadius(@Nullable String cornersTag, float corners) {
        this.defCornersRadius = corners;
        return this;
    }

    public ShapeUtils setCornersRadii(float[] cornersRadii) {
        this.defCornersRadii = cornersRadii;
        return this;
    }

    /**
     * 设置实心颜色 输入Res值
     * @param solid
     * @return
     */
    public ShapeUtils setSolid(int solid) {
        // Resolves the id at once through getColor, so the stored fill is already a color int; a
        // value whose lookup throws is kept as a raw color.
        defSolid = getColor(solid);
        return this;
    }

    public ShapeUtils setSolidWhitColor(int solid) {
        this.defSolid = solid;
        return this;
    }

    /**
     * 设置实心颜色，传入具体值
     * @param color
     * @param tag
     * @return
     */
    public ShapeUtils setSolid(@ColorInt int color,@Nullable String tag) {
        defSolid = color;
        return this;
    }

    /**
     * 重新设置
     * @return
     */
    public ShapeUtils reset() {
        defStrokeWidth = 0f;
        defStrokeColor = 0;
        // -1 is 0xFFFFFFFF, opaque white; shape, size and the per-corner radii are not reset here.
        defSolid = -1;
        defCornersRadius = 0f;
        return this;
    }

    /**
     * 创建 Drawable
     */
    public Drawable createDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(defSolid);
        drawable.setShape(shape);
        drawable.setSize(width, height);
        drawable.setCornerRadius(ScreenUtil.dp2px(defCornersRadius));
        // Per-corner radii replace the uniform radius set just above; GradientDrawable expects
        // eight values, an x and a y radius per corner, and these are applied as pixels without dp
        // conversion.
        if(defCornersRadii != null)
            drawable.setCornerRadii(defCornersRadii);
        // A zero width skips the stroke, so a stroke color set on its own draws nothing.
        if (defStrokeWidth != 0)
            drawable.setStroke(ScreenUtil.dp2px(defStrokeWidth), getColor(defStrokeColor));
        return drawable;
    }

    /**
     * Returns 0 with no context or a 0 id; otherwise it looks the id up, and when the lookup
     * throws it returns the argument itself, so an int that is not a resource id passes through as
     * a color.
     */
    public int getColor(int colorRes){
        if(mContext == null || colorRes == 0)
            return 0;
        try {
            return mContext.getResources().getColor(colorRes);
        }catch (Exception e){
            return colorRes;
        }
    }


    /**
     * 反射方式实现edittext光标颜色
     * @param editText 光标颜色区域编辑器
     * @param cursorColor 光标颜色
     */
    public static void setCursorColor(EditText editText, @ColorInt int cursorColor){
        try {
            // textview中获取mEditor,反射
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            // 设置自定义光标drawable
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(cursorColor);
            int cursorWidth = ScreenUtil.dp2px(2f);
            gradientDrawable.setSize(cursorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            Drawable[] drawables = {gradientDrawable, gradientDrawable};
            Field cursorDrawable = findEditorCursorDrawable(editor.getClass());
            cursorDrawable.setAccessible(true);
            cursorDrawable.set(editor, drawables);
        }catch (Exception e){
            TLog.logD("加载光标颜色失败");
        }
    }

    /**
     * Walks up from the editor's runtime class to the one named android.widget.Editor; past Object
     * it returns null, and the caller's setAccessible call then throws into its catch, which only
     * logs.
     */
    private static Field findEditorCursorDrawable(Class<?> clazz) throws Exception {
        if (clazz == null) {
            return null;
        } else if (TextUtils.equals("android.widget.Editor", clazz.getCanonicalName())) {
            return clazz.getDeclaredField("mCursorDrawable");
        } else {
            return findEditorCursorDrawable(clazz.getSuperclass());
        }
    }

    /**
     * 设置创建Drawable形状
     * @param shape
     */
    public void setShape(int shape) {
        // The value goes straight to GradientDrawable.setShape, so it must be one of the four
        // constants above, which match GradientDrawable's own.
        this.shape = shape;
    }
}
