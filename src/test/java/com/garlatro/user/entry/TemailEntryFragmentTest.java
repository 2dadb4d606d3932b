/*
 * Drives the entry screen from outside in three ways: taps on its rows, dispatches of its register
 * and login actions, and a call through the router. Each screen is built from the intent that an
 * earlier step left on an activity's shadow, since Robolectric records started intents rather than
 * starting them. The checks look at which fragment the next intent names, read through fragmentOf,
 * and at whether the address ends up among the local addresses or logged in. The backup test
 * chains a backup page, a logout and a recovery page, and feeds the recovery's result back to the
 * entry screen by hand.
 */
package com.garlatro.user.entry;

import static com.garlatro.service.SdkTestSupport.await;
import static com.garlatro.service.SdkTestSupport.logOut;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static com.garlatro.service.SdkTestSupport.registerAndLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.user.activationinput.InputTemailFragment;
import com.garlatro.user.personinfo.PersonInfoFragment;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.AndroidRouter;
import com.syvero.tebackup.activity.BackupActivity;
import com.syvero.tebackup.activity.RecoverActivity;
import com.syvero.tebackup.bean.GarlaTroInfo;
import com.syvero.tebackup.provider.TeBackupProvider;
import com.syvero.tsetting.router.TSBRouter;
import com.tmail.common.archframework.avs.ActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The entry screen, the first screen of the start chain: the activate row
 * leads to the address input; a name registered and logged in while the screen is open becomes
 * one of my addresses and the name-and-avatar screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class TemailEntryFragmentTest {

    /**
     * Reads the fragment class name the single-fragment activity is started with; each navigation
     * check compares it with a fragment class name.
     */
    private static String fragmentOf(Intent intent) {
        return intent.getStringExtra("single_fragment_class");
    }

    @Test
    public void activatesOrRegistersAndLogsInAnAddress() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses the longer launcher overload; the intent is first checked to name the entry
        // fragment before a screen is built from it.
        MessageModel.getInstance().openSingleFragment(start, null, null, null, TemailEntryFragment.class, 1001, false);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(TemailEntryFragment.class.getName(), fragmentOf(intent));
        Activity entry = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        // A tap on the activate row must start the address-input fragment.
        entry.findViewById(R.id.rl_activate_garlatro).performClick();
        assertEquals(InputTemailFragment.class.getName(), fragmentOf(shadowOf(entry).getNextStartedActivity()));

        // Both actions go through the shared dispatcher rather than the screen's views; register
        // gets only the name, login the full address built from it.
        ActionDispatcher.getInstance().dispatch(TemailEntryAction.makeRegisterAction(entry, "nora"));
        ActionDispatcher.getInstance().dispatch(TemailEntryAction.makeLoginAction("nora@mail.example", 200));
        Intent next = nextStarted(entry);
        // The next intent must open the name-and-avatar fragment, with the new address passed in
        // its args under myTmail.
        assertEquals(PersonInfoFragment.class.getName(), fragmentOf(next));
        assertEquals("nora@mail.example", next.getBundleExtra("single_fragment_args").getString("myTmail"));
        // The address must now be in the list of local addresses.
        assertTrue(new TmailInitManager().getTemails().contains("nora@mail.example"));
    }

    @Test
    public void registersAndLogsInAnAddressForARouteCaller() throws Exception {
        // newIntent builds the intent directly, without a launching activity, since this test only
        // needs an open screen to pass to the router as its context.
        Intent intent = SingleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, null, TemailEntryFragment.class);
        Activity entry = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("context", entry);
        params.put("temail", "olga@mail.example");
        // A one-slot array, because the callbacks can only assign into an effectively final
        // holder; success and error both write it, so the await ends on either and the assertion
        // below tells them apart.
        Object[] answer = new Object[1];
        AndroidRouter.open("tmail://message/loginregisteraction", params).<Object>call(value -> answer[0] = value, error -> answer[0] = error);
        await(() -> answer[0] != null);
        // The router call must answer 0; an error object landing in the slot fails this equality.
        assertEquals(0, answer[0]);
        assertTrue(new TmailInitManager().getTemails().contains("olga@mail.example"));
        assertTrue(NativeApiServices.linkIsLoggedIn("olga@mail.example"));
    }

    @Test
    public void logsInFromTheBackupOfARemovedAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The address must be registered and logged in before a backup of it can be made.
        registerAndLogIn(app, "lena@mail.example");
        new TSBRouter().setPwd("357913");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // selectBackup starts the backup page for a result; that recorded intent is built into the
        // BackupActivity, where a password is typed and saved.
        new TeBackupProvider().selectBackup(caller, new GarlaTroInfo("lena@mail.example", "1"), 7);
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) backup.findViewById(R.id.et_backup_pwd)).setText("secret1");
        backup.findViewById(R.id.tv_save_know).performClick();
        // Logged out after the backup, so the recovery starts from an address that is not logged
        // in.
        logOut("lena@mail.example");

        Intent intent = SingleFragmentActivity.newIntent(app, null, null, TemailEntryFragment.class);
        Activity entry = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // A tap on the login row starts the recovery page for a result.
        entry.findViewById(R.id.rl_login_garlatro).performClick();
        ShadowActivity.IntentForResult recover = shadowOf(entry).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(RecoverActivity.class, recover.intent).setup().get();
        ((EditText) page.findViewById(R.id.et_backup_pwd)).setText("secret1");
        page.findViewById(R.id.tv_save_know).performClick();
        // Robolectric does not deliver results between activities, so the recovery page's result
        // code and intent are handed to the entry screen by hand, matched to the request by its
        // intent.
        shadowOf(entry).receiveResult(recover.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        // After the recovery the entry screen must start the init activity, named by its class
        // string, with the recovered address as a one-element list.
        Intent init = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.garlatro.user.init.TmailInitActivity", init.getComponent().getClassName());
        assertEquals(Collections.singletonList("lena@mail.example"), init.getSerializableExtra("tmail_init_login_tmails"));
    }
}
