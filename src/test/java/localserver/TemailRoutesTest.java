package localserver;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.AndroidRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes other modules call with their own keys: an address signs with its own key right after it logs
 * in, the AES routes bind data and key as named, and a file of an address goes up to the media bank.
 */
@RunWith(RobolectricTestRunner.class)
public class TemailRoutesTest {

    private static final String ME = "ria.sign@mail.example";

    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME);
    }

    @Test
    public void routesAnswerFromTheirArguments() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        Map<String, Object> sign = new HashMap<>();
        sign.put("temail", ME);
        sign.put("input", "hello");
        String signature = (String) AndroidRouter.open("toon", "chat", "/eccSign", sign).getValue();
        assertNotNull(signature);

        Map<String, Object> aes = new HashMap<>();
        aes.put("data", "secret text");
        aes.put("key", "0123456789abcdef0123456789abcdef");
        String sealed = (String) AndroidRouter.open("toon", "chat", "/aesEncryptData", aes).getValue();
        aes.put("data", sealed);
        assertEquals("secret text", AndroidRouter.open("toon", "chat", "/aesDecryptData", aes).getValue());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(file.toPath(), "a note".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> upload = new HashMap<>();
        upload.put("temail", ME);
        upload.put("filePath", file.getPath());
        upload.put("isCompress", false);
        final JSONObject[] answer = new JSONObject[1];
        AndroidRouter.open("tmail", "message", "/uploadFile", upload).call((com.solbeto.router.Resolve<Object>) value -> answer[0] = (JSONObject) value);
        await(() -> answer[0] != null && answer[0].has("result"));
        assertEquals(1, answer[0].getInt("result"));
        assertTrue(answer[0].getString("url").startsWith("http://127.0.0.1"));
    }
}
