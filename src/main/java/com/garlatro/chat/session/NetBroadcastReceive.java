package com.garlatro.chat.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tmail.common.archframework.avs.ActionDispatcher;

/**
 * Registered by the session list for the system's connectivity changes: each change checks the
 * network again, and the list shows or hides its network tip.
 */
public class NetBroadcastReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.connectivityChanged(context));
    }
}
