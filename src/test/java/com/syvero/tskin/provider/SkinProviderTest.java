/*
 * Opens the skin list through the router and builds SkinActivity from the started intent, then
 * taps the second row. It checks the resulting colours through ThemeConfigUtil. exitCleanSkin and
 * loginInitSkin are called on new SkinProvider instances, so the user's choice must be kept
 * outside any single provider object.
 */
package com.syvero.tskin.provider;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.solbeto.router.AndroidRouter;
import com.syvero.garlatro.R;
import com.syvero.tskin.view.SkinActivity;
import com.syvero.tutils.ThemeConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Skins through toon://skinProvider: the list opens with the default skin marked, a tap on the other skin makes
 * its colours the screens' colours, logout shows the default ones and the next login the user's skin again.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinProviderTest {

    @Test
    public void pickedSkinColoursTheScreensAndStaysForTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", front);
        // This form of open takes scheme, host and path as separate arguments.
        AndroidRouter.open("toon", "skinProvider", "/openSkinActivity", params).call();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(front).getNextStartedActivity();
        SkinActivity skins = Robolectric.buildActivity(SkinActivity.class, opened).setup().get();
        RecyclerView list = skins.findViewById(R.id.rv_muti_lang);
        // A measure with spec 0 (unspecified) and a fixed layout make the RecyclerView create its
        // rows for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        // Before any tap the current skin is "defColor".
        assertEquals("defColor", SkinProvider.currentSkin());

        list.getChildAt(1).performClick();
        // Row 1 is the green skin, whose nav bar colour replaces the default.
        assertEquals(Color.parseColor("#FFA5D6A7"), ThemeConfigUtil.getColor("navBar_backgroundColor"));

        new SkinProvider().exitCleanSkin(app);
        // After logout the colour falls back to the app's own color resource.
        assertEquals(app.getResources().getColor(R.color.navBar_backgroundColor), ThemeConfigUtil.getColor("navBar_backgroundColor"));
        new SkinProvider().loginInitSkin(app);
        assertEquals("green", SkinProvider.currentSkin());
        assertEquals(Color.parseColor("#FFA5D6A7"), ThemeConfigUtil.getColor("navBar_backgroundColor"));
    }
}
