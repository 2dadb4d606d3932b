/*
 * Renders chat rows for hand-built messages. shown() puts a ChatRecyclerView into a bare activity
 * and loads the messages through ChatMessageHelper.initMessages. It then forces a 1080x1920
 * measure and layout so rows are created and bound, and finds row views by id. Received messages
 * use the "_left" views and own messages the "_right" views. The last test drives
 * ChatMessageHelper without layout and checks which messages carry a time label after a pull-up
 * and a new received message.
 */
package com.garlatro.chat.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.ChatMessageHelper;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.message.CTNMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The chat message list: a received text and an own file message show in
 * their rows with their content; a sent mail whose eml went up shows its title and summary; a
 * revoked message shows the revoke line.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRecyclerViewTest {

    /**
     * Every message is in the same session between "me" and "you". isMyMsg above 0 makes "me" the
     * sender, otherwise "you". Send status is 1 and the timestamp fixed, so rows render the same
     * each run.
     */
    private static CTNMessage message(String msgId, int contentType, MessageBody body, int isMyMsg) {
        CTNMessage message = new CTNMessage();
        message.setMsgId(msgId);
        message.setSessionId("me@garlatro.test:you@garlatro.test");
        message.setMyTmail("me@garlatro.test");
        message.setTalkerTmail("you@garlatro.test");
        message.setTmail(isMyMsg > 0 ? "me@garlatro.test" : "you@garlatro.test");
        message.setContentType(contentType);
        message.setMsgBody(body);
        message.setIsMyself(isMyMsg);
        message.setSendStatus(1);
        message.setTimestamp(1700000000000L);
        return message;
    }

    private static ChatRecyclerView shown(CTNMessage... messages) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRecyclerView list = new ChatRecyclerView(activity);
        // Setting the list as content view attaches it to a window, which the measure and layout
        // below rely on.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new ChatMessageHelper(activity, list).initMessages(new ArrayList<>(Arrays.asList(messages)));
        // A RecyclerView creates child rows only during layout; without these two calls it would
        // have no children to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void textAndFileMessagesShowInTheirRows() {
        CommonBody.TextBody text = new CommonBody.TextBody();
        text.setText("see you at 10");
        CommonBody.FileBody file = new CommonBody.FileBody();
        file.setDesc("report.pdf");
        file.setSize(2048);
        file.setStatus(2);
        // The text is received (isMyMsg 0) and the file is own (1), so the text must fill a left
        // row and the file a right row.
        ChatRecyclerView list = shown(message("m1", 1, text, 0), message("m2", 14, file, 1));

        // Two children, one row per message.
        assertEquals(2, list.getChildCount());
        assertEquals("see you at 10", ((TextView) list.findViewById(R.id.txt_chattext_left)).getText().toString());
        assertEquals("report.pdf", ((TextView) list.findViewById(R.id.txt_file_title_right)).getText().toString());
        // The expected size goes through the same formatter, so the check does not depend on the
        // size format.
        assertEquals(ChatUtils.formatFileSize(2048), ((TextView) list.findViewById(R.id.tv_file_size_right)).getText().toString());
    }

    @Test
    public void sentMailShowsItsTitleAndSummary() throws Exception {
        MailBody mail = new MailBody();
        mail.extTitle = "Dinner";
        mail.extEmailContent = "Friday";
        // A real temp file, so the mail's eml path exists on disk.
        mail.emlPath = File.createTempFile("sent", ".eml").getPath();
        mail.url = "http://127.0.0.1:18080/files/5.eml";
        ChatRecyclerView list = shown(message("m3", 22, mail, 1));

        TextView title = list.findViewById(R.id.tv_mail_title_right);
        assertEquals("Dinner", title.getText().toString());
        assertEquals("Friday", ((TextView) list.findViewById(R.id.tv_mail_content_right)).getText().toString());
        // isShown() is true only if the view and all its ancestors are visible, so the mail row
        // really displays its title.
        assertTrue(title.isShown());
    }

    @Test
    public void revokedMessageShowsTheRevokeLine() {
        CommonBody.TextBody text = new CommonBody.TextBody();
        text.setText("Hello");
        CTNMessage revoked = message("m1", 1, text, 1);
        // An own message with status 1 must render as the revoke line instead of its text.
        revoked.setStatus(1);
        ChatRecyclerView list = shown(revoked);

        assertEquals("You revoked a message", ((TextView) list.findViewById(R.id.txt_invite)).getText().toString());
    }

    @Test
    public void messageAfterPulledUpBatchGetsNoTimeWithinFiveMinutes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper helper = new ChatMessageHelper(activity, new ChatRecyclerView(activity));
        CommonBody.TextBody text = new CommonBody.TextBody();
        text.setText("ok");
        CTNMessage first = message("m1", 1, text, 0);
        CTNMessage pulled = message("m2", 1, text, 0);
        // pulled is 10 minutes after first, and received is 12 minutes after first, which is 2
        // minutes after pulled.
        pulled.setTimestamp(first.getTimestamp() + 10 * 60000L);
        CTNMessage received = message("m3", 1, text, 0);
        received.setTimestamp(first.getTimestamp() + 12 * 60000L);
        helper.initMessages(new ArrayList<>(Arrays.asList(first)));
        helper.pullUpMessages(new ArrayList<>(Arrays.asList(pulled)), 0);
        helper.receiveChatMessage(received);
        // Running the main looper's queued work lets the helper finish updating the messages
        // before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();

        // pulled is 10 minutes after first, more than five minutes, so it shows a time.
        assertTrue(pulled.isShowTime());
        // received is only 2 minutes after pulled, so it gets no time. The comparison is against
        // the pulled message, not against first, which is 12 minutes back.
        assertFalse(received.isShowTime());
    }
}
