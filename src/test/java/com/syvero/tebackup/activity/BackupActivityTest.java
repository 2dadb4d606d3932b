package com.syvero.tebackup.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.tebackup.R;
import com.syvero.tebackup.interfaces.ICPListener;
import com.syvero.tutils.TAppManager;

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
 * up the registered temail's certificate to its file, tells the CP listeners, and returns OK.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    private static final String TEMAIL = "alice@example.org";

    private static void route(String url, Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        AndroidRouter.open(url, params).call();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theManagerBacksUpTheTemailWithThePassword() {
        Application app = RuntimeEnvironment.getApplication();
        TAppManager.initApp(app);
        // The key store the certificate is made from: the TSB stand-in names it by makeCertificate's
        // accessType ("1", local) and opens it with the backup password.
        route("toon://chat/tsbLogin", "password", "1");
        route("toon://chat/tsbReset", "oldPwd", "secret1", "newPwd", "1");
        final List<String> backedUp = new ArrayList<>();
        route("toon://teBackup/addCPListener", "type", "1", "listener", new ICPListener() {
            @Override
            public void onCPBackup(String filePath) {
                backedUp.add(filePath);
            }

            @Override
            public void onCPImport(String filePath) {
            }
        });
        route("toon://teBackup/addCP", "uid", TEMAIL, "type", "1", "des", TEMAIL);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        route("toon://teBackup/openBackupManager", "activity", caller, "requestCode", 7);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        BackupActivity page = Robolectric.buildActivity(BackupActivity.class, started.intent).setup().get();

        EditText password = page.findViewById(R.id.et_backup_pwd);
        TextView next = page.findViewById(R.id.tv_save_know);
        password.setText("abcd");
        assertFalse(next.isEnabled());
        password.setText("secret1");
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File backup = new File(new File(app.getFilesDir(), "backUp"), TEMAIL + ".cfs");
        assertTrue(backup.length() > 0);
        assertEquals(1, backedUp.size());
        assertEquals(TEMAIL, backedUp.get(0));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
