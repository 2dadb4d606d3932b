package com.garlatro.chat.multiplerelationship;

import static com.garlatro.service.SdkTestSupport.find;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.module.TmailModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toon.view.navigationBar.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A contact of several of my addresses (opened from the contact by
 * OpenContactAssist): the address picked from the list is the one the chat opens with.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleRelationshipFragmentTest {

    private static final String FIRST = "tara@mail.example";
    private static final String SECOND = "uma@mail.example";
    private static final String FRIEND = "vera@mail.example";

    @Test
    public void pickedAddressOpensTheChat() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), FIRST, SECOND);
        NativeApiServices.registerTemail(FRIEND);
        TmailModel.getInstance().createContact(FIRST, FRIEND, 1, null, null, false, false);
        TmailModel.getInstance().createContact(SECOND, FRIEND, 1, null, null, false, false);

        Activity contact = Robolectric.buildActivity(Activity.class).setup().get();
        // the contacts tab opens the contact as it reads it (marked: two of my addresses have it)
        OpenContactAssist.getInstance().openContactChat(contact, ContactManager.getInstance().getContact(FRIEND, SECOND));
        final Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(contact).getNextStartedActivity()).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycle_recommend);
        SdkTestSupport.await(() -> list.getChildCount() == 2);

        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (SECOND.equals(((TextView) row.findViewById(R.id.txt_text1)).getText().toString())) {
                row.performClick();
            }
        }
        // the send button drops taps within a second of the last one (the test clock starts near 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        find(screen.getWindow().getDecorView(), NavigationBar.class).getNarBarRightView().performClick();

        Intent chat = nextStarted(screen);
        Bundle args = chat.getBundleExtra("single_fragment_args");
        assertEquals(SECOND, args.getString("myTmail"));
        assertEquals(FRIEND, args.getString("talkerTmail"));
    }
}
