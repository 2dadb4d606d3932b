package com.garlatro.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Registers addresses with the SDK and logs them in the way the app does (TmailInitManager); awaits
 * what comes from other threads, and finds what the screens show.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /** How long a test waits at most for work on other threads; the condition ends the wait as soon as it holds. */
    public static final long WAIT_MILLIS = 60_000;

    /** Runs the main looper until the condition holds (the SDK answers from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < WAIT_MILLIS / 20 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    /** The next activity the given one starts, awaited (the screens start it from other threads). */
    public static Intent nextStarted(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view of the type in the tree, e.g. a screen's NavigationBar. */
    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, found -> true);
    }

    /** The first TextView in the tree that shows the text. */
    public static TextView textView(View view, String text) {
        return find(view, TextView.class, found -> text.contentEquals(found.getText()));
    }

    /** The contact list of the address as the Contacts tab opens it, 300 ms on (when its list loads). */
    public static Activity openContacts(String myTemail) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("myTmail", myTemail);
        MessageModel.getInstance().openContactFragment(home, "", bundle);
        Activity contacts = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return contacts;
    }

    /** The chat of me with the talker as the app opens it (MessageModel.openChatFragment), its screen settled. */
    public static Activity openChat(String me, String talker, int chatType) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openChatFragment(host, "", me, talker, chatType);
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps the row (the clickable view) that shows the text, once the screen shows it. */
    public static void tapText(Activity activity, String text) throws Exception {
        Predicate<TextView> shown = found -> found.isShown() && text.contentEquals(found.getText());
        await(() -> {
            layout(activity);
            return find(activity.getWindow().getDecorView(), TextView.class, shown) != null;
        });
        View view = find(activity.getWindow().getDecorView(), TextView.class, shown);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static <T extends View> T find(View view, Class<T> type, Predicate<T> wanted) {
        if (type.isInstance(view) && wanted.test(type.cast(view))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lays the activity's window out on a 480 x 800 screen, so that its lists bind their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** What the app's start (AppLaunchTask) does for the SDK, done here when it did not run. */
    private static void started(Application app) {
        try {
            if (IMContextUtils.getApplication() == app) {
                return;
            }
        } catch (IllegalStateException notStarted) {
            // first use in this process
        }
        IMContextUtils.initApp(app);
        new TmailInitManager().initAppTmail(app);
    }

    public static void registerAndLogIn(Application app, final String... temails) throws Exception {
        started(app);
        TmailInitManager init = new TmailInitManager();
        for (String temail : temails) {
            NativeApiServices.registerTemail(temail);
            init.loginSuccess(temail);
            init.prepareTmail(app, temail, "123");
        }
        await(() -> {
            for (String temail : temails) {
                if (!NativeApiServices.linkIsLoggedIn(temail)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The recipient's chat with the sender as the app's database holds it (empty before the first message). */
    public static List<CTNMessage> arrived(String sender, String recipient) {
        for (CTNSession session : NativeApiServices.ChatServer.getSessionList(recipient, -1)) {
            if (sender.equals(session.getTalkerTmail())) {
                return ChatDBManager.getMessages(session.getSessionId(), null, 15, true);
            }
        }
        return new ArrayList<>();
    }

    /** Logs the addresses out and drops them from the accounts of this device again. */
    public static void logOut(String... temails) {
        TmailInitManager init = new TmailInitManager();
        for (String temail : temails) {
            init.logoutTemail(temail);
        }
    }
}
