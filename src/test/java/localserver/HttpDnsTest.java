package localserver;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertEquals;

import com.syvero.tdns.HttpDns;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    /** Before the application is created: its start-up (AppLaunchTask) loads the table from the server. */
    @BeforeClass
    public static void setUp() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void initLoadsTheRoutingTableFromTheServer() throws Exception {
        HttpDns.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + LocalServer.DEFAULT_PORT);
        // files.share.example is only in the server's table, not in the bundled dns.json
        String ip = "";
        for (int i = 0; i < WAIT_MILLIS / 50 && ip.isEmpty(); i++) {
            ip = HttpDns.firstIp("files.share.example");
            Thread.sleep(50);
        }
        assertEquals("http://127.0.0.1:" + LocalServer.DEFAULT_PORT, ip);
    }
}
