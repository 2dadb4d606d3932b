/*
 * Turns native notifications into android.os.Message objects posted to MsgDispatcher's handler, so
 * the follow-up work runs on that handler's thread rather than the caller's. Each method puts its
 * values either in the Message's data Bundle under fixed keys or in obj. Each also sets a fixed
 * what code that the dispatcher's handler must match: 3 send result, 14 session sync, 7 offline
 * batch, 4 live message, 5 operation receipt, 15 deletion and 11 group config. These codes belong
 * to the dispatcher's handler and are separate from the same numbers TNPushProxy uses on its own
 * handler.
 */
package com.garlatro.service.push;

import android.os.Message;

import com.garlatro.service.message.CTNMessage;
import com.syvero.toongine.utils.log.LogUtils;

import java.util.ArrayList;

public class TNCallback {

    private static final String TAG = TNCallback.class.getSimpleName();

    /**
     * 发消息 请求响应通知
     *
     * @param sessionId 会话ID
     * @param msgId     消息ID
     * @param seqID     消息顺序号
     * @param errCode   错误码
     */
    public static void onMsgSendResp(String sessionId,
                                     String msgId,
                                     long seqID,
                                     int errCode) {
        LogUtils.i(TAG, "onMsgSendResp msgId:" + msgId + " code=" + errCode);
        Message message = Message.obtain();
        message.getData().putString("sessionId", sessionId);
        message.getData().putString("msgId", msgId);
        message.getData().putLong("seq", seqID);
        message.getData().putInt("code", errCode);
        // A target must be set before sendToTarget, which hands the message to that handler.
        message.setTarget(MsgDispatcher.getDispatcher().mHandler);
        message.what = 3;
        message.sendToTarget();
    }

    /**
     * 会话信息同步通知
     */
    public static void hotSessionResp() {
        LogUtils.i(TAG, "hotSessionResp");
        Message message = Message.obtain();
        message.setTarget(MsgDispatcher.getDispatcher().mHandler);
        message.what = 14;
        message.sendToTarget();
    }

    /**
     * 收到离线消息通知
     */
    public static void recvOfflineMsg(ArrayList<CTNMessage> messages) {
        // Null or empty batches post nothing, so what 7 always carries at least one message.
        if (messages == null || messages.isEmpty()) return;
        LogUtils.i(TAG, "onRecvOfflineMsg , \nsize =" + messages.size());
        Message message = Message.obtain();
        // The list object itself is stored, not a copy, so the caller should not change it after
        // posting.
        message.obj = messages;
        message.what = 7;
        message.setTarget(MsgDispatcher.getDispatcher().mHandler);
        message.sendToTarget();
    }

    /**
     * 收到在线消息通知
     */
    public static void onMsgRecved(CTNMessage message) {
        if (message == null) return;
        LogUtils.i(TAG, "onMsgReceived message : " + message.getMsgId());
        // Messages flagged isSyncOffline are only logged, so what 4 carries live messages alone.
        if (message.isSyncOffline()) {
            LogUtils.i(TAG, "onMsgReceived message offline : " + message.getMsgId());
            return;
        }
        Message msg = Message.obtain();
        msg.obj = message;
        msg.setTarget(MsgDispatcher.getDispatcher().mHandler);
        msg.what = 4;
        msg.sendToTarget();
    }

    /**
     * 消息操作回执通知
     */
    public static void onOperateMsgResp(String sessionId, String msgId, int oprType, boolean flag) {
        LogUtils.i(TAG, "onOperateMsgResp message : " + msgId);
        Message message = Message.obtain();
        message.getData().putString("sessionId", sessionId);
        message.getData().putString("msgId", msgId);
        // The operation type is stored under the key catalog; TNPushProxy fills it with the
        // message's catalog id.
        message.getData().putInt("catalog", oprType);
        message.getData().putBoolean("success", flag);
        message.setTarget(MsgDispatcher.getDispatcher().mHandler);
        message.what = 5;
        message.sendToTarget();
    }

    /**
     * 消息删除通知
     */
    public static void onMsgDelete(String sessionId, String msgId) {
        LogUtils.i(TAG, "onMsgDelete =" + sessionId);
        Message message = Message.obtain();
        message.setTarget(MsgDispatcher.getDispatcher().mHandler);
        message.getData().putString("sessionId", sessionId);
        message.getData().putString("msgId", msgId);
        message.what = 15;
        message.sendToTarget();
    }

    /**
     * 同步群的相关配置
     */
    public static void onSyncGroupConfig(String sessionId, String config) {
        LogUtils.i(TAG, "onMsgDelete =" + sessionId);
        Message message = Message.obtain();
        message.setTarget(MsgDispatcher.getDispatcher().mHandler);
        message.getData().putString("sessionId", sessionId);
        message.getData().putString("config", config);
        message.what = 11;
        message.sendToTarget();
    }

}
