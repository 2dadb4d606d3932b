/*
 * Drives the settings provider through the router as any other module would. Each test passes a
 * bare caller activity under "activity" and reads the intent the provider started from the
 * caller's shadow. It then builds the target activity from that same intent. It idles the main
 * looper so posted work has run before the views or the web view are checked.
 */
package com.syvero.tsetting.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.garlatro.R;
import com.syvero.toongine.adapter.ToongineActivity;
import com.syvero.toongine.common.ExtraOpenPhxAppInfo;
import com.syvero.tsetting.view.AboutTemailActivity;
import com.syvero.tutils.TAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * toon://tsettingProvider: the about screen shows the version and the four agreements, and an
 * agreement opens as a page of the app's assets in the language in use.
 */
@RunWith(RobolectricTestRunner.class)
public class TSettingProviderTest {

    @Before
    public void setUp() {
        // Each test starts from a freshly initialised app. The version code checked in the first
        // test is read back from TAppManager.
        TAppManager.initApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void openAboutTemailShowsVersionAndAgreements() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", caller);

        // call() runs the route. The provider starts its screen from the caller in the map, so
        // that caller's shadow records the intent.
        AndroidRouter.open("toon://tsettingProvider/openAboutTemail", params).call();

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(AboutTemailActivity.class.getName(), started.getComponent().getClassName());

        AboutTemailActivity about = Robolectric.buildActivity(AboutTemailActivity.class, started).setup().get();
        // Idles the main looper so whatever the about screen posts during setup has run before the
        // version text and the list are read.
        shadowOf(Looper.getMainLooper()).idle();
        String version = ((TextView) about.findViewById(R.id.tv_about_temail_version)).getText().toString();
        // The shown text is also the failure message, so a mismatch reports what was actually
        // displayed.
        assertTrue(version, version.contains(String.valueOf(TAppManager.getVersionCode())));
        RecyclerView agreements = about.findViewById(R.id.rv_about_temail);
        assertEquals(4, agreements.getAdapter().getItemCount());
    }

    @Test
    public void privacyAgreementOpensItsAssetPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", caller);

        AndroidRouter.open("toon://tsettingProvider/openPrivacyAgreement", params).call();

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ToongineActivity.class.getName(), started.getComponent().getClassName());
        ExtraOpenPhxAppInfo info = (ExtraOpenPhxAppInfo) started.getBundleExtra(ToongineActivity.EXTRA_OPEN_INFO)
                .getSerializable(ToongineActivity.EXTRA_OPEN_INFO);
        // With no locale qualifier the runner's language is English, so the expected page is the
        // English asset file.
        String url = "file:///android_asset/TSetting_secretAgreement_en.html";
        assertEquals(url, info.getUrl());

        ToongineActivity page = Robolectric.buildActivity(ToongineActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks that the web view really loaded the URL, not only that the intent carried it.
        assertEquals(url, shadowOf(page.getToongineView().getAeWebView()).getLastLoadedUrl());
    }
}
