/*
 * Moves account and message requests off the caller's thread onto a dedicated HandlerThread named
 * message. Each public or package method only posts a Message with a what code. The handler on
 * that thread calls MsgSender or NativeApiServices, then reports back to MsgDispatcher's handler
 * through TNCallback or sessionSyncResp. The single instance is built when the class initializes,
 * which starts the connectivity and battery receivers with IMContextUtils' application, so that
 * application must be available before getProxy is first called. With one looper, requests run one
 * at a time in the order posted.
 */
package com.garlatro.service.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.message.BaseMessage;
import com.garlatro.service.message.CTNMessage;

public final class TNPushProxy {
    private Handler mHandler;

    /**
     * Eager: class initialization runs the constructor once, starting the receivers and the
     * thread.
     */
    private static final TNPushProxy sInstance = new TNPushProxy();

    public static TNPushProxy getProxy() {
        return sInstance;
    }

    private TNPushProxy() {
        ConnectivityReceiver.start(IMContextUtils.getApplication());
        BatInfoReceiver.start(IMContextUtils.getApplication());

        HandlerThread ht = new HandlerThread("message");
        ht.start();
        mHandler = new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2: {
                        // Only the first element, the user name, is used; addAccount puts an empty
                        // string in the second.
                        Pair<String, String> id = (Pair<String, String>) msg.obj;
                        if (null != id) {
                            MsgSender.login(id.first);
                        }
                    }
                    break;
                    case 3: {
                        String userId = (String) msg.obj;
                        if (!TextUtils.isEmpty(userId)) {
                            MsgSender.loginOut(userId);
                        }
                    }
                    break;
                    case 4: {
                        CTNMessage ctnMessage = (CTNMessage) msg.obj;
                        if (null != ctnMessage) {
                            CdtpError error = MsgSender.sendMessage(ctnMessage);
                            // A null result becomes -1, so the dispatcher always receives a
                            // numeric code.
                            int errorCode = (null != error) ? error.getErrorCode() : -1;
                            TNCallback.onMsgSendResp(ctnMessage.getSessionId(), ctnMessage.getMsgId(), ctnMessage.getSeqId(), errorCode);
                        }
                    }
                    break;
                    case 5: {
                        CTNMessage ctnMessage = (CTNMessage) msg.obj;
                        if (null != ctnMessage) {
                            boolean flag = MsgSender.revokeMessage(ctnMessage);
                            // The catalog id travels in the oprType slot, which TNCallback stores
                            // under catalog.
                            TNCallback.onOperateMsgResp(ctnMessage.getSessionId(), ctnMessage.getMsgId(), ctnMessage.getCatalogId(), flag);
                        }
                    }
                    break;
                    case 6: // a new sync of the logged-in addresses; the dispatcher then notices the unread counts
                        for (String temail : new TmailInitManager().getTemails()) {
                            // arg1 is the catalogId given to reqSync, applied to every address.
                            NativeApiServices.syncTemailInfo(temail, msg.arg1);
                        }
                        // Posted only after every address sync call has returned on this thread.
                        sessionSyncResp(8, null);
                        break;
                    case 7: // the sessions' read status from the server (all when the id is null)
                        NativeApiServices.ChatServer.syncSessionStatus((String) msg.obj);
                        sessionSyncResp(9, (String) msg.obj);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /** Hands a sync's end to the dispatcher (what 8 or 9), which notices the session's unread change. */
    private static void sessionSyncResp(int what, String sessionId) {
        // This obtain overload sets target, what and obj together, so sendToTarget needs nothing
        // more.
        Message message = Message.obtain(MsgDispatcher.getDispatcher().mHandler, what, sessionId);
        message.sendToTarget();
    }

    public void addAccount(final String userName, final String pwd) {
        Message message = Message.obtain();
        message.what = 2;
        message.obj = new Pair<String, String>(userName, "");
        mHandler.sendMessage(message);
    }

    synchronized void loginOut(String userName) {
        Message message = Message.obtain();
        message.what = 3;
        message.obj = userName;
        mHandler.sendMessage(message);
    }

    /**
     * 发送消息
     */
    public synchronized void sendMessage(BaseMessage baseMessage) {
        Message message = Message.obtain();
        message.what = 4;
        // The handler casts obj to CTNMessage, so the argument must be a CTNMessage instance or
        // processing fails on the message thread.
        message.obj = baseMessage;
        mHandler.sendMessage(message);
    }

    /**
     * 撤回消息
     */
    public synchronized void revokeMessage(BaseMessage baseMessage) {
        Message message = Message.obtain();
        message.what = 5;
        message.obj = baseMessage;
        mHandler.sendMessage(message);
    }

    synchronized boolean reqSync(int catalogId) {
        Message message = Message.obtain();
        message.what = 6;
        message.arg1 = catalogId;
        mHandler.sendMessage(message);
        // True means only that the request was queued, not that the sync succeeded.
        return true;
    }

    public synchronized void reqSyncSessionStatus(String sessionId) {
        Message message = Message.obtain();
        message.what = 7;
        message.obj = sessionId;
        mHandler.sendMessage(message);
    }
}
