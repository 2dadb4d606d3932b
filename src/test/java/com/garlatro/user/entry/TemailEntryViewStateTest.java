package com.garlatro.user.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The entry screen's register and login (job "register an address from the entry screen"): a
 * name gets the server's domain and is registered; after the login the address has its default
 * card, named after it.
 */
@RunWith(RobolectricTestRunner.class)
public class TemailEntryViewStateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String action;
    private LightBundle result;

    private final Promise promise = new Promise() {
        @Override
        public void resolve(String name, LightBundle args) {
            action = name;
            result = args;
        }

        @Override
        public void reject(String name, int code, String message) {
            action = name;
        }
    };

    @Before
    public void setUp() {
        ActionDispatcher.getInstance().bind(TemailEntryAction.class, TemailEntryViewState.class, promise);
    }

    @After
    public void tearDown() {
        ActionDispatcher.getInstance().unBind(TemailEntryAction.class, promise);
    }

    private void run(AbstractAction entryAction) throws InterruptedException {
        action = null;
        ActionDispatcher.getInstance().dispatch(entryAction);
        for (int i = 0; i < 300 && action == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", action);
    }

    @Test
    public void registersTheNameOnTheServersDomainAndLogsIn() throws Exception {
        run(TemailEntryAction.makeRegisterAction(context, "olivia"));
        assertEquals(TemailEntryAction.ACTION_REGISTER, action);
        String temail = result.getString(TemailEntryAction.KEY_MY_TMAIL, "");
        assertEquals("olivia@mail.example", temail);
        assertTrue(NativeApiServices.ContactServer.isActivatedTmail(temail));

        run(TemailEntryAction.makeLoginAction(temail, 200));
        assertEquals(TemailEntryAction.ACTION_LOGIN, action);
        CdtpCard card = null;
        for (int i = 0; i < 300 && card == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            card = ContactManager.getInstance().getDefaultCard(temail, false);
        }
        assertNotNull(card);
        assertEquals("olivia", card.getName());
    }
}
