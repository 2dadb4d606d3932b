/*
 * Registers a group in which Max has the group nickname "Max in group". The test opens
 * GroupMemberEditFragment inside SingleFragmentActivity, with myTmail and talkerTmail in its
 * arguments. It waits until the nickname field is filled, then checks that the field shows that
 * nickname.
 */
package com.garlatro.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

/** The screen for my card in a group, opened in its own activity, shows my current nickname there. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberEditScreenTest {

    private static final String OWNER = "owner@garlatro.test";
    private static final String MAX = "max@garlatro.test";
    private static final String GROUP = "g.nickname@garlatro.test";

    @Test
    public void currentNicknameIsShown() throws Exception {
        TNPGroupChatMember max = new TNPGroupChatMember();
        max.setMemberTmail(MAX);
        // This per-group nickname is the value the screen must show.
        max.setNickname("Max in group");
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("nickname");
        group.setChatType(5);
        group.setCreatorTmail(OWNER);
        group.setMembers(new ArrayList<>(Collections.singletonList(max)));
        NativeApiServices.GroupServer.registerGroup(group);

        Bundle args = new Bundle();
        // The fragment reads its account and group from these argument keys, so the key names must
        // match what it expects.
        args.putString("myTmail", MAX);
        args.putString("talkerTmail", GROUP);
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, GroupMemberEditFragment.class);
        // setup drives the activity through create, start and resume, so the fragment is attached
        // and starts loading.
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        TextView nickname = activity.findViewById(R.id.et_nick_name);
        // The field may be filled only after setup returns, so the test polls until it holds any
        // text before comparing.
        await(() -> nickname.getText().length() > 0);
        assertEquals("Max in group", nickname.getText().toString());
    }
}
