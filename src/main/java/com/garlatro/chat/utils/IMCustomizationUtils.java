package com.garlatro.chat.utils;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toongine.utils.log.LogUtils;

/**
 * Every method accepts a null view: it logs a warning and returns without throwing.
 */
public class IMCustomizationUtils {

    /**
     * 设置文字信息
     * @param textView  view
     * @param textConfig json串 ，考虑扩展 支持粗体 斜体等变化
     * @param textColor color
     * @param textSizeConfig json串
     * @param textSize size 单位sp
     */
    public static void customizationTextConfig(TextView textView , String textConfig ,
    int textColor , String textSizeConfig ,
                                               float textSize){
        // A null textView stops here, so textConfig and the size are ignored.
        if(null == textView){
            LogUtils.w("IMCustomizationUtils" , "customizationTextConfig is failed");
            return;
        }

        if(!TextUtils.isEmpty(textConfig)){
            //TODO 将json串传入textView，支持定制的文字变化

        }

        // textSizeConfig only acts as a switch here. Its content is not read, and textSize is
        // applied in sp only when the string is non-empty.
        if(!TextUtils.isEmpty(textSizeConfig)){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP , textSize);
        }
    }

    /**
     * 设置控件样式
     * @param view  view
     * @param bgConfigInfo json串，定制View的一些变化
     * @param bgColor color
     */
    public static void customizationViewBG(View view , String bgConfigInfo , int bgColor){
        if(null == view){
            LogUtils.w("IMCustomizationUtils" , "customizationViewBG is failed");
            return;
        }
    }

    /**
     * 设置控件图片资源
     * @param view view
     * @param configRes json串，定制资源的变化
     * @param defaultRes res
     */
    public static void customizationViewRes(ImageView view , String configRes , int defaultRes){
        if(null == view){
            LogUtils.w("IMCustomizationUtils" , "customizationViewRes is failed");
            return;
        }
    }

    /**
     * 设置图形样式 支持定制背景，以及描边 等样式变化
     * @param view
     * @param bgConfigInfo
     * @param strokeWidth
     * @param strokeColorConfig
     * @param strokeColor
     * @param shapeConfig
     * @param textStrokeWidth
     * @param textStrokeColorConfig
     * @param defaultShapeType
     */
    public static void customizationViewStyle(View view , String bgConfigInfo ,
                                              float strokeWidth , String strokeColorConfig , int strokeColor
            , String shapeConfig , float textStrokeWidth , String textStrokeColorConfig , int defaultShapeType){
        if(null == view){
            LogUtils.w("IMCustomizationUtils" , "customizationViewStyle is failed");
            return;
        }
    }


}
