package com.garlatro.user.register;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.email.t.message.R;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The register page's check of a new address: a free name goes on
 * to phone verification, a taken one is refused with its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTemailViewStateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(RegisterTemailAction.class, RegisterTemailViewState.class);

    @Test
    public void freeAddressPassesTheCheck() throws Exception {
        assertEquals("grace@mail.example", screen.dispatch(RegisterTemailAction.Companion.checkTmail(context, "grace@mail.example"))
                .getString(RegisterTemailAction.KEY_MY_TMAIL, ""));
        assertEquals(RegisterTemailAction.ACTION_CHECKOUT_TMAIL, screen.action);
    }

    @Test
    public void takenAddressIsRefusedWithItsReason() throws Exception {
        NativeApiServices.registerTemail("henry@mail.example");
        screen.dispatch(RegisterTemailAction.Companion.checkTmail(context, "henry@mail.example"));
        assertEquals(Integer.valueOf(409), screen.code);
        assertEquals(context.getString(R.string.tmail_register_already_registered), screen.message);
    }

    @Test
    public void nameWithoutLoadedDomainGetsTheFirstDomainAndIsChecked() throws Exception {
        // The server's first domain is appended, and the whole address is checked before phone
        // verification: a taken one is refused too.
        NativeApiServices.registerTemail("ivy@mail.example");
        screen.dispatch(RegisterTemailAction.Companion.newGetDomainList(context, "ivy"));
        assertEquals(Integer.valueOf(409), screen.code);

        assertEquals("jack@mail.example", screen.dispatch(RegisterTemailAction.Companion.newGetDomainList(context, "jack"))
                .getString(RegisterTemailAction.KEY_MY_TMAIL, ""));
        assertEquals(RegisterTemailAction.ACTION_CHECKOUT_TMAIL, screen.action);
    }
}
