package localserver;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvero.taip.Taip;
import com.garlatro.service.SdkTestSupport;
import com.syvero.toongine.aewebview.view.AEWebView;
import com.syvero.tutils.SPUtils;
import com.syvero.taip.entity.AapOut;
import com.syvero.taip.entity.DeclareEntity;
import com.syvero.taip.interfaces.DeclareCallback;
import com.syvero.taip.interfaces.TaipCallback;
import com.syvero.taip.util.TaipConfigs;
import com.syvero.tutils.TAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaipDeclarationTest {

    @Before
    public void setUp() throws Exception {
        // The server starts before each test and stops in tearDown, so no server outlives a test
        // that uses the fixed port.
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // Registers the Robolectric application with TAppManager before any Taip call runs.
        TAppManager.initApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void missingDeclarationIsObtainedFromTheConfiguredServer() throws Exception {
        // Guards the premise of the test: the configured declaration URL must point at the local
        // server's /app/obtain route, or the answers checked below would come from somewhere else.
        assertEquals("http://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/app/obtain", TaipConfigs.DECLARE_URL);
        final DeclareEntity[] declared = new DeclareEntity[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The callback stores the entity and counts the latch down, so the assertions only run
        // once an answer has arrived.
        Taip.getDeclareInfo("", TaipConfigs.DECLARE_TPROXY_DOMAIN, TaipConfigs.DECLARE_AUTHORIZENAAP_DIRECTID,
                new DeclareCallback() {
                    @Override
                    public void doneDeclare(DeclareEntity entity) {
                        declared[0] = entity;
                        done.countDown();
                    }
                });
        // await returns false on timeout, so the test fails instead of hanging when no declaration
        // comes within WAIT_MILLIS.
        assertTrue(done.await(WAIT_MILLIS, TimeUnit.MILLISECONDS));
        // The expected fields mirror the local server's answer: command id "2" and the loopback
        // host and port the test server listens on.
        assertEquals("2", declared[0].getCmdId());
        assertEquals("127.0.0.1", declared[0].getServer());
        assertEquals(LocalServer.DEFAULT_PORT, declared[0].getPort());
    }

    @Test
    public void aTaipLinkInAWebAppPageFetchesTheProxyDeclaration() throws Exception {
        AEWebView page = new AEWebView(RuntimeEnvironment.getApplication());
        String url = "taip://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/app/obtain/page";

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));

        // The fetched declaration is stored in SPUtils under the domain and the direct id joined
        // by an underscore, so the test polls that key.
        String key = TaipConfigs.DECLARE_TPROXY_DOMAIN + "_" + TaipConfigs.DECLARE_GETPROXYINFO_DIRECTID;
        // Polls every 100 ms for at most WAIT_MILLIS / 100 rounds and stops early once the key
        // holds a value; if WAIT_MILLIS were 5000, that would be 50 tries.
        for (int i = 0; i < WAIT_MILLIS / 100 && SPUtils.getInstance().getString(key).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The stored value is JSON text, and the substring check pins only its cmdId without
        // parsing it.
        assertTrue(SPUtils.getInstance().getString(key).contains("\"cmdId\":\"1\""));
    }

    @Test
    public void aTaipLinkReachesTheAgreementPageThenAfterAgreeingTheTargetWithItsCookie() throws Exception {
        CookieManager cookies = CookieManager.getInstance(); // made once here: Robolectric's getInstance races between threads
        AEWebView page = new AEWebView(RuntimeEnvironment.getApplication());
        WebViewClient client = shadowOf(page).getWebViewClient();
        String target = "http://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/app.html";
        // The taip link should send the page to a URL ending in /agreement; that full URL is kept
        // for comparison with the second visit and for building the agree endpoint.
        client.shouldOverrideUrlLoading(page, "taip://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/app/obtain/page");
        String agreement = await(page, "/agreement");

        page.loadUrl(target); // the target before agreeing shows the agreement page again
        // Robolectric's loadUrl only records the URL, so onPageStarted is called by hand to let
        // the client react as it would to a real page load.
        client.onPageStarted(page, target, null);
        assertEquals(agreement, await(page, "/agreement"));

        // Resolving "agree" against the agreement URL replaces its last path segment, so
        // .../agreement becomes .../agree; a 200 means the server accepted the agreement.
        assertEquals(200, ((HttpURLConnection) new URL(new URL(agreement), "agree").openConnection()).getResponseCode());
        page.loadUrl(target);
        client.onPageStarted(page, target, null);
        // The test waits until a cookie exists for the target before checking its name.
        SdkTestSupport.await(() -> cookies.getCookie(target) != null);
        assertTrue(cookies.getCookie(target).startsWith("taip_session="));
        // Runs the tasks posted to the main looper, so any reload the client queued has happened
        // before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(target, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aTaipsLinkThatNothingDeclaresEndsInAFailure() throws Exception {
        // Only the failure code is recorded; onResponse stays empty because this link is expected
        // to fail.
        final int[] failed = new int[1];
        Taip.getAapWithCallback("taips://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/app/obtain/authorizeNAAP", new TaipCallback<AapOut>() {
            @Override
            public void onResponse(AapOut response) {
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
                failed[0] = code;
            }
        });
        // Passes only once onFailure has reported code -1; any other code or no callback leaves
        // the wait unsatisfied.
        SdkTestSupport.await(() -> failed[0] == -1);
    }

    /**
     * Polls until the page's last loaded URL ends with the suffix and returns that URL;
     * String.valueOf turns a null from before any load into "null", so endsWith never meets a
     * null.
     */
    private static String await(WebView page, String end) throws Exception {
        SdkTestSupport.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith(end));
        return shadowOf(page).getLastLoadedUrl();
    }
}
