/*
 * Tests the file picker opened through MessageModel.openSingleFragment. ChatScreen stands in for
 * the chat: once registered under CHOOSE_FILE_ACTION with putActionFragment, it keeps whatever
 * onFragmentResult hands back. One test opens the phone-storage tab on empty storage and expects
 * an empty list. The other writes a 2048-byte file, toggles its checkbox three times while
 * following the size label, confirms, and checks the single FileBody returned. settle and findText
 * help with work that finishes late and with buttons found only by their text.
 */
package com.garlatro.chat.common.chatRelate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Choosing files to send: a file picked in the phone's storage comes back to
 * the chat as a file body once the choice is confirmed, once however often it was picked and
 * dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatChooseFileFragmentTest {

    /** The chat screen that waits for the chosen files. */
    public static class ChatScreen extends BaseTitleFragment {
        /**
         * Holds the last data passed to onFragmentResult; it stays null until the picker confirms.
         */
        Object chosen;

        @Override
        public View onCreateContentView() {
            // A bare view is enough, since the test reads only the returned data.
            return new View(getActivity());
        }

        @Override
        protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
            return builder;
        }

        @Override
        public void onFragmentResult(String action, Object data) {
            chosen = data;
        }
    }

    /**
     * Idles the main looper 30 times with a 20 ms sleep after each, about 600 ms in all, so work
     * posted from other threads gets to run between idles.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given string; isShown
     * skips hidden views with the same label, and null comes back when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEmptyPhoneStorageListsNoFiles() throws InterruptedException {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // No action fragment is registered here, so nothing receives a result; the test only
        // checks the list.
        MessageModel.getInstance().openSingleFragment(chat, null, ChatChooseFileFragment.CHOOSE_FILE_ACTION, null,
                ChatChooseFileFragment.class);
        SingleFragmentActivity picker = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().visible().get();
        picker.findViewById(R.id.btn_file_ext).performClick();
        settle();
        // settle is used instead of await because an empty list gives no condition to wait for.
        assertEquals(0, ((ListView) picker.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aFilePickedInThePhoneStorageGoesBackToTheChat() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "minutes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes, so both the file size and the picked total below read 2048.
            out.write(new byte[2048]);
        }
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ChatScreen screen = new ChatScreen();
        // Registering the screen under the action before the picker opens is what lets the confirm
        // step deliver its result to it.
        SingleFragmentActivity.putActionFragment(ChatChooseFileFragment.CHOOSE_FILE_ACTION, screen);
        MessageModel.getInstance().openSingleFragment(chat, null, ChatChooseFileFragment.CHOOSE_FILE_ACTION, null,
                ChatChooseFileFragment.class);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        SingleFragmentActivity picker = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().visible().get();

        picker.findViewById(R.id.btn_file_ext).performClick();
        ListView files = picker.findViewById(R.id.listview);
        SdkTestSupport.await(() -> files.getAdapter() != null && files.getAdapter().getCount() > 0);
        // A ListView creates row views only when it is laid out, so it is measured and placed at a
        // fixed 1080 by 1920 before the rows are searched.
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1080, 1920);
        View row = null;
        // The loop keeps the last matching row; the storage holds one file with this name.
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView name = files.getChildAt(i).findViewById(R.id.tv_ext_file_name);
            if ("minutes.txt".contentEquals(name.getText())) {
                row = files.getChildAt(i);
            }
        }
        // Picked, dropped and picked again: the file is chosen once. Once dropped, the label no
        // longer shows its size.
        View check = row.findViewById(R.id.cb_ext_file_item);
        TextView total = picker.findViewById(R.id.tv_choose_file_size);
        check.performClick();
        settle();
        check.performClick();
        settle();
        // After a pick and a drop the label ends with the formatted size of zero; after the third
        // click it ends with 2048 rather than 4096, so the file is counted once.
        assertTrue(total.getText().toString().endsWith(android.text.format.Formatter.formatFileSize(picker, 0)));
        check.performClick();
        settle();
        assertTrue(total.getText().toString().endsWith(android.text.format.Formatter.formatFileSize(picker, 2048)));

        // OK is found by its shown text, with isShown ruling out hidden copies.
        findText(picker.getWindow().getDecorView(), picker.getString(R.string.ok)).performClick();
        List<CommonBody.FileBody> chosen = (List<CommonBody.FileBody>) screen.chosen;
        // A list with exactly one entry shows that the repeated picks added no duplicates.
        assertEquals(1, chosen.size());
        assertEquals("minutes.txt", chosen.get(0).getDesc());
        assertEquals(file.getAbsolutePath(), chosen.get(0).getLocalPath());
        assertEquals(2048, chosen.get(0).getSize());
    }
}
