/*
 * Tests ActionDispatcher, the singleton that hands an action to the screens bound for its action
 * class. The screens are ViewStateRecorder instances that count answers and record rejections.
 * Because the singleton keeps its bindings across tests, each test unbinds what it bound in a
 * finally block. Asynchronous results are awaited with SdkTestSupport.await. The group-list test
 * instead relies on dispatch having run the action before it returns.
 */
package com.tmail.common.archframework.avs;

import android.os.Looper;
import android.content.Intent;

import com.garlatro.base.templates.emptyfrgment.EmptyFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.group.selectgroupchat.ChatGroupListAction;
import com.garlatro.chat.group.selectgroupchat.ChatGroupListViewState;
import com.garlatro.chat.group.view.chatgroupblacklist.ChatGroupBlackListAction;
import com.garlatro.chat.group.view.chatgroupblacklist.ChatGroupBlackListViewState;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.ActionReject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    /** A screen with its own handler for the blacklist rejection. */
    static class AnnotatedPromise extends ViewStateRecorder {
        /**
         * One "code message" entry per call to the annotated reject method.
         */
        final List<String> calls = new ArrayList<>();

        AnnotatedPromise() {
            super(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class);
        }

        /**
         * Marks the method to call when ACTION_GET_BLACKLIST is rejected. The test expects this
         * screen's generic answer count to stay 0, so the annotated method takes the place of the
         * generic reject.
         */
        @ActionReject(ChatGroupBlackListAction.ACTION_GET_BLACKLIST)
        void onBlacklistFailed(int code, String message) {
            calls.add(code + " " + message);
        }
    }

    @Test
    public void actionDispatchedWhileBuildingTheScreenComesBackToIt() throws Exception {
        // Empty title and null arguments: the screen under test is EmptyFragment hosted in
        // SingleFragmentActivity.
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), "", null, EmptyFragment.class);
        ActivityController<SingleFragmentActivity> controller =
                Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup();

        // EmptyFragmentState hands the string back; the fragment's @ActionResolve shows it.
        SdkTestSupport.await(() -> "hello world".equals(ShadowToast.getTextOfLatestToast()));
        controller.destroy();
    }

    @Test
    public void rejectReachesTheAnnotatedMethodElseReject_andOnlyBoundScreens() throws Exception {
        AnnotatedPromise annotated = new AnnotatedPromise();
        ViewStateRecorder plain = new ViewStateRecorder(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class);
        ViewStateRecorder left = new ViewStateRecorder(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class);
        ActionDispatcher dispatcher = ActionDispatcher.getInstance();
        // Three screens bind to the same action and only the last is unbound again, so the
        // dispatch must reach exactly the first two.
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, annotated);
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, plain);
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, left);
        dispatcher.unBind(ChatGroupBlackListAction.class, left);
        try {
            // Without the owner and group addresses the view state rejects with -1.
            dispatcher.dispatch(ChatGroupBlackListAction.getAction("s", null, null));
            SdkTestSupport.await(() -> !annotated.calls.isEmpty() && plain.answers > 0);

            // The annotated screen receives the code and message in its own method and nothing
            // through the generic path. The plain screen records one answer, code -1 under the
            // action's name, and the message.
            assertEquals("[-1 错误信息]", annotated.calls.toString());
            assertEquals(0, annotated.answers);
            assertEquals(1, plain.answers);
            assertEquals(Integer.valueOf(-1), plain.rejected.get(ChatGroupBlackListAction.ACTION_GET_BLACKLIST));
            assertEquals("错误信息", plain.message);
            // The unbound screen receives nothing.
            assertEquals(0, left.answers);
        } finally {
            dispatcher.unBind(ChatGroupBlackListAction.class, annotated);
            dispatcher.unBind(ChatGroupBlackListAction.class, plain);
        }
    }

    @Test
    public void actionHasRunWhenDispatchReturns_soAPickIsInTheSelectionThatTheChooserConfirms() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail("c.pick@mail.example");
        group.setGroupName("picked group");
        group.setGroupType(3);
        group.setCreatorTmail("ola.pick@mail.example");
        // Registers the group so the list for its creator's address returns it first.
        NativeApiServices.GroupServer.registerGroup(group);
        ViewStateRecorder chooser = new ViewStateRecorder(ChatGroupListAction.class, ChatGroupListViewState.class);
        ActionDispatcher.getInstance().bind(ChatGroupListAction.class, ChatGroupListViewState.class, chooser);
        try {
            // The selection list taken from the returned bundle is the same list object the view
            // state changes later, which the final assertion relies on.
            LightBundle listed = chooser.dispatch(ChatGroupListAction.getGroupChatList("ola.pick@mail.example", 5, new ArrayList<CdtpContact>()));
            List<TNPGroupChat> selection = listed.getValue(ChatGroupListAction.Keys.S_CHECK_GROUP_LIST);
            TNPGroupChat picked = listed.<List<TNPGroupChat>>getValue(ChatGroupListAction.Keys.S_GROUP_CHAT_LIST).get(0);

            // ChatGroupListFragment, choosing one group: check it, dispatch, and confirm the selection at once.
            picked.setChecked(true);
            ActionDispatcher.getInstance().dispatch(ChatGroupListAction.setCheckGroupChat(picked));
            // The assertion follows dispatch with no waiting, so it passes only if the action has
            // already added the picked group to the held list.
            assertEquals(Collections.singletonList(picked), selection);
        } finally {
            ActionDispatcher.getInstance().unBind(ChatGroupListAction.class, chooser);
        }
    }

    @Test
    public void actionWithNoBoundScreenIsDropped() throws Exception {
        ViewStateRecorder gone = new ViewStateRecorder(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class);
        ActionDispatcher dispatcher = ActionDispatcher.getInstance();
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, gone);
        // Bound and then unbound at once, so no screen is bound when the action is sent.
        dispatcher.unBind(ChatGroupBlackListAction.class, gone);

        dispatcher.dispatch(ChatGroupBlackListAction.getAction("s", null, null));
        // Idles the main looper so any answer that would be posted has had its chance to arrive
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, gone.answers);
    }
}
