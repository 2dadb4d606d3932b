package com.garlatro.service.push;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvero.toongine.utils.log.LogUtils;

/**
 * Listens for the screen coming on or the device being unlocked: the link may have dropped while
 * the device slept, so it asks for a reconnect.
 */
public class BatInfoReceiver extends BroadcastReceiver {
    private static final String TAG = BatInfoReceiver.class.getSimpleName();

    public static void start(Application app) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        app.registerReceiver(new BatInfoReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            LogUtils.d(TAG, action);
            ConnectivityReceiver.tryConnect();
        }
    }
}
