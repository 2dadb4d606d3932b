/*
 * Sends module calls into a BridgeWebView the way a page would, through the bridge's setJsCall. It
 * then checks either the screen the call started on the host activity or the answer script last
 * loaded into the web view. The group-chat test logs two accounts in through SdkTestSupport, polls
 * for the answer while idling the main looper, and logs them out in finally. The payment test
 * expects a failure answer for a call whose target lies outside the program.
 */
package com.syvero.toongine.nativeapi.modle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garlatro.service.SdkTestSupport;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.tutils.TAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's module calls: one whose target is this program's screen reaches it, one whose target
 * is outside the program answers the page as a missing route.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatModuleTest {

    private Activity page;
    private BridgeWebView webView;

    @Before
    public void setUp() {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BridgeWebView(page);
        webView.setWebcontext(page);
        webView.dispatchPreInsertedMessage();
    }

    /**
     * Builds a one-message array with callback id cb_1. The data object is embedded as a JSON
     * string, so its quotes are backslash-escaped before the whole call is URL-encoded.
     */
    private void pageCalls(String handler, String data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("toonJSBridge");
        Method setJsCall = bridge.getClass().getDeclaredMethod("setJsCall", String.class);
        setJsCall.setAccessible(true);
        String call = "[{\"handlerName\":\"" + handler + "\",\"callbackId\":\"cb_1\",\"data\":\"" + data.replace("\"", "\\\"") + "\"}]";
        setJsCall.invoke(bridge, "yy://return/" + URLEncoder.encode(call, "UTF-8"));
    }

    @Test
    public void openChatOpensTheChatWithTheTalker() throws Exception {
        pageCalls("chat.openChat", "{\"myTmail\":\"rita@org.example\",\"talkerTmail\":\"sam@mail.example\"}");

        Intent chat = shadowOf(page).getNextStartedActivity();
        // The started intent carries its arguments in the "single_fragment_args" bundle, and the
        // talker must come through unchanged.
        assertEquals("sam@mail.example", chat.getBundleExtra("single_fragment_args").getString("talkerTmail"));
    }

    @Test
    public void createMakesTheGroupChatOfTheListedAddressesAndAnswersItsAddress() throws Exception {
        // Both accounts are registered and logged in before the group is created; logOut in
        // finally undoes this even when the wait runs out.
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), "rita@mail.example", "sam@mail.example");
        try {
            pageCalls("groupChat.create", "{\"myTmail\":\"rita@mail.example\",\"tmails\":[\"sam@mail.example\"],\"chatGroupName\":\"Team\"}");

            String answer = "";
            // Polls every 100 ms, up to WAIT_MILLIS, idling the looper on each turn so answers
            // posted to the main thread are delivered, until the answer mentions cb_1.
            for (int i = 0; i < SdkTestSupport.WAIT_MILLIS / 100 && !answer.contains("cb_1"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                // String.valueOf turns a null last url into "null", so contains does not throw
                // before any answer arrives.
                answer = String.valueOf(shadowOf(webView).getLastLoadedUrl());
            }
            assertTrue(answer, answer.contains("msg-default-success") && answer.contains("d."));
        } finally {
            SdkTestSupport.logOut("rita@mail.example", "sam@mail.example");
        }
    }

    @Test
    public void aPaymentOutsideTheProgramIsAnsweredAsFailed() throws Exception {
        // No wait is needed here: the failure answer is already the last loaded url when the call
        // returns.
        pageCalls("pay.openCashPay", "{\"args\":\"order-1\"}");

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("cb_1") && answer.contains("msg-default-failure"));
    }
}
