/*
 * Robolectric test that publishes a newer build on a local server through /api/setNewVersion, then
 * checks that MessageModel.checkVersion shows an update dialog with that build's title and
 * version. setUp starts the server, initialises TAppManager and gives HttpDns the local base URL
 * before each test, and tearDown stops the server.
 */
package localserver;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.garlatro.module.MessageModel;
import com.syvero.tdns.HttpDns;
import com.syvero.tupdateversion.R;
import com.syvero.tutils.TAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    /**
     * Base URL of the local server, used for HttpDns, the version post and the download link.
     */
    private static final String BASE = "http://127.0.0.1:" + LocalServer.DEFAULT_PORT;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        // HttpDns is given BASE along with the Robolectric application.
        HttpDns.init(RuntimeEnvironment.getApplication(), BASE);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void newerBuildSetOnTheServerIsOffered() throws Exception {
        // buildNum is one above the installed version code, so the posted build is strictly newer;
        // a version code of 10 gives buildNum 11.
        String newer = "{\"buildNum\":" + (TAppManager.getVersionCode() + 1)
                + ",\"title\":\"Spring release\",\"version\":\"2.0\",\"downloadUrl\":\"" + BASE + "/files/app.apk\"}";
        // execute() runs the post synchronously and close() releases the response, so the newer
        // build is set before checkVersion runs.
        new OkHttpClient().newCall(new Request.Builder().url(BASE + "/api/setNewVersion")
                .post(RequestBody.create(MediaType.parse("application/json"), newer)).build()).execute().close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MessageModel.getInstance().checkVersion(activity);
        Dialog dialog = null;
        // Polls every 50 ms for at most WAIT_MILLIS / 50 rounds, idling the main looper each round
        // so a dialog posted by the check can be shown.
        for (int i = 0; i < WAIT_MILLIS / 50 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        // The dialog's header must show the posted title and version.
        assertEquals("Spring release", ((TextView) dialog.findViewById(R.id.tv_header_tip)).getText().toString());
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.tv_header_version)).getText().toString());
    }
}
