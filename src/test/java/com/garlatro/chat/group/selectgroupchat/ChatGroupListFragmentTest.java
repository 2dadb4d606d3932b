package com.garlatro.chat.group.selectgroupchat;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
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
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The group chat list of an address shows its groups, a new c. group too; a tap opens the group's chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupListFragmentTest {

    private static final String ME = "ola.list@mail.example";
    private static final String GROUP = "c.list@mail.example";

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
        args.putInt("groupType", 5);
        args.putInt("selectType", 0);
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatGroupListFragment.class);
        Activity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.chat_group_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("listed group", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());

        list.getChildAt(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatCGroupFragment.class.getName(), chat.getStringExtra("single_fragment_class"));
        assertEquals(GROUP, chat.getBundleExtra("single_fragment_args").getString("talkerTmail"));
    }
}
