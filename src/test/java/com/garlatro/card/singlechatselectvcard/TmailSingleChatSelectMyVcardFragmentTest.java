/*
 * Tests the chat picker of my own cards, opened through MessageModel.openSingleFragment with the
 * address under "tmail". The first test taps the create row, fills the name in
 * VCardCreateinfoActivity with the row helper from VCardCreateinfoActivityTest, and saves through
 * the navigation bar. It then expects a second card for the address, which the picker shows after
 * a pause and resume. The second test checks that the tick on a picked card clears when the list
 * reloads on resume and that the same card can be ticked again.
 */
package com.garlatro.card.singlechatselectvcard;

import static com.garlatro.service.SdkTestSupport.await;
import static com.garlatro.service.SdkTestSupport.find;
import static com.garlatro.service.SdkTestSupport.layout;
import static com.garlatro.service.SdkTestSupport.tapText;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.card.vcardcreate.VCardCreateinfoActivity;
import com.garlatro.card.vcardcreate.VCardCreateinfoActivityTest;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.syvero.toon.view.navigationBar.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Picking my card for a chat: the picker offers a "create a card" row, the
 * card created there is a second card of my address, and the picker lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailSingleChatSelectMyVcardFragmentTest {

    private static final String ME = "lina@mail.example";
    private static final String OTHER = "lina.home@mail.example";

    /** The picker of my cards of the address, opened from a chat. */
    private static ActivityController<SingleFragmentActivity> openPicker(String tmail) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("tmail", tmail);
        MessageModel.getInstance().openSingleFragment(chat, "", "select_my_vcard", bundle, TmailSingleChatSelectMyVcardFragment.class);
        // Returns the controller rather than the activity, so that tests can drive pause and
        // resume later.
        return Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
    }

    @Test
    public void cardCreatedFromThePickerIsListed() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        CdtpCard first = new CdtpCard();
        first.setTemail(ME);
        first.setName("Lina");
        // Gives the address one card before the picker opens, so the card created from the picker
        // is the second.
        ContactManager.getInstance().createMyCard(first);

        ActivityController<SingleFragmentActivity> controller = openPicker(ME);
        Activity picker = controller.get();
        tapText(picker, "Create a card");

        Intent intent = SdkTestSupport.nextStarted(picker);
        assertEquals(VCardCreateinfoActivity.class.getName(), intent.getComponent().getClassName());
        final Activity form = Robolectric.buildActivity(VCardCreateinfoActivity.class, intent).setup().get();
        VCardCreateinfoActivityTest.row(form, "Name").setText("Lina at work");
        find(form.getWindow().getDecorView(), NavigationBar.class).getNarBarRightView().performClick();
        SdkTestSupport.await(() -> form.isFinishing());
        // The save finished the form, and a count of 2 shows the new card was added next to the
        // first one, not in its place.
        assertEquals(2, ContactManager.getInstance().getMyCardsOfTmail(ME).size());

        controller.pause().resume(); // back in the picker
        tapText(picker, "Lina at work");
    }

    @Test
    public void cardPickedBeforeTheListReloadsCanBePickedAgain() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), OTHER);
        for (String name : new String[] {"Lina", "Lina at home"}) {
            CdtpCard card = new CdtpCard();
            card.setTemail(OTHER);
            card.setName(name);
            ContactManager.getInstance().createMyCard(card);
        }
        ActivityController<SingleFragmentActivity> controller = openPicker(OTHER);
        Activity picker = controller.get();
        tapText(picker, "Lina at home");
        // The tick is the pitch_on view in the tapped row; polling covers a selection that is
        // applied after the tap returns.
        await(() -> tick(picker) == View.VISIBLE);

        controller.pause().resume(); // the list is loaded again, nothing ticked
        // Waiting for GONE first proves the reload cleared the old tick, so the VISIBLE that
        // follows comes from the second tap alone.
        await(() -> tick(picker) == View.GONE);
        tapText(picker, "Lina at home");
        await(() -> tick(picker) == View.VISIBLE);
    }

    /**
     * Lays the screen out, then climbs two parents from the card's name label to its row and
     * reports the visibility of that row's pitch_on view.
     */
    private static int tick(Activity picker) {
        layout(picker);
        View row = (View) textView(picker.getWindow().getDecorView(), "Lina at home").getParent().getParent();
        return row.findViewById(R.id.pitch_on).getVisibility();
    }
}
