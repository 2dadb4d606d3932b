package com.garlatro.chat.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler of a chat screen. It holds its activity weakly and drops the messages that
 * arrive after the activity is finishing; the others go to handleMyMessage.
 */
public class MessageHandler extends Handler {

    private final WeakReference<Activity> mActivity;

    public MessageHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        handleMyMessage(msg);
    }

    public void handleMyMessage(Message msg) {
    }
}
