/*
 * Activates two accounts on one domain, logs one of them in, and taps the domain's entry in its
 * contact list. It then builds the started tree screen, whose first group must be the domain and
 * whose first child must be the other account.
 */
package com.garlatro.contact.source;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * An organisation's directory in the contact list: an activated member's
 * contact list has the organisation's entry, which opens its tree with the other member.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgSourceEntryTest {

    private static final String ME = "ada@org.example";
    private static final String BOB = "bob@org.example";

    @Test
    public void organisationEntryOpensItsMembers() throws Exception {
        // The activation code is held in a system property only while both accounts are activated
        // with that same value. Clearing it afterwards keeps it from lasting into later tests in
        // the same JVM.
        System.setProperty("activation.code", "111111");
        NativeApiServices.registerTemail(BOB);
        NativeApiServices.ContactServer.activateTemail(BOB, "111111");
        NativeApiServices.registerTemail(ME);
        NativeApiServices.ContactServer.activateTemail(ME, "111111");
        System.clearProperty("activation.code");
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);

        Activity contacts = SdkTestSupport.openContacts(ME);
        // The entry is found by its label, which is the domain part that both addresses share.
        SdkTestSupport.tapText(contacts, "org.example");

        final Activity tree = Robolectric.buildActivity(SingleFragmentActivity.class, SdkTestSupport.nextStarted(contacts)).setup().get();
        final ExpandableListView list = tree.findViewById(R.id.elv_contact);
        // The adapter arrives asynchronously, hence the poll before the group and child are read.
        SdkTestSupport.await(() -> list.getExpandableListAdapter() != null);
        assertEquals("org.example", list.getExpandableListAdapter().getGroup(0));
        assertEquals(BOB, ((CdtpContact) list.getExpandableListAdapter().getChild(0, 0)).getTemail());
    }
}
