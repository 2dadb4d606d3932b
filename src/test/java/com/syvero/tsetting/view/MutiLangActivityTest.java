/*
 * Each test builds the language screen with start() and drives it only through the navigation bar
 * and its list rows. It checks whether the screen finishes and where the chosen language ends up:
 * the "language" key in SPUtils, MultilingualUtil.currentLanguage, and the resource configuration.
 * Rows are clicked only after a manual measure and layout pass, because the RecyclerView is not
 * laid out by a window here.
 */
package com.syvero.tsetting.view;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvero.garlatro.R;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.TAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The language screen through its navigation bar: the back button leaves it, the right button
 * ("Done") switches the app's language to the picked row and leaves, and does nothing while the
 * chosen language is still picked; English then Chinese shows each.
 */
@RunWith(RobolectricTestRunner.class)
public class MutiLangActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so the app is initialised before any screen is built or SPUtils
        // is touched.
        TAppManager.initApp(RuntimeEnvironment.getApplication());
    }

    private MutiLangActivity start() {
        MutiLangActivity activity = Robolectric.buildActivity(MutiLangActivity.class).setup().get();
        // Idles the main looper so work the screen posts during setup has run before the test
        // looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static NavigationBar bar(MutiLangActivity activity) {
        return activity.findViewById(R.id.header_container);
    }

    @Test
    public void backButtonLeavesTheScreen() {
        MutiLangActivity activity = start();
        NavigationBar bar = bar(activity);
        // The title must equal the string resource read in the activity's current language.
        assertEquals(activity.getString(R.string.tsetting_mutilang_title), bar.getTitleView().getText().toString());

        bar.getBackView().performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneOnAFreshInstallWithNothingPickedStays() {
        MutiLangActivity activity = start();

        // With no "language" stored yet, Done does not finish the screen.
        bar(activity).getNarBarRightView().performClick();

        assertFalse(activity.isFinishing());
    }

    @Test
    public void doneSwitchesToThePickedLanguage() {
        // Stores "zh" as the chosen language before the screen starts, so setup sees it as the
        // language in use.
        SPUtils.getInstance().put("language", "zh");
        MutiLangActivity activity = start();
        View done = bar(activity).getNarBarRightView();
        assertNotNull(done);

        // the language shown is still the chosen one: Done stays on the screen
        done.performClick();
        assertFalse(activity.isFinishing());

        RecyclerView list = activity.findViewById(R.id.rv_muti_lang);
        // Gives the list an exact 1080x1920 size and a layout pass by hand; without them it has no
        // child rows for getChildAt to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 1 is English here: after Done, all three places read "en".
        list.getChildAt(1).performClick();
        done.performClick();

        // Done now finishes the screen, and the choice reaches storage, MultilingualUtil and the
        // activity's first configured locale.
        assertTrue(activity.isFinishing());
        assertEquals("en", SPUtils.getInstance().getString("language"));
        assertEquals("en", MultilingualUtil.currentLanguage());
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // and back to Chinese: the screens read their strings in Chinese
        MutiLangActivity again = start();
        RecyclerView rows = again.findViewById(R.id.rv_muti_lang);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Row 0 is Chinese. After Done, even the application's own resources return the Chinese
        // title, so the switch reaches beyond this activity.
        rows.getChildAt(0).performClick();
        bar(again).getNarBarRightView().performClick();

        assertEquals("zh", SPUtils.getInstance().getString("language"));
        assertEquals("语言", RuntimeEnvironment.getApplication().getString(R.string.tsetting_mutilang_title));
    }
}
