package com.tmail.common.archframework.avs;

import android.os.Looper;
import android.content.Intent;

import com.garlatro.base.templates.emptyfrgment.EmptyFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.group.view.chatgroupblacklist.ChatGroupBlackListAction;
import com.garlatro.chat.group.view.chatgroupblacklist.ChatGroupBlackListViewState;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.tmail.common.archframework.annotations.ActionReject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    /** A screen with its own handler for the blacklist rejection. */
    static class AnnotatedPromise extends ViewStateRecorder {
        final List<String> calls = new ArrayList<>();

        AnnotatedPromise() {
            super(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class);
        }

        @ActionReject(ChatGroupBlackListAction.ACTION_GET_BLACKLIST)
        void onBlacklistFailed(int code, String message) {
            calls.add(code + " " + message);
        }
    }

    @Test
    public void actionDispatchedWhileBuildingTheScreenComesBackToIt() throws Exception {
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
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, annotated);
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, plain);
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, left);
        dispatcher.unBind(ChatGroupBlackListAction.class, left);
        try {
            // Without the owner and group addresses the view state rejects with -1.
            dispatcher.dispatch(ChatGroupBlackListAction.getAction("s", null, null));
            SdkTestSupport.await(() -> !annotated.calls.isEmpty() && plain.answers > 0);

            assertEquals("[-1 错误信息]", annotated.calls.toString());
            assertEquals(0, annotated.answers);
            assertEquals(1, plain.answers);
            assertEquals(Integer.valueOf(-1), plain.rejected.get(ChatGroupBlackListAction.ACTION_GET_BLACKLIST));
            assertEquals("错误信息", plain.message);
            assertEquals(0, left.answers);
        } finally {
            dispatcher.unBind(ChatGroupBlackListAction.class, annotated);
            dispatcher.unBind(ChatGroupBlackListAction.class, plain);
        }
    }

    @Test
    public void actionWithNoBoundScreenIsDropped() throws Exception {
        ViewStateRecorder gone = new ViewStateRecorder(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class);
        ActionDispatcher dispatcher = ActionDispatcher.getInstance();
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, gone);
        dispatcher.unBind(ChatGroupBlackListAction.class, gone);

        dispatcher.dispatch(ChatGroupBlackListAction.getAction("s", null, null));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, gone.answers);
    }
}
