/*
 * Opens ChatGroupBlackListFragment inside SingleFragmentActivity with the keys "mTmail",
 * "groupTmail" and "sessionID", after seeding a fresh group's entry blacklist with two addresses.
 * It then checks that the rows show exactly those two. Rows are read from the laid-out
 * RecyclerView and compared after sorting, so the order the screen uses does not matter.
 */
package com.garlatro.chat.group.view.chatgroupblacklist;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

/** The blacklist screen, opened as the group manager opens it, lists the group's blocked addresses. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupBlackListScreenTest {

    private static final String ME = "owner@garlatro.test";
    private static final String GROUP = "c.blackscreen@garlatro.test";

    @Test
    public void screenListsTheBlockedAddresses() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("black screen");
        group.setChatType(1);
        group.setCreatorTmail(ME);
        NativeApiServices.GroupServer.registerGroup(group);
        // Seeds the blacklist through the service directly, so the screen has data to load without
        // going through its own add action.
        NativeApiServices.GroupServer.setGroupEntryBlackList(ME, GROUP, Arrays.asList("jon@garlatro.test", "kim@garlatro.test"), true);

        Bundle args = new Bundle();
        args.putString("mTmail", ME);
        args.putString("groupTmail", GROUP);
        args.putString("sessionID", ME + ":" + GROUP);
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatGroupBlackListFragment.class);
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.group_black_list_result);
        // Waits for the asynchronous load; any extra row that gets laid out makes the final list
        // comparison fail.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        list.measure(0, 0);
        // Laying out creates the row views; only laid-out rows become children, so the 1920-pixel
        // height must hold both.
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.blacklist_text)).getText().toString());
        }
        // Sorting makes the comparison independent of the adapter's order.
        Collections.sort(shown);
        assertEquals(Arrays.asList("jon@garlatro.test", "kim@garlatro.test"), shown);
    }
}
