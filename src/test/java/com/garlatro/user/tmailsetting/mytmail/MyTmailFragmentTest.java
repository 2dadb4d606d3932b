/*
 * Drives my account page, built from MessageModel.openMyTmailFragment, and a rename screen built
 * from a direct intent. Rows are found by their full visible text, which is the label, two spaces
 * and the value. Each tap climbs to the clickable row and builds the activity it started. The
 * nickname change is checked on the page and in the stored display_name setting; the remark change
 * is checked in the stored contact's name.
 */
package com.garlatro.user.tmailsetting.mytmail;

import static com.garlatro.service.SdkTestSupport.await;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.services.NativeApiServices;
import com.garlatro.user.payspace.UserSpaceManagerFragment;
import com.garlatro.user.tmailsetting.resetname.ChatTmailResetNameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My address page: the nickname row shows the address's display name and
 * renames it, and the storage row shows the space used and leads to the storage screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTmailFragmentTest {

    private static final String ME = "gina@mail.example";

    /**
     * Climbs from the text to the first parent with a click listener, clicks it, and builds a
     * SingleFragmentActivity from the intent the screen just started.
     */
    private static Activity tapRow(Activity screen, String text) {
        View row = textView(screen.getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    @Test
    public void renamesTheAddressAndShowsItsStorage() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openMyTmailFragment(settings, ME);
        Activity account = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Row texts join label and value with two spaces; for example, the nickname row reads as
        // the label followed by "  gina".
        String nickname = account.getString(R.string.chat_qr_code_nickname) + "  ";
        // Storage reads as used and total space, here "0.00" and "5120.00", for an address that
        // has stored nothing.
        String storage = account.getString(R.string.user_space_manager) + "  "
                + account.getString(R.string.group_space_usage, "0.00", "5120.00");
        // The nickname and storage values load asynchronously, so both rows are awaited before any
        // tap.
        await(() -> textView(account.getWindow().getDecorView(), nickname + "gina") != null
                && textView(account.getWindow().getDecorView(), storage) != null);

        Activity rename = tapRow(account, nickname + "gina");
        // The rename field is filled with the current name after opening, so that value is awaited
        // before it is replaced.
        await(() -> "gina".equals(((EditText) rename.findViewById(R.id.et_cgroupname)).getText().toString()));
        ((EditText) rename.findViewById(R.id.et_cgroupname)).setText("Gina G");
        rename.findViewById(R.id.rv_reset_tmail_name_finish).performClick();
        // The account page shows the new name in place, without being rebuilt.
        await(() -> textView(account.getWindow().getDecorView(), nickname + "Gina G") != null);
        assertEquals("Gina G", NativeApiServices.ContactServer.getPrivateSetting(ME, "display_name"));

        Activity space = tapRow(account, storage);
        assertEquals(UserSpaceManagerFragment.class, ((SingleFragmentActivity) space).getCurrentFragment().getClass());
    }

    @Test
    public void savesAContactsRemark() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        // The contact is created directly through ContactServer so the remark screen has an entry
        // to edit.
        CdtpContact sam = new CdtpContact();
        sam.setMyTemail(ME);
        sam.setTemail("sam@mail.example");
        sam.setName("sam");
        NativeApiServices.ContactServer.jCreateContact(sam, false);
        Bundle args = new Bundle();
        // fragmentAction selects the remark mode of ChatTmailResetNameFragment. The same field and
        // finish button then save the contact's name, not my display name.
        args.putString("fragmentAction", ChatTmailResetNameFragment.RESET_REMARK_ACTION);
        args.putString("myTmail", ME);
        args.putString("otherTmail", "sam@mail.example");
        Activity remark = Robolectric.buildActivity(SingleFragmentActivity.class, SingleFragmentActivity.newIntent(
                RuntimeEnvironment.getApplication(), null, args, ChatTmailResetNameFragment.class)).setup().get();

        ((EditText) remark.findViewById(R.id.et_cgroupname)).setText("Sammy");
        remark.findViewById(R.id.rv_reset_tmail_name_finish).performClick();
        // The remark is stored as the contact's name, read back with the contact address first and
        // the owner second.
        await(() -> "Sammy".equals(NativeApiServices.ContactServer.jGetContact("sam@mail.example", ME).getName()));
    }
}
