/*
 * Sets up the app at startup and keeps the logged-in tmail accounts as a set in shared preferences
 * under the key "temails". initAppTmail stores a device id the first time and then calls
 * initMainTmail, whose listener and contact setup runs only in the main process. loginSuccess,
 * both logoutTemail overloads, getTemails and removeTemail all read and rewrite that same stored
 * set, and logging out also notifies ChatManager and MessageModel for each account. prepareTmail
 * starts push once per instance, guarded by isPushInit, and only then opens the chat database and
 * chat session for an account.
 */
package com.garlatro.module;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.base.utils.ProcessUtils;
import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.contact.export.contactexport.TContactApplicationInit;
import com.garlatro.module.utils.NotificationUtils;
import com.garlatro.module.utils.TemailPushCallback;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.chat.ChatManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.message.MessageDocker;
import com.syvero.push.PushManager;
import com.syvero.tdns.HttpDns;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TmailInitManager {

    private static final String TAG = "TmailInitManager";

    /**
     * Per-instance flag that initPush sets after push setup, so later prepareTmail calls on the
     * same instance skip it; a new instance starts with it unset.
     */
    private boolean isPushInit = false;

    public static final String LOGIN_MODE_HAS_ACCOUNT = "has_account_login";

    public static final String LOGIN_MODE_REGISTER_NEW_ACCOUNT = "register_new_account_login";

    public static String sLogin_mode = "";


    public boolean initAppTmail(Application application) {
        LogUtils.i(TAG, "init application tmail");
        TAppManager.initApp(application);
        ScreenUtil.init(application);
        // The device id is written only when none is stored, so the first value is kept across
        // launches.
        if (TextUtils.isEmpty(SharedPreferencesUtilCommon.getInstance().getDeviceId())) {
            SharedPreferencesUtilCommon.getInstance().putDeviceId(TSystemUtil.getDeviceId(application));
        }
        initMainTmail(application);
        return true;
    }

    public boolean initMainTmail(Application application) {
        LogUtils.i(TAG, "init tmail main");
        // In any other process this method only logs and returns true.
        if (ProcessUtils.isMainProcess(application)) {
            MessageDocker.getInstance().registerActivityListener(application);
            ContactManager.getInstance().initContactListener();
            new TContactApplicationInit().initContact(application);
        }
        return true;
    }

    public void loginSuccess(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            return;
        }

        // A missing entry starts a new set; because it is a Set, logging in again with an account
        // that is already stored leaves a single entry.
        Set<String> temails = SharedPreferencesUtilCommon.getInstance().getObject("temails", Set.class);
        if (temails == null) {
            temails = new HashSet<>();
        }

        temails.add(tmail);
        SharedPreferencesUtilCommon.getInstance().setObject("temails", temails);
    }

    public boolean logoutTemail() {

        // Each stored account is logged out with last set to true only for the final list entry,
        // so three accounts give false, false, true. The key is removed and the activity listener
        // unregistered even when the list is empty.
        List<String> temails = getTemails();
        if (temails != null && !temails.isEmpty()) {
            for (int i = 0; i < temails.size(); i++) {
                String tmail = temails.get(i);
                boolean last = i == temails.size() - 1;

                ChatManager.getInstance().loginOut(tmail, last);
                MessageModel.getInstance().removeCP(tmail);
            }
        }
        SharedPreferencesUtilCommon.getInstance().removeObjectKey("temails");
        MessageDocker.getInstance().unregisterActivityListener(IMContextUtils.getApplication());
        return true;
    }

    public boolean logoutTemail(String tmail) {
        // Returns false when nothing is stored or ChatManager reports failure, and in both cases
        // the stored set is left unchanged. An account not in the set returns true with no change.
        // last is true when the set holds exactly one account.
        Set<String> temails = SharedPreferencesUtilCommon.getInstance().getObject("temails", Set.class);
        if (temails == null || temails.isEmpty()) {
            return false;
        } else {
            boolean last = temails.size() == 1;
            if (temails.contains(tmail)) {
                boolean ok = ChatManager.getInstance().loginOut(tmail, last);
                if (!ok) {
                    return false;
                }
                MessageModel.getInstance().removeCP(tmail);
                temails.remove(tmail);
                SharedPreferencesUtilCommon.getInstance().setObject("temails", temails);
            }
        }
        return true;
    }

    public List<String> getTemails() {
        // Returns a new list, empty when nothing is stored; its order follows the set's iteration
        // order, which logoutTemail() uses to pick its last account.
        Set<String> temails = SharedPreferencesUtilCommon.getInstance().getObject("temails", Set.class);
        if (temails == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(temails);
    }

    public void removeTemail(String tmail) {
        // Works like the single-account logout but skips ChatManager: only MessageModel and the
        // stored set are updated.
        Set<String> temails = SharedPreferencesUtilCommon.getInstance().getObject("temails", Set.class);
        if (temails == null || temails.isEmpty()) {
            return;
        } else {
            if (temails.contains(tmail)) {
                MessageModel.getInstance().removeCP(tmail);
                temails.remove(tmail);
                SharedPreferencesUtilCommon.getInstance().setObject("temails", temails);
            }
        }
    }

    public void prepareTmail(Context context, String temail, String password) {
        // Push is set up first, even when the account or password is empty and nothing else is
        // done.
        initPush(context);

        if (!TextUtils.isEmpty(temail) && !TextUtils.isEmpty(password)) {
            LogUtils.i(TAG, "start prepare tmail info");

            // The chat database for the account is opened before ChatManager is initialized with
            // it.
            ChatDBManager.initDbManger(temail);
            ChatManager.getInstance().initialize(context, temail, password);
            LogUtils.i(TAG, "end prepare tmail info");
        } else {
            LogUtils.i(TAG, "temail is empty, start prepare tmail failed");
        }
    }

    public void prepareTmail(Context context, Map<String, String> tmails) {
        if (tmails == null || tmails.isEmpty()) {
            LogUtils.i(TAG, "temail is empty, start prepare tmail failed");
            return;
        }

        // Each key is an account and its value the password; because of isPushInit, push is set up
        // only on the first entry.
        for (Map.Entry<String, String> entry : tmails.entrySet()) {
            prepareTmail(context, entry.getKey(), entry.getValue());
        }
    }

    private void initPush(Context context) {
        if (!isPushInit) {
            TemailPushCallback pushCallback = new TemailPushCallback();
            String hostIP = HttpDns.firstIp("api.push-gw.example");
            // Push is given the host address resolved through HttpDns, the device id and the
            // callback; pending notifications are cleared right after.
            PushManager.PushManager.init(IMContextUtils.getApplication(), hostIP, TSystemUtil.getDeviceId(context), pushCallback, null);
            NotificationUtils.getInstance().cancelAll();
            isPushInit = true;
        }
    }

    // Sorts files newest first
    private void orderByDate(File[] files) {
        // The comparator returns the sign of the long difference instead of casting it, which
        // would overflow int for large gaps. For example, f1 at 2000 and f2 at 1000 give a diff of
        // 1000, so the result is -1 and f1 sorts first.
        if (files != null && files.length > 0) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0)
                        return -1;
                    else if (diff == 0)
                        return 0;
                    else
                        return 1;
                }
            });
        }
    }

    /**
     * Appends a tmail folder and creates the directory when it is absent: "/sdcard/backup" and
     * "/sdcard/backup/" both become "/sdcard/backup/tmail". An empty path, or any path already
     * ending in "tmail", is returned unchanged and no directory is created.
     */
    public String checkBackUpPath(String path) {
        if (!TextUtils.isEmpty(path) && !path.endsWith("tmail")) {
            if (!TextUtils.isEmpty(path)) {
                if (path.endsWith(File.separator)) {
                    path += "tmail";
                } else {
                    path += "/tmail";
                }
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
        return path;
    }
}
