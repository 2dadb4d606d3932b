package com.syvero.toongine.aewebview.jsbridge;

import android.app.Activity;

import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.tutils.TAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The JS bridge: a page's call reaches the native module named by its handler and the answer goes
 * back to the page under the call's id; the page's answer to a native call reaches its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    private BridgeWebView webView;

    @Before
    public void setUp() {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BridgeWebView(activity);
        webView.setWebcontext(activity);
        webView.dispatchPreInsertedMessage();
    }

    private void pageSends(String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("toonJSBridge");
        Method setJsCall = bridge.getClass().getDeclaredMethod("setJsCall", String.class);
        // Made accessible so the reflective call succeeds whatever the method's declared
        // visibility.
        setJsCall.setAccessible(true);
        // The JSON is URL-encoded so its quotes and braces survive inside the url-like string the
        // bridge receives.
        setJsCall.invoke(bridge, "yy://return/" + URLEncoder.encode(json, "UTF-8"));
    }

    @Test
    public void pageCallReachesTheModuleAndIsAnswered() throws Exception {
        // The data field is itself a JSON string inside the message, hence the doubled escaping
        // around the inner myFeedId object.
        pageSends("[{\"handlerName\":\"card.openQrCode\",\"callbackId\":\"cb_7\","
                + "\"data\":\"{\\\"myFeedId\\\":\\\"c_1\\\"}\"}]");

        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:AEJSBridge._handleMessageFromNative('"));
        assertTrue(js, js.contains("cb_7"));
        // The answer quotes the call's id, cb_7, so the page can match it, and it carries the
        // success message.
        assertTrue(js, js.contains("msg-default-success"));
    }

    @Test
    public void unknownHandlerIsAnsweredWithFailure() throws Exception {
        // A handler name that no module claims is still answered under its id, but with the
        // failure message.
        pageSends("[{\"handlerName\":\"nothing.here\",\"callbackId\":\"cb_8\"}]");

        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("cb_8"));
        assertTrue(js, js.contains("msg-default-failure"));
    }

    @Test
    public void anAnswerWithAnApostropheReachesThePageWhole() throws Exception {
        // An apostrophe in the data would end the single-quoted JS literal early unless it is
        // escaped on the way out.
        webView.dispatch("page.ready", 0, "ask", "it's", null);

        String js = shadowOf(webView).getLastLoadedUrl();
        // the page's script reads one single-quoted string literal up to its closing quote
        Matcher literal = Pattern.compile("_handleMessageFromNative\\('((?:[^'\\\\]|\\\\.)*)'\\);$").matcher(js);
        // The pattern allows backslash escapes inside the literal and requires the call to end the
        // script, so an unescaped apostrophe makes the match fail.
        assertTrue(js, literal.find());
        // Removing each backslash escape recovers the JSON, whose data field must still read it's.
        assertEquals("it's", new JSONObject(literal.group(1).replaceAll("\\\\(.)", "$1")).getString("data"));
    }

    @Test
    public void pageAnswerReachesTheNativeCallback() throws Exception {
        AtomicReference<CallbackObj> answer = new AtomicReference<>();
        webView.dispatch("page.ready", 0, "ask", "{}", answer::set);
        String js = shadowOf(webView).getLastLoadedUrl();
        // Extracts the generated callback id (JAVA_CB_ followed by digits and underscores) from
        // the script; the (?s) flag lets the dots span newlines.
        String id = js.replaceAll("(?s).*(JAVA_CB_[0-9_]+).*", "$1");

        // The reply names that id as responseId, so it reaches the callback given to dispatch,
        // carrying code 0 and data "done".
        pageSends("[{\"responseId\":\"" + id + "\",\"code\":0,\"msg\":\"ok\",\"data\":\"done\"}]");

        assertEquals("done", answer.get().getData());
        assertEquals(0, answer.get().getCode());
    }
}
