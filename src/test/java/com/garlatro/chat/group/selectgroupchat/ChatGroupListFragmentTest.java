/*
 * Two Robolectric tests of ChatGroupListFragment, each seeding one group with
 * NativeApiServices.GroupServer.registerGroup before the screen opens. The first starts the
 * fragment directly in SingleFragmentActivity in display mode and checks that tapping the row
 * starts a SingleFragmentActivity for ChatCGroupFragment with the group as talker. The second
 * reaches the fragment through AndroidRouter's "/checkChatGroup" route in multi-select mode with
 * the group pre-checked. It toggles the row twice, using the selected-count text as the signal
 * that each tap took effect, and then reads the map handed back to the route's Resolve callback.
 */
package com.garlatro.chat.group.selectgroupchat;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.cgroup.ChatCGroupFragment;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group chat list of an address shows its groups, a new c. group too; a tap opens the group's chat.
 * Picked for another module, a group unchecked and checked again comes back checked, not unchecked.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupListFragmentTest {

    private static final String ME = "ola.list@mail.example";
    private static final String GROUP = "c.list@mail.example";
    private static final String PICKER = "ola.pick@mail.example";
    private static final String PICKED = "c.picked@mail.example";

    @Test
    public void listedGroupOpensItsChat() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("listed group");
        group.setGroupType(3); // as ChatCreateGroupFragment registers a c. group
        group.setCreatorTmail(ME);
        NativeApiServices.GroupServer.registerGroup(group);

        // the bundle MessageProvider.checkChatGroup builds, in plain display mode
        Bundle args = new Bundle();
        args.putString("myTmail", ME);
        // These keys and values match the route call in the second test, apart from selectType,
        // which is 0 here and 2 there.
        args.putInt("groupType", 5);
        args.putInt("selectType", 0);
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatGroupListFragment.class);
        Activity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.chat_group_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        // Layout creates the row views; before it, the adapter count can already be 1 while the
        // RecyclerView has no children.
        list.layout(0, 0, 1080, 1920);
        assertEquals("listed group", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());

        list.getChildAt(0).performClick();
        // getNextStartedActivity consumes the intent the tap recorded on the shadow activity; its
        // extras name the fragment class and carry its argument bundle.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatCGroupFragment.class.getName(), chat.getStringExtra("single_fragment_class"));
        assertEquals(GROUP, chat.getBundleExtra("single_fragment_args").getString("talkerTmail"));
    }

    @Test
    public void groupUncheckedAndCheckedAgainIsNotReportedUnchecked() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(PICKED);
        group.setGroupName("picked group");
        group.setGroupType(3);
        group.setCreatorTmail(PICKER);
        NativeApiServices.GroupServer.registerGroup(group);

        // another module asks for groups in multi-select, the group already checked
        CdtpContact checked = new CdtpContact();
        checked.setTemail(PICKED);
        // A plain activity serves as the route's "context", so the screen the route starts can be
        // read from this activity's shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("context", from);
        params.put("myTmail", PICKER);
        params.put("groupType", 5);
        params.put("selectType", 2);
        params.put("checkList", Collections.singletonList(checked));
        // A one-slot array lets the lambda store the route's answer, because a lambda can only
        // capture effectively final locals.
        final Object[] answer = new Object[1];
        AndroidRouter.open("tmail", "message", "/checkChatGroup", params).call((Resolve<Object>) value -> answer[0] = value);
        Activity activity = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.chat_group_list);
        TextView done = activity.findViewById(R.id.tv_selected_num);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Snapshot of the count text while the pre-checked group is selected; matching it later
        // means the selection is back to that state.
        String oneChecked = done.getText().toString();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // The first tap unchecks the group, so the text must change before the second tap rechecks
        // it and restores the snapshot.
        await(() -> !done.getText().toString().equals(oneChecked));
        list.getChildAt(0).performClick();
        await(() -> done.getText().toString().equals(oneChecked));
        // Tapping the count view finishes the pick and passes the result to the Resolve callback,
        // which fills answer[0].
        done.performClick();

        Map<String, List<CdtpContact>> result = (Map<String, List<CdtpContact>>) answer[0];
        assertEquals(PICKED, result.get("check").get(0).getTemail());
        // After the uncheck and recheck, the group must appear only in the "check" list.
        assertTrue(result.get("uncheck").isEmpty());
    }
}
