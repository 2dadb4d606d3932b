/*
 * Tests the c. group chat in two ways. The first reuses ChatGroupFragmentTest.sendAndCheckArrival
 * with this package's fragment class. The second registers a group whose only listed member is LEO
 * and opens the chat through MessageModel. It taps the "@" entry and checks both the picker intent
 * and the member list handed over through SelectContactHelper. It then feeds a chosen member back
 * through the helper's listener and waits for the name to show. Both accounts are logged out after
 * each test.
 */
package com.garlatro.cgroup;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.group.ChatGroupFragmentTest;
import com.garlatro.chat.group.ChatGroupRemoveMemberFragment;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tutils.JsonConversionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.garlatro.service.SdkTestSupport.await;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;

/** The c. group chat, opened the way the app opens it: a text sent there reaches the other member; "@" offers the members. */
@RunWith(RobolectricTestRunner.class)
public class ChatCGroupFragmentTest {

    private static final String ME = "gia.cgroup@mail.example";
    private static final String LEO = "leo.cgroup@mail.example";
    private static final String GROUP = "c.chat@mail.example";

    @After
    public void tearDown() {
        // Logging both accounts out keeps a signed-in state from carrying over into the next test
        // of this class.
        SdkTestSupport.logOut(ME, LEO);
    }

    @Test
    public void sentTextReachesTheOtherMember() throws Exception {
        // The shared helper takes both accounts, the group address, 1 and the fragment class, so
        // the same send-and-arrival steps run against the c. group screen.
        ChatGroupFragmentTest.sendAndCheckArrival(ME, LEO, GROUP, 1, ChatCGroupFragment.class, "hello c group");
    }

    @Test
    public void atEntryOffersTheOtherMembers() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        TNPGroupChatMember leo = new TNPGroupChatMember();
        leo.setMemberTmail(LEO);
        leo.setMemberVCard("BEGIN:VCARD\nN:Leo\nEND:VCARD");
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail("c.at@mail.example");
        group.setGroupName("at");
        group.setCreatorTmail(ME);
        // Wrapped in an ArrayList because Collections.singletonList is immutable, so the group
        // gets a member list that can be changed.
        group.setMembers(new ArrayList<>(Collections.singletonList(leo)));
        NativeApiServices.GroupServer.registerGroup(group);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openChatFragment(host, "", ME, "c.at@mail.example", 1);
        // The host only records the start, so the chat screen is built from that intent as a
        // SingleFragmentActivity.
        Activity chat = Robolectric.buildActivity(SingleFragmentActivity.class, nextStarted(host)).setup().get();

        TextView at = textView(chat.getWindow().getDecorView(), chat.getString(com.email.t.message.R.string.send_msg_with_at));
        at.performClick();
        Intent picker = nextStarted(chat);
        // The picker is also a SingleFragmentActivity; its fragment class travels in the
        // "single_fragment_class" extra.
        assertEquals(ChatGroupRemoveMemberFragment.class.getName(), picker.getStringExtra("single_fragment_class"));
        // The members offered reach the picker through SelectContactHelper's shared param map
        // under "all_list", not through the intent; LEO must be the first entry.
        List<TNPGroupChatMember> offered = (List<TNPGroupChatMember>) SelectContactHelper.getInstance().getParamMap().get("all_list");
        assertEquals(LEO, offered.get(0).getMemberTmail());

        TmailDetail chosen = new TmailDetail();
        chosen.setTmail(LEO);
        chosen.setNickname("Leo");
        // The picker is never built: the test plays its part by calling the listener directly with
        // a JSON list holding one TmailDetail.
        SelectContactHelper.getInstance().getSelectContactListener().onResult(JsonConversionUtil.toJson(Collections.singletonList(chosen)), null);
        await(() -> textView(chat.getWindow().getDecorView(), "Leo") != null); // the names picked show under the entry
    }
}
