package com.tmail.common.archframework.avs;

import android.os.Looper;
import android.content.Intent;

import com.garlatro.base.templates.emptyfrgment.EmptyFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.group.view.chatgroupblacklist.ChatGroupBlackListAction;
import com.garlatro.chat.group.view.chatgroupblacklist.ChatGroupBlackListViewState;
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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    /** Runs the main looper until the condition holds (the view state works on another thread). */
    private static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what reaches Promise.resolve / reject. */
    static class RecordingPromise implements Promise {
        final List<String> calls = new ArrayList<>();

        @Override
        public void resolve(String action, LightBundle bundle) {
            calls.add("resolve " + action);
        }

        @Override
        public void reject(String action, int code, String message) {
            calls.add("reject " + action + " " + code + " " + message);
        }
    }

    /** A screen with its own handler for the blacklist rejection. */
    static class AnnotatedPromise extends RecordingPromise {
        @ActionReject(ChatGroupBlackListAction.ACTION_GET_BLACKLIST)
        void onBlacklistFailed(int code, String message) {
            calls.add("onBlacklistFailed " + code + " " + message);
        }
    }

    @Test
    public void actionDispatchedWhileBuildingTheScreenComesBackToIt() throws InterruptedException {
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), "", null, EmptyFragment.class);
        ActivityController<SingleFragmentActivity> controller =
                Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup();

        // EmptyFragmentState hands the string back; the fragment's @ActionResolve shows it.
        awaitMain(() -> "hello world".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("hello world", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void rejectReachesTheAnnotatedMethodElseReject_andOnlyBoundScreens() throws InterruptedException {
        AnnotatedPromise annotated = new AnnotatedPromise();
        RecordingPromise plain = new RecordingPromise();
        RecordingPromise left = new RecordingPromise();
        ActionDispatcher dispatcher = ActionDispatcher.getInstance();
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, annotated);
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, plain);
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, left);
        dispatcher.unBind(ChatGroupBlackListAction.class, left);
        try {
            // Without the owner and group addresses the view state rejects with -1.
            dispatcher.dispatch(ChatGroupBlackListAction.getAction("s", null, null));
            awaitMain(() -> !annotated.calls.isEmpty() && !plain.calls.isEmpty());

            assertEquals("[onBlacklistFailed -1 错误信息]", annotated.calls.toString());
            assertEquals("[reject " + ChatGroupBlackListAction.ACTION_GET_BLACKLIST + " -1 错误信息]", plain.calls.toString());
            assertTrue(left.calls.isEmpty());
        } finally {
            dispatcher.unBind(ChatGroupBlackListAction.class, annotated);
            dispatcher.unBind(ChatGroupBlackListAction.class, plain);
        }
    }

    @Test
    public void actionWithNoBoundScreenIsDropped() throws InterruptedException {
        RecordingPromise gone = new RecordingPromise();
        ActionDispatcher dispatcher = ActionDispatcher.getInstance();
        dispatcher.bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, gone);
        dispatcher.unBind(ChatGroupBlackListAction.class, gone);

        dispatcher.dispatch(ChatGroupBlackListAction.getAction("s", null, null));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gone.calls.isEmpty());
    }
}
