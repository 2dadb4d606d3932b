/*
 * Robolectric tests that call chat and message routes by name through AndroidRouter, passing an
 * argument map and checking what comes back. Each test registers and logs in its addresses through
 * SdkTestSupport, and tearDown logs both fixed addresses out afterwards. Synchronous answers are
 * read with getValue, and refusals through the error callback of getValue. Asynchronous answers
 * come through call with a Resolve that stores the value in a one-element array, which await polls
 * until it is filled. The ServerRule field is applied around every test.
 */
package localserver;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.solbeto.router.AndroidRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes other modules call with their own keys: an address signs with its own key right after it logs
 * in, the AES routes bind data and key as named, and a file of an address goes up to the media bank.
 */
@RunWith(RobolectricTestRunner.class)
public class TemailRoutesTest {

    /**
     * Fixed addresses shared by both tests; tearDown logs out both of them whichever test ran.
     */
    private static final String ME = "ria.sign@mail.example";
    private static final String FRED = "fred.route@mail.example";

    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // Logging both addresses out after each test keeps one test's session from carrying into
        // the next.
        SdkTestSupport.logOut(ME, FRED);
    }

    @Test
    public void routesAnswerFromTheirArguments() throws Exception {
        // ME must be logged in before /eccSign is asked to sign for it.
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        Map<String, Object> sign = new HashMap<>();
        sign.put("temail", ME);
        sign.put("input", "hello");
        // Only checks that a signature came back; its value is not verified.
        String signature = (String) AndroidRouter.open("toon", "chat", "/eccSign", sign).getValue();
        assertNotNull(signature);

        Map<String, Object> aes = new HashMap<>();
        aes.put("data", "secret text");
        // The same map is reused: the sealed text replaces data while the key stays, so decrypting
        // with that key must give back the plain text.
        aes.put("key", "0123456789abcdef0123456789abcdef");
        String sealed = (String) AndroidRouter.open("toon", "chat", "/aesEncryptData", aes).getValue();
        aes.put("data", sealed);
        assertEquals("secret text", AndroidRouter.open("toon", "chat", "/aesDecryptData", aes).getValue());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        // A small file in the app cache gives /uploadFile a real path to read.
        Files.write(file.toPath(), "a note".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> upload = new HashMap<>();
        upload.put("temail", ME);
        upload.put("filePath", file.getPath());
        upload.put("isCompress", false);
        final JSONObject[] answer = new JSONObject[1];
        // The upload answers asynchronously with a JSONObject, which the lambda stores for the
        // poll below.
        AndroidRouter.open("tmail", "message", "/uploadFile", upload).call((com.solbeto.router.Resolve<Object>) value -> answer[0] = (JSONObject) value);
        // Waits for an answer that carries a result field, not just for any object.
        await(() -> answer[0] != null && answer[0].has("result"));
        // The test expects result 1 and a returned url on the loopback host of the local server.
        assertEquals(1, answer[0].getInt("result"));
        assertTrue(answer[0].getString("url").startsWith("http://127.0.0.1"));
    }

    @Test
    public void contactAndLoginRoutesAnswerFromTheAccounts() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRED);
        CdtpContact member = contact(FRED);
        member.setSrc(1); // from the organisation's directory
        ContactManager.getInstance().createContact(member, false);
        // Both stored contacts contain "route", but only FRED has src 1, and the search is
        // expected to return FRED alone.
        ContactManager.getInstance().createContact(contact("olga.route@mail.example"), false);
        Map<String, Object> search = new HashMap<>();
        search.put("search", "route");
        search.put("temail", ME);
        List<?> found = (List<?>) AndroidRouter.open("toon", "chat", "/searchSourceContact", search).getValue();
        assertEquals(FRED, ((CdtpContact) found.get(0)).getTemail());
        assertEquals(1, found.size());

        Map<String, Object> update = new HashMap<>();
        CdtpContact renamed = contact(FRED);
        renamed.setName("Freddy");
        update.put("cdtpContact", renamed);
        // Updating a stored contact returns the contact with its new name.
        assertEquals("Freddy", ((CdtpContact) AndroidRouter.open("tmail", "message", "/updateContact", update).getValue()).getName());
        // This address was never stored as a contact, so the update is expected to report an
        // exception through the error callback of getValue instead of returning a contact.
        update.put("cdtpContact", contact("nobody.route@mail.example"));
        final Exception[] refused = new Exception[1];
        AndroidRouter.open("tmail", "message", "/updateContact", update).getValue(e -> refused[0] = e);
        assertNotNull(refused[0]);

        // A set-up activity is passed as the caller, because the login routes start their screens
        // from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> login = new HashMap<>();
        login.put("activity", caller);
        // The returned list of logged-in addresses must include ME.
        assertTrue(((List<?>) AndroidRouter.open("toon", "chat", "/loginOrRegister", login).getValue()).contains(ME));
        final Object[] loggedIn = new Object[1];
        // Login status comes back asynchronously, and Boolean.TRUE is expected because ME was
        // logged in above.
        AndroidRouter.open("tmail", "message", "/checkUserLoginStatus", login).call((com.solbeto.router.Resolve<Object>) value -> loggedIn[0] = value);
        await(() -> loggedIn[0] != null);
        assertEquals(Boolean.TRUE, loggedIn[0]);
        login.put("tmail", FRED);
        // Clears earlier started intents, so the next read sees only the one /loginTmail starts.
        shadowOf(caller).clearNextStartedActivities();
        AndroidRouter.open("tmail", "message", "/loginTmail", login).call();
        // The started intent carries the address to log in as a serializable list under
        // tmail_init_login_tmails.
        assertEquals(Collections.singletonList(FRED), shadowOf(caller).getNextStartedActivity().getSerializableExtra("tmail_init_login_tmails"));
    }

    /**
     * Builds a contact for temail whose owner address is ME.
     */
    private static CdtpContact contact(String temail) {
        CdtpContact contact = new CdtpContact();
        contact.setTemail(temail);
        contact.setMyTemail(ME);
        return contact;
    }
}
