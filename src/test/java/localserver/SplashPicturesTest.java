/*
 * Tests SplashPresenter against the local server through a SplashContract.View that records each
 * decision. The first start has no cached picture, so it reports noPage while the welcome data is
 * fetched into shared preferences. A later start must then report img with the path of a non-empty
 * local file.
 */
package localserver;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.syvero.phoenix.business.contract.SplashContract;
import com.syvero.phoenix.business.presenter.SplashPresenter;
import com.syvero.phoenix.uitls.SharedPreferencesSystemUtil;
import com.syvero.tdns.HttpDns;
import com.syvero.tutils.TAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashPicturesTest {
    /**
     * Each entry is the pageType and path passed to startEnterMain. Access is synchronized because
     * that call may come from a thread other than the test's.
     */
    private final List<String[]> shown = new ArrayList<>();

    private final SplashContract.View view = new SplashContract.View() {
        @Override
        public void startEnterMain(String pageType, String id, String path) {
            synchronized (shown) {
                shown.add(new String[]{pageType, path});
            }
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void hideView() {
        }
    };

    @Before
    public void setUp() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // External storage is marked as mounted so that any code checking it finds storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        HttpDns.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + LocalServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Returns the count-th recorded decision once that many exist, polling every 50 ms for at most
     * WAIT_MILLIS, and throws if none arrives. The lock is not held during the sleep.
     */
    private String[] awaitShown(int count) throws InterruptedException {
        for (int i = 0; i < WAIT_MILLIS / 50; i++) {
            synchronized (shown) {
                if (shown.size() >= count) {
                    return shown.get(count - 1);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("splash decision not made");
    }

    @Test
    public void serverPictureIsFetchedThenShownOnTheNextStart() throws Exception {
        new SplashPresenter(view).loadData();
        assertEquals("noPage", awaitShown(1)[0]);
        String cached = "";
        // Polls the stored welcome-page data until it mentions picUrl, then checks that the cached
        // url points at the server's /files/ path.
        for (int i = 0; i < WAIT_MILLIS / 50 && !cached.contains("picUrl"); i++) {
            Thread.sleep(50);
            cached = SharedPreferencesSystemUtil.getInstance().getWelcomePageData("");
        }
        assertTrue(cached, cached.contains("http://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/files/"));

        String[] second = null;
        // The picture may still be downloading, so the record is cleared and the presenter
        // restarted until one run chooses img; each restart waits in awaitShown.
        for (int i = 0; i < WAIT_MILLIS / 50; i++) {
            shown.clear();
            new SplashPresenter(view).loadData();
            second = awaitShown(1);
            if ("img".equals(second[0])) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals("img", second[0]);
        assertTrue(new File(second[1]).length() > 0);
    }
}
