/*
 * Follows a share that has a returnTag, from the share through to reopening the page. A
 * BridgeWebView is loaded with a local page url, ShareUtil stores the share info and performs the
 * share from that page, and then the shareback route is opened with the same tag. The reopened
 * ToongineActivity intent is expected to carry the page's url in its open-info bundle.
 */
package com.syvero.toongine.nativeapi.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solbeto.router.AndroidRouter;
import com.syvero.toongine.adapter.ToongineActivity;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.common.ExtraOpenPhxAppInfo;
import com.syvero.tutils.TAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page that shares with a returnTag is opened again under that tag after the share
 * (toon://toongineProvider/shareback).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void thePageThatSharedOpensAgainUnderItsReturnTag() {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView page = new BridgeWebView(activity);
        page.loadUrl("http://127.0.0.1:18080/app/page.html");
        // The share info nests JSON inside strings: channels lists shareQQ, and the shareQQ entry
        // holds the title, the target url and the returnTag offer-1 that the shareback call later
        // quotes.
        ShareUtil.getInstance().saveShareInfo(activity, "{\"channels\":\"[\\\"shareQQ\\\"]\","
                + "\"shareQQ\":\"{\\\"title\\\":\\\"Offer\\\",\\\"targetUrl\\\":\\\"http://example.org/o\\\",\\\"returnTag\\\":\\\"offer-1\\\"}\"}");
        ShareUtil.getInstance().doShare(activity, page);

        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        // The tag after params= must match the returnTag saved above for the page to be found
        // again.
        AndroidRouter.open("toon://toongineProvider/shareback?params=offer-1", params).call();

        Intent reopened = shadowOf(activity).getNextStartedActivity();
        // Skips any other activities started during the share until the ToongineActivity intent
        // appears. If none appears, reopened is null and the next line throws.
        while (reopened != null && !ToongineActivity.class.getName().equals(reopened.getComponent().getClassName())) {
            reopened = shadowOf(activity).getNextStartedActivity();
        }
        Bundle open = reopened.getBundleExtra(ToongineActivity.EXTRA_OPEN_INFO);
        // The url is read from a serialized ExtraOpenPhxAppInfo stored inside the bundle under the
        // same key as the bundle itself.
        assertEquals("http://127.0.0.1:18080/app/page.html",
                ((ExtraOpenPhxAppInfo) open.getSerializable(ToongineActivity.EXTRA_OPEN_INFO)).getUrl());
    }
}
