package com.garlatro.chat.group.groupRelate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The list of all groups of an address shows the c. groups it is in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTotalGroupFragmentTest {

    private static final String OWNER = "oli.total@mail.example";
    private static final String GROUP = "c.total@mail.example";

    @Test
    public void groupsOfTheAddressAreListed() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("all groups");
        group.setChatType(1);
        group.setCreatorTmail(OWNER);
        NativeApiServices.GroupServer.registerGroup(group);

        Bundle args = new Bundle();
        args.putString("myTmail", OWNER);
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatTotalGroupFragment.class);
        Activity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recy_chat_choose);
        SdkTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(0).findViewById(R.id.im_feed_title);
        assertEquals("all groups", name.getText().toString());
    }
}
