package com.garlatro.user.activationinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The activation page's check of an entered address (job "enter an existing address"): the status
 * decides whether the activation code page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InputTemailViewStateTest {

    private final Promise promise = new Promise() {
        @Override
        public void resolve(String action, LightBundle args) {
            result = args;
        }

        @Override
        public void reject(String action, int code, String message) {
            rejectCode = code;
        }
    };
    private LightBundle result;
    private Integer rejectCode;

    @Before
    public void setUp() {
        ActionDispatcher.getInstance().bind(InputTemailAction.class, InputTemailViewState.class, promise);
    }

    @After
    public void tearDown() {
        ActionDispatcher.getInstance().unBind(InputTemailAction.class, promise);
    }

    private int activationStatus(String temail) throws InterruptedException {
        result = null;
        ActionDispatcher.getInstance().dispatch(InputTemailAction.makeIsNeedActiveCodeAction(temail));
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer for " + temail, result);
        return result.getInt(InputTemailAction.KEY_CHECK_ACTIVATION_STATUS, -2);
    }

    @Test
    public void statusFollowsTheAddressFromUnknownToActivated() throws Exception {
        String temail = "alice@org.example";
        assertEquals(404, activationStatus("alice@unknown.example"));

        // An org address waits for its activation code.
        assertEquals(0, activationStatus(temail));

        NativeApiServices.ContactServer.activateTemail(temail, activationCodeOf(temail));
        assertEquals(1, activationStatus(temail));
    }

    @Test
    public void domainListJoinsPublicAndOrgDomains() throws Exception {
        result = null;
        ActionDispatcher.getInstance().dispatch(InputTemailAction.makeGetTmailListAction());
        for (int i = 0; i < 200 && result == null && rejectCode == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result);
        java.util.List<?> domains = result.getValue("domainList");
        assertEquals(NativeApiServices.ContactServer.jGetDomainList().size()
                + NativeApiServices.ContactServer.jGetLocalOrgDomainList().size(), domains.size());
    }

    private static String activationCodeOf(String temail) {
        // The stand-in server logs the code it "sends"; the wrong code must not activate.
        CdtpError wrong = NativeApiServices.ContactServer.activateTemail(temail, "x");
        assertEquals(403, wrong.getErrorCode());
        return org.robolectric.shadows.ShadowLog.getLogsForTag("NativeApiServices").stream()
                .map(item -> item.msg)
                .filter(msg -> msg.startsWith("activation code for " + temail + ": "))
                .map(msg -> msg.substring(msg.lastIndexOf(' ') + 1))
                .reduce((first, second) -> second)
                .orElseThrow(IllegalStateException::new);
    }
}
