/*
 * Round-trips a certificate through backup and restore. BackupActivityTest's helpers sign an
 * address in and back it up, then the address is logged out. The backup file is opened through the
 * recover route, and the recover page is driven first with a wrong password and then the right
 * one. A wrong password must show the import-failure toast, keep the page open and leave the
 * listener silent. The right one must finish the page, report the address once, and start
 * TmailInitActivity, whose setup logs the address back in.
 */
package com.syvero.tebackup.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.services.NativeApiServices;
import com.garlatro.user.init.TmailInitActivity;
import com.solbeto.router.AndroidRouter;
import com.syvero.tebackup.R;
import com.syvero.tebackup.interfaces.ICPListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A backup file opened with the app (toon://tebackup/openRecoverForFile) is imported with its
 * password on the recover page: a wrong password leaves the page with a notice, the right one
 * brings the logged-out address back and tells the CP listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverActivityTest {

    /**
     * This is the address BackupActivityTest backs up, so backupFile points at this test's file.
     */
    private static final String TEMAIL = BackupActivityTest.TEMAIL;

    /**
     * Types the password, taps confirm, and runs the posted main-looper work so the toast and
     * finishing are visible to the assertions.
     */
    private static void recover(RecoverActivity page, String password) {
        ((EditText) page.findViewById(R.id.et_backup_pwd)).setText(password);
        page.findViewById(R.id.tv_save_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anImportedBackupRestoresTheLoggedOutAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupActivityTest.signedIn(app);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BackupActivityTest.backUp(BackupActivityTest.openBackupManager(caller, 7), "secret1");
        File backup = BackupActivityTest.backupFile(app);
        assertTrue(backup.length() > 0);

        // Logging out first makes the restore observable: the final await shows the address logged
        // in again.
        SdkTestSupport.logOut(TEMAIL);
        assertFalse(NativeApiServices.linkIsLoggedIn(TEMAIL));
        final List<String> imported = new ArrayList<>();
        // Only imports are recorded; onCPBackup ignores its calls.
        MessageModel.getInstance().addCPListener(new ICPListener() {
            @Override
            public void onCPBackup(String filePath) {
            }

            @Override
            public void onCPImport(String filePath) {
                imported.add(filePath);
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("activity", caller);
        params.put("localPath", backup.getAbsolutePath());
        // The route takes the caller and the backup's absolute path and starts the recover page
        // for a result from caller.
        AndroidRouter.open("toon://tebackup/openRecoverForFile", params).call();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        RecoverActivity page = Robolectric.buildActivity(RecoverActivity.class, started.intent).setup().get();

        // "secret2" differs from the "secret1" used for the backup, so this import must fail.
        recover(page, "secret2");
        assertEquals(page.getString(R.string.tebackup_import_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(imported.isEmpty());

        // 1100 ms clears the one-second window by 100 ms, so the second click is not dropped.
        Thread.sleep(1100); // the page takes one click a second
        recover(page, "secret1");
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList(TEMAIL), imported);
        // The init screen is started through the application, so its next started activity is read
        // from the app's shadow, not the caller's.
        Intent init = shadowOf(app).getNextStartedActivity();
        assertEquals("com.garlatro.user.init.TmailInitActivity", init.getComponent().getClassName());
        assertEquals(Collections.singletonList(TEMAIL), init.getSerializableExtra("tmail_init_login_tmails"));
        // Setting up the init activity with this intent starts the login, and await polls until
        // the address reports logged in.
        Robolectric.buildActivity(TmailInitActivity.class, init).setup();
        SdkTestSupport.await(() -> NativeApiServices.linkIsLoggedIn(TEMAIL));
    }
}
