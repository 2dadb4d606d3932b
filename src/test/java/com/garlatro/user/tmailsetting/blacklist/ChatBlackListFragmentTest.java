/*
 * Blocks a contact through TmailModel.setBlackStatus, waiting until that completes. It then opens
 * the blacklist screen either from the account page row or directly from an intent. Both tests
 * wait on the RecyclerView adapter's count, because the list loads asynchronously. Both then
 * expect the empty view once the contact is unblocked, either through the list's own dialog or by
 * a status change seen on resume.
 */
package com.garlatro.user.tmailsetting.blacklist;

import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The blacklist of my address (opened from my account page's row): it lists the
 * contacts I blocked, and a long press with confirmation unblocks one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBlackListFragmentTest {

    private static final String ME = "emil@mail.example";
    private static final String PEST = "fred@mail.example";

    @Test
    public void blockedContactIsListedAndUnblocked() throws Exception {
        // The owner must be registered and logged in before its blacklist can be set; the blocked
        // address only needs to exist.
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        NativeApiServices.registerTemail(PEST);
        // toBlocking().first() holds the test until the block is stored, so the list opened later
        // already contains it.
        TmailModel.getInstance().setBlackStatus(ME, PEST, true).toBlocking().first();

        // from the blacklist row of my account page
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening my account page starts an intent on the plain activity, and the page is built
        // from that intent.
        MessageModel.getInstance().openMyTmailFragment(settings, ME);
        Activity account = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        View row = textView(account.getWindow().getDecorView(), account.getString(R.string.activity_detail_blacklist));
        // The label's parents are climbed to the first view with a click listener, which is the
        // row that opens the blacklist.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        final RecyclerView list = screen.findViewById(R.id.black_list_recyc);
        SdkTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        // An explicit 480 by 800 measure and layout make the RecyclerView create its first child,
        // so the item's views can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View item = list.getChildAt(0);
        assertEquals(PEST, ((TextView) item.findViewById(R.id.tv_item_tmail)).getText().toString());

        // The long press goes on the item's rl_tmail_sv container and raises a confirmation
        // dialog; only its positive button unblocks.
        item.findViewById(R.id.rl_tmail_sv).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SdkTestSupport.await(() -> list.getAdapter().getItemCount() == 0);
        // Besides the list emptying, the stored contact must no longer carry the black status.
        assertFalse(ContactManager.getInstance().getContact(PEST, ME).getBlackStatus());
        assertTrue(screen.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void contactUnblockedElsewhereLeavesTheListOnReturn() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        NativeApiServices.registerTemail(PEST);
        TmailModel.getInstance().setBlackStatus(ME, PEST, true).toBlocking().first();
        Bundle args = new Bundle();
        // Opened directly, the fragment needs the owner address under myTmail, the same key the
        // account page passes.
        args.putString("myTmail", ME);
        ActivityController<SingleFragmentActivity> screen = Robolectric.buildActivity(SingleFragmentActivity.class,
                SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatBlackListFragment.class)).setup();
        final RecyclerView list = screen.get().findViewById(R.id.black_list_recyc);
        SdkTestSupport.await(() -> list.getAdapter().getItemCount() == 1);

        // unblocked from the contact's own page, then back to the list
        TmailModel.getInstance().setBlackStatus(ME, PEST, false).toBlocking().first();
        // The pause and resume stand for returning from the contact's page, where the list is
        // expected to reload. The empty view is awaited first, then the count is checked.
        screen.pause().resume();
        final View empty = screen.get().findViewById(R.id.emptyView);
        SdkTestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
