/*
 * Stores NOAH as a contact of ME, opens ME's contact list, and opens the search screen from its
 * search button as a separate activity. Typing the partial key "noa" must bring up a first result
 * row named "Noah". Clicking that row's info area must then start a chat whose fragment arguments
 * carry NOAH as "talkerTmail".
 */
package com.garlatro.contact.contactsearch;

import static com.garlatro.service.SdkTestSupport.layout;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Searching contacts from the contact list: the typed key finds the contact,
 * and its row opens the chat with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchFragmentTest {

    private static final String ME = "mia@mail.example";
    private static final String NOAH = "noah@mail.example";

    @Test
    public void keyFindsTheContactAndOpensItsChat() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        NativeApiServices.registerTemail(NOAH);
        CdtpContact contact = new CdtpContact();
        contact.setMyTemail(ME);
        contact.setTemail(NOAH);
        contact.setName("Noah");
        contact.setStatus(1);
        contact.setType(1);
        // The contact is stored before the list opens, so the search has it to find.
        ContactManager.getInstance().createContact(contact, false);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", ME);
        MessageModel.getInstance().openContactFragment(home, "", bundle);
        Activity contacts = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Here the search button starts a new activity, which is then built from the intent it
        // started.
        contacts.findViewById(R.id.contact_search_btn).performClick();
        final Activity search = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();

        ((TextView) search.findViewById(R.id.search_all_type_input)).setText("noa");
        // Results arrive after the text change. The wait lays the screen out on each try until at
        // least one row is attached.
        final RecyclerView results = search.findViewById(R.id.search_all_type_result);
        SdkTestSupport.await(() -> {
            layout(search);
            return results.getChildCount() > 0;
        });
        // Only the first row is read; with a single stored contact, it is NOAH's row.
        View row = results.getChildAt(0);
        assertEquals("Noah", ((TextView) row.findViewById(R.id.tv_tmail_search_result_name)).getText().toString());

        // The click that opens the chat sits on the info area, not on the whole row.
        row.findViewById(R.id.search_result_item_info).performClick();
        Intent chat = nextStarted(search);
        // The chat is a SingleFragmentActivity whose "single_fragment_args" bundle carries the
        // talker's address.
        assertEquals(NOAH, chat.getBundleExtra("single_fragment_args").getString("talkerTmail"));
    }
}
