/*
 * Checks that a mail message in a chat opens as a readable mail screen. openMail writes raw MIME
 * text to an .eml file and puts that path in a MailBody inside a CTNMessage. It hands the message
 * to OpenFileUtils.openMail from a bare activity, builds the SingleFragmentActivity from the
 * intent that call starts, and gathers every TextView text on that screen. The tests then check
 * the sender, recipient, body, attachment name and encoded subjects among those texts. They also
 * check the decoded attachment bytes in a "_files" directory named after the eml path.
 */
package com.garlatro.chat.common.chatbase;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.utils.OpenFileUtils;
import com.garlatro.service.body.MailBody;
import com.garlatro.service.message.CTNMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a mail of a chat: its .eml file is read and shown, and its attachment saved beside it. */
@RunWith(RobolectricTestRunner.class)
public class ChatMailPreviewTest {

    /**
     * Walks the view tree depth-first and adds each TextView's text before descending into its
     * children. The tests only check that a text is present, so the order of the list does not
     * matter.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Writes the mail text to eml, opens it as a mail in amy's chat with bob and returns the texts the screen shows. */
    private static List<String> openMail(File eml, String text) throws IOException {
        // The stream is closed before the mail is opened, so the reader sees every byte written.
        try (FileOutputStream out = new FileOutputStream(eml)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        MailBody body = new MailBody();
        body.emlPath = eml.getPath();
        CTNMessage message = new CTNMessage();
        message.setMsgBody(body);
        message.setSessionId("amy@mail.example:bob@mail.example");

        // The bare activity only launches the mail screen. Robolectric records the intent instead
        // of starting it, so the next two lines build that screen by hand.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        OpenFileUtils.openMail(chat, message);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        // setup() drives create, start and resume, so the fragment is attached and its views are
        // filled before they are read.
        SingleFragmentActivity screen = Robolectric.buildActivity(SingleFragmentActivity.class, opened).setup().get();

        List<String> texts = new ArrayList<>();
        // Starting at the decor view covers every view in the window, not just the content frame.
        collectTexts(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void mailIsReadWithItsAttachment() throws IOException {
        // The eml goes in the application's cache directory, so the attachment directory derived
        // from its path lands there too.
        File eml = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mail.eml");
        // NO_WRAP keeps the encoded attachment on one line, which is then the whole body of its
        // MIME part. The 16 bytes of "bring the slides" encode to 24 characters.
        String notes = Base64.encodeToString("bring the slides".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // A multipart/mixed mail with boundary b1 and CRLF line endings: a plain-text body part,
        // then a base64 attachment part, then the closing "--b1--". Its subject is an RFC 2047
        // B-encoded word.
        String text = "From: Bob <bob@mail.example>\r\n"
                + "To: amy@mail.example\r\n"
                + "Subject: =?UTF-8?B?" + Base64.encodeToString("Meeting".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "?=\r\n"
                + "MIME-Version: 1.0\r\n"
                + "Content-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
                + "--b1\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nSee the notes.\r\n"
                + "--b1\r\nContent-Type: text/plain; name=\"notes.txt\"\r\n"
                + "Content-Disposition: attachment; filename=\"notes.txt\"\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\n" + notes + "\r\n--b1--\r\n";
        List<String> texts = openMail(eml, text);
        // Passing texts.toString() as the message prints everything the screen showed when an
        // assertion fails.
        assertTrue(texts.toString(), texts.contains("Bob <bob@mail.example>"));
        assertTrue(texts.toString(), texts.contains("amy@mail.example"));
        assertTrue(texts.toString(), texts.contains("See the notes."));
        assertTrue(texts.toString(), texts.contains("notes.txt"));
        // The attachment is read from eml path + "_files"/notes.txt and must equal the decoded
        // base64 content.
        assertEquals("bring the slides", new String(Files.readAllBytes(new File(eml.getPath() + "_files", "notes.txt").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void quotedPrintableSubjectIsDecoded() throws IOException {
        // A different file name from the other test, so the two tests never share an eml.
        File eml = new File(RuntimeEnvironment.getApplication().getCacheDir(), "menu.eml");
        // In Q encoding "=C3=A9" is the two UTF-8 bytes of é and "_" stands for a space, so the
        // subject decodes to "Café menu".
        String text = "From: bob@mail.example\r\nTo: amy@mail.example\r\n"
                + "Subject: =?UTF-8?Q?Caf=C3=A9_menu?=\r\n\r\nSoup today.\r\n";
        List<String> texts = openMail(eml, text);
        assertTrue(texts.toString(), texts.contains("Caf\u00e9 menu"));
    }
}
