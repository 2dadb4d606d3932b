/*
 * Drives RegisterHelper directly with the application context. Each case makes a single register
 * call, which returns a CdtpError. checkRegisterSuccess, getRegisterErrorCode and
 * getRegisterErrorMsg are then read on that same result, so code and text are checked together.
 */
package com.garlatro.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.email.t.message.R;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Registering a new address from the session page (RegisterHelper): whether the address can be
 * taken, and the text shown when it can't.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RegisterHelper helper = new RegisterHelper(context);

    @Test
    public void freeAddressOnAServedDomainCanBeRegistered() {
        // Success still gives a non-null error object here. It must read as success with an empty
        // message, while null reads as a failure.
        CdtpError error = helper.register("carol@mail.example");
        assertTrue(helper.checkRegisterSuccess(error));
        assertEquals("", helper.getRegisterErrorMsg(error));
    }

    @Test
    public void refusalsCarryTheirCodeAndText() {
        // Registering the address first through NativeApiServices makes the helper's own attempt
        // hit the already-registered case, code 409.
        NativeApiServices.registerTemail("dave@mail.example");
        CdtpError taken = helper.register("dave@mail.example");
        assertFalse(helper.checkRegisterSuccess(taken));
        assertEquals(409, helper.getRegisterErrorCode(taken));
        assertEquals(context.getString(R.string.tmail_register_already_registered), helper.getRegisterErrorMsg(taken));

        // An address on a different domain gets code 412 and the activation text.
        CdtpError org = helper.register("erin@org.example");
        assertEquals(412, helper.getRegisterErrorCode(org));
        assertEquals(context.getString(R.string.tmail_register_need_to_activate), helper.getRegisterErrorMsg(org));

        // A string without an at sign is refused for its format; only the text is checked, not a
        // code.
        CdtpError format = helper.register("no-at-sign");
        assertEquals(context.getString(R.string.tmail_wrong_format), helper.getRegisterErrorMsg(format));

        // A null error gives code -1 and the generic failure text, so a missing result can be
        // passed straight in.
        assertEquals(-1, helper.getRegisterErrorCode(null));
        assertEquals(context.getString(R.string.tmail_register_failed), helper.getRegisterErrorMsg(null));
    }
}
