package com.syvero.tebackup.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solbeto.annotations.RouterModule;
import com.syvero.tebackup.R;
import com.syvero.tebackup.activity.BackupActivity;
import com.syvero.tebackup.activity.RecoverActivity;
import com.syvero.tebackup.bean.GarlaTroInfo;
import com.syvero.tebackup.interfaces.ICPListener;
import com.syvero.toon.view.ToastUtils;
import com.syvero.tutils.TAppManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * toon://teBackup: the certificates (CPs) to keep in backups, the backup page, and the import of
 * backup files. A backup of uid is the file uid + BACKUP_SUFFIX in the app's backUp folder.
 */
@RouterModule(host = "tebackup", scheme = "toon")
public class TeBackupProvider {

    /**
     * backupFiles strips exactly this many characters off a file name to get the uid back, e.g.
     * "abc.cfs" becomes "abc".
     */
    public static final String BACKUP_SUFFIX = ".cfs";
    /** The CP type of a temail's certificate. */
    public static final String CP_TYPE_TEMAIL = "1";
    /** accessType of a backup kept on this device. */
    public static final int ACCESS_LOCAL = 1;

    private static final String PREFS = "tebackup_cp";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DES = "des";
    /**
     * Keyed by CP type; guarded by synchronizing on the map itself in both addCPListener and
     * listeners().
     */
    private static final Map<String, List<ICPListener>> LISTENERS = new HashMap<>();

    public void backupCPList(Activity activity, int type, int requestCode) {
        openBackup(activity, new GarlaTroInfo(null, String.valueOf(type)), ACCESS_LOCAL, requestCode);
    }

    /** The backup page for a temail that has just been registered. */
    public void registerBackup(Activity activity, String tmail, String jumpProtocol, String accessType) {
        // Only a non-empty, digits-only accessType is parsed: "2" gives 2, while "" or "a1" fall
        // back to ACCESS_LOCAL (1).
        int type = !TextUtils.isEmpty(accessType) && TextUtils.isDigitsOnly(accessType) ? Integer.parseInt(accessType) : ACCESS_LOCAL;
        // A requestCode of -1 is negative, so Android starts the page without returning a result
        // to this activity.
        openBackup(activity, new GarlaTroInfo(tmail, CP_TYPE_TEMAIL), type, -1);
    }

    public void recoverCPList(Activity activity, String uid, int type, int requestCode) {
        // When uid is non-empty, only that uid's file is offered and type is not used; when uid is
        // empty, files are filtered by type.
        importFiles(activity, backupFiles(activity, uid, String.valueOf(type)), requestCode);
    }

    public void selectImport(Activity activity, String uid, int requestCode) {
        // A null type lets an empty uid list every .cfs file in the backup folder.
        importFiles(activity, backupFiles(activity, uid, null), requestCode);
    }

    public void selectBackup(Activity activity, GarlaTroInfo data, int requestCode) {
        openBackup(activity, data, ACCESS_LOCAL, requestCode);
    }

    public void openBackupManager(Activity activity, int requestCode) {
        openBackup(activity, new GarlaTroInfo(), ACCESS_LOCAL, requestCode);
    }

    public void cerManage(Activity activity, int requestCode, String actionType) {
        openBackupManager(activity, requestCode);
    }

