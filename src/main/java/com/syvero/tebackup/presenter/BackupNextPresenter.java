/*
 * For each account a backup covers, asks the router's makeCertificate route for the certificate
 * text and writes it to the account name plus BACKUP_SUFFIX in the backup directory. Once every
 * account succeeds, it notifies TeBackupProvider for each, shows a success toast and finishes the
 * view's activity with RESULT_OK. The first failure shows a toast and stops, and files already
 * written stay in place.
 */
package com.syvero.tebackup.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.solbeto.router.AndroidRouter;
import com.syvero.tebackup.R;
import com.syvero.tebackup.bean.GarlaTroInfo;
import com.syvero.tebackup.contract.BackupNextContract;
import com.syvero.tebackup.provider.TeBackupProvider;
import com.syvero.toon.view.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the encrypted certificate of each account the backup covers (toon://chat/makeCertificate),
 * writes it to its backup file, tells the CP listeners, and closes the page with RESULT_OK.
 */
public class BackupNextPresenter implements BackupNextContract.Presenter {

    private final BackupNextContract.View mView;

    public BackupNextPresenter(BackupNextContract.View view) {
        mView = view;
        // The presenter registers itself with the view at construction, so the view holds it as
        // soon as it exists.
        view.setPresenter(this);
    }

    @Override
    public void backup(String pwd, int accessType, GarlaTroInfo info) {
        // The view's context must be an Activity, or this cast throws.
        Activity activity = (Activity) mView.getContext();
        String type = info == null ? null : info.getType();
        // A non-empty uid backs up that account only; otherwise TeBackupProvider lists the
        // accounts of type, which may be null.
        List<String> uids = info != null && !TextUtils.isEmpty(info.getUid())
                ? Collections.singletonList(info.getUid()) : TeBackupProvider.getCPUids(type);
        File dir = TeBackupProvider.getBackupDir(activity);
        for (String uid : uids) {
            Map<String, Object> params = new HashMap<>();
            params.put("temail", uid);
            params.put("password", pwd);
            params.put("tips", TeBackupProvider.getCPDes(uid));
            params.put("accessType", String.valueOf(accessType));
            Object content = AndroidRouter.open("toon", "chat", "/makeCertificate", params).getValue();
            // Fails on a non-string or empty reply or on a failed write; the accounts after it are
            // not attempted.
            if (!(content instanceof String) || TextUtils.isEmpty((String) content)
                    || !write(new File(dir, uid + TeBackupProvider.BACKUP_SUFFIX), (String) content)) {
                ToastUtils.showTextToast(activity.getString(R.string.tebackup_backup_fail), activity);
                return;
            }
        }
        // Checked after the loop because an empty list passes through it without any failure.
        if (uids.isEmpty()) {
            ToastUtils.showTextToast(activity.getString(R.string.tebackup_backup_fail), activity);
            return;
        }
        for (String uid : uids) {
            // An empty or null type is reported as CP_TYPE_TEMAIL.
            TeBackupProvider.notifyBackup(uid, TextUtils.isEmpty(type) ? TeBackupProvider.CP_TYPE_TEMAIL : type);
        }
        ToastUtils.showTextToast(activity.getString(R.string.tebackup_backup_success), activity);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private static boolean write(File file, String content) {
        // An existing backup of the same account is overwritten.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
