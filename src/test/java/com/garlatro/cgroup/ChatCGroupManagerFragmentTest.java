/*
 * Covers two group-management actions for a c. group. The settings screen and the manager screen
 * are each opened in their own SingleFragmentActivity and stay alive side by side. Dissolving the
 * group through the confirm dialog must finish both screens and drop the membership. It must also
 * leave no session for the group, even after a draft save for it. Removing a member through the
 * selection listener must lower the count shown on the still-open settings screen from 2 to 1.
 */
package com.garlatro.cgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tutils.JsonConversionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import static com.garlatro.service.SdkTestSupport.await;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** Dissolving a c. group from Group management closes that screen and the settings below it; its session goes. */
@RunWith(RobolectricTestRunner.class)
public class ChatCGroupManagerFragmentTest {

    private static final String ME = "owner.manager@garlatro.test";
    private static final String GROUP = "c.manager@garlatro.test";

    /**
     * Each screen gets the same three arguments; the session id is ME and GROUP joined by a colon,
     * the same id the draft update uses later.
     */
    private static Activity open(Class<? extends com.garlatro.base.ui.BaseTitleFragment> screen) {
        Bundle args = new Bundle();
        args.putString("myTmail", ME);
        args.putString("talkerTmail", GROUP);
        args.putString("session_id", ME + ":" + GROUP);
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, args, screen);
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void dissolvedGroupClosesTheScreens() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("managed");
        group.setCreatorTmail(ME);
        // Registered before either screen is built, so both see the group from setup on.
        NativeApiServices.GroupServer.registerGroup(group);
        // The settings screen is opened first and kept, because the test checks that it also
        // finishes when the group is dissolved.
        Activity settings = open(ChatCGroupSettingFragment.class);
        Activity manager = open(ChatCGroupManagerFragment.class);

        manager.findViewById(R.id.tv_destroy_group).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog is the latest one shown; its OK button is found by its string text
        // rather than by an id.
        textView(confirm.getWindow().getDecorView(), manager.getString(R.string.ok)).performClick();

        // Polled, because both screens must reach the finishing state and this may only happen
        // after later work has run.
        await(() -> manager.isFinishing() && settings.isFinishing());
        assertFalse(NativeApiServices.GroupServer.isMyJoinedGroup(ME, GROUP));
        // the chat left open saves its draft as it closes: the session row stays gone
        new BusinessNoticeModel().updateSessionDraft(ME + ":" + GROUP, "");
        // Every remaining session of ME is checked, so a row for GROUP brought back by the draft
        // save fails the loop.
        for (CTNSession session : NativeApiServices.ChatServer.getSessionList(ME, -1)) {
            assertNotEquals(GROUP, session.getTalkerTmail());
        }
    }

    @Test
    public void removedMemberLeavesTheSettingsCount() throws Exception {
        TNPGroupChatMember leo = new TNPGroupChatMember();
        leo.setMemberTmail("leo.manager@garlatro.test");
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail("c.remove@garlatro.test");
        group.setGroupName("remove");
        group.setCreatorTmail(ME);
        // An ArrayList again, because the singleton list cannot be changed.
        group.setMembers(new ArrayList<>(Collections.singletonList(leo)));
        NativeApiServices.GroupServer.registerGroup(group);
        Bundle args = new Bundle();
        args.putString("myTmail", ME);
        args.putString("talkerTmail", "c.remove@garlatro.test");
        Activity settings = Robolectric.buildActivity(SingleFragmentActivity.class, SingleFragmentActivity.newIntent(
                RuntimeEnvironment.getApplication(), null, args, ChatCGroupSettingFragment.class)).setup().get();
        // The count starts at two even though the registered list names only LEO; waiting for it
        // ensures the screen has loaded before the removal.
        await(() -> textView(settings.getWindow().getDecorView(), "Members (2)") != null);
        // The manager reuses the same arguments, which carry no session id here.
        Activity manager = Robolectric.buildActivity(SingleFragmentActivity.class, SingleFragmentActivity.newIntent(
                RuntimeEnvironment.getApplication(), null, args, ChatCGroupManagerFragment.class)).setup().get();

        manager.findViewById(R.id.ll_remove_group_member).performClick();
        TmailDetail chosen = new TmailDetail();
        chosen.setTmail(leo.getMemberTmail());
        // The removal picker is not built; the listener is called directly with LEO's address as
        // the only chosen entry.
        SelectContactHelper.getInstance().getSelectContactListener().onResult(JsonConversionUtil.toJson(Collections.singletonList(chosen)), null);
        // The settings screen, still open and not rebuilt, must refresh its count to one.
        await(() -> textView(settings.getWindow().getDecorView(), "Members (1)") != null);
    }
}
