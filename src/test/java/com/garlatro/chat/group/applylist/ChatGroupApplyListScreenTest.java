/*
 * Checks the join requests screen for a group of chat type 1, to which Erin has applied. The test
 * opens ChatGroupApplyListFragment as the owner and waits until an "Accept" label is laid out. It
 * long-presses Erin's row and expects the press to be taken without starting any activity. The
 * owner then declines the request directly through GroupChatManager, outside the screen. Pausing
 * and resuming the screen must make it read the list again and show "Declined".
 */
package com.garlatro.chat.group.applylist;

import android.os.Bundle;
import android.view.View;

import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.garlatro.service.SdkTestSupport.await;
import static com.garlatro.service.SdkTestSupport.layout;
import static com.garlatro.service.SdkTestSupport.registerAndLogIn;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The join requests screen reads the list again when it comes back to the front; a long press only asks to delete. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupApplyListScreenTest {

    private static final String OWNER = "owner@mail.example";
    private static final String ERIN = "erin@mail.example";
    private static final String GROUP = "c.applyscreen@mail.example";

    @Test
    public void listShowsTheDecisionMadeOverItAndLongPressOpensNoDetails() throws Exception {
        registerAndLogIn(RuntimeEnvironment.getApplication(), OWNER, ERIN);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("apply screen");
        group.setChatType(1);
        group.setCreatorTmail(OWNER);
        NativeApiServices.GroupServer.registerGroup(group);
        // Erin's application is what the screen lists.
        NativeApiServices.GroupServer.applyToJoinGroup(ERIN, GROUP, "", "", "", "let me in", 0, "", 0);

        Bundle args = new Bundle();
        args.putString("myTmail", OWNER);
        args.putString("groupTmail", GROUP);
        ActivityController<SingleFragmentActivity> screen = Robolectric.buildActivity(SingleFragmentActivity.class,
                SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatGroupApplyListFragment.class)).setup();
        View root = screen.get().getWindow().getDecorView();
        // Lays the screen out on every poll, so rows bound since the last poll exist and textView
        // can find them.
        await(() -> {
            layout(screen.get());
            return textView(root, "Accept") != null;
        });

        // The row is found through its label showing Erin's tmail.
        View row = textView(root, ERIN);
        // Climbs from the label to the nearest clickable ancestor, which is taken as the row.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        // performLongClick returns true only when a long-click listener consumed the press.
        assertTrue(row.performLongClick()); // taken: the finger's lift opens no details
        // No started activity means the press opened no details screen.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // declined on the details screen over the list, which then closes
        GroupChatManager.getInstance().auditApplyJoinGroup(OWNER, GROUP, ERIN, "", false);
        // Simulates the screen coming back to the front, which is when the list is expected to be
        // read again.
        screen.pause().resume();
        await(() -> {
            layout(screen.get());
            return textView(root, "Declined") != null;
        });
    }
}
