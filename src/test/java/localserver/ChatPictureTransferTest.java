/*
 * Checks end to end that a PNG sent in a chat by ALICE reaches BOB with an image url served by the
 * local server, and that downloading that url gives back the same bytes. LocalServer is started
 * before each test, and afterwards both accounts are logged out before the server is stopped.
 */
package localserver;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.garlatro.chat.utils.MessageSender;
import com.garlatro.module.utils.icloud.ChatAttachmentManager;
import com.garlatro.module.utils.icloud.FileTransferCallback;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.message.CTNMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatPictureTransferTest {

    private static final String ALICE = "alice.picture@mail.example";
    private static final String BOB = "bob.picture@mail.example";

    @Before
    public void setUp() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ALICE, BOB);
        LocalServer.stop();
    }

    /** A picture sent in a chat goes up to the media bank first; the copy that arrives carries its url, which serves it back. */
    @Test
    public void pictureGoesUpWithItsMessageAndComesDownAtTheRecipient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSupport.registerAndLogIn(app, ALICE, BOB);
        File picture = new File(app.getCacheDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 40 by 30 ARGB bitmap compressed as PNG at quality 100 gives a real image
            // file whose bytes are compared with the download at the end.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, ALICE, BOB);
        // sendImgs returns the messages for the listed paths; with one path, element 0 is the
        // picture's message, kept to find its stored and delivered copies.
        final CTNMessage message = sender.sendImgs(Collections.singletonList(picture.getPath()), true).get(0);
        // The checks below need the delivered copy, so this waits until at least one message from
        // ALICE has arrived for BOB.
        await(() -> !SdkTestSupport.arrived(ALICE, BOB).isEmpty());

        // The sender's copy is reloaded from the chat database by session and message id, so the
        // send status checked is the persisted one.
        CTNMessage stored = ChatDBManager.getMessage(message.getSessionId(), message.getMsgId());
        assertEquals(1, stored.getSendStatus());
        List<CTNMessage> atBob = SdkTestSupport.arrived(ALICE, BOB);
        // The last arrival is taken as the newest; matching its message id with the sent one ties
        // it to this picture.
        final CTNMessage arrived = atBob.get(atBob.size() - 1);
        assertEquals(message.getMsgId(), arrived.getMsgId());
        // The url must point at the local server's /files/ path and keep the source file's .png
        // extension.
        String url = ((CommonBody.ImageBody) arrived.getMsgBody()).getUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/files/") && url.endsWith(".png"));

        // A one-element array lets the anonymous callback hand the local path back; the await
        // below polls it.
        final String[] downloaded = new String[1];
        ChatAttachmentManager.peekInstance().downloadFile(arrived, new FileTransferCallback() {
            @Override
            public void onFinish(int id, String localPath) {
                downloaded[0] = localPath;
            }
        });
        await(() -> downloaded[0] != null);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(downloaded[0]).toPath()));
    }
}
