/*
 * Drives the address-input view state through a ViewStateRecorder rule, dispatching the check
 * action and reading the status from the answer's bundle. The status must be 404 for an unknown
 * domain, 0 for the registered org address and 1 after it is activated with the code read back
 * from the log. The second test checks that the domain list answered holds as many entries as the
 * public and local org lists together.
 */
package com.garlatro.user.activationinput;

import static org.junit.Assert.assertEquals;

import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The activation page's check of an entered address: the status
 * decides whether the activation code page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InputTemailViewStateTest {

    /**
     * The rule binds the action class to this recorder before each test and unbinds it after, so
     * the view state's answers land in the recorder.
     */
    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(InputTemailAction.class, InputTemailViewState.class);

    /**
     * dispatch gives null when the action rejects, so a rejection throws here; otherwise the
     * status is read with -2 as the fallback argument.
     */
    private int activationStatus(String temail) throws Exception {
        return screen.dispatch(InputTemailAction.makeIsNeedActiveCodeAction(temail)).getInt(InputTemailAction.KEY_CHECK_ACTIVATION_STATUS, -2);
    }

    @Test
    public void statusFollowsTheAddressFromUnknownToActivated() throws Exception {
        String temail = "alice@org.example";
        assertEquals(404, activationStatus("alice@unknown.example"));

        // An org address waits for its activation code.
        assertEquals(0, activationStatus(temail));

        // Activates with the code taken from the log, after which the same check must answer 1.
        NativeApiServices.ContactServer.activateTemail(temail, activationCodeOf(temail));
        assertEquals(1, activationStatus(temail));
    }

    @Test
    public void domainListJoinsPublicAndOrgDomains() throws Exception {
        // Only the size of domainList is checked, not which domains it holds.
        java.util.List<?> domains = screen.dispatch(InputTemailAction.makeGetTmailListAction()).getValue("domainList");
        assertEquals(NativeApiServices.ContactServer.jGetDomainList().size()
                + NativeApiServices.ContactServer.jGetLocalOrgDomainList().size(), domains.size());
    }

    private static String activationCodeOf(String temail) {
        // The stand-in server logs the code it "sends"; the wrong code must not activate.
        CdtpError wrong = NativeApiServices.ContactServer.activateTemail(temail, "x");
        assertEquals(403, wrong.getErrorCode());
        // Keeps the log messages for this address with the expected prefix, takes the text after
        // the last space, and through reduce keeps the latest one, so a code logged later wins;
        // with no match it throws IllegalStateException.
        return org.robolectric.shadows.ShadowLog.getLogsForTag("NativeApiServices").stream()
                .map(item -> item.msg)
                .filter(msg -> msg.startsWith("activation code for " + temail + ": "))
                .map(msg -> msg.substring(msg.lastIndexOf(' ') + 1))
                .reduce((first, second) -> second)
                .orElseThrow(IllegalStateException::new);
    }
}
