/*
 * Receiver that parses a notice from the broadcast extras on a background task and then checks it.
 * onReceive hands parsing to TaskDispatcher so it stays off the main thread on which broadcasts
 * are delivered. disPatchSyncMessage accepts only beans with a positive catalog id.
 */
package com.garlatro.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlatro.notification.bean.NoticeMessageBean;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;

import java.util.TimerTask;

/**
 * Takes broadcasts that carry a NoticeMessageBean as JSON text under "message_center_send_radio".
 */
public class TmailSyncCenterManager extends BroadcastReceiver {
    private static final String TAG = "TmailSyncCenterManager";
    @Override
    public void onReceive(Context context, final Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            TaskDispatcher.exec(new TimerTask() {
                @Override
                public void run() {
                    NoticeMessageBean messageBean = JsonConversionUtil.fromJson(intent.getStringExtra("message_center_send_radio"), NoticeMessageBean.class);
                    disPatchSyncMessage(messageBean);
                }
            });
        } else {
            LogUtils.i(TAG, "sync intent is null");
        }
    }

    private void disPatchSyncMessage(NoticeMessageBean messageBean) {
        // A null bean, or one whose catalog id is zero or below, is only logged.
        if (null != messageBean && messageBean.getCatalogId() > 0) {
            messageBean.getCatalogId();
        } else {
            LogUtils.i(TAG, "sync notice is illegal");
        }
    }
}
