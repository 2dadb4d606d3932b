/*
 * Checks the organisation-sourced contact screen end to end. A logged-in account gets one stored
 * contact with an organisation, the screen is opened through the router from a plain activity, and
 * the intent it starts is built into a SingleFragmentActivity. The expandable list has to show
 * that organisation as its only group, with the contact as its only child. The search bar is then
 * clicked and the main looper advanced so that its field shows, and typed text has to bring the
 * same contact into the result list.
 */
package com.garlatro.contact.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.contact.base.configs.ContactConfig;
import com.garlatro.contact.bean.ExtraCustomParam;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.AndroidRouter;
import com.syvero.tutils.JsonConversionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * My contacts by organisation (toon://tcontactProvider/openSourceContact): the
 * organisations of the contacts of my organisation, with their members, and the search among them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSourceFragmentTest {

    /**
     * ME is the logged-in account, the contact's owner and the entry's argId, so the screen opened
     * for ME finds the contact made here.
     */
    private static final String ME = "rita@mail.example";
    private static final String SAM = "sam@mail.example";

    @Test
    public void organisationListsItsMembers() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        // SAM is registered as an account, so the stored contact points at an existing address.
        NativeApiServices.registerTemail(SAM);
        CdtpContact contact = new CdtpContact();
        contact.setMyTemail(ME);
        contact.setTemail(SAM);
        contact.setName("Sam");
        contact.setOrg("Acme");
        contact.setSrc(1); // from the organisation's directory
        contact.setStatus(1);
        contact.setType(1);
        ContactManager.getInstance().createContact(contact, false);

        // This activity serves only as the router's context, so whatever the route starts can be
        // read back from its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // as the contact list's organisation entry opens it
        ExtraCustomParam entry = new ExtraCustomParam();
        entry.setArgId(ME);
        entry.setTitle("Organisations");
        Map<String, Object> params = new HashMap<>();
        params.put("context", home);
        // The route URL is the prefix followed by the entry as JSON, and call() runs it with home
        // under the "context" key.
        AndroidRouter.open(ContactConfig.OPEN_SOURCE_URL_PRE + JsonConversionUtil.toJson(entry), params).call();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        final Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        final ExpandableListView list = screen.findViewById(R.id.elv_contact);
        // The adapter is set after the screen is built, so the test polls instead of reading it at
        // once.
        SdkTestSupport.await(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Acme", list.getExpandableListAdapter().getGroup(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(SAM, ((CdtpContact) list.getExpandableListAdapter().getChild(0, 0)).getTemail());

        // the search entry: the bar collapses, then its field shows and finds the member
        screen.findViewById(R.id.rl_top_search).performClick();
        // Advancing the main looper by 300 ms runs the tasks the click posted within that time, so
        // the field's visibility is checked after the bar has collapsed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView field = screen.findViewById(R.id.et_tcontact_search);
        assertTrue(field.isShown());
        field.setText("Sam");
        final ListView results = screen.findViewById(R.id.lv_contact_source_search_result);
        // Typing starts the search and the results show later, so both the list's visibility and
        // its adapter are awaited.
        SdkTestSupport.await(() -> results.isShown() && results.getAdapter() != null);
        assertEquals(SAM, ((CdtpContact) results.getAdapter().getItem(0)).getTemail());
    }
}
