package com.garlatro.chat.utils;

import android.os.Looper;

import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sending a text in a single chat: it is kept in the sender's chat and arrives in the talker's. */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    private static final String ME = "amy@mail.example";
    private static final String BOB = "bob@mail.example";

    private static List<CTNMessage> await(String sessionId) throws InterruptedException {
        List<CTNMessage> messages = null;
        for (int i = 0; i < 300 && (messages == null || messages.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            messages = new ChatBaseModel().getChatMsgList(sessionId, null, 15, true);
            Thread.sleep(10);
        }
        return messages;
    }

    @Test
    public void textReachesTheTalker() throws InterruptedException {
        IMContextUtils.initApp(RuntimeEnvironment.getApplication());
        for (String temail : new String[]{ME, BOB}) {
            NativeApiServices.registerTemail(temail);
            NativeApiServices.login(temail);
            ChatDBManager.initDbManger(temail);
            new TmailInitManager().loginSuccess(temail);
        }
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, ME, BOB);
        List<CTNMessage> sent = sender.sendText("hello bob");
        assertEquals("hello bob", ((CommonBody.TextBody) sent.get(0).getMsgBody()).getText());

        List<CTNMessage> mine = await(ChatUtils.makeSession(ME, BOB));
        assertEquals(1, mine.size());
        assertEquals(sent.get(0).getMsgId(), mine.get(0).getMsgId());

        List<CTNMessage> bobs = await(ChatUtils.makeSession(BOB, ME));
        assertEquals(1, bobs.size());
        assertEquals(ME, bobs.get(0).getFrom());
    }
}
