/*
 * Checks the notifications PushReceiver posts when a message reaches a logged-in address, watching
 * them through the Robolectric shadow of NotificationManager. Each test logs in both ME and FRIEND
 * on this device, so FRIEND receives what ME sends. tearDown logs both out again, so the next test
 * registers them afresh.
 */
package com.garlatro.module.utils;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.garlatro.base.utils.SessionUtils;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * New-message notification (PushReceiver, registered in the manifest): a text from a contact that
 * arrives while no screen of the app is open shows a notification with the contact's name and the
 * text.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private static final String ME = "nina.push@mail.example";
    private static final String FRIEND = "otto.push@mail.example";

    /**
     * Runs after each test, failed ones included, because both tests log in the same two
     * addresses.
     */
    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, FRIEND);
    }

    @Test
    public void textArrivingInTheBackgroundIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSupport.registerAndLogIn(app, ME, FRIEND);
        // The contact sits in FRIEND's book under the name Nina for ME's address; the notification
        // text takes its name from this entry.
        CdtpContact nina = new CdtpContact();
        nina.setMyTemail(FRIEND);
        nina.setTemail(ME);
        nina.setName("Nina");
        NativeApiServices.ContactServer.jCreateContact(nina, false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, ME, FRIEND);
        sender.sendText("the keys are under the mat");

        // The first notification ends the wait; the size check below then confirms that only one
        // had been posted at that moment.
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        String text = String.valueOf(notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        // The expected text is the contact name, a colon with no space, then the message text.
        assertEquals("Nina:the keys are under the mat", text);
    }

    /** A mention of everyone still notifies in a group I muted. */
    @Test
    public void mentionInMutedGroupIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSupport.registerAndLogIn(app, ME, FRIEND);
        String group = "g.push.crew@mail.example";
        TNPGroupChat chat = new TNPGroupChat();
        chat.setGroupTmail(group);
        chat.setGroupName("Crew");
        chat.setCreatorTmail(FRIEND);
        TNPGroupChatMember member = new TNPGroupChatMember();
        member.setMemberTmail(ME);
        chat.setMembers(Collections.singletonList(member));
        NativeApiServices.GroupServer.registerGroup(chat);
        // The session of ME with the group is set to do-not-disturb, so the group counts as muted
        // for ME.
        NativeApiServices.ChatServer.setSessionDisturbStatus(SessionUtils.getSessionId(ME, group), true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        CommonBody.TextBody body = new CommonBody.TextBody();
        body.setText("@all lunch is here");
        // atAll marks the message as mentioning everyone; the test expects a notification despite
        // the mute.
        NativeApiServices.ChatServer.sendMessage(new TNMessage.Builder(5, FRIEND, group, "").content(body).atAll().build());

        // There is no assertion on the text. await itself fails if no notification comes within
        // WAIT_MILLIS.
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
    }
}
