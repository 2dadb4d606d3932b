package com.garlatro.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.email.t.message.R;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The register page's check of a new address (job "register a new address"): a free name goes on
 * to phone verification, a taken one is refused with its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTemailViewStateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String action;
    private LightBundle result;
    private Integer code;
    private String message;

    private final Promise promise = new Promise() {
        @Override
        public void resolve(String name, LightBundle args) {
            action = name;
            result = args;
        }

        @Override
        public void reject(String name, int errorCode, String errorMessage) {
            action = name;
            code = errorCode;
            message = errorMessage;
        }
    };

    @Before
    public void setUp() {
        ActionDispatcher.getInstance().bind(RegisterTemailAction.class, RegisterTemailViewState.class, promise);
    }

    @After
    public void tearDown() {
        ActionDispatcher.getInstance().unBind(RegisterTemailAction.class, promise);
    }

    private void run(AbstractAction registerAction) throws InterruptedException {
        action = null;
        result = null;
        code = null;
        ActionDispatcher.getInstance().dispatch(registerAction);
        for (int i = 0; i < 200 && action == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", action);
    }

    @Test
    public void freeAddressPassesTheCheck() throws Exception {
        run(RegisterTemailAction.Companion.checkTmail(context, "grace@mail.example"));
        assertEquals(RegisterTemailAction.ACTION_CHECKOUT_TMAIL, action);
        assertNotNull(result);
        assertEquals("grace@mail.example", result.getString(RegisterTemailAction.KEY_MY_TMAIL, ""));
    }

    @Test
    public void takenAddressIsRefusedWithItsReason() throws Exception {
        NativeApiServices.registerTemail("henry@mail.example");
        run(RegisterTemailAction.Companion.checkTmail(context, "henry@mail.example"));
        assertEquals(Integer.valueOf(409), code);
        assertEquals(context.getString(R.string.tmail_register_already_registered), message);
    }

    @Test
    public void nameWithoutLoadedDomainGetsTheFirstDomainAndIsChecked() throws Exception {
        // The server's first domain is appended, and the whole address is checked before phone
        // verification: a taken one is refused too.
        NativeApiServices.registerTemail("ivy@mail.example");
        run(RegisterTemailAction.Companion.newGetDomainList(context, "ivy"));
        assertEquals(Integer.valueOf(409), code);

        run(RegisterTemailAction.Companion.newGetDomainList(context, "jack"));
        assertEquals(RegisterTemailAction.ACTION_CHECKOUT_TMAIL, action);
        assertEquals("jack@mail.example", result.getString(RegisterTemailAction.KEY_MY_TMAIL, ""));
    }
}