    /**
     * An empty uid is ignored; an existing entry for the same uid is overwritten.
     */
    public void addCP(String uid, String type, String des) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            // org.json drops a key whose value is null, so a null type or des later reads back as
            // null through cpValue.
            JSONObject cp = new JSONObject().put(KEY_TYPE, type).put(KEY_DES, des);
            // apply() updates the in-memory prefs at once, so later reads in this class see the
            // entry before the disk write finishes.
            prefs().edit().putString(uid, cp.toString()).apply();
        } catch (JSONException e) {
            // a string put cannot fail
        }
    }

    public void removeCP(String uid) {
        prefs().edit().remove(uid).apply();
    }

    public void updateCP(String oldUid, String newUid) {
        String cp = prefs().getString(oldUid, null);
        // Nothing changes if oldUid has no entry or newUid is empty; otherwise the removal and the
        // put go through one editor.
        if (cp != null && !TextUtils.isEmpty(newUid)) {
            prefs().edit().remove(oldUid).putString(newUid, cp).apply();
        }
    }

    public void clearCPData() {
        prefs().edit().clear().apply();
    }

    public void addCPListener(String type, ICPListener listener) {
        synchronized (LISTENERS) {
            List<ICPListener> list = LISTENERS.get(type);
            if (list == null) {
                list = new ArrayList<>();
                LISTENERS.put(type, list);
            }
            // The same listener (by equals) is kept once per type however often it is added.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void openRecoverForFile(Activity activity, String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            // The file is not checked for existence here, and -1 means no result comes back.
            importFiles(activity, Arrays.asList(new File(localPath)), -1);
        }
    }

    /** The uids of the registered CPs of type (all of them when type is empty). */
    public static List<String> getCPUids(String type) {
        List<String> uids = new ArrayList<>();
        // Every key in the prefs is a uid, and each one's JSON is parsed; entries without a type
        // only appear when type is empty.
        for (String uid : prefs().getAll().keySet()) {
            if (TextUtils.isEmpty(type) || TextUtils.equals(type, cpValue(uid, KEY_TYPE))) {
                uids.add(uid);
            }
        }
        return uids;
    }

    public static String getCPDes(String uid) {
        return cpValue(uid, KEY_DES);
    }

    /** The folder the backups are written to and read from. */
    public static File getBackupDir(Context context) {
        File dir = new File(context.getFilesDir(), "backUp");
        // The folder is created on first use; mkdirs does nothing when it already exists.
        dir.mkdirs();
        return dir;
    }

    /** Tells the listeners of uid's type (type when uid is not registered) that uid is backed up. */
    public static void notifyBackup(String uid, String type) {
        // The listeners are picked by the uid's registered type, so the type argument only matters
        // for an unregistered uid.
        for (ICPListener listener : listeners(uid, type)) {
            listener.onCPBackup(uid);
        }
    }

    public static void notifyImport(String uid) {
        // An unregistered uid falls back to the temail listeners.
        for (ICPListener listener : listeners(uid, CP_TYPE_TEMAIL)) {
            listener.onCPImport(uid);
        }
    }

    private static List<ICPListener> listeners(String uid, String type) {
        // The type is read before taking the lock, so prefs I/O is not done while holding it.
        String cpType = cpValue(uid, KEY_TYPE);
        synchronized (LISTENERS) {
            List<ICPListener> list = LISTENERS.get(TextUtils.isEmpty(cpType) ? type : cpType);
            // A copy is returned, so callbacks run outside the lock, and a listener added during a
            // notification cannot disturb the loop.
            return list == null ? new ArrayList<ICPListener>() : new ArrayList<>(list);
        }
    }

    private static String cpValue(String uid, String key) {
        String cp = prefs().getString(uid, null);
        if (cp == null) {
            return null;
        }
        try {
            // A missing key gives null rather than "", and an entry that is not valid JSON also
            // gives null.
            return new JSONObject(cp).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        // Uses the app context from TAppManager, so the static methods need no activity.
        return TAppManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void openBackup(Activity activity, GarlaTroInfo info, int accessType, int requestCode) {
        Intent intent = new Intent(activity, BackupActivity.class);
        intent.putExtra(BackupActivity.DATA, info);
        intent.putExtra(BackupActivity.ACCESS_TYPE, accessType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The backup file of uid, or when uid is empty every backup in the folder whose CP is of type or
     * no longer registered (a removed address, a fresh install).
     */
    private static List<File> backupFiles(Context context, String uid, String type) {
        List<File> files = new ArrayList<>();
        if (!TextUtils.isEmpty(uid)) {
            File file = new File(getBackupDir(context), uid + BACKUP_SUFFIX);
            if (file.isFile()) {
                files.add(file);
            }
            return files;
        }
        // listFiles returns null when the folder cannot be listed, which is treated as no files.
        File[] all = getBackupDir(context).listFiles();
        for (File file : all == null ? new File[0] : all) {
            String name = file.getName();
            // Math.max keeps substring from going negative on names shorter than the suffix, e.g.
            // "x" looks up "". For a name without the suffix the guess is wasted, because endsWith
            // rejects that file next.
            String cpType = cpValue(name.substring(0, Math.max(0, name.length() - BACKUP_SUFFIX.length())), KEY_TYPE);
            // Example: with type "1", a file registered as "2" is skipped, one registered as "1"
            // is kept, and one with no registry entry is kept.
            if (file.isFile() && name.endsWith(BACKUP_SUFFIX) && (TextUtils.isEmpty(type) || cpType == null || type.equals(cpType))) {
                files.add(file);
            }
        }
        return files;
    }

    /** The import page for files; its answer comes back under requestCode. */
    private static void importFiles(Activity activity, List<File> files, int requestCode) {
        // With no files only a toast is shown, so nothing comes back under requestCode.
        if (files.isEmpty()) {
            ToastUtils.showTextToast(activity.getString(R.string.tebackup_import_none), activity);
            return;
        }
        // An ArrayList is needed because putStringArrayListExtra takes ArrayList, not List.
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        activity.startActivityForResult(new Intent(activity, RecoverActivity.class).putStringArrayListExtra(RecoverActivity.FILES, paths), requestCode);
    }
}
