package com.garlatro.chat.single;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Voice message from the input bar of a single chat: the voice key shows the hold-to-talk button,
 * holding it three seconds records, letting go sends the recording, which shows in the list and
 * reaches the other address with its length; a tap on it plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSingleVoiceTest {

    private static final String ME = "uma.voice@mail.example";
    private static final String FRIEND = "leo.voice@mail.example";

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, FRIEND);
    }

    @Test
    public void heldVoiceButtonRecordsAndSends() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = SdkTestSupport.openChat(ME, FRIEND, 0);

        // the third icon of the bar is the voice key (arrays_chat: input_chat_func_menu)
        ((ViewGroup) screen.findViewById(R.id.ll_control_icon)).getChildAt(2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_voice_container).getVisibility());
        View talk = screen.findViewById(R.id.tv_voice_control);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));

        final ChatRecyclerView list = screen.findViewById(R.id.chat_list_view);
        await(() -> list.getMessageListHelper().getCount() == 1 && list.getMessageListHelper().getLastData().getSendStatus() == 1);
        CTNMessage shown = list.getMessageListHelper().getLastData();
        assertEquals(3, ((CommonBody.VoiceBody) shown.getMsgBody()).getTime());

        await(() -> !SdkTestSupport.arrived(ME, FRIEND).isEmpty());
        List<CTNMessage> arrived = SdkTestSupport.arrived(ME, FRIEND);
        CTNMessage received = arrived.get(arrived.size() - 1);
        assertEquals(shown.getMsgId(), received.getMsgId());
        assertEquals(3, ((CommonBody.VoiceBody) received.getMsgBody()).getTime());

        // a tap on the sent voice plays its recording (the device plays any sound file, three seconds long)
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        new FileOutputStream(((CommonBody.VoiceBody) shown.getMsgBody()).getLocalPath()).close(); // the recording (Robolectric's recorder writes none)
        SdkTestSupport.layout(screen);
        screen.findViewById(R.id.rl_layout_voice_right).performClick();
        await(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(((CommonBody.VoiceBody) shown.getMsgBody()).getLocalPath()), players.get(0).getDataSource());
        assertEquals(1, ((CommonBody.VoiceBody) list.getMessageListHelper().getLastData().getMsgBody()).getStatus());
    }
}
