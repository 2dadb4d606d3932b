/*
 * Coordinates chat startup, sending, revoking and logout through one eager singleton that forwards
 * to MsgDispatcher. Setup of the dispatcher and group chat runs once until a forced logout, but
 * every initialize call registers the account with the push proxy. File messages are first saved
 * through ChatDBManager, then uploaded, and only dispatched after the upload reports a URL. A
 * successful forced logout clears the flag, so the next initialize repeats setup.
 */
package com.garlatro.service.chat;

import android.content.Context;

import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.listener.ChatCallback;
import com.garlatro.service.listener.FileUploadListener;
import com.garlatro.service.listener.MessageCallback;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.MessageDocker;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.push.MsgDispatcher;
import com.garlatro.service.push.TNPushProxy;
import com.syvero.push.PushManager;
import com.syvero.toongine.utils.log.LogUtils;

public class ChatManager {
    private static final String TAG = "ChatManager";

    /**
     * Set only by initialize and cleared only by a successful forced loginOut. The send, revoke
     * and logout paths just log when it is false.
     */
    private boolean initialized = false;

    private static final ChatManager sInstance = new ChatManager();

    private ChatManager() {

    }

    public static ChatManager getInstance() {
        return sInstance;
    }

    /**
     * Always returns true. The account is added on every call, even when setup is skipped.
     */
    public boolean initialize(Context context, String tmail , String cc) {
        if (!initialized){
            MsgDispatcher.getDispatcher().initialize();
            GroupChatManager.getInstance().initialize();
            initialized = true;
        }
        TNPushProxy.getProxy().addAccount(tmail, cc);
        return true;
    }

    public void setChatCallback(ChatCallback chatCallback, MessageCallback msgCallback) {
        MsgDispatcher.getDispatcher().setCallback(chatCallback, msgCallback);
    }

    /**
     * 发送文件，文件类型消息
     */
    public void sendMessageWithAttachment(TNMessage message, final String filePath, String token, final FileUploadListener fileUploadListener) {
        //创建消息对象  并保存到消息表
        CTNMessage ctnMessage = new CTNMessage(message);
        // The stored content is the body formatted before upload, so it does not yet carry the
        // uploaded URL.
        ctnMessage.setContent(message.getMsgBody().formatBody());
        boolean addResult = ChatDBManager.addMessage(ctnMessage);
        // When the local save fails, no upload starts and the listener is never called.
        if(!addResult){
            LogUtils.e(TAG, "send message failed!!!");
            return;
        }
        final MessageBody body = message.getMsgBody();
        fileUploadListener.upload(filePath, token, new FileUploadListener.FileUploadCallback() {
            @Override
            public void onFinish(String url, String token) {
                // The body captured before upload receives the URL and token, and then the
                // original message is dispatched.
                fileUploadListener.fillBodyWithUrl(url, token, body);
                MsgDispatcher.getDispatcher().sendMessage(message);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * 发送纯文本消息等消息等
     */
    public void sendMessage(TNMessage message) {
        // A missing initialize only produces a log line; the message is still dispatched.
        if (!initialized){
            LogUtils.i(TAG, "not initialize!!! send message is failed");
        }

        MsgDispatcher.getDispatcher().sendMessage(message);
    }

    public void revokeMessage(CTNMessage msg) {
        if (!initialized){
            LogUtils.i(TAG, "not initialize!!!revoke message is failed");
        }

        MsgDispatcher.getDispatcher().revokeMessage(msg);
    }

    public void reqSyncSessionStatus(String tmail) {
        MsgDispatcher.getDispatcher().reqSyncSessionStatus(tmail);
    }

    public boolean loginOut(String accountOfToonID, boolean isForceLogout) {
        if (!initialized){
            LogUtils.i(TAG, "not initialize!!!login out is failed");
        }

        boolean result = MsgDispatcher.getDispatcher().loginOut(accountOfToonID);
        if (result){
            // Teardown needs both a successful dispatcher logout and isForceLogout. A plain logout
            // keeps the flag set, so later initialize calls skip setup.
            if(isForceLogout){
                initialized = false;
                PushManager.PushManager.unRegister();
                MessageDocker.getInstance().unregisterActivityListener(IMContextUtils.getApplication());
            }
        }
        return result;
    }
}
