/*
 * Tests ChatAttachmentManager's upload and download against the local server. A chunked upload
 * returns a public url that downloads back to identical bytes, an upload given an empty token
 * string must fail with code 401, and a file with no extension must still upload. The listener
 * from callback() writes into the shared finished and failed fields, and the polling await()
 * returns as soon as either changes or the time runs out.
 */
package localserver;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlatro.module.utils.icloud.ChatAttachmentManager;
import com.garlatro.module.utils.icloud.FileTransferCallback;
import com.syvero.tutils.TAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private static final String BASE = "http://127.0.0.1:" + LocalServer.DEFAULT_PORT;
    /**
     * Holds the public url of a finished upload or the local path of a finished download; each
     * callback() call resets it to null.
     */
    private final String[] finished = new String[1];
    /**
     * Error code of the last failure, where zero means none. JUnit builds a new instance for each
     * test, so it starts at zero every time, and callback() does not reset it.
     */
    private final int[] failed = {0};

    @Before
    public void setUp() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        TAppManager.initApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private FileTransferCallback callback() {
        finished[0] = null;
        return new FileTransferCallback() {
            @Override
            public void onFinish(int id, String localPath) {
                finished[0] = localPath;
            }

            @Override
            public void onDetailFail(int id, int errorCode, String msg) {
                failed[0] = errorCode;
            }

            @Override
            public void onFail(int id, int errorCode, String msg) {
                failed[0] = errorCode;
            }
        };
    }

    private void await() throws InterruptedException {
        // Each round idles the Robolectric main looper so anything posted there runs, then sleeps
        // 50 ms. After WAIT_MILLIS / 50 rounds the loop simply ends without throwing, leaving the
        // assertions to fail.
        for (int i = 0; i < WAIT_MILLIS / 50 && finished[0] == null && failed[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void chunkedUploadIsServedBackAtItsPublicUrl() throws Exception {
        // 2 MiB plus 4321 bytes is 2,101,473, an odd length, so it is not a whole multiple of any
        // power-of-two chunk size and the last piece is partial. The fixed seed 7 makes the
        // content the same on every run.
        byte[] content = new byte[2 * 1024 * 1024 + 4321];
        new Random(7).nextBytes(content);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.bin");
        Files.write(file.toPath(), content);
        ChatAttachmentManager manager = ChatAttachmentManager.peekInstance();

        // The upload is started first, and its listener is registered afterwards under the
        // returned id.
        int upId = manager.startUpload(BASE + "/file/upload", file.getPath(), "token-1", true);
        manager.registerListener(upId, callback());
        await();
        String pubUrl = finished[0];
        assertEquals(0, failed[0]);
        assertTrue(pubUrl, pubUrl.startsWith(BASE + "/files/") && pubUrl.endsWith(".bin"));

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down");
        dir.mkdirs();
        // The download reuses the public url from the upload and writes into a cache subdirectory
        // created just before.
        int downId = manager.startDownload(pubUrl, dir.getPath(), "token-1");
        manager.registerListener(downId, callback());
        await();
        assertArrayEquals(content, Files.readAllBytes(new File(finished[0]).toPath()));
    }

    @Test
    public void uploadWithoutTokenIsRefused() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes("UTF-8"));
        int id = ChatAttachmentManager.peekInstance().startUpload(BASE + "/file/upload", file.getPath(), "", true);
        ChatAttachmentManager.peekInstance().registerListener(id, callback());
        await();
        assertEquals(401, failed[0]);
    }

    @Test
    public void chunkedUploadOfFileWithoutExtensionFinishes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "README");
        Files.write(file.toPath(), "hello".getBytes("UTF-8"));
        int id = ChatAttachmentManager.peekInstance().startUpload(BASE + "/file/upload", file.getPath(), "token-1", true);
        ChatAttachmentManager.peekInstance().registerListener(id, callback());
        await();
        assertTrue(finished[0] != null && finished[0].startsWith(BASE + "/files/"));
    }
}
