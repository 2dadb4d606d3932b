/*
 * Tests the single chat settings screen. openSettings opens it with
 * ChatModel.openChatSettingActivity, builds SingleFragmentActivity from the captured intent and
 * makes it visible. Rows are found by their label strings: findSwitchBeside finds switches, and a
 * walk up the parents finds the first view with a click listener for plain items. Each test then
 * awaits its result in NativeApiServices: a new group both other addresses joined, or the
 * contact's VIP or blacklist flag.
 */
package com.garlatro.chat.single.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.contact.base.utils.SelectContactHelper;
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

import java.util.Collections;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings of a single chat: marking the talker, a contact, as VIP; starting a group chat with the talker. */
@RunWith(RobolectricTestRunner.class)
public class ChatSingleOperateTest {

    private static final String ME = "vera@mail.example";
    private static final String TALKER = "vic@mail.example";
    private static final String OTHER = "val@mail.example";

    /**
     * Depth-first search for a Switch that shares a parent with a TextView whose text equals the
     * label. Each group's direct children are checked first; if a matching label and any switch
     * are both there, the last switch seen is returned. Otherwise the children are searched in
     * order. A view that is not a group, or a tree with no match, gives null.
     */
    private static Switch findSwitchBeside(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean labelled = false;
            Switch found = null;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // contentEquals compares the label String with the CharSequence the TextView
                // holds, which need not be a String.
                if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                    labelled = true;
                }
                if (child instanceof Switch) {
                    found = (Switch) child;
                }
            }
            // The method returns here only when label and switch sit in the same group; a pair
            // deeper in the tree is found by the recursion below.
            if (labelled && found != null) {
                return found;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                Switch inner = findSwitchBeside(group.getChildAt(i), label);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static SingleFragmentActivity openSettings() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The session id is built as ME, a colon, then TALKER, matching the form used for sessions
        // in the topic tests.
        new ChatModel().openChatSettingActivity(chat, 0, ME, TALKER, ME + ":" + TALKER, "SINGLE_OPERATE_ACTION");
        Intent opened = shadowOf(chat).getNextStartedActivity();
        // visible() attaches the window, so the decor view tree searched for labels is complete.
        SingleFragmentActivity settings = Robolectric.buildActivity(SingleFragmentActivity.class, opened).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void groupChatStartedWithTheTalkerAndAPickedContact() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, TALKER, OTHER);
        // Each card's name is the first three characters of its address, for example "val" for
        // OTHER.
        for (String tmail : new String[]{ME, TALKER, OTHER}) { // each answers the invitation with its card
            CdtpCard card = new CdtpCard();
            card.setTemail(tmail);
            card.setName(tmail.substring(0, 3));
            NativeApiServices.ContactServer.jCreateMyCard(card, 0);
        }
        SingleFragmentActivity settings = openSettings();
        View item = SdkTestSupport.textView(settings.getWindow().getDecorView(), settings.getString(R.string.chat_single_begin_group));
        // The label itself may have no click listener, so the loop climbs to the nearest ancestor
        // that has one. Climbing past the view root would fail the cast.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        TmailDetail picked = new TmailDetail();
        picked.setTmail(OTHER);
        // The contact picker is bypassed: the helper's stored listener is called with a JSON list
        // holding one TmailDetail for OTHER, as if that contact had been picked.
        SelectContactHelper.getInstance().getSelectContactListener().onResult(JsonConversionUtil.toJson(Collections.singletonList(picked)), null);

        // ME's local group list must reach exactly one entry, and that group's address is expected
        // to start with "d.".
        await(() -> NativeApiServices.GroupServer.getMyAllGroupListFromLocal(ME).size() == 1);
        String group = NativeApiServices.GroupServer.getMyAllGroupListFromLocal(ME).get(0).getGroupTmail();
        assertTrue(group.startsWith("d."));
        // The test ends once both TALKER and OTHER are joined to the new group.
        await(() -> NativeApiServices.GroupServer.isMyJoinedGroup(TALKER, group) && NativeApiServices.GroupServer.isMyJoinedGroup(OTHER, group));
    }

    @Test
    public void talkerIsMarkedVip() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, TALKER);
        CdtpContact known = new CdtpContact();
        known.setMyTemail(ME);
        known.setTemail(TALKER);
        // TALKER is stored as ME's contact first, because the VIP flag is read back from that
        // contact record.
        NativeApiServices.ContactServer.jCreateContact(known, false);

        SingleFragmentActivity settings = openSettings();

        Switch vip = findSwitchBeside(settings.getWindow().getDecorView(), settings.getString(R.string.setting_group_vip));
        // setChecked fires the switch's change listener, the same path a tap takes.
        vip.setChecked(true);
        await(() -> {
            CdtpContact contact = NativeApiServices.ContactServer.jGetContact(TALKER, ME);
            return contact != null && contact.getVipStatus();
        });
    }

    @Test
    public void talkerIsBlockedOnceTheUserConfirms() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, TALKER);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new ChatModel().openChatSettingActivity(chat, 0, ME, TALKER, ME + ":" + TALKER, "SINGLE_OPERATE_ACTION");
        SingleFragmentActivity settings = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        findSwitchBeside(settings.getWindow().getDecorView(), settings.getString(R.string.setting_blacklist)).setChecked(true);
        // Idling shows the prompt the switch raised. Its text is checked, and the blacklist flag
        // must still be off before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(SdkTestSupport.textView(prompt, settings.getString(R.string.tmail_lacklist_prompt)));
        CdtpContact before = NativeApiServices.ContactServer.jGetContact(TALKER, ME);
        // A missing contact counts as not blocked, so before may be null here.
        assertFalse(before != null && before.getBlackStatus());
        View ok = SdkTestSupport.textView(prompt, settings.getString(R.string.ensure));
        // As with the group item, the click goes to the nearest ancestor of the "ensure" text that
        // has a click listener.
        while (!ok.hasOnClickListeners()) {
            ok = (View) ok.getParent();
        }
        ok.performClick();
        await(() -> {
            CdtpContact contact = NativeApiServices.ContactServer.jGetContact(TALKER, ME);
            return contact != null && contact.getBlackStatus();
        });
    }
}
