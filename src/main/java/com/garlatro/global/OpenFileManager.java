/*
 * Holds one pending file to open, and starts either backup recovery or a new share mail with that
 * file attached. needOpenFileInit decides whether the file should be handled during start-up.
 * Either open method first sends files whose URL ends in "cfs" to recovery. It then builds a share
 * bundle with a single ShareBean and clears the stored info, so a file is handled once.
 */
package com.garlatro.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.email.sender.TmailSenderHelper;
import com.garlatro.email.share.ShareBean;
import com.garlatro.email.share.ShareNewTemailActivity;
import com.solbeto.router.AndroidRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenFileManager {

    /**
     * Lazily created with double-checked locking. The field is volatile, so other threads see a
     * fully constructed instance.
     */
    private static volatile  OpenFileManager mManager;
    private String mFileUrl;
    private String mFileFormat;

    private OpenFileManager() {
    }

    public static OpenFileManager getInstance() {
        if (mManager == null) {
            synchronized (OpenFileManager.class) {
                if (mManager == null) {
                    mManager = new OpenFileManager();
                }
            }
        }
        return mManager;
    }

    public void setFileInfo(String url, String format) {
        this.mFileUrl = url;
        this.mFileFormat = format;
    }

    public void cleanFileInfo() {
        mFileUrl = null;
        mFileFormat = null;
    }

    /**
     * True when a URL is stored and either some temail exists or the URL ends in "cfs". Example:
     * "x.cfs" with an empty list gives true, and "x.pdf" with an empty list gives false.
     */
    public boolean needOpenFileInit(List<String> temailList) {
        boolean open = false;
        if (!TextUtils.isEmpty(mFileUrl)) {
            open = true;
            if ((temailList == null || temailList.isEmpty()) && !mFileUrl.endsWith("cfs")) {
                open = false;
            }
        }
        return open;
    }

    public void openFileInInit(Activity activity) {
        if (recoverBackup(activity)) {
            return;
        }
        Bundle shareBundle = getShareBundle(activity);
        // Replaces the helper title that getShareBundle set with the chat share title.
        shareBundle.putString("topic_title", activity.getString(R.string.chat_share));
        TmailSenderHelper.newWritten(activity, shareBundle, 10);
        cleanFileInfo();
    }

    /**
     * Same path as openFileInInit, but it starts ShareNewTemailActivity and passes the mode 10
     * through the bundle instead of calling TmailSenderHelper.
     */
    public void openFileInInitialized(Activity activity) {
        if (recoverBackup(activity)) {
            return;
        }
        Bundle shareBundle = getShareBundle(activity);
        shareBundle.putString("topic_title", activity.getString(R.string.chat_share));
        shareBundle.putInt("written_mode", 10);
        Intent intent = new Intent(activity, ShareNewTemailActivity.class);
        intent.putExtras(shareBundle);
        activity.startActivity(intent);
        cleanFileInfo();
    }

    /** A backup file (a url ending in "cfs") opens for recovery instead of going into a mail. */
    private boolean recoverBackup(Activity activity) {
        if (mFileUrl == null || !mFileUrl.endsWith("cfs")) {
            return false;
        }
        handleBackup(activity);
        cleanFileInfo();
        return true;
    }

    private void handleBackup(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("localPath", mFileUrl);
        AndroidRouter.open("toon://tebackup/openRecoverForFile", params)
                .call();
    }

    /**
     * Returns null for a null activity. Otherwise the bundle holds a one-item ShareBean list under
     * "share_data" and a source of 1.
     */
    private Bundle getShareBundle(Activity mContext) {
        if (mContext == null) {
            return null;
        }
        Bundle shareBundle = new Bundle();
        shareBundle.putString("topic_title", mContext.getString(R.string.chat_session_helper_written_title));
        ShareBean bean = new ShareBean(mFileUrl, mFileFormat);
        ArrayList<ShareBean> shareList = new ArrayList<>();
        shareList.add(bean);
        shareBundle.putParcelableArrayList("share_data", shareList);
        shareBundle.putInt("source", 1);
        return shareBundle;
    }
}
