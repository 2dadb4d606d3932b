/*
 * Holds one test that delegates to the public static sendAndCheckArrival, which another test can
 * call with its own chat type and expected screen. The helper registers and logs in two accounts
 * and registers a group created by me with both as members. It opens the chat through MessageModel
 * and checks that the started intent hosts the expected fragment. It then types and sends the text
 * from MessageControlBar. It first waits for the text to show as the newest item of my list. It
 * then waits for it to appear among the messages stored for the other member, matched by message
 * id. The arrivedAt helper finds the other member's session for the group and reads its messages
 * from ChatDBManager.
 */
package com.garlatro.chat.group;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The group chat, opened the way the app opens it: a text sent there reaches the other member. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupFragmentTest {

    private static final String ME = "gia.group@mail.example";
    private static final String LEO = "leo.group@mail.example";
    private static final String GROUP = "g.chat@mail.example";

    @After
    public void tearDown() {
        // Logs out both accounts after each test, including the ones sendAndCheckArrival signed
        // in.
        SdkTestSupport.logOut(ME, LEO);
    }

    @Test
    public void sentTextReachesTheOtherMember() throws Exception {
        // Chat type 5 is expected to open ChatGroupFragment.
        sendAndCheckArrival(ME, LEO, GROUP, 5, ChatGroupFragment.class, "hello group");
    }

    private static TNPGroupChatMember member(String tmail) {
        TNPGroupChatMember member = new TNPGroupChatMember();
        member.setMemberTmail(tmail);
        return member;
    }

    /**
     * Returns null until the member has a session whose talker is the group, and otherwise the
     * messages ChatDBManager reads for that session id.
     */
    private static List<CTNMessage> arrivedAt(String tmail, String group) {
        for (CTNSession session : NativeApiServices.ChatServer.getSessionList(tmail, -1)) {
            // The comparison is made on the group string, so a session with a null talker tmail
            // does not throw.
            if (group.equals(session.getTalkerTmail())) {
                return ChatDBManager.getMessages(session.getSessionId(), null, 15, true);
            }
        }
        return null;
    }

    /**
     * Registers a group of the chat type with me and the other member, opens its chat the way the app does (it must
     * be the given screen), sends the text from the input bar: it shows in my list and arrives at the other member.
     * The c. group chat test runs the same steps through its own screen.
     */
    public static void sendAndCheckArrival(String me, String other, String groupTmail, int chatType,
                                           Class<?> screenClass, String text) throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me, other);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(groupTmail);
        group.setGroupName("group chat");
        group.setChatType(chatType);
        group.setCreatorTmail(me);
        group.setMembers(new ArrayList<>(Arrays.asList(member(me), member(other))));
        NativeApiServices.GroupServer.registerGroup(group);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openChatFragment(host, "", me, groupTmail, chatType);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails straight away if this chat type routes to a different fragment, before any message
        // is sent.
        assertEquals(screenClass.getName(), intent.getStringExtra("single_fragment_class"));
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // Runs the tasks posted during setup so the control bar and list are in place before they
        // are used.
        shadowOf(Looper.getMainLooper()).idle();

        MessageControlBar bar = screen.findViewById(R.id.chat_control_bar_view);
        bar.requestEditTextFocus();
        bar.getEditText().setText(text);
        // The send button is clicked the same way a user would click it, so the message goes
        // through the input bar's own send path.
        bar.findViewById(R.id.tv_send).performClick();

        ChatRecyclerView list = screen.findViewById(R.id.chat_list_view);
        // Waits for the list to show at least one item; getLastData then gives the newest entry,
        // which is the one just sent.
        await(() -> list.getMessageListHelper().getCount() > 0);
        CTNMessage shown = list.getMessageListHelper().getLastData();
        assertEquals(text, ((CommonBody.TextBody) shown.getMsgBody()).getText());

        // arrivedAt is called up to twice per poll, and the null check comes first so isEmpty
        // never runs on null.
        await(() -> arrivedAt(other, groupTmail) != null && !arrivedAt(other, groupTmail).isEmpty());
        List<CTNMessage> arrived = arrivedAt(other, groupTmail);
        // Matching the ids of the shown message and the last stored one proves it is the same
        // message, not just equal text.
        assertEquals(shown.getMsgId(), arrived.get(arrived.size() - 1).getMsgId());
    }
}
