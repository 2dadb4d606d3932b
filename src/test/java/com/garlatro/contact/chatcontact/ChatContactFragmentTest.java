/*
 * Exercises the contact picker and the Contacts tab. openPicker logs ME in, stores KIM and LEA as
 * ME's contacts, and opens the picker with a listener that writes the JSON answer into result[0]
 * and then closes the picker. It returns once both rows are laid out. Two tests make a plain pick
 * and try to exceed the pick limit through the search dialog; the third drives the title bar's
 * identity filter and add menu. rowOf finds a list row by its address text, and menuRow finds a
 * row of the latest popup by its title.
 */
package com.garlatro.contact.chatcontact;

import static com.garlatro.service.SdkTestSupport.find;
import static com.garlatro.service.SdkTestSupport.layout;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.contact.base.view.CustomTitleBar;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tutils.JsonConversionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Choosing contacts (as chat and group screens open it): the contact checked
 * in the list shows in the selected panel, and finishing hands exactly it back and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatContactFragmentTest {

    private static final String ME = "kai@mail.example";
    private static final String KIM = "kim@mail.example";
    private static final String LEA = "lea@mail.example";

    /**
     * Only rows attached as children of the RecyclerView are scanned, so the list must have been
     * laid out first. It returns null when no attached row shows the address, and the waits treat
     * that as not ready yet.
     */
    public static View rowOf(RecyclerView list, String temail) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tmail = list.getChildAt(i).findViewById(R.id.item_contact_tmail);
            // Rows without the address view are skipped; contentEquals compares against the
            // CharSequence without turning it into a String first.
            if (tmail != null && temail.contentEquals(tmail.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Both contacts get the same status and type under ME, so the address and name are the only
     * differences between the two rows.
     */
    private static void contact(String temail, String name) {
        CdtpContact contact = new CdtpContact();
        contact.setMyTemail(ME);
        contact.setTemail(temail);
        contact.setName(name);
        contact.setStatus(1);
        contact.setType(1);
        ContactManager.getInstance().createContact(contact, false);
    }

    /** Kim and Lea as my contacts, and the contact picker open on them with at most maxCount picks; result[0] gets its answer. */
    private static Activity openPicker(int maxCount, final String[] result) throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        NativeApiServices.registerTemail(KIM);
        NativeApiServices.registerTemail(LEA);
        contact(KIM, "Kim");
        contact(LEA, "Lea");

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // maxCount caps how many contacts may be checked; the other arguments are the same for
        // every picker test.
        MessageModel.getInstance().openChooseContact(chat, ME, "Choose", 2, maxCount, null, null, false,
                new SelectContactHelper.SelectContactListener() {
                    @Override
                    public void onResult(String selected, Activity activity) {
                        result[0] = selected;
                        // result[0] is set before the picker closes, so a test that waits on
                        // result[0] can then check isFinishing.
                        activity.onBackPressed(); // as each caller closes the picker
                    }

                    @Override
                    public void onBack() {
                    }
                });
        final Activity picker = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        final RecyclerView list = picker.findViewById(R.id.contact_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list loads 300 ms after it shows
        // Both rows are awaited because they may bind in separate passes; layout runs on each try
        // so newly bound rows attach.
        SdkTestSupport.await(() -> {
            layout(picker);
            return rowOf(list, KIM) != null && rowOf(list, LEA) != null;
        });
        return picker;
    }

    @Test
    public void checkedContactIsHandedBack() throws Exception {
        final String[] result = new String[1];
        final Activity picker = openPicker(5, result);
        // Checking LEA must make the selected panel visible, which the next lines rely on to reach
        // its count button.
        rowOf(picker.findViewById(R.id.contact_list), LEA).performClick();
        layout(picker);
        View panel = picker.findViewById(R.id.contact_selected_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Tapping the selected count hands the selection back through onResult.
        panel.findViewById(R.id.tv_selected_num).performClick();

        SdkTestSupport.await(() -> result[0] != null);
        // The answer is a JSON list of TmailDetail. Exactly one entry shows KIM was not checked
        // along with LEA.
        List<TmailDetail> chosen = JsonConversionUtil.fromJsonList(result[0], TmailDetail.class);
        assertEquals(1, chosen.size());
        assertTrue(result[0].contains(LEA));
        assertTrue(picker.isFinishing());
    }

    /** With one pick allowed and Kim checked, Lea found by the search ("Lea ", as typed) is refused: only Kim is handed back. */
    @Test
    public void searchPickStopsAtTheMaximum() throws Exception {
        final String[] result = new String[1];
        final Activity picker = openPicker(1, result);
        // With maxCount 1, this click uses up the only allowed pick.
        rowOf(picker.findViewById(R.id.contact_list), KIM).performClick();

        picker.findViewById(R.id.contact_search_btn).performClick();
        // The search opens as a dialog over the picker, not as a new activity, so it is taken from
        // ShadowDialog.
        final Dialog search = ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.search_input)).setText("Lea ");
        final RecyclerView results = search.findViewById(R.id.search_content_list);
        // layout(picker) does not cover the dialog's window, so its decor view is measured at
        // exactly 480 by 800 and laid out on each try until LEA's row is attached.
        SdkTestSupport.await(() -> {
            View root = search.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return rowOf(results, LEA) != null;
        });
        // This would be a second pick; with maxCount 1 it must be refused.
        rowOf(results, LEA).performClick();

        layout(picker);
        picker.findViewById(R.id.contact_selected_panel).findViewById(R.id.tv_selected_num).performClick();
        SdkTestSupport.await(() -> result[0] != null);
        List<TmailDetail> chosen = JsonConversionUtil.fromJsonList(result[0], TmailDetail.class);
        // A single entry containing KIM shows LEA was not added past the limit.
        assertEquals(1, chosen.size());
        assertTrue(result[0].contains(KIM));
    }

    /** The Contacts tab with a contact in it: its title bar narrows the list to one address and adds another contact. */
    @Test
    public void titleBarFiltersAndAddsContacts() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        NativeApiServices.registerTemail(KIM);
        contact(KIM, "Kim");
        CdtpCard card = new CdtpCard();
        card.setTemail(ME);
        card.setName("Kai");
        // ME gets its own card; the identity filter then offers a menu row showing ME.
        ContactManager.getInstance().createMyCard(card);
        SelectContactHelper.getInstance().clearData(); // no picker open
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openSingleFragment(host, "", null, ChatContactFragment.class);
        Activity tab = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Pending main-looper work runs here so the tab's content is in place before the title bar
        // is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        CustomTitleBar bar = find(tab.getWindow().getDecorView(), CustomTitleBar.class);

        // getChildAt uses positions in the bar's child list, so reordering the bar's children
        // breaks these clicks.
        bar.getChildAt(2).performClick(); // the identity filter
        menuRow(ME).performClick();
        // Choosing an identity must make the avatar in the title bar visible.
        assertEquals(View.VISIBLE, find(bar, AvatarView.class).getVisibility());

        bar.getChildAt(1).performClick(); // the add button
        // The add menu must show "Scan to add" alongside "New contact".
        assertTrue(menuRow("Scan to add").isShown());
        menuRow("New contact").performClick();
        // The new-contact entry opens FirstContactFragment in a SingleFragmentActivity, which
        // receives the fragment class name in the "single_fragment_class" extra.
        assertEquals(FirstContactFragment.class.getName(), nextStarted(tab).getStringExtra("single_fragment_class"));
    }

    /**
     * Uses the application's most recent popup. The clicked view is the parent of the title's
     * TextView, so the row's own listener fires, not the label's.
     */
    private static View menuRow(String title) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (View) textView(menu.getContentView(), title).getParent();
    }
}
