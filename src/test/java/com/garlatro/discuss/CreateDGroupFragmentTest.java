/*
 * Drives the d. group create screen, feeding contact picks as JSON straight into the listener held
 * by SelectContactHelper instead of going through the picker's own screen. openCreateScreen opens
 * CreateDGroupFragment and waits until it shows the own address it uses as the creator. picked
 * wraps an address in a TmailDetail, and dGroupOf finds a created group in an account's local
 * list. One test picks two accounts and expects a named group holding both. Another picks a single
 * non-contact and expects the first-contact screen for it. A third picks with no active network
 * and expects no loading dialog left showing.
 */
package com.garlatro.discuss;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tutils.JsonConversionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A d. group made on the create screen with two picked contacts holds the creator and both. */
@RunWith(RobolectricTestRunner.class)
public class CreateDGroupFragmentTest {

    /**
     * The three addresses are logged in together and the screen picks one as creator, so the tests
     * read the creator from the screen rather than assume it.
     */
    private static final String ME = "may.dgroup@mail.example";
    private static final String LEO = "leo.dgroup@mail.example";
    private static final String MIA = "mia.dgroup@mail.example";

    /**
     * Only the address is set, which is all each pick carries in the JSON given to the listener.
     */
    private static TmailDetail picked(String tmail) {
        TmailDetail detail = new TmailDetail();
        detail.setTmail(tmail);
        return detail;
    }

    /**
     * Returns the first group in the local list whose address starts with "d.", or null when the
     * list is null or holds none. The null lets await treat the group as not yet created.
     */
    private static TNPGroupChat dGroupOf(String tmail) {
        List<TNPGroupChat> groups = GroupChatManager.getInstance().getMyAllGroupListFromLocal(tmail);
        if (groups != null) {
            for (TNPGroupChat group : groups) {
                if (group.getGroupTmail().startsWith("d.")) {
                    return group;
                }
            }
        }
        return null;
    }

    /** The create screen, once it shows the own address it offers as the creator. */
    private static Activity openCreateScreen() throws Exception {
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, new Bundle(), CreateDGroupFragment.class);
        Activity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        TextView myCard = activity.findViewById(R.id.txt_my_temail);
        // A non-empty own address means the screen has chosen its creator, which the tests read
        // next.
        SdkTestSupport.await(() -> myCard.getText().length() > 0);
        return activity;
    }

    @Test
    public void pickedContactsBecomeMembers() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, LEO, MIA);
        for (String tmail : new String[]{ME, LEO, MIA}) {
            // each own address has its card, with which it answers invitations
            CdtpCard card = new CdtpCard();
            card.setTemail(tmail);
            card.setName(tmail.substring(0, 3));
            NativeApiServices.ContactServer.jCreateMyCard(card, 0);
        }

        Activity activity = openCreateScreen();
        TextView myCard = activity.findViewById(R.id.txt_my_temail);
        // the screen offers the first own address as the creator; the two others are picked
        String creator = myCard.getText().toString();
        ((EditText) activity.findViewById(R.id.et_group_name)).setText("weekend");

        // The listener is read from SelectContactHelper only after this click, so the test counts
        // on the click to have put one in place.
        activity.findViewById(R.id.bt_invite_friend).performClick();
        List<TmailDetail> picks = new ArrayList<>();
        // The picks are the addresses other than the creator; if the creator is ME, they are LEO
        // and MIA.
        for (String tmail : new String[]{ME, LEO, MIA}) {
            if (!tmail.equals(creator)) {
                picks.add(picked(tmail));
            }
        }
        // the contact picker answers with the picked addresses
        SelectContactHelper.getInstance().getSelectContactListener().onResult(JsonConversionUtil.toJson(picks), null);

        // The group appears in the creator's local list later, so it is awaited and then read
        // again for the checks.
        SdkTestSupport.await(() -> dGroupOf(creator) != null);
        TNPGroupChat group = dGroupOf(creator);
        assertEquals("weekend", group.getGroupName());
        for (TmailDetail pick : picks) {
            // Each picked address is awaited on its own, as its join may finish at a different
            // time.
            SdkTestSupport.await(() -> NativeApiServices.GroupServer.isMyJoinedGroup(pick.getTmail(), group.getGroupTmail()));
        }
    }

    @Test
    public void oneContactPickedOpensTheFirstContactScreen() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, LEO);
        Activity activity = openCreateScreen();
        TextView myCard = activity.findViewById(R.id.txt_my_temail);
        String other = ME.equals(myCard.getText().toString()) ? LEO : ME;

        activity.findViewById(R.id.bt_invite_friend).performClick();
        // Taking the intent the invite click started leaves only what the pick itself opens for
        // the check below.
        shadowOf(activity).getNextStartedActivity();
        List<TmailDetail> picks = new ArrayList<>();
        picks.add(picked(other));
        SelectContactHelper.getInstance().getSelectContactListener().onResult(JsonConversionUtil.toJson(picks), null);

        // no group: the two are no contacts yet, so the first-contact screen opens for the picked one
        SdkTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstContactFragment.class.getName(), next.getStringExtra("single_fragment_class"));
        // The argument named groupTmail carries the picked address here.
        assertEquals(other, next.getBundleExtra("single_fragment_args").getString("groupTmail"));
    }

    @Test
    public void contactPickedOfflineLeavesNoLoadingDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSupport.registerAndLogIn(app, ME, LEO);
        Activity activity = openCreateScreen();
        TextView myCard = activity.findViewById(R.id.txt_my_temail);

        activity.findViewById(R.id.bt_invite_friend).performClick();
        // The network goes away after the click and before the pick result, so the pick is handled
        // with no active network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        List<TmailDetail> picks = new ArrayList<>();
        picks.add(picked(ME.equals(myCard.getText().toString()) ? LEO : ME));
        SelectContactHelper.getInstance().getSelectContactListener().onResult(JsonConversionUtil.toJson(picks), null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes whether no dialog was ever made or one was made and then dismissed.
        assertTrue(dialog == null || !dialog.isShowing());
    }
}
