package com.syvero.tsetting.view;

import android.content.Context;
import android.widget.TextView;

import com.syvero.base.FontSizeSlider;
import com.syvero.garlatro.R;
import com.syvero.tutils.font.FontConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The font size screen: moving the slider sets the level the screens size their text by, shows it in the
 * preview and keeps it for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSizeActivityTest {

    @Test
    public void sliderSetsAndKeepsTheLevel() {
        FontSizeActivity activity = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        FontSizeSlider slider = activity.findViewById(R.id.slider_font_setting);

        slider.setIndex(3);

        assertEquals(3, FontConvertUtil.mLevel);
        assertEquals(22f, FontConvertUtil.getRealFloatValue("DX2", 16), 0.01f);
        TextView preview = activity.findViewById(R.id.tv_font_setting_no1);
        assertEquals(22f * activity.getResources().getDisplayMetrics().density, preview.getTextSize(), 0.5f);
        assertEquals(3, activity.getSharedPreferences("tutils_font", Context.MODE_PRIVATE).getInt("font_level", 0));
        slider.setIndex(0);
    }
}
