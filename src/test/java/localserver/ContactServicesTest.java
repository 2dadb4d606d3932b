/*
 * Exercises ContactEnlargeService's contact matching against the local server. Binding a mobile
 * number to ALICE makes her findable, and an uploaded address-book entry with that number returns
 * her address until findability is switched off. The private await turns each callback-style call
 * into a blocking one, and the Call interface lets each step be written as a lambda that receives
 * the callback.
 */
package localserver;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertEquals;

import com.garlatro.contact.newfriend.ContactEnlargeService;
import com.garlatro.contact.newfriend.ContactNetCallBack;
import com.syvero.tdns.HttpDns;
import com.syvero.tutils.TAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContactServicesTest {
    private static final String ALICE = "alice@mail.example";

    @Before
    public void setUp() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // TAppManager and HttpDns are initialised against the running server before any service
        // call is made.
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        HttpDns.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + LocalServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Waits for the call and returns its data; a failure is thrown. */
    private static Object await(Call call) throws Exception {
        // The single slot holds either the response data or an AssertionError built from the
        // failure code and message, so the error is rethrown on the test thread rather than inside
        // the callback.
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        call.run(new ContactNetCallBack() {
            @Override
            public void onResponse(Object resultData) {
                result[0] = resultData;
                done.countDown();
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                result[0] = new AssertionError(code + " " + msg);
                done.countDown();
            }
        });
        // CountDownLatch.await makes the callback's write to result[0] visible here; if no reply
        // comes within WAIT_MILLIS the test fails with "no reply".
        if (!done.await(WAIT_MILLIS, TimeUnit.MILLISECONDS)) {
            throw new AssertionError("no reply");
        }
        if (result[0] instanceof AssertionError) {
            throw (AssertionError) result[0];
        }
        return result[0];
    }

    private interface Call {
        void run(ContactNetCallBack callBack);
    }

    @Test
    public void boundMobileIsFoundByAnUploadUntilItsTemailIsHidden() throws Exception {
        await(cb -> ContactEnlargeService.bindTemailMobile("0000", "mail.example", "13800000000", ALICE, true, cb));
        // The expected 1.0 is a boxed Double, so the flag must come back as a Double; an Integer 1
        // would not be equal.
        assertEquals(1.0, await(cb -> ContactEnlargeService.getTemailFindable(ALICE, "mail.example", cb)));

        Map<String, Object> friend = new HashMap<>();
        friend.put("mobile", "13800000000");
        friend.put("keywords", "{\"name\":\"Alice\"}");
        friend.put("countryCode", "0000");
        // The uploader's own number differs from the bound one, and the single entry carries the
        // bound mobile, so exactly one match naming ALICE is expected.
        List<?> found = (List<?>) await(cb -> ContactEnlargeService.uploadContact("0000", "13900000000",
                Collections.singletonList(friend), cb));
        assertEquals(1, found.size());
        assertEquals(ALICE, ((Map<?, ?>) found.get(0)).get("temail"));

        // After ALICE is hidden, the same upload must find nothing, which shows the match depends
        // on the findable flag and not only on the binding.
        await(cb -> ContactEnlargeService.setTemailFindable(ALICE, false, cb));
        assertEquals(0.0, await(cb -> ContactEnlargeService.getTemailFindable(ALICE, "mail.example", cb)));
        found = (List<?>) await(cb -> ContactEnlargeService.uploadContact("0000", "13900000000",
                Collections.singletonList(friend), cb));
        assertEquals(0, found.size());
    }
}
