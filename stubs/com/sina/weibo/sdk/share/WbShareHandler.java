// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareHandler), which no registry serves.
// It hands the message to the Weibo app as a plain ACTION_SEND text intent; the app's answer comes back
// through onNewIntent, with Activity.RESULT_OK under the extra "resultCode" when the share was sent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Checks for the Weibo app by package name, sends a share intent on the UI thread, and maps the
 * returned code to a callback.
 */
public class WbShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public boolean isWbAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Unlike the Weibo SDK, this stub ignores imageObject and clientOnly and sends only text.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WEIBO_PACKAGE);
        if (message.textObject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, message.textObject.title);
            intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text + " " + message.textObject.actionUrl);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (activity instanceof WbShareCallback) {
                        ((WbShareCallback) activity).onWbShareFail();
                    }
                }
            }
        });
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra("resultCode")) {
            return;
        }
        int resultCode = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED);
        if (resultCode == Activity.RESULT_OK) {
            callback.onWbShareSuccess();
        } else {
            callback.onWbShareCancel();
        }
    }
}
