/*
 * Follows a shared picture from the router entry point to a sent mail. Opening tmail message
 * /openFile with a picture path must start ShareNewTemailActivity. Choosing a recipient and
 * tapping the navigation bar's right view must then deliver a message to that recipient and finish
 * the activity. ServerRule starts and stops the local server around the test, and two accounts are
 * registered so that both the sender and the recipient are real.
 */
package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.email.t.message.R;
import com.garlatro.chat.customviews.TmailAutoCompleteTextView;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.email.share.ShareNewTemailActivity;
import com.garlatro.module.TemailProvider;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.AndroidRouter;
import com.syvero.toon.view.navigationBar.NavigationBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Share: a picture handed to the app (tmail://message/openFile) opens the share screen and goes out as a mail. */
@RunWith(RobolectricTestRunner.class)
public class ShareNewTemailActivityTest {

    @Rule
    public final ServerRule server = new ServerRule(); // the picture is uploaded before it goes out

    @Test
    public void sharedPictureIsSentFromTheShareScreen() throws Exception {
        String ivy = "ivy.share@mail.example";
        String jack = "jack.share@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ivy, jack);
        TemailProvider.mGarlaTroInit = true; // the message module has started (toon://chat/loginOrRegister)
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A plain, set-up Activity is the caller the router starts from, and the started intent is
        // read back from its shadow.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", opener);
        params.put("url", picture.getAbsolutePath());
        params.put("format", "image/png");
        AndroidRouter.open("tmail", "message", "/openFile", params).call();
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(ShareNewTemailActivity.class.getName(), intent.getComponent().getClassName());
        // The share activity is built with the captured intent so it gets the router's extras.
        // Idling the main looper then lets posted work, such as fragment transactions, run.
        ShareNewTemailActivity share = Robolectric.buildActivity(ShareNewTemailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The sending screen is the fragment placed in android.R.id.content, and its view is the
        // root searched for the fields below.
        Fragment sender = share.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ViewGroup screen = (ViewGroup) sender.getView();
        String me = ((android.widget.TextView) screen.findViewById(R.id.txt_my_temail)).getText().toString();
        // The screen may show either registered address as the sender, so the recipient is
        // whichever address it is not.
        String friend = me.equals(ivy) ? jack : ivy;

        TmailAutoCompleteTextView to = screen.findViewById(R.id.item_add_temails_input);
        to.setText(friend);
        // The editor action commits the typed address as a recipient. The code then takes the
        // screen's first child as the navigation bar and clicks its right view to send.
        to.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ((NavigationBar) screen.getChildAt(0)).getNarBarRightView().performClick();

        String session = ChatUtils.makeSession(friend, me);
        // Polling on the session built from friend and me stops once its message list is
        // non-empty. The last message must come from me and mention the shared file's name.
        SdkTestSupport.await(() -> !NativeApiServices.ChatServer.getMessageList(session, null, 20, false, false).isEmpty());
        List<CTNMessage> received = NativeApiServices.ChatServer.getMessageList(session, null, 20, false, false);
        CTNMessage last = received.get(received.size() - 1);
        assertEquals(me, last.getFrom());
        assertTrue(last.getContent(), last.getContent().contains("shared"));
        assertTrue(share.isFinishing());
    }
}
