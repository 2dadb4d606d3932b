package com.syvero.tebackup.mutual;

import android.app.Activity;
import android.app.AlertDialog;

import com.syvero.tebackup.R;

/**
 * Opens the backup module's prompts from its pages.
 */
public class OpenBackupAssist {

    /** What the keys and the backup password are for (the page's "learn more"). */
    public void openKeyManagerPromptActivity(Activity activity, int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tebackup_backup_title)
                .setMessage(R.string.tebackup_key_manager_prompt)
                .setPositiveButton(R.string.tebackup_know, null)
                .show();
    }
}
