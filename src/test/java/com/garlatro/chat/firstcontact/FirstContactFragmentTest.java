/*
 * Drives the first-contact screen in SingleFragmentActivity. It is opened through
 * MessageModel.openSingleFragment from a bare activity, and the captured intent is built by hand.
 * The first test logs in ME, registers FRIEND and types FRIEND's address with a capital letter.
 * After "next", the chat intent must target ChatSingleFragment with ME and FRIEND as arguments,
 * and FRIEND must be a contact of ME. The second test clicks the navigation bar's right view,
 * which must start ScanZBarActivity for a result. Returning a "scanResult" extra must fill the
 * address field.
 */
package com.garlatro.chat.firstcontact;

import static com.garlatro.service.SdkTestSupport.find;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toon.scan.view.ScanZBarActivity;
import com.syvero.toon.view.navigationBar.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The first-contact screen: the address of a registered account typed in and
 * "next" makes it my contact and opens the single chat with it; a scanned address fills the field.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstContactFragmentTest {

    private static final String ME = "olga@mail.example";
    private static final String FRIEND = "paul@mail.example";

    @Test
    public void typedAddressBecomesContactAndOpensTheChat() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        // FRIEND is only registered, not logged in; the screen only needs the address to exist.
        NativeApiServices.registerTemail(FRIEND);

        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty title and null arguments, so the screen has to find the sender address itself.
        MessageModel.getInstance().openSingleFragment(contacts, "", null, FirstContactFragment.class);
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(FirstContactFragment.class.getName(), intent.getStringExtra("single_fragment_class"));
        final Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // my only address is the sender
        SdkTestSupport.await(() -> ME.equals(((TextView) screen.findViewById(R.id.txt_my_temail)).getText().toString()));

        ((TextView) screen.findViewById(R.id.et_temail_address)).setText("Paul@mail.example");
        screen.findViewById(R.id.rv_next_step).performClick();

        // The start comes after the screen's own processing, so SdkTestSupport.nextStarted is used
        // to get the chat intent.
        Intent chat = nextStarted(screen);
        assertEquals("com.garlatro.chat.single.ChatSingleFragment", chat.getStringExtra("single_fragment_class"));
        Bundle args = chat.getBundleExtra("single_fragment_args");
        assertEquals(ME, args.getString("myTmail"));
        assertEquals(FRIEND, args.getString("talkerTmail"));
        // The contact is looked up by FRIEND's address under ME.
        assertNotNull(ContactManager.getInstance().getContact(FRIEND, ME));
    }

    @Test
    public void scannedAddressFillsTheField() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);

        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openSingleFragment(contacts, "", null, FirstContactFragment.class);
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        find(screen.getWindow().getDecorView(), NavigationBar.class).getNarBarRightView().performClick();
        // Robolectric records startActivityForResult calls separately from plain starts, so the
        // scan launch is read from here.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScanZBarActivity.class.getName(), scan.intent.getComponent().getClassName());

        // receiveResult finds the request code that went with the captured intent and delivers the
        // result to the screen, as a finished scan would.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scanResult", FRIEND));
        assertEquals(FRIEND, ((TextView) screen.findViewById(R.id.et_temail_address)).getText().toString());
    }
}
