/*
 * Exercises a failed send and its resend. network() swaps Robolectric's active network and
 * broadcasts CONNECTIVITY_ACTION, and NativeApiServices.linkIsLoggedIn is awaited to see the link
 * drop or return. The text is sent through the control bar while offline. Once the network is
 * back, the row's mark is clicked and the dialog's Resend entry sends the text again. Arrival is
 * checked with SdkTestSupport.arrived.
 */
package com.garlatro.chat.single;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.services.NativeApiServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A text sent while the device has no network fails and shows its failed mark; with the network
 * back, a tap on the mark and "Resend" send it again and it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSingleResendTest {

    private static final String ME = "eva.resend@mail.example";
    private static final String FRIEND = "tim.resend@mail.example";

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, FRIEND);
    }

    /** The device loses its network (null) or has it back, as Android tells the app. */
    private static void network(NetworkInfo info) {
        // The shadow ConnectivityManager holds the active network. Setting it sends nothing by
        // itself, so the broadcast after it is what notifies the app's receivers.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void failedTextIsResentFromItsMark() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);
        Activity screen = SdkTestSupport.openChat(ME, FRIEND, 0);

        // The current network is saved before going offline so that the same info can be restored
        // later.
        NetworkInfo online = screen.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network(null);
        // Waiting for the link to drop ensures the send below happens while offline.
        await(() -> !NativeApiServices.linkIsLoggedIn(ME));
        MessageControlBar bar = screen.findViewById(R.id.chat_control_bar_view);
        bar.requestEditTextFocus();
        bar.getEditText().setText("still there?");
        bar.findViewById(R.id.tv_send).performClick();
        final ChatRecyclerView list = screen.findViewById(R.id.chat_list_view);
        // Two conditions are awaited together: the row appearing and its send status reaching 2.
        // The mark is looked up only after both hold.
        await(() -> list.getMessageListHelper().getCount() == 1 && list.getMessageListHelper().getLastData().getSendStatus() == 2);
        // The screen is laid out so that the row view holding img_sendfail_right exists.
        SdkTestSupport.layout(screen);
        View mark = screen.findViewById(R.id.img_sendfail_right);
        assertEquals(View.VISIBLE, mark.getVisibility());

        network(online);
        // The mark is clicked only after the link reports logged in again.
        await(() -> NativeApiServices.linkIsLoggedIn(ME));
        mark.performClick();
        // The Resend option is found by its text in the latest dialog's view tree.
        SdkTestSupport.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Resend").performClick();
        // The resend reuses the existing row: the count stays at 1 while the status becomes 1 and
        // the text arrives at FRIEND.
        await(() -> list.getMessageListHelper().getLastData().getSendStatus() == 1 && !SdkTestSupport.arrived(ME, FRIEND).isEmpty());
        assertEquals(1, list.getMessageListHelper().getCount());
        assertEquals("still there?", ((CommonBody.TextBody) SdkTestSupport.arrived(ME, FRIEND).get(0).getMsgBody()).getText());
    }
}
