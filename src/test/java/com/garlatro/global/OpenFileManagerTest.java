/*
 * Stores a backup file's path and type on the OpenFileManager singleton and asks it to open the
 * file with a plain activity. It then checks that the started intent targets RecoverActivity with
 * that path.
 */
package com.garlatro.global;

import android.app.Activity;
import android.content.Intent;

import com.syvero.tebackup.activity.RecoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A backup file opened into the app goes to the recovery of that backup (toon://tebackup/openRecoverForFile),
 * not into a mail.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFileManagerTest {

    @Test
    public void backupFileOpensItsRecovery() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File backup = new File(activity.getCacheDir(), "rita@org.example.cfs");
        backup.createNewFile();

        // The file info is stored first, and openFileInInitialized then acts on it with the given
        // activity.
        OpenFileManager.getInstance().setFileInfo(backup.getAbsolutePath(), "cfs");
        OpenFileManager.getInstance().openFileInInitialized(activity);

        Intent recover = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecoverActivity.class.getName(), recover.getComponent().getClassName());
        // The FILES extra must be a one-element list holding the absolute path.
        assertEquals(Collections.singletonList(backup.getAbsolutePath()), recover.getStringArrayListExtra(RecoverActivity.FILES));
    }
}
