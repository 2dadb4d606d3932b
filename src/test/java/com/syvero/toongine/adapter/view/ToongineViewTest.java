package com.syvero.toongine.adapter.view;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.syvero.garlatro.R;
import com.syvero.taip.util.TaipConfigs;
import com.syvero.toongine.adapter.bean.ManifestBo;
import com.syvero.toongine.aewebview.view.AEWebView;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.TAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ToongineView loads the page a manifest names (a taip:// one through the taip engine), and shows
 * its error page when loading fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ToongineViewTest {

    /**
     * In the first three tests the errors are injected through the client, not produced by a real
     * request to this address.
     */
    private static final String URL = "http://127.0.0.1:18080/help.html";

    private ToongineView view;
    private Activity activity;

    @Before
    public void setUp() {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ToongineView(activity);
        ManifestBo manifest = new ManifestBo();
        manifest.setOpenUrl(URL);
        view.loadManifest(activity, manifest);
        // Runs whatever loadManifest posted to the main looper, so the url is recorded before any
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheManifestUrl() {
        assertEquals(URL, shadowOf(view.getAeWebView()).getLastLoadedUrl());
    }

    @Test
    public void failedLoadShowsTheErrorPage() {
        AEWebView web = view.getAeWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP. The error comes before onPageFinished, the
        // order a failed load follows, and the error page is expected once the page finishes.
        client.onReceivedError(web, -2, "host not found", URL);
        client.onPageFinished(web, URL);
        shadowOf(Looper.getMainLooper()).idle();

        // The error page is added as the web view's only child; the id lookup confirms it is the
        // error layout.
        assertEquals(1, web.getChildCount());
        assertNotNull(web.getChildAt(0).findViewById(R.id.toongine_base_data_two));
    }

    @Test
    public void aManifestLoadedAfterAFailedOneShowsItsPage() {
        AEWebView web = view.getAeWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, -2, "host not found", URL);
        client.onPageFinished(web, URL);

        ManifestBo manifest = new ManifestBo();
        manifest.setOpenUrl(URL);
        // Loading a new manifest on the same view after a failure must remove the error page once
        // that page finishes.
        view.loadManifest(activity, manifest);
        shadowOf(Looper.getMainLooper()).idle();
        // The finish callback arrives after the idle, so the new load is already under way when it
        // comes.
        client.onPageFinished(web, URL);
        shadowOf(Looper.getMainLooper()).idle();

        // Zero children means the error page has been removed.
        assertEquals(0, web.getChildCount());
    }

    @Test
    public void aTaipUrlAsksTheTaipEngineForTheProxyDeclaration() throws Exception {
        // LocalServer.stop sits in finally, so the port is freed even when the assertion fails.
        LocalServer.start(LocalServer.DEFAULT_PORT);
        try {
            ManifestBo manifest = new ManifestBo();
            manifest.setOpenUrl("taip://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/app/obtain/page");
            new ToongineView(activity).loadManifest(activity, manifest);

            // The stored declaration's key joins the proxy domain and the getProxyInfo direct id
            // with an underscore.
            String key = TaipConfigs.DECLARE_TPROXY_DOMAIN + "_" + TaipConfigs.DECLARE_GETPROXYINFO_DIRECTID;
            // Polls every 100 ms, up to WAIT_MILLIS in total, and stops as soon as the key holds a
            // value.
            for (int i = 0; i < WAIT_MILLIS / 100 && SPUtils.getInstance().getString(key).isEmpty(); i++) {
                Thread.sleep(100);
            }
            // A cmdId of "1" in the stored JSON shows that the engine's answer was saved.
            assertTrue(SPUtils.getInstance().getString(key).contains("\"cmdId\":\"1\""));
        } finally {
            LocalServer.stop();
        }
    }
}
