package com.garlatro.contact.source;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * An organisation's directory in the contact list (job "org sources"): an activated member's
 * contact list has the organisation's entry, which opens its tree with the other member.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgSourceEntryTest {

    private static final String ME = "ada@org.example";
    private static final String BOB = "bob@org.example";

    @Test
    public void organisationEntryOpensItsMembers() throws Exception {
        System.setProperty("activation.code", "111111");
        NativeApiServices.registerTemail(BOB);
        NativeApiServices.ContactServer.activateTemail(BOB, "111111");
        NativeApiServices.registerTemail(ME);
        NativeApiServices.ContactServer.activateTemail(ME, "111111");
        System.clearProperty("activation.code");
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", ME);
        MessageModel.getInstance().openContactFragment(home, "", bundle);
        Activity contacts = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list loads 300 ms after it shows
        SdkTestSupport.tapText(contacts, "org.example");

        final Activity tree = Robolectric.buildActivity(SingleFragmentActivity.class, SdkTestSupport.nextStarted(contacts)).setup().get();
        final ExpandableListView list = tree.findViewById(R.id.elv_contact);
        SdkTestSupport.await(() -> list.getExpandableListAdapter() != null);
        assertEquals("org.example", list.getExpandableListAdapter().getGroup(0));
        assertEquals(BOB, ((CdtpContact) list.getExpandableListAdapter().getChild(0, 0)).getTemail());
    }
}
