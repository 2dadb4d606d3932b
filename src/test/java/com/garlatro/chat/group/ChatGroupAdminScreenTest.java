/*
 * Checks the group admin screen. The test registers a group whose creator is OWNER and opens
 * ChatGroupAdminFragment with OWNER and the group address as arguments. It waits for the admin
 * list to get items, lays the list out and checks that the first row shows OWNER's address.
 */
package com.garlatro.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

/** The admin screen of a group, opened from its manager, lists the owner first. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupAdminScreenTest {

    private static final String OWNER = "nia@garlatro.test";
    private static final String GROUP = "g.adminscreen@garlatro.test";

    @Test
    public void ownerIsListed() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("admin screen");
        group.setChatType(5);
        group.setCreatorTmail(OWNER);
        NativeApiServices.GroupServer.registerGroup(group);

        Bundle args = new Bundle();
        args.putString("myTmail", OWNER);
        args.putString("talkerTmail", GROUP);
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatGroupAdminFragment.class);
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycle_admin_list);
        // The adapter and its items arrive asynchronously, so the test polls for at least one
        // item.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout that follows creates the rows, so
        // getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The owner must be the first row.
        TextView tmail = list.getChildAt(0).findViewById(R.id.tv_text2);
        assertEquals(OWNER, tmail.getText().toString());
    }
}
