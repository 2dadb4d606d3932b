/*
 * Registers and logs in two accounts and registers a group with both of them, then has Leo send an
 * @all text to the group through ChatServer. It opens the group chat the way the app does:
 * MessageModel.openChatFragment is called on a plain host activity, and the recorded intent is
 * used to build a SingleFragmentActivity. The arrowIn helper finds the visible ChatArrowView in
 * that window. The test taps the first TextView of the arrow and expects the intent it starts to
 * host ChatAtMsgFragment. That screen's list must then hold exactly the one mentioning message,
 * with the sent text. After each test, tearDown logs both accounts out.
 */
package com.garlatro.chat.group;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.common.chatbase.ChatAtMsgFragment;
import com.garlatro.chat.customviews.ChatArrowView;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A message of the group that mentions me shows the "@ me" entry in the group chat, which lists it. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupAtMeTest {

    private static final String ME = "gus.atme@mail.example";
    private static final String LEO = "leo.atme@mail.example";
    private static final String GROUP = "g.atme@mail.example";

    @After
    public void tearDown() {
        // Both accounts are logged out after every test, even a failed one, so the next test
        // starts without them signed in.
        SdkTestSupport.logOut(ME, LEO);
    }

    private static TNPGroupChatMember member(String tmail) {
        TNPGroupChatMember member = new TNPGroupChatMember();
        member.setMemberTmail(tmail);
        return member;
    }

    /**
     * Searches depth-first in child order and returns the first ChatArrowView that is itself
     * VISIBLE; ancestors' visibility is not checked. It returns null when none is found.
     */
    private static ChatArrowView arrowIn(View view) {
        if (view instanceof ChatArrowView && view.getVisibility() == View.VISIBLE) {
            return (ChatArrowView) view;
        }
        // A hidden ChatArrowView that is also a ViewGroup still has its children searched here.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ChatArrowView found = arrowIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at direct children and returns the first TextView, or null if there is none.
     */
    private static TextView textIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                return (TextView) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void mentionIsListedOnTheAtMeScreen() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, LEO);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("at me");
        group.setChatType(5);
        group.setCreatorTmail(LEO);
        group.setMembers(new ArrayList<>(Arrays.asList(member(ME), member(LEO))));
        NativeApiServices.GroupServer.registerGroup(group);
        CommonBody.TextBody body = new CommonBody.TextBody();
        body.setText("@all meeting at ten");
        // The message uses chat type 5, the group's own type, is sent from Leo to the group tmail,
        // and is marked atAll so that it mentions me too.
        NativeApiServices.ChatServer.sendMessage(new TNMessage.Builder(5, LEO, GROUP, "").content(body).atAll().build());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the started activity is only recorded on the host, so the next line
        // reads it back with getNextStartedActivity and builds it by hand.
        MessageModel.getInstance().openChatFragment(host, "", ME, GROUP, 5);
        Activity chat = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The arrow may not be visible straight after setup, so the test polls the whole window
        // until arrowIn finds one.
        await(() -> arrowIn(chat.getWindow().getDecorView()) != null);
        // The tree is searched again rather than reused from the await, and the tap goes to the
        // arrow's first child TextView.
        textIn(arrowIn(chat.getWindow().getDecorView())).performClick();

        Intent intent = shadowOf(chat).getNextStartedActivity();
        // The "single_fragment_class" extra names the fragment that SingleFragmentActivity will
        // host, which identifies the screen.
        assertEquals(ChatAtMsgFragment.class.getName(), intent.getStringExtra("single_fragment_class"));
        Activity atMe = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper so the new screen can start loading before its
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ChatRecyclerView list = atMe.findViewById(R.id.chat_list_view);
        // A count of exactly 1 means the screen lists only the mentioning message.
        await(() -> list.getMessageListHelper().getCount() == 1);
        assertEquals("@all meeting at ten", ((CommonBody.TextBody) list.getMessageListHelper().getLastData().getMsgBody()).getText());
    }
}
