package com.syvero.tutils;

import android.content.Context;

import com.syvero.tutils.Multilingual.MultilingualUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The language rule: a chosen language wins, "system" follows the device (English on this English
 * device), and the chosen language reaches the resources at once (here: the "yesterday" word).
 */
@RunWith(RobolectricTestRunner.class)
public class MultilingualUtilTest {

    private Context mContext;

    @Before
    public void setUp() {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        mContext = TAppManager.getContext();
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void chosenLanguageWinsAndSystemFollowsTheDevice() {
        assertEquals("en", MultilingualUtil.currentLanguage());

        MultilingualUtil.switchMultilingual(mContext, "zh");
        assertEquals("zh", MultilingualUtil.currentLanguage());
        assertEquals("昨天", mContext.getString(com.syvero.garlatro.R.string.tutils_yesterday));

        MultilingualUtil.switchMultilingual(mContext, "en");
        assertEquals("en", MultilingualUtil.currentLanguage());
        assertEquals("Yesterday", mContext.getString(com.syvero.garlatro.R.string.tutils_yesterday));

        MultilingualUtil.switchMultilingual(mContext, "system");
        assertEquals("en", MultilingualUtil.currentLanguage());
    }
}
