package com.garlatro.user.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The name step after registering (job "name and avatar after register"): the typed name becomes
 * the address's default card, and the main screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoFragmentTest {

    @Test
    public void savesTheNameAsTheDefaultCard() throws Exception {
        String temail = "quinn@mail.example";
        NativeApiServices.registerTemail(temail);
        new TmailInitManager().loginSuccess(temail);

        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("myTmail", temail);
        MessageModel.getInstance().openSingleFragment(start, args, PersonInfoFragment.class);
        Intent intent = shadowOf(start).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.et_enter_name)).setText("Quinn Q");
        screen.findViewById(R.id.ll_next_step).performClick();
        CdtpCard card = null;
        for (int i = 0; i < 300 && card == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            card = ContactManager.getInstance().getDefaultCard(temail, false);
        }
        assertNotNull(card);
        assertEquals("Quinn Q", card.getName());
        assertNotNull(shadowOf(screen).getNextStartedActivity());
    }
}
