/*
 * Runs under Robolectric and checks that the all-groups screen of a member lists a group it
 * belongs to, and that quitting it through the long-press menu ends the membership and leaves the
 * empty view. The test registers the group through NativeApiServices.GroupServer, starts
 * ChatTotalGroupFragment inside SingleFragmentActivity with the member as "myTmail", and waits
 * until the adapter holds one row. Lists are laid out by hand before their rows are read or
 * clicked, because no row view exists until layout runs. The menu dialog's list is found by
 * walking its view tree with findList; its first item is clicked and then the confirmation is
 * accepted.
 */
package com.garlatro.chat.group.groupRelate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The list of all groups of an address shows the c. groups it is in; a long press quits one. */
@RunWith(RobolectricTestRunner.class)
public class ChatTotalGroupFragmentTest {

    private static final String OWNER = "oli.total@mail.example";
    private static final String MEMBER = "max.total@mail.example";
    private static final String QUIT_GROUP = "c.quit@mail.example";

    /**
     * Depth-first search that returns the first ListView at or below the given view, checking the
     * view itself before its children in index order. It returns null when there is none, so a
     * caller would fail with a NullPointerException on a dialog without a list.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listedGroupIsQuitByALongPress() throws Exception {
        TNPGroupChatMember me = new TNPGroupChatMember();
        me.setMemberTmail(MEMBER);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(QUIT_GROUP);
        group.setGroupName("to quit");
        group.setChatType(1);
        group.setCreatorTmail(OWNER);
        group.setMembers(new ArrayList<>(Collections.singletonList(me)));
        NativeApiServices.GroupServer.registerGroup(group);

        Bundle args = new Bundle();
        args.putString("myTmail", MEMBER);
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatTotalGroupFragment.class);
        Activity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recy_chat_choose);
        // Polls until the fragment's load has filled the adapter with exactly this one group; the
        // row text is read only after this.
        SdkTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its row views,
        // without which getChildAt(0) returns null.
        list.layout(0, 0, 1080, 1920);

        assertEquals("to quit", ((TextView) list.getChildAt(0).findViewById(R.id.im_feed_title)).getText().toString());

        list.getChildAt(0).performLongClick();
        // the choices "quit the group" and "cancel", then the confirmation
        ListView items = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        // Position 0 is the quit choice; the positive button of the alert dialog that follows then
        // confirms it.
        items.performItemClick(items.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SdkTestSupport.await(() -> !NativeApiServices.GroupServer.isMyJoinedGroup(MEMBER, QUIT_GROUP));
        // the list is read again: no group left, so the "create a group" view shows
        SdkTestSupport.await(() -> activity.findViewById(R.id.tv_chat_total_group_empty_create).isShown());
    }
}
