/*
 * Feeds scanned text to ScanResultUtil.dealScanResult from a plain activity and builds the started
 * intent into a SingleFragmentActivity to check the page. A plain address of a registered
 * non-contact finishes the scanner and, after a delay, opens the first-contact page filled with
 * that address and with my own. A group code of a newer version is answered at once with the
 * QR-expired page and its version message. A member's fresh group code opens the join page, and
 * its join button joins me and opens the group chat. waitForStart polls for starts that come late,
 * while the other starts are read directly.
 */
package com.garlatro.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.card.qr.mylistqr.QRExpireFragment;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.chat.group.ChatGroupFragment;
import com.garlatro.discuss.ScanDGroupJoinFragment;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toon.scan.utils.ScanResultUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What a scanned code opens (toon://CustomTmailScanProvider/dealScanResult, reached from the
 * scanner's result handling): the address of an account I have no contact with opens the
 * first-contact page with it filled in; a group QR code of a newer version says so; a member's
 * group QR code offers to join the group, which joins it and opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomScanProviderTest {

    /**
     * ME is logged in, and STRANGER is registered but is no contact of ME.
     */
    private static final String ME = "quinn@mail.example";
    private static final String STRANGER = "rosa@mail.example";

    /**
     * Polls for up to WAIT_MILLIS / 10 rounds and stops at the first started intent; a WAIT_MILLIS
     * of 2000, for example, gives 200 rounds.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < SdkTestSupport.WAIT_MILLIS / 10 && next == null; i++) {
            // The sleep lets background work move on, and idling the main looper for 50 ms runs
            // what that work posted there.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing opened", next);
        return next;
    }

    @Test
    public void scannedAddressOpensFirstContactAndNewerQrIsRefused() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        NativeApiServices.registerTemail(STRANGER);

        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        new ScanResultUtil().dealScanResult(scanner, STRANGER, null);
        // The scanner finishes at once, before the page it leads to is started.
        assertTrue(scanner.isFinishing());
        Intent page = waitForStart(scanner);
        assertEquals(FirstContactFragment.class.getName(), page.getStringExtra("single_fragment_class"));
        final Activity firstContact = Robolectric.buildActivity(SingleFragmentActivity.class, page).setup().get();
        assertEquals(STRANGER, ((TextView) firstContact.findViewById(R.id.et_temail_address)).getText().toString());
        // My own address loads asynchronously, unlike the prefilled scanned one, hence the await.
        SdkTestSupport.await(() -> ME.equals(((TextView) firstContact.findViewById(R.id.txt_my_temail)).getText().toString()));

        Activity secondScanner = Robolectric.buildActivity(Activity.class).setup().get();
        new ScanResultUtil().dealScanResult(secondScanner, "https://qr.mail.example/g?t=2&tt=1&gt=g.team@mail.example", null);
        // This start is read without waiting, so this case has to be answered synchronously.
        Intent refused = shadowOf(secondScanner).getNextStartedActivity();
        assertEquals(QRExpireFragment.class.getName(), refused.getStringExtra("single_fragment_class"));
        Activity expired = Robolectric.buildActivity(SingleFragmentActivity.class, refused).setup().get();
        assertEquals(secondScanner.getString(R.string.qr_version_not_support),
                ((TextView) expired.findViewById(R.id.label_qr_expired)).getText().toString());
    }

    @Test
    public void scannedGroupCodeJoinsTheGroupAndOpensItsChat() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        NativeApiServices.registerTemail(STRANGER);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail("d.club@mail.example");
        group.setGroupName("club");
        group.setCreatorTmail(STRANGER);
        NativeApiServices.GroupServer.registerGroup(group);
        CdtpCard card = new CdtpCard(); // the default card a login makes, which joins with me
        card.setTemail(ME);
        card.setName("Quinn");
        NativeApiServices.ContactServer.jCreateMyCard(card, 0);

        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // tt carries the current time in seconds, so a clock of 1234567890123 ms gives 1234567890.
        // mt names STRANGER as the sharer, and gt names the group.
        new ScanResultUtil().dealScanResult(scanner, "https://qr.mail.example/g?c=1&tt=" + System.currentTimeMillis() / 1000
                + "&mt=" + STRANGER + "&t=1&gt=d.club@mail.example", null);
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ScanDGroupJoinFragment.class.getName(), page.getStringExtra("single_fragment_class"));
        Activity join = Robolectric.buildActivity(SingleFragmentActivity.class, page).setup().get();
        // Both the group name and my own address are awaited, as they load separately.
        SdkTestSupport.await(() -> "club".equals(((TextView) join.findViewById(R.id.tv_group_name)).getText().toString())
                && ME.equals(((TextView) join.findViewById(R.id.tv_tmail)).getText().toString()));
        // Before the join, the creator is the only member counted.
        assertEquals("1 members", ((TextView) join.findViewById(R.id.tv_group_member_count)).getText().toString());

        join.findViewById(R.id.btn_join_group).performClick();
        Intent chat = SdkTestSupport.nextStarted(join);
        assertEquals(ChatGroupFragment.class.getName(), chat.getStringExtra("single_fragment_class"));
        // Besides opening the chat, the click makes ME a member, which is checked through
        // GroupServer.
        assertTrue(NativeApiServices.GroupServer.isMyJoinedGroup(ME, "d.club@mail.example"));
    }
}
