package com.garlatro.chat.utils.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Call signalling (PushReceiver): a call to someone whose device already shows a call (here both
 * addresses are on this device, so the caller's own call screen is that call) is answered "busy",
 * which ends the caller's call screen. A video call from the chat bar opens one call screen once the
 * device grants both permissions in one answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoCallTest {

    private static final String ME = "carl.call@mail.example";
    private static final String FRIEND = "dora.call@mail.example";

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, FRIEND);
    }

    @Test
    public void callToSomeoneInACallEndsAsBusy() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        // as the single chat starts a video call (ChatBasePresenter.makeVideoCall)
        ChatModel.VideoCallBundle call = new ChatModel.VideoCallBundle();
        call.myFeedId = ME;
        call.talker = FRIEND;
        call.singleChat = true;
        call.operation = ConstantCall.CallOperation.INITIATE_VIDEO_CALL.toString();
        call.channelId = ChatUtils.makeSession(ME, FRIEND);
        new ChatModel().openVideoActivity(chat, call);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ChatVideoCallActivity.class, intent).setup().get();

        // the invitation reaches the other address, whose answer "busy" follows two seconds later
        for (int i = 0; i < SdkTestSupport.WAIT_MILLIS / 50 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_call_busy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoCallFromTheChatOpensOnce() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);
        Activity screen = SdkTestSupport.openChat(ME, FRIEND, 0);

        // the seventh icon of the bar is the call key (arrays_chat: input_chat_func_menu), then "Video call"
        ((ViewGroup) screen.findViewById(R.id.ll_control_icon)).getChildAt(6).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        assertEquals(ChatVideoCallActivity.class.getName(), SdkTestSupport.nextStarted(screen).getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
