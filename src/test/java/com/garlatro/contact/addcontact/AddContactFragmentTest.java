/*
 * Drives adding a contact end to end: two addresses are logged in, SECOND gets its own card, and
 * the contact list is opened for SECOND through the "myTmail" bundle entry. The add screen is
 * opened with that same bundle, FRIEND is typed and confirmed, and the test waits until the add
 * screen finishes and the still-open list shows FRIEND. The stored contacts are then checked per
 * address, so the new contact must land under SECOND and not under FIRST. texts and shown collect
 * every displayed string for these waits.
 */
package com.garlatro.contact.addcontact;

import static com.garlatro.service.SdkTestSupport.find;
import static com.garlatro.service.SdkTestSupport.layout;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toon.view.navigationBar.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a contact by address: added from the contact list
 * of one of two logged-in addresses, the contact becomes that address's contact and shows in the
 * open list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddContactFragmentTest {

    private static final String FIRST = "anna@mail.example";
    private static final String SECOND = "bert@mail.example";
    private static final String FRIEND = "carl@mail.example";

    /**
     * Depth-first walk that adds a view's text before visiting its children, so the collected
     * order follows the view tree.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A layout pass runs first so rows bound since the last frame are attached. Each call builds a
     * new list, so every retry inside await sees the current screen.
     */
    private static List<String> shown(Activity activity) {
        layout(activity);
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Matches on the exact address string and gives false when no stored contact of myTemail has
     * it.
     */
    private static boolean hasContact(String myTemail, String temail) {
        for (CdtpContact contact : ContactManager.getInstance().getContactList(myTemail, false)) {
            if (temail.equals(contact.getTemail())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addedAddressBecomesContactOfTheListsAddress() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), FIRST, SECOND);
        // FRIEND is registered as an address without being logged in, so it can be added but is
        // not one of the device's own addresses.
        NativeApiServices.registerTemail(FRIEND);
        CdtpCard card = new CdtpCard();
        card.setTemail(SECOND);
        card.setName("Bert");
        ContactManager.getInstance().createMyCard(card);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", SECOND);
        MessageModel.getInstance().openContactFragment(home, "", bundle);
        final Activity contacts = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The search hint appearing shows the list has been laid out. FRIEND must be missing at
        // this point, so the later wait proves the list refreshed.
        SdkTestSupport.await(() -> shown(contacts).contains(getString(R.string.contact_et_search)));
        assertFalse(shown(contacts).contains(FRIEND));

        // as the list's "new contact" entries open it
        new ChatContactModuleRouter().openSingleFragment(contacts, "", "", bundle, AddContactFragment.class);
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        final Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.et_input_temail)).setText(FRIEND);
        // The right view of the navigation bar is the confirm action of the add screen.
        find(screen.getWindow().getDecorView(), NavigationBar.class).getNarBarRightView().performClick();

        // Both conditions are awaited together: the add screen closes, and the earlier list, still
        // alive, redraws with FRIEND in it.
        SdkTestSupport.await(() -> screen.isFinishing() && shown(contacts).contains(FRIEND));
        assertTrue(hasContact(SECOND, FRIEND));
        // FIRST shares the device but must not receive the contact added from SECOND's list.
        assertFalse(hasContact(FIRST, FRIEND));
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
