/*
 * Drives the entry view state's register and login actions through a ViewStateRecorder and checks
 * which action each answer came from. Register must answer the full address built from the bare
 * name on the server's domain, and that address must count as activated on the contact server.
 * After login the address must get a default card named with the bare name, which is polled
 * because it appears after the login answer.
 */
package com.garlatro.user.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The entry screen's register and login: a
 * name gets the server's domain and is registered; after the login the address has its default
 * card, named after it.
 */
@RunWith(RobolectricTestRunner.class)
public class TemailEntryViewStateTest {

    /**
     * The application context, passed into the register action.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(TemailEntryAction.class, TemailEntryViewState.class);

    @Test
    public void registersTheNameOnTheServersDomainAndLogsIn() throws Exception {
        String temail = screen.dispatch(TemailEntryAction.makeRegisterAction(context, "olivia"))
                .getString(TemailEntryAction.KEY_MY_TMAIL, "");
        // screen.action holds the action of the last answer, showing the bundle came from register
        // and not from another action.
        assertEquals(TemailEntryAction.ACTION_REGISTER, screen.action);
        assertEquals("olivia@mail.example", temail);
        assertTrue(NativeApiServices.ContactServer.isActivatedTmail(temail));

        screen.dispatch(TemailEntryAction.makeLoginAction(temail, 200));
        assertEquals(TemailEntryAction.ACTION_LOGIN, screen.action);
        // The card appears after the login answer, so it is polled rather than read once.
        SdkTestSupport.await(() -> ContactManager.getInstance().getDefaultCard(temail, false) != null);
        assertEquals("olivia", ContactManager.getInstance().getDefaultCard(temail, false).getName());
    }
}
