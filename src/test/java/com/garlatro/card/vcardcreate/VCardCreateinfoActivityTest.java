/*
 * Checks that adding a contact while my address has no card sends the user to
 * VCardCreateinfoActivity. Saving that form must store a default card whose name and parsed vCard
 * N value both match what was typed. The row helper is public and is reused by the other card
 * tests to find form fields by their label.
 */
package com.garlatro.card.vcardcreate;

import static com.garlatro.service.SdkTestSupport.find;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.contact.addcontact.AddContactFragment;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toon.view.navigationBar.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Creating my card: adding a contact while my address has no card opens the
 * card form; the form saved gives my address its card.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardCreateinfoActivityTest {

    private static final String ME = "ida@mail.example";
    private static final String FRIEND = "jan@mail.example";

    /** The value field of the form row with the given name, once the form is shown. */
    public static EditText row(Activity form, String name) throws Exception {
        ViewGroup rows = form.findViewById(R.id.ll_config_item);
        // Polls for the row because the form adds its rows later: about WAIT_MILLIS / 10 rounds of
        // a 10 ms sleep, each followed by running the main looper's queued tasks; a WAIT_MILLIS of
        // 5000, for example, gives 500 rounds.
        for (int i = 0; i < SdkTestSupport.WAIT_MILLIS / 10; i++) {
            for (int r = 0; r < rows.getChildCount(); r++) {
                TextView label = rows.getChildAt(r).findViewById(R.id.tv_card_item_name);
                // Rows without a name label are skipped rather than ending the search.
                if (label != null && name.contentEquals(label.getText())) {
                    return rows.getChildAt(r).findViewById(R.id.et_card_item_value);
                }
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void addingAContactWithoutCardCreatesMyCard() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        // The friend only needs to exist as a registered address; it is never logged in.
        NativeApiServices.registerTemail(FRIEND);

        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", ME);
        new ChatContactModuleRouter().openSingleFragment(contacts, "", "", bundle, AddContactFragment.class);
        Activity add = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        ((TextView) add.findViewById(R.id.et_input_temail)).setText(FRIEND);
        // The right navigation button submits the entered address; because my address has no card
        // yet, this leads to the card form.
        find(add.getWindow().getDecorView(), NavigationBar.class).getNarBarRightView().performClick();

        Intent intent = nextStarted(add);
        assertEquals(VCardCreateinfoActivity.class.getName(), intent.getComponent().getClassName());
        final Activity form = Robolectric.buildActivity(VCardCreateinfoActivity.class, intent).setup().get();
        row(form, "Name").setText("Ida");
        find(form.getWindow().getDecorView(), NavigationBar.class).getNarBarRightView().performClick();

        SdkTestSupport.await(() -> form.isFinishing());
        // Reads the stored card back and checks both its name field and the N value parsed from
        // its vCard content, so the name must be written into the content as well.
        CdtpCard card = ContactManager.getInstance().getDefaultCard(ME, false);
        assertEquals("Ida", card.getName());
        assertEquals("Ida", ContactManager.getInstance().parseVcard(card.getContent()).N.m_value);
    }
}
