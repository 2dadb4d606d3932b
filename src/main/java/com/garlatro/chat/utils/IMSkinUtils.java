/*
 * Applies theme colours and drawables to text views, edit texts, image views and plain views,
 * resolving colour names through ThemeConfigUtil. Each setter logs a warning and returns when its
 * view argument is null, except the two setEditTextCursor overloads. One of those checks only the
 * drawable id, and the other passes straight to ChangeCursorUtils.
 */
package com.garlatro.chat.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ChangeCursorUtils;
import com.syvero.tutils.ThemeConfigUtil;

import java.lang.reflect.Field;

public class IMSkinUtils {

    /**
     * 设置TextView文字颜色
     * @param view view
     * @param color color
     */
    public static void setTextColor(TextView view , String color){
        if(null == view){
            LogUtils.w("IMSkinUtils" , "textView is null");
            return;
        }

        view.setTextColor(ThemeConfigUtil.getColor(color));
    }

    /**
     * 设置TextView文字颜色及hintTextColor
     * @param view view
     * @param textColor textColor
     * @param hintColor hintColor
     */
    public static void setTextColor(TextView view , String textColor , String hintColor){
        if(null == view){
            LogUtils.w("IMSkinUtils" , "editText is null");
            return;
        }

        view.setTextColor(ThemeConfigUtil.getColor(textColor));
        // The hint colour is resolved separately, so text and hint can come from different theme
        // entries.
        view.setHintTextColor(ThemeConfigUtil.getColor(hintColor));
    }

    /**
     * 设置ImageView图片属性
     * @param view
     * @param resId
     * @param color
     */
    public static void setImageColor(ImageView view , @DrawableRes int resId , @ColorRes int color){
        if (null == view){
            LogUtils.w("IMSkinUtils"  , "ImageView is null");
            return;
        }

        // Resource ids are turned into full resource names because getDrawableWithColor takes
        // names; an id missing from the resources makes getResourceName throw
        // Resources.NotFoundException.
        Context context = view.getContext();

        Drawable drawable = ThemeConfigUtil.getDrawableWithColor(
                context.getResources().getResourceName(resId) ,
                context.getResources().getResourceName(color));
        view.setImageDrawable(drawable);
    }

    /**
     * 设置EditText文字颜色及hintTextColor
     * @param editText editText
     * @param textColor textColor
     * @param hintColor hintColor
     */
    public static void setEditTextColor(EditText editText , String textColor , String hintColor){
        if(null == editText){
            LogUtils.w("IMSkinUtils" , "editText is null");
            return;
        }
        editText.setTextColor(ThemeConfigUtil.getColor(textColor));
        editText.setHintTextColor(ThemeConfigUtil.getColor(hintColor));
    }


    /*
     * view颜色设置
     * @param view view
     * @param color color
     */
    public static void setViewBgColor(View view, String color) {
        if (null == view) {
            LogUtils.w("IMSkinUtils", "view is null");
            return;
        }
        view.setBackgroundColor(ThemeConfigUtil.getColor(color));
    }

    /**
     * 重新设置EditView光标颜色资源
     * @param editText editText
     * @param drawableId drawableId
     */
    public static void setEditTextCursor(EditText editText,int drawableId){
        // Only the id -1 is rejected here; a null editText reaches field.set, which throws
        // NullPointerException that the catch below prints.
        if(drawableId == -1){
            LogUtils.w("IMSkinUtils" , "editText is null");
            return;
        }
        try {
            // Writes TextView's private mCursorDrawableRes field by reflection; if the field is
            // absent or access is refused, the exception is caught and printed and the cursor
            // stays unchanged.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, drawableId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新设置EditView光标颜色资源
     * @param editText editText
     */
    public static void setEditTextCursor(EditText editText){
        // Unlike the overload above, this applies no id check and no exception handling of its
        // own.
        ChangeCursorUtils.setCursorDrawableColor(editText);
    }
}
