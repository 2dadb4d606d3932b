/*
 * Tests the c. group settings screen. openSettings registers a group of chat type 1 created by the
 * given account and opens ChatCGroupSettingFragment in a SingleFragmentActivity. It returns only
 * once the address view shows the group's address, so each test starts from a loaded screen. One
 * test edits the nickname on a second screen, then checks both the settings row and the local
 * member record. Another test picks a contact in the invite picker and checks the local inviting
 * list.
 */
package com.garlatro.cgroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.contact.chatcontact.ChatContactFragmentTest;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.garlatro.service.SdkTestSupport.await;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings of a c. group, opened as its chat opens them, show the group's address and my new name in it;
 * my contacts can be invited from them. */
@RunWith(RobolectricTestRunner.class)
public class ChatCGroupSettingScreenTest {

    private static final String ME = "owner@garlatro.test";
    private static final String GROUP = "c.settingscreen@garlatro.test";

    /**
     * Uses ME as the account, for tests that do not sign in a user of their own.
     */
    private static SingleFragmentActivity openSettings(String group) throws Exception {
        return openSettings(ME, group);
    }

    private static SingleFragmentActivity openSettings(String me, String group) throws Exception {
        TNPGroupChat chat = new TNPGroupChat();
        chat.setGroupTmail(group);
        chat.setGroupName("setting screen");
        chat.setChatType(1);
        chat.setCreatorTmail(me);
        NativeApiServices.GroupServer.registerGroup(chat);

        Bundle args = new Bundle();
        args.putString("myTmail", me);
        args.putString("talkerTmail", group);
        args.putString("session_id", me + ":" + group);
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, ChatCGroupSettingFragment.class);
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        TextView address = activity.findViewById(R.id.tv_group_address);
        // This wait is the whole check of settingsShowTheGroup, which has no assertion of its own.
        await(() -> group.contentEquals(address.getText()));
        return activity;
    }

    @Test
    public void settingsShowTheGroup() throws Exception {
        openSettings(GROUP);
    }

    @Test
    public void myNameInTheGroupReachesTheSettings() throws Exception {
        // Its own group address keeps this nickname apart from the groups of the other tests.
        SingleFragmentActivity settings = openSettings("c.myname@garlatro.test");
        settings.findViewById(R.id.ll_my_card_in_group).performClick();
        // The nickname editor opens from the recorded intent as another SingleFragmentActivity.
        SingleFragmentActivity edit = Robolectric.buildActivity(SingleFragmentActivity.class, nextStarted(settings)).setup().get();
        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("Rita here");
        // The finish action is found by its shown text.
        textView(edit.getWindow().getDecorView(), edit.getString(R.string.finish)).performClick();

        TextView myName = settings.findViewById(R.id.txt_my_card_in_group);
        // The settings screen is not reopened, yet it must show the new name; the local member
        // record of ME is checked after that.
        await(() -> "Rita here".contentEquals(myName.getText()));
        assertEquals("Rita here", NativeApiServices.GroupServer.getGroupMemberInfoFromLocal(ME, "c.myname@garlatro.test", ME).getNickname());
    }

    @Test
    public void myContactIsInvitedFromTheSettings() throws Exception {
        String me = "uma.invite@mail.example";
        String kim = "kim.invite@mail.example";
        String group = "c.invite@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me);
        // Kim's address is registered and then saved as a contact of the signed-in account, with
        // status 1 and type 1, so the picker below has a row for it.
        NativeApiServices.registerTemail(kim);
        CdtpContact contact = new CdtpContact();
        contact.setMyTemail(me);
        contact.setTemail(kim);
        contact.setName("Kim");
        contact.setStatus(1);
        contact.setType(1);
        ContactManager.getInstance().createContact(contact, false);
        SingleFragmentActivity settings = openSettings(me, group);

        settings.findViewById(R.id.ll_add_group_member).performClick();
        SingleFragmentActivity picker = Robolectric.buildActivity(SingleFragmentActivity.class, nextStarted(settings)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list loads 300 ms after it shows
        RecyclerView list = picker.findViewById(R.id.contact_list);
        await(() -> {
            // Layout runs on each poll, so the picker's rows exist as views before rowOf searches
            // them.
            SdkTestSupport.layout(picker);
            return ChatContactFragmentTest.rowOf(list, kim) != null;
        });
        // The row is looked up again because the wait's lambda does not keep what it found.
        ChatContactFragmentTest.rowOf(list, kim).performClick();
        // The selected-count view serves as the confirm control here: a click on it ends the
        // picker.
        picker.findViewById(R.id.tv_selected_num).performClick();

        // Waits for the picker to finish and for a non-empty inviting list, then checks that Kim
        // is the first inviting member.
        await(() -> picker.isFinishing() && !NativeApiServices.GroupServer.getGroupInvitingMembersFromLocal(me, group).isEmpty());
        assertEquals(kim, NativeApiServices.GroupServer.getGroupInvitingMembersFromLocal(me, group).get(0).getMemberTmail());
    }
}
