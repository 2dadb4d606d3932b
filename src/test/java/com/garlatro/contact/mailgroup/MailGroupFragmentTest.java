/*
 * Covers mail-group contacts, with the "mailgroups" system property listing the addresses the
 * server serves as mail groups. The first test adds TEAM on the new-contact screen, checks that
 * its chat starts and that the stored contact's type is 5, then opens the contact list's
 * mail-group entry and waits for TEAM. The second stores three groups, then narrows the property,
 * so the chooser must leave out the one no longer served. The third checks the empty state of a
 * chooser search and logs out, so the next test starts from its own address.
 */
package com.garlatro.contact.mailgroup;

import static com.garlatro.service.SdkTestSupport.layout;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Mail groups: a mail-group address the server serves, written to as a new
 * contact, is a mail-group contact; the contact list's "Mail group" entry opens the mail groups, which list it.
 */
@RunWith(RobolectricTestRunner.class)
public class MailGroupFragmentTest {

    private static final String ME = "una@mail.example";
    private static final String TEAM = "team@mail.example";

    @Test
    public void addedMailGroupShowsUnderTheMailGroupEntry() throws Exception {
        // The property is set before TEAM is added, so TEAM counts as a served mail group when the
        // contact is created.
        System.setProperty("mailgroups", TEAM);
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        CdtpCard card = new CdtpCard();
        card.setTemail(ME);
        card.setName("Una");
        ContactManager.getInstance().createMyCard(card);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openSingleFragment(home, "", null, FirstContactFragment.class);
        final Activity add = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TextView) add.findViewById(R.id.et_temail_address)).setText(TEAM);
        // The next-step button starts the chat with TEAM and also stores TEAM as ME's contact,
        // which the next two asserts check.
        add.findViewById(R.id.rv_next_step).performClick();
        assertEquals(TEAM, nextStarted(add).getBundleExtra("single_fragment_args").getString("talkerTmail")); // its chat
        assertEquals(5, ContactManager.getInstance().getContact(TEAM, ME).getType());

        final Activity contacts = SdkTestSupport.openContacts(ME);
        // The entry is found by the text of its string resource, not by a view id.
        SdkTestSupport.tapText(contacts, contacts.getString(R.string.contact_mail_group));
        Intent intent = nextStarted(contacts);
        final Activity groups = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // Advances the main looper by 300 ms so delayed work posted when the screen shows can run
        // before the wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SdkTestSupport.await(() -> {
            layout(groups);
            return textView(groups.getWindow().getDecorView(), TEAM) != null;
        });
    }

    @Test
    public void chooserListsTheMailGroupsTheServerStillServes() throws Exception {
        // Each test uses its own address, so contacts stored by the other tests do not show in its
        // lists.
        String me = "vic@mail.example";
        String crew = "crew@mail.example";
        String gone = "gone@mail.example";
        // All three groups are served while the contacts are created, so each one is stored.
        System.setProperty("mailgroups", TEAM + "," + crew + "," + gone);
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me);
        for (String group : new String[]{TEAM, crew, gone}) {
            CdtpContact contact = new CdtpContact();
            contact.setMyTemail(me);
            contact.setTemail(group);
            ContactManager.getInstance().createContact(contact, false);
        }
        System.setProperty("mailgroups", TEAM + "," + crew); // the server no longer serves gone

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        OpenContactAssist.getInstance().openMailGroup(home, me, "Lists", 1, null, null, null);
        final Activity chooser = Robolectric.buildActivity(SingleFragmentActivity.class, nextStarted(home)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SdkTestSupport.await(() -> {
            layout(chooser);
            // gone is checked only after TEAM and crew have rendered, so its absence cannot just
            // mean the list has not finished loading.
            return textView(chooser.getWindow().getDecorView(), TEAM) != null
                    && textView(chooser.getWindow().getDecorView(), crew) != null;
        });
        assertNull(textView(chooser.getWindow().getDecorView(), gone));
    }

    /** A search in the chooser of an address without mail groups shows that nothing was found. */
    @Test
    public void searchWithoutMailGroupsFindsNothing() throws Exception {
        String me = "wes@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        OpenContactAssist.getInstance().openMailGroup(home, me, "Lists", 1, null, null, null);
        final Activity chooser = Robolectric.buildActivity(SingleFragmentActivity.class, nextStarted(home)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((TextView) chooser.findViewById(R.id.et_tcontact_search)).setText("crew");
        // The address has no mail groups, so the search result is the empty view becoming visible.
        SdkTestSupport.await(() ->
                chooser.findViewById(R.id.contact_main_source_search_empty).getVisibility() == View.VISIBLE);
        SdkTestSupport.logOut(me); // the next test adds its contact from its own, only address
    }
}
