/*
 * Shows the import page for the backup files named in the intent, listing the account names taken
 * from their file names. Tapping import sends each file's text with the typed password to the
 * router's importCertificate route. A file counts as imported only when the route returns the Long
 * 0. Any failure shows a toast. If at least one file succeeds, the successful names go back as an
 * activity result to a caller that waits for one, or are otherwise announced one by one through
 * TeBackupProvider, and the page closes.
 */
package com.syvero.tebackup.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.tebackup.R;
import com.syvero.tebackup.provider.TeBackupProvider;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toon.view.navigationBar.NavigationBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Imports backup files with their password (toon://chat/importCertificate). The accounts imported
 * go back to a caller that waits for a result under SUCCESS_LIST, else to the CP listeners.
 */
public class RecoverActivity extends BaseStyleTitleActivity {

    /** The paths of the backup files to import. */
    public static final String FILES = "files";
    /**
     * Key of the result extra: the names of the accounts whose import succeeded.
     */
    public static final String SUCCESS_LIST = "successList";

    private ArrayList<String> files;
    private EditText etPwd;

    @Override
    public void initDataFromFront() {
        // A missing extra becomes an empty list, so the loops below then do nothing.
        files = getIntent().getStringArrayListExtra(FILES);
        if (files == null) {
            files = new ArrayList<>();
        }
    }

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        // The shared navigation bar is hidden; the inflated layout has its own back button, wired
        // below.
        navigationBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateContentView() {
        // Reuses the backup page's layout, giving it a new title and hiding its protocol and
        // learn-more views.
        View view = View.inflate(this, R.layout.tebackup_activity_register_backup, null);
        ((TextView) view.findViewById(R.id.tv_title_backup_title)).setText(R.string.tebackup_import_title);
        ArrayList<String> uids = new ArrayList<>();
        for (String path : files) {
            uids.add(uid(new File(path)));
        }
        ((TextView) view.findViewById(R.id.tv_title_backup_hint)).setText(getString(R.string.tebackup_import_hint, TextUtils.join(", ", uids)));
        view.findViewById(R.id.tv_backup_protocol).setVisibility(View.GONE);
        view.findViewById(R.id.iv_backup_learn_more).setVisibility(View.GONE);
        etPwd = view.findViewById(R.id.et_backup_pwd);
        TextView tvImport = view.findViewById(R.id.tv_save_know);
        tvImport.setText(R.string.tebackup_import);
        tvImport.setOnClickListener(this);
        view.findViewById(R.id.iv_tebackup_backup_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClickListener(View view) {
        // Both views registered below reach this only after the base class's click throttle lets
        // the click through.
        if (view.getId() == R.id.tv_save_know) {
            // The password is passed as typed; an empty one is not rejected here.
            recover(etPwd.getText().toString());
        } else if (view.getId() == R.id.iv_tebackup_backup_back) {
            finish();
        }
    }

    private void recover(String pwd) {
        ArrayList<String> successList = new ArrayList<>();
        for (String path : files) {
            File file = new File(path);
            Map<String, Object> params = new HashMap<>();
            params.put("temail", uid(file));
            params.put("password", pwd);
            params.put("path", read(file));
            // Each file is tried even after an earlier one fails, and the file's text goes under
            // the key "path".
            Object result = AndroidRouter.open("toon", "chat", "/importCertificate", params).getValue();
            // Any other result, null or a non-Long included, counts as a failure.
            if (result instanceof Long && (Long) result == 0L) {
                successList.add(uid(file));
            }
        }
        // For example, with three files and two imported, the failure toast shows and the two
        // names are still delivered.
        if (successList.size() < files.size()) {
            ToastUtils.showTextToast(getString(R.string.tebackup_import_fail), this);
        }
        // With nothing imported, the page stays open.
        if (successList.isEmpty()) {
            return;
        }
        // getCallingActivity is non-null only when the caller started this page for a result.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(SUCCESS_LIST, successList));
        } else {
            for (String uid : successList) {
                TeBackupProvider.notifyImport(uid);
            }
        }
        finish();
    }

    private static String uid(File file) {
        String name = file.getName();
        // Strips BACKUP_SUFFIX from the file name; a name without it is used whole.
        return name.endsWith(TeBackupProvider.BACKUP_SUFFIX)
                ? name.substring(0, name.length() - TeBackupProvider.BACKUP_SUFFIX.length()) : name;
    }

    private static String read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file's length cast to int, and the loop stops at end of
            // stream or when the buffer is full, so only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreadable file sends empty text to the route, and the route's reply then decides
            // the outcome.
            return "";
        }
    }
}
