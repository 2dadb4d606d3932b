/*
 * Tests the certificate backup page and shares helpers with RecoverActivityTest. signedIn prepares
 * a logged-in address with the safe password set. openBackupManager opens the page through the
 * router from a caller activity. backUp types a password and taps save, and backupFile gives where
 * the backup lands. The test runs them in that order and checks that a four-character password
 * keeps save disabled and that a MessageModel listener hears one backup. It also checks that the
 * page finishes with RESULT_OK.
 */
package com.syvero.tebackup.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.solbeto.router.AndroidRouter;
import com.syvero.tebackup.R;
import com.syvero.tebackup.interfaces.ICPListener;
import com.syvero.tsetting.router.TSBRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * toon://teBackup/openBackupManager opens the backup page; a password of 5 to 18 characters backs
 * up the logged-in temail's certificate to its file, tells the CP listeners, and returns OK.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    /**
     * RecoverActivityTest restores the backup made for this same address.
     */
    static final String TEMAIL = "alice@mail.example";

    /** An address registered and logged in, the safe password set, its certificate kept for backups. */
    static void signedIn(Application app) throws Exception {
        SdkTestSupport.registerAndLogIn(app, TEMAIL);
        // The test expects setPwd to return 0 when it sets the safe password.
        assertEquals(0L, new TSBRouter().setPwd("357913"));
        MessageModel.getInstance().addCP(TEMAIL);
    }

    /** Opens the backup manager by its route from caller and returns the page it starts. */
    static BackupActivity openBackupManager(Activity caller, int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", caller);
        params.put("requestCode", requestCode);
        // The route reads the caller and requestCode from params and starts the page for a result.
        // Idling the looper runs any posted start before it is read back.
        AndroidRouter.open("toon://teBackup/openBackupManager", params).call();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The request code must come back unchanged so the caller can tell this result from
        // others.
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(BackupActivity.class, started.intent).setup().get();
    }

    /**
     * Asserts that save is enabled before tapping, so an invalid password fails here instead of
     * silently doing nothing; "secret1" has 7 characters.
     */
    static void backUp(BackupActivity page, String password) {
        ((EditText) page.findViewById(R.id.et_backup_pwd)).setText(password);
        TextView next = page.findViewById(R.id.tv_save_know);
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File backupFile(Application app) {
        // The backup for an address is its name plus ".cfs", in a backUp folder under the app's
        // files directory.
        return new File(new File(app.getFilesDir(), "backUp"), TEMAIL + ".cfs");
    }

    @Test
    public void theManagerBacksUpTheTemailWithThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signedIn(app);
        final List<String> backedUp = new ArrayList<>();
        MessageModel.getInstance().addCPListener(new ICPListener() {
            @Override
            public void onCPBackup(String filePath) {
                backedUp.add(filePath);
            }

            @Override
            public void onCPImport(String filePath) {
            }
        });

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BackupActivity page = openBackupManager(caller, 7);
        ((EditText) page.findViewById(R.id.et_backup_pwd)).setText("abcd");
        // "abcd" has four characters, one short of the minimum, so save must stay disabled.
        assertFalse(page.findViewById(R.id.tv_save_know).isEnabled());
        backUp(page, "secret1");

        assertTrue(backupFile(app).length() > 0);
        // There must be exactly one backup callback, and, as the next assertion shows, its
        // argument is the address rather than a file path.
        assertEquals(1, backedUp.size());
        assertEquals(TEMAIL, backedUp.get(0));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
