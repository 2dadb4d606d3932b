package com.garlatro.cgroup;

import android.content.Intent;
import android.os.Bundle;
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

/** The settings of a c. group, opened as its chat opens them, show the group's address. */
@RunWith(RobolectricTestRunner.class)
public class ChatCGroupSettingScreenTest {

    private static final String ME = "owner@garlatro.test";
    private static final String GROUP = "c.settingscreen@garlatro.test";

    @Test
    public void settingsShowTheGroup() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("setting screen");
        group.setChatType(1);
        group.setCreatorTmail(ME);
        NativeApiServices.GroupServer.registerGroup(group);

        Bundle args = new Bundle();
        args.putString("myTmail", ME);
        args.putString("talkerTmail", GROUP);
        args.putString("session_id", ME + ":" + GROUP);
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatCGroupSettingFragment.class);
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        TextView address = activity.findViewById(R.id.tv_group_address);
        await(() -> address.getText().length() > 0);
        assertEquals(GROUP, address.getText().toString());
    }
}
