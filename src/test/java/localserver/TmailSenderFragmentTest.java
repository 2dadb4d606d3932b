/*
 * Robolectric tests that open the compose screen the way the helper sheet's /write route does. The
 * route starts an activity from a plain opener activity, and the captured intent is used to build
 * a SingleFragmentActivity whose current fragment is the screen under test. After each UI step the
 * main looper is idled, so posted work runs before any view is read. One test fills in receiver,
 * subject and body, sends, and waits for the message in the chat server's session list. Another
 * attaches the sender's own card through the card picker, and a third delivers a gallery result
 * holding a video.
 */
package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.customviews.TmailAutoCompleteTextView;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.AndroidRouter;
import com.syvero.toon.photo.gallery.entity.MediaInfo;
import com.syvero.toon.view.navigationBar.NavigationBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The compose screen: write a mail to a registered address and send it. */
@RunWith(RobolectricTestRunner.class)
public class TmailSenderFragmentTest {

    @Rule
    public final ServerRule server = new ServerRule(); // a mail's eml file is uploaded before it goes out

    @Test
    public void mailWrittenOnTheComposeScreenArrives() throws Exception {
        String ivy = "ivy.compose@mail.example";
        String jack = "jack.compose@mail.example";
        // Both addresses are logged in; which one the screen writes from is read from the screen
        // below instead of being assumed.
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ivy, jack);

        // opened as the session list's helper sheet opens "write"
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", opener);
        // call() runs the route, which starts the compose activity from opener; Robolectric only
        // records that intent, so the test picks it up and launches it by hand.
        AndroidRouter.open("toon", "mainHelp", "/write", params).call();
        Intent intent = shadowOf(opener).getNextStartedActivity();
        SingleFragmentActivity host = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // Idling the main looper lets the fragment finish its posted setup before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup screen = (ViewGroup) host.getCurrentFragment().getView();
        String me = ((TextView) screen.findViewById(R.id.txt_my_temail)).getText().toString();
        // The receiver is whichever address is not the sender; if the screen shows jack, ivy is
        // the receiver.
        String friend = me.equals(ivy) ? jack : ivy;

        TmailAutoCompleteTextView to = screen.findViewById(R.id.item_add_temails_input);
        to.setText(friend);
        // Acts as pressing Next on the keyboard after typing the address into the receiver field.
        to.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ((EditText) screen.findViewById(R.id.new_topic_title_edit)).setText("Trip plans");
        MessageControlBar controlBar = screen.findViewById(R.id.new_topic_control_bar_view);
        controlBar.getEditText().setText("Meet at the station at nine.");
        // tv_send is clicked and the looper run first; only then is the navigation bar's right
        // view clicked, and the message is awaited after both.
        screen.findViewById(R.id.tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The navigation bar is taken as the screen's first child, and its right-hand view is the
        // button the test taps to send.
        View send = ((NavigationBar) screen.getChildAt(0)).getNarBarRightView();
        send.performClick();

        // The session is built with friend first, the reverse of the sender's order, and is the
        // list the test reads to see the message arrive.
        String session = ChatUtils.makeSession(friend, me);
        // Polls until the session holds at least one message among the up to 20 fetched.
        SdkTestSupport.await(() -> !NativeApiServices.ChatServer.getMessageList(session, null, 20, false, false).isEmpty());
        List<CTNMessage> received = NativeApiServices.ChatServer.getMessageList(session, null, 20, false, false);
        // The newest message is taken as the last element of the list.
        CTNMessage last = received.get(received.size() - 1);
        assertEquals(me, last.getFrom());
        assertTrue(last.getContent().contains("Trip plans"));
        assertTrue(last.getContent().contains("Meet at the station at nine."));
    }

    /** The letter screen the assistant's "write" opens, for the given address signed in. */
    private static SingleFragmentActivity openWrite(String me) throws Exception {
        // Registers only the one address, then repeats the /write launch from the first test and
        // returns the host once the looper has run.
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me);
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", opener);
        AndroidRouter.open("toon", "mainHelp", "/write", params).call();
        SingleFragmentActivity host = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void composeBarOffersVoiceAndPutsMyCardIntoTheLetter() throws Exception {
        SingleFragmentActivity host = openWrite("kim.compose@mail.example");
        CdtpCard card = new CdtpCard(); // a card of the address the letter is written from
        card.setTemail(((TextView) host.findViewById(R.id.txt_my_temail)).getText().toString());
        card.setName("Kim Park");
        // The card is stored as the sender's own card before the picker opens, so the picker has
        // it to list.
        ContactManager.getInstance().createMyCard(card);
        ViewGroup icons = host.findViewById(R.id.ll_control_icon);
        View voice = null;
        View cardIcon = null;
        // The icons are found by the drawable resource each ImageView was created from, because
        // the loop looks them up by image and not by id; each child of ll_control_icon is cast to
        // ImageView.
        for (int i = 0; i < icons.getChildCount(); i++) {
            int res = shadowOf(((ImageView) icons.getChildAt(i)).getDrawable()).getCreatedFromResId();
            voice = res == R.drawable.icon_input_edit_voice ? icons.getChildAt(i) : voice;
            cardIcon = res == R.drawable.icon_input_edit_card ? icons.getChildAt(i) : cardIcon;
        }
        // Only the voice icon's presence is asserted; the card icon is used by the next step.
        assertTrue(voice != null);

        cardIcon.performClick();
        // The card icon starts a picker, whose intent is launched as another
        // SingleFragmentActivity so the card can be chosen there.
        Activity picker = Robolectric.buildActivity(SingleFragmentActivity.class, SdkTestSupport.nextStarted(host)).setup().get();
        // The tapped label is the card name followed by " (default) ", trailing space included.
        SdkTestSupport.tapText(picker, "Kim Park (default) ");
        // The right-hand view of the picker's navigation bar confirms the chosen card.
        SdkTestSupport.find(picker.getWindow().getDecorView(), NavigationBar.class).getNarBarRightView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The host is laid out after the looper runs, so the card's text view can be found in the
        // fragment's view.
        SdkTestSupport.layout(host);
        assertTrue(SdkTestSupport.textView(host.getCurrentFragment().getView(), "Kim Park") != null);
    }

    @Test
    public void videoPickedFromTheGalleryJoinsTheLetter() throws Exception {
        SingleFragmentActivity host = openWrite("lee.compose@mail.example");
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Writes a tiny file so the picked path exists on disk.
            out.write(new byte[]{0, 0, 0, 24});
        }
        MediaInfo video = new MediaInfo(); // the gallery's answer when only a video is picked
        video.setPath(clip.getPath());
        video.setMimeType("video/mp4");
        video.setTitle("clip.mp4");
        ArrayList<MediaInfo> picked = new ArrayList<>();
        picked.add(video);
        // Delivers the gallery's answer straight to the fragment: request code 1, RESULT_OK and
        // the picked list under MEDIA_INFO.
        host.getCurrentFragment().onActivityResult(1, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_INFO", picked));
        shadowOf(Looper.getMainLooper()).idle();
        SdkTestSupport.layout(host);
        // A video layout in the screen shows that the clip joined the letter.
        assertNotNull(host.findViewById(R.id.topic_video_layout));
    }
}
