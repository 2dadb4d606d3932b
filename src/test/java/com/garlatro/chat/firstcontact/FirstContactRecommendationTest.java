/*
 * Logs in two own addresses, registers FRIEND and creates a contact with FRIEND from each address.
 * It opens the first-contact screen with a bundle that gives FIRST as sender, FRIEND as talker and
 * a count of 2 own addresses. The test waits for two recommendation rows and the bottom bar, then
 * clicks the row that is not the current sender. That row must become the shown sender and the
 * address the chat opens from.
 */
package com.garlatro.chat.firstcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.garlatro.module.TmailModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With several addresses of mine, the first-contact page opened for an address (as a scan opens
 * it) recommends those of mine already in touch with it; the one picked is the one the chat opens
 * from.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstContactRecommendationTest {

    private static final String FIRST = "wanda@mail.example";
    private static final String SECOND = "xena@mail.example";
    private static final String FRIEND = "yuri@mail.example";

    @Test
    public void pickedRecommendationIsTheSender() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), FIRST, SECOND);
        NativeApiServices.registerTemail(FRIEND);
        // Both own addresses get a contact with FRIEND, so both qualify as recommendations.
        TmailModel.getInstance().createContact(FIRST, FRIEND, 1, null, null, false, false);
        TmailModel.getInstance().createContact(SECOND, FRIEND, 1, null, null, false, false);

        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", FIRST);
        bundle.putString("talkerTmail", FRIEND);
        // 2 matches the two logged-in addresses.
        bundle.putInt("temail_count", 2);
        MessageModel.getInstance().openSingleFragment(scanner, "", bundle, FirstContactFragment.class);
        final Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycle_recommend);
        // Rows and the bottom bar appear asynchronously, so both are polled together before any
        // row is read.
        SdkTestSupport.await(() -> list.getChildCount() == 2
                && screen.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);

        // The sender is read once before the loop, so clicks inside the loop do not change what is
        // compared.
        String shown = ((TextView) screen.findViewById(R.id.txt_my_temail)).getText().toString();
        String picked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String tmail = ((TextView) row.findViewById(R.id.txt_text1)).getText().toString();
            // With two rows and one equal to the shown sender, exactly one row is clicked. If
            // neither row matched, both would be clicked and the last one kept in picked.
            if (!tmail.equals(shown)) {
                picked = tmail;
                row.performClick();
            }
        }
        assertNotNull(picked);
        // The sender field now shows the picked address instead of FIRST.
        assertEquals(picked, ((TextView) screen.findViewById(R.id.txt_my_temail)).getText().toString());
        screen.findViewById(R.id.rv_next_step).performClick();

        Intent chat = SdkTestSupport.nextStarted(screen);
        // The chat's myTmail argument proves the chat opens from the picked address.
        assertEquals(picked, chat.getBundleExtra("single_fragment_args").getString("myTmail"));
    }
}
