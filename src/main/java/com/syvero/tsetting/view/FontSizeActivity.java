/*
 * Lets the user pick a font level on a slider and previews it live, resizing three sample texts
 * and two icons. initDataForActivity records the starting level from FontConvertUtil.mLevel as
 * oriSize and moves the slider there. Each slider change stores the level in curSize,
 * re-initialises FontConvertUtil with it and recomputes every size. On back, a chat session is
 * opened through TemailModuleRouter only when curSize differs from oriSize.
 */
package com.syvero.tsetting.view;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.base.FontSizeSlider;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tsetting.router.TemailModuleRouter;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.font.FontConvertUtil;
import com.syvero.tutils.ui.ScreenUtil;

public class FontSizeActivity extends BaseStyleTitleActivity {

    private TextView text0;
    private TextView text1;
    private TextView text2;
    private ImageView icon0;
    private ImageView icon1;
    private FontSizeSlider slider;
    /**
     * Levels are kept as strings and compared with TextUtils.equals on back. oriSize is the level
     * on entry and curSize the last level the slider reported.
     */
    private String oriSize = "0";
    private String curSize = "0";
    /**
     * These are base sizes in dp that FontConvertUtil scales under the "DX2" key: 16 for the text
     * and 40 for each icon side.
     */
    private static final int DEFAULT_FONT_SIZE = 16;
    private static final int DEFAULT_IMAGE_SIZE = 40;

    @Override
    public void onCreateHeader(NavigationBar bar) {
        bar.init(new NavigationBuilder().setTitle(getString(R.string.tsetting_font_size_title))
                .setType(1)
                .setNavigationBarListener(new INavigationBarBackListener() {
                    @Override
                    public void onBackClick() {
                        onBackPressed();
                    }
                }));
    }

    @Override
    public View onCreateContentView() {

        View contentView = View.inflate(this, R.layout.activity_font_size, null);
        text0 = (TextView) contentView.findViewById(R.id.tv_font_setting_no0);
        text1 = (TextView) contentView.findViewById(R.id.tv_font_setting_no1);
        text2 = (TextView) contentView.findViewById(R.id.tv_font_setting_no2);
        icon0 = (ImageView) contentView.findViewById(R.id.iv_font_setting_no1);
        icon1 = (ImageView) contentView.findViewById(R.id.iv_font_setting_no2);
        slider = (FontSizeSlider) contentView.findViewById(R.id.slider_font_setting);
        slider.setRange(6);
        slider.setLineColor(getResources().getColor(R.color.c36));
        slider.setOnIndexChangeListener(new FontSizeSlider.OnIndexChangeListener() {
            @Override
            public void onChang(int level) {
                // Every level change reported by the slider goes straight to changeViewSize, so
                // the preview follows the slider as it moves.
                changeViewSize(level);
            }
        });
        // 颜色配置
        TextView mTvLevelStandard = (TextView) contentView.findViewById(R.id.tv_font_level_standard);
        mTvLevelStandard.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        TextView mTvLevelLargest = (TextView) contentView.findViewById(R.id.tv_font_level_largest);
        mTvLevelLargest.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        // text0 takes the colours of the user's own message bubble, and text1 and text2 take the
        // main message colours. The background casts below need GradientDrawable backgrounds, or
        // they throw ClassCastException.
        text0.setTextColor(ThemeConfigUtil.getColor("msg_text_owner_color"));
        text1.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        text2.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        ((GradientDrawable)text0.getBackground()).setColor(ThemeConfigUtil.getColor("msg_bg_owner_color"));
        ((GradientDrawable)text1.getBackground()).setColor(ThemeConfigUtil.getColor("msg_bg_main_color"));
        ((GradientDrawable)text2.getBackground()).setColor(ThemeConfigUtil.getColor("msg_bg_main_color"));
        return contentView;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        int index = FontConvertUtil.mLevel;
        // oriSize is read from the same static level as the slider index, before the slider is
        // positioned.
        oriSize = String.valueOf(FontConvertUtil.mLevel);
        slider.setIndex(index);
    }

    private void changeViewSize(int level) {
        curSize = String.valueOf(level);
        // initConvert has to run before getRealFloatValue, because the sizes below are read from
        // the converter as set up for curSize.
        FontConvertUtil.initConvert(getApplicationContext(), curSize);
        //DX2设置为默认字号
        int textSize = (int) FontConvertUtil.getRealFloatValue("DX2", DEFAULT_FONT_SIZE);
        text0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        RelativeLayout.LayoutParams param0 = (RelativeLayout.LayoutParams) icon0.getLayoutParams();
        // The scaled dp value is converted to pixels, and width and height use the same value, so
        // the icons stay square at every level.
        param0.width = ScreenUtil.dp2px(FontConvertUtil.getRealFloatValue("DX2", DEFAULT_IMAGE_SIZE));
        param0.height = ScreenUtil.dp2px(FontConvertUtil.getRealFloatValue("DX2", DEFAULT_IMAGE_SIZE));
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) icon1.getLayoutParams();
        param1.width = ScreenUtil.dp2px(FontConvertUtil.getRealFloatValue("DX2", DEFAULT_IMAGE_SIZE));
        param1.height = ScreenUtil.dp2px(FontConvertUtil.getRealFloatValue("DX2", DEFAULT_IMAGE_SIZE));
        // The changed params are set back on each icon so the new sizes take effect.
        icon0.setLayoutParams(param0);
        icon1.setLayoutParams(param1);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The session is opened only when the level strings differ; for example, entry "2" and a
        // last slider level of "4" opens one, while equal strings skip it.
        if (!TextUtils.equals(curSize, oriSize)) {
            TemailModuleRouter toonProvider = new TemailModuleRouter();
            toonProvider.openSession(FontSizeActivity.this);
        }
        // finish() is called explicitly after super.onBackPressed and the optional router call.
        finish();
    }
}
