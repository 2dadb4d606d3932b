package com.syvero.tutils;

import android.content.Context;

import com.syvero.tutils.font.FontConvertUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The font size rule the font setting screen and the lists rest on: each kind grows by its own step
 * per level, the level stays within 0..5, and a level that is no number is the standard one.
 */
@RunWith(RobolectricTestRunner.class)
public class FontConvertUtilTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FontConvertUtil.initConvert(mContext, "0");
    }

    @Test
    public void sizesGrowPerKindAndLevel() {
        FontConvertUtil.initConvert(mContext, "0");
        assertEquals(16f, FontConvertUtil.getRealFloatValue("DX1", 16), 0.001f);

        FontConvertUtil.initConvert(mContext, "3");
        assertEquals(20.8f, FontConvertUtil.getRealFloatValue("DX1", 16), 0.001f);
        assertEquals(22f, FontConvertUtil.getRealFloatValue("DX2", 16), 0.001f);
        assertEquals(46f, FontConvertUtil.getRealFloatValue("DX3", 40), 0.001f);
        assertEquals(16f, FontConvertUtil.getRealFloatValue("other", 16), 0.001f);
        assertEquals(18, FontConvertUtil.getRealIntValue("DX1", 14));
    }

    @Test
    public void levelStaysInRange() {
        FontConvertUtil.initConvert(mContext, "9");
        assertEquals(FontConvertUtil.MAX_LEVEL, FontConvertUtil.mLevel);
        FontConvertUtil.initConvert(mContext, "-2");
        assertEquals(FontConvertUtil.MIN_LEVEL, FontConvertUtil.mLevel);
        FontConvertUtil.initConvert(mContext, "4");
        FontConvertUtil.initConvert(mContext, "large");
        assertEquals(FontConvertUtil.MIN_LEVEL, FontConvertUtil.mLevel);
    }
}
