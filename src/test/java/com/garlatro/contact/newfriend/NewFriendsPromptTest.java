/*
 * Stores a phone contact bound to PIA through the native phone-contact update, then opens ME's
 * contact list and waits for the prompt "New friends: 1". Clicking the prompt must start
 * ContactNewFriendsListActivity, and tapping PIA there must open FirstContactFragment with PIA as
 * its "groupTmail" argument. The local await waits until a view with the given text is both
 * present and shown.
 */
package com.garlatro.contact.newfriend;

import static com.garlatro.service.SdkTestSupport.layout;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * New friends: a phone contact whom the server bound to an address, and who is
 * no contact yet, is counted above the contact list; the prompt opens the new friends, and tapping
 * him opens the new contact screen for him.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsPromptTest {

    private static final String ME = "vera@mail.example";
    private static final String PIA = "pia@mail.example";

    /**
     * A text can be in the tree while hidden, so isShown is required too; layout runs on each try
     * so new rows attach.
     */
    private static void await(Activity activity, String text) throws Exception {
        SdkTestSupport.await(() -> {
            layout(activity);
            View view = textView(activity.getWindow().getDecorView(), text);
            return view != null && view.isShown();
        });
    }

    @Test
    public void phoneContactWithAddressIsANewFriend() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        NativeApiServices.registerTemail(PIA);
        CdtpContact pia = new CdtpContact(); // as the contact upload stores a number bound to an address
        pia.setTemail(PIA);
        pia.setPhoneNumber("13800000001");
        pia.setName("Pia Phone");
        pia.setIsEmail(0);
        pia.setReaded(false);
        ArrayList<CdtpContact> phoneContacts = new ArrayList<>();
        phoneContacts.add(pia);
        // PIA is stored only as a phone contact and never as ME's contact, which is what makes him
        // count as a new friend.
        NativeApiServices.ContactServer.jupdatePhoneContacts(phoneContacts);

        Activity contacts = SdkTestSupport.openContacts(ME);
        // The count is 1 because PIA is the only phone contact uploaded.
        await(contacts, "New friends: 1");

        contacts.findViewById(R.id.rl_new_friends_prompt).performClick();
        Intent intent = nextStarted(contacts);
        assertEquals(ContactNewFriendsListActivity.class.getName(), intent.getComponent().getClassName());
        Activity friends = Robolectric.buildActivity(ContactNewFriendsListActivity.class, intent).setup().get();
        SdkTestSupport.tapText(friends, PIA);
        Intent newContact = nextStarted(friends);
        assertEquals(FirstContactFragment.class.getName(), newContact.getStringExtra("single_fragment_class"));
        // The new-contact screen gets the address under "groupTmail", not the "talkerTmail" key
        // that the chat screens here read.
        assertEquals(PIA, newContact.getBundleExtra("single_fragment_args").getString("groupTmail"));
    }
}
