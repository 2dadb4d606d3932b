/*
 * Drives the single chat screen through its input bar in three tests. The first test follows the
 * app's own route: MessageModel.openChatFragment starts an intent whose single_fragment_class
 * extra is checked, and SingleFragmentActivity is built from that intent. The other two tests open
 * the chat with SdkTestSupport.openChat. Each test registers and logs in both addresses, and
 * tearDown logs them out. Results are read from the list's message helper, from ChatDBManager and
 * from SdkTestSupport.arrived, with await polling because sending completes on another thread.
 */
package com.garlatro.chat.single;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.message.CTNMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * The single chat with its input bar: opened the way the app opens it, a text
 * typed into the input bar and sent shows in the list and reaches the other address.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSingleFragmentTest {

    private static final String ME = "rita.single@mail.example";
    private static final String FRIEND = "sam.single@mail.example";

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, FRIEND);
    }

    @Test
    public void typedTextIsSentShownAndArrives() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);

        // A bare activity serves only as the caller, so that the intent openChatFragment starts
        // can be captured from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openChatFragment(host, "", ME, FRIEND, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatSingleFragment.class.getName(), intent.getStringExtra("single_fragment_class"));
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup before the input bar is used.
        shadowOf(Looper.getMainLooper()).idle();

        MessageControlBar bar = screen.findViewById(R.id.chat_control_bar_view);
        bar.requestEditTextFocus();
        // The text has spaces at both ends. Every check below expects it trimmed to "lunch at
        // noon?": in the helper, in the row view and at the receiver.
        bar.getEditText().setText("  lunch at noon?  ");
        View send = bar.findViewById(R.id.tv_send);
        // The send key is expected to be visible once the field holds text.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // After the click the field reads empty through getChatEditText.
        assertEquals("", bar.getChatEditText());

        final ChatRecyclerView list = screen.findViewById(R.id.chat_list_view);
        await(() -> list.getMessageListHelper().getCount() == 1);
        CTNMessage shown = list.getMessageListHelper().getLastData();
        assertEquals("lunch at noon?", ((CommonBody.TextBody) shown.getMsgBody()).getText());
        // The list is measured and laid out at 1080 by 1920 so that the row's txt_chattext_right
        // view exists for the text check.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("lunch at noon?", ((TextView) list.findViewById(R.id.txt_chattext_right)).getText().toString());

        // The receiver's copy is awaited separately. Its last entry must carry the same id as the
        // shown row, an isMyMsg of 0 and the trimmed text.
        await(() -> !SdkTestSupport.arrived(ME, FRIEND).isEmpty());
        List<CTNMessage> arrived = SdkTestSupport.arrived(ME, FRIEND);
        CTNMessage received = arrived.get(arrived.size() - 1);
        assertEquals(shown.getMsgId(), received.getMsgId());
        assertEquals(0, received.isMyMsg());
        assertEquals("lunch at noon?", ((CommonBody.TextBody) received.getMsgBody()).getText());
        // The sender's own copy must also be stored under its session id and message id.
        assertNotNull(ChatDBManager.getMessage(shown.getSessionId(), shown.getMsgId()));
    }

    @Test
    public void quotedTextShowsAboveTheInput() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);

        // The cast to SingleFragmentActivity gives access to getCurrentFragment, which is then
        // used to call onTextRequest directly.
        SingleFragmentActivity screen = (SingleFragmentActivity) SdkTestSupport.openChat(ME, FRIEND, 0);

        ((ChatSingleFragment) screen.getCurrentFragment()).onTextRequest("See you at noon");
        // After onTextRequest, the quoted text is expected in txt_input inside the control bar,
        // not in the edit field.
        MessageControlBar bar = screen.findViewById(R.id.chat_control_bar_view);
        TextView quote = bar.findViewById(R.id.txt_input);
        assertNotNull(quote);
        assertEquals("See you at noon", quote.getText().toString());
    }

    @Test
    public void pastedPicturePathIsConfirmedAndStagedAboveTheInput() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);

        Activity screen = SdkTestSupport.openChat(ME, FRIEND, 0);

        MessageControlBar bar = screen.findViewById(R.id.chat_control_bar_view);
        // The paste is simulated by setting the field to the absolute path of a picture from the
        // module's own resources. The relative path resolves against the working directory, so the
        // test needs to run from the module root.
        bar.getEditText().setText(new File("src/main/res/drawable/icon_input_edit_picture.png").getAbsolutePath());
        // Idling runs whatever the text change posted, after which a dialog is expected.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Pressing the dialog's OK button and idling again stages the picture, which shows up as
        // iv_input_pic inside the bar.
        dialog.findViewById(R.id.Btn_ok_dialog_dialogask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bar.findViewById(R.id.iv_input_pic));
    }
}
