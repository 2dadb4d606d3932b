/*
 * Singleton that fans events from the chat, group and topic servers out to the app's ChatCallback
 * and MessageCallback. initialize registers three listeners with MsgSender and TopicListener. Most
 * listener methods forward through TNCallback; others call the callbacks directly. The main-thread
 * Handler turns Message codes into callback calls, and outgoing sends and syncs are passed on to
 * TNPushProxy. setCallback should run before events arrive, because most paths drop an event while
 * its callback is null.
 */
package com.garlatro.service.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.email.t.message.R;
import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.session.util.NoticeMenuUtils;
import com.garlatro.contact.chatcontact.ChatContactActions;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.TemailPushCallback;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.listener.ChatCallback;
import com.garlatro.service.listener.IChatListener;
import com.garlatro.service.listener.IGroupListener;
import com.garlatro.service.listener.ITopicListener;
import com.garlatro.service.listener.MessageCallback;
import com.garlatro.service.listener.TopicListener;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.push.PushManager;
import com.syvero.tdns.utils.MetaUtils;
import com.syvero.toongine.utils.log.LogUtils;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgDispatcher {
    private static final String TAG = MsgDispatcher.class.getName();
    /**
     * Both are null until setCallback; the forwarding methods that check them then drop the event.
     */
    private ChatCallback mChatCallback;
    private MessageCallback mMsgCallback;

    // delivers push events to the callbacks on the main thread
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so every callback reached from here is invoked on the UI thread
        // whatever thread posted the Message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CTNMessage message;
            String sessionId;
            // Codes 8 and 9 both end in onSessionSyncResp, and unknown codes are ignored.
            switch (msg.what) {
                case 4:
                    //online message
                    message = (CTNMessage) msg.obj;
                    dispatchOnlineMsg(message);
                    break;
                case 3: //send a message result call back
                    // Missing keys fall back to seq 0 and code -1; a missing sessionId or msgId
                    // arrives as null.
                    sessionId = msg.getData().getString("sessionId");
                    String msgId = msg.getData().getString("msgId");
                    long seqId = msg.getData().getLong("seq", 0);
                    int code = msg.getData().getInt("code", -1);
                    messageAcked(sessionId, msgId, seqId, code);
                    break;
                case 11: // configuration updated
                    sessionId = msg.getData().getString("sessionId");
                    String config = msg.getData().getString("config");
                    onReceiveSettingUpdated(sessionId, config);
                    break;
                case 7: // offline message
                    // obj must hold an ArrayList of CTNMessage; only the list class is checked by
                    // the cast, not its element type.
                    ArrayList<CTNMessage> msgList = (ArrayList<CTNMessage>) msg.obj;
                    dispatchOfflineMsg(msgList);
                    break;
                case 5: // message option result
                    sessionId = msg.getData().getString("sessionId");
                    String operatedMsgId = msg.getData().getString("msgId");
                    // catalog defaults to 0 and success to false when the keys are absent.
                    int catalog = msg.getData().getInt("catalog", 0);
                    boolean isSuccess = msg.getData().getBoolean("success", false);
                    onOperateMsgResp(sessionId, operatedMsgId, catalog, isSuccess);
                    break;
                case 15: // message delete
                    sessionId = msg.getData().getString("sessionId");
                    String deletedMsgId = msg.getData().getString("msgId");
                    onMsgDelete(sessionId, deletedMsgId);
                    break;
                case 8:
                    onSessionSyncResp((String) msg.obj);
                    break;
                case 9:
                    onSessionSyncResp((String) msg.obj);
                    break;
                case 13: // notice event
                    if (mChatCallback != null) {
                        // arg1, arg2 and obj are passed through unchanged as noticeEvent's three
                        // arguments.
                        mChatCallback.noticeEvent(msg.arg1, msg.arg2, (String)msg.obj);
                    }
                    break;
                case 14:
                    if (mChatCallback != null) {
                        mChatCallback.onHotSessionResp();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Values sent as noticeEvent's second argument, with 4 as the first, when the session-list or
     * unread-count sync completes.
     */
    public @interface SessionChangeAction {
        int SYNC_SESSION_COMPLETE = 2;
        int SYNC_UNREAD_COMPLETE = 3;
    }

    /**
     * Created eagerly at class load with a private constructor, so getDispatcher returns this one
     * instance.
     */
    private static MsgDispatcher sDispatcher = new MsgDispatcher();

    private MsgDispatcher() {
    }

    public static MsgDispatcher getDispatcher() {
        return sDispatcher;
    }

    public void initialize() {
        // Server events reach this class only through these listeners; until this runs, nothing is
        // forwarded.
        MsgSender.addChatServerListener(mChatListener);
        MsgSender.addGroupServerListener(mGroupListener);
        TopicListener.addCallback(mTopicListener);
    }

    /**
     * Replaces both callbacks at once; passing null turns off every path that checks for null.
     */
    public void setCallback(final ChatCallback chatCallback, final MessageCallback msgCallback) {
        mChatCallback = chatCallback;
        mMsgCallback = msgCallback;
    }

    /**
     * dispatch synced message
     *
     * @param message message
     * @param end whether the sync is finished
     */
    public void dispatchSyncMessage(CTNMessage message, final boolean end) {
        if (mChatCallback != null) {
            mChatCallback.onSyncedMessage(message, end);
        }
    }

    void messageAcked(final String sessionId, final String msgId,
        final long seqId, final int status) {
        // Reached from Handler code 3; status is -1 when the posted data had no code.
        if (mMsgCallback != null) {
            mMsgCallback.onMsgSendResp(sessionId, msgId, seqId, status);
        }
    }

    void onOperateMsgResp(final String sessionId, final String msgId,
                          final int optId, boolean success) {
        if (mMsgCallback != null) {
            mMsgCallback.onOperateMsgResp(sessionId, msgId, optId, success);
        }
    }

    void onMsgDelete(final String sessionId, final String msgId) {
        if (mMsgCallback != null) {
            mMsgCallback.onMsgDeleted(sessionId, msgId);
        }
    }

    void onReceiveSettingUpdated(final String sessionId, final String config){
        if (mMsgCallback != null){
            mMsgCallback.onReceiveSettingUpdated(sessionId, config);
        }
    }

    /**
     * dispatch message
     *
     * @param message message
     */
    private void dispatchOnlineMsg(CTNMessage message) {
        //Online message
        LogUtils.d("dispatcher","OnlineMsg : type = " + message.getType() +
            ",content:" + message.getContent());
        // The log above is written even when no callback is set; in that case the message itself
        // is dropped.
        if (mMsgCallback != null) {
            mMsgCallback.onMessageReceived(message);
        }
    }

    /**
     * dispatch message
     *
     * @param msgList message list
     */
    void dispatchOfflineMsg(ArrayList<CTNMessage> msgList) {
        if (mMsgCallback != null) {
            mMsgCallback.onOfflineMsgReceived(msgList);
        }
    }

    void onFilterNoticeMsg(final int sourceType, final int action, final CTNMessage message, String sessionId) {
        if (mChatCallback != null) {
            mChatCallback.onFilterNoticeMsg(sourceType, action, message, sessionId);
        }
    }
    void daInfo(String sessionId, HashMap<String, String> params){
        if (mChatCallback != null) {
            mChatCallback.daInfo(sessionId, params);
        }
    }

    /**
     * Notifies two channels: an app-wide action through ActionDispatcher and the message callback
     * with status 3. onDisconnect does the same with false and 0.
     */
    public void onConnect() {
        ActionDispatcher.getInstance().dispatch(
                BusinessNoticeAction.onCDTPConnectStatusChange(true));
        if (mMsgCallback != null) {
            mMsgCallback.onNetStatusChanged(3);
        }
    }

    public void onDisconnect() {
        ActionDispatcher.getInstance().dispatch(
                BusinessNoticeAction.onCDTPConnectStatusChange(false));
        if (mMsgCallback != null) {
            mMsgCallback.onNetStatusChanged(0);
        }
    }

    /**
     * Unbinds the push id first only when the manifest value ms_app_type parses to 1000 or less
     * and a push id exists. A failed unbind returns false without logging out, and a missing or
     * non-numeric ms_app_type makes parseInt throw NumberFormatException.
     */
    public boolean loginOut(String myTmail) {
        //Off the APNs
        if (Integer.parseInt(MetaUtils.getStringMetaData(IMContextUtils.
                getAppContext(), "ms_app_type")) <= 1000) {
            if (TemailPushCallback.mPushId != null) {
                CdtpError pushError = NativeApiServices.ContactServer
                        .unbindPushId(myTmail, TemailPushCallback.mPushId);
                if (pushError != null
                    && pushError.getErrorCode() != CdtpError.ErrorCode.ERROR_NO_ERROR) {
                    return false;
                }
            }
        }
        CdtpError error = MsgSender.loginOut(myTmail);
        // A null error counts as success.
        return  error == null || error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR;
    }

    /**
     * resultCode is not read: push registration, the assistant update, the login-status action and
     * the contact sync all run for every response. The logged-in flag comes from linkIsLoggedIn,
     * not from the code.
     */
    public void onLoginResp(String myTmail, int resultCode) {
        // Open the APNs and register pushId
        PushManager.PushManager.register();
        //Update robot information
        MessageModel.getInstance().updateAssistant();
        ActionDispatcher.getInstance().dispatch(
                BusinessNoticeAction.onLoginStatusChange(myTmail,NativeApiServices.linkIsLoggedIn(myTmail), false));

        ActionDispatcher.getInstance().dispatch(ChatContactActions.syncContact());
    }

    public void onLogoutResp(String myTmail,int resultCode) {
        // Only code 0 marks the address as logged out in NoticeMenuUtils.temailStatus and
        // broadcasts it; other codes change nothing.
        if (resultCode==0){
            NoticeMenuUtils.temailStatus.put(myTmail,false);
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.onLoginStatusChange
                    (myTmail,false,false));
        }
    }

    /**
     * Outgoing calls go straight to TNPushProxy with no checks here.
     */
    public void sendMessage(TNMessage msg) {
        TNPushProxy.getProxy().sendMessage(msg);
    }

    public void revokeMessage(CTNMessage msg) {
        TNPushProxy.getProxy().revokeMessage(msg);
    }

    public boolean reqSync(int timeType) {
       return TNPushProxy.getProxy().reqSync(timeType);
    }

    public void reqSyncSessionStatus(String sessionId) {
        TNPushProxy.getProxy().reqSyncSessionStatus(sessionId);
    }

    private void onSessionSyncResp(String sessionId) {
        if (mChatCallback != null) {
            // Both sync codes become noticeEvent(1, 1, sessionId).
            mChatCallback.noticeEvent(1, 1, sessionId);
        }
    }

    /**
     * Chat server events: received messages, acks, deletes and revokes go through TNCallback,
     * while sync, burn, sticky, at-count and reply-count events reach the callbacks directly. The
     * empty methods ignore their event.
     */
    private IChatListener mChatListener = new IChatListener() {
        @Override
        public void onRecvMsg(ArrayList<CTNMessage> list) {
            // Only the first message of the list is forwarded; later entries are not passed on
            // here.
            if (list != null && list.size() > 0)
                TNCallback.onMsgRecved(list.get(0));
        }

        @Override
        public void onRecvMsgAck(CTNMessage msg, int result) {
            if (msg != null) {
                // Null acks are dropped; the result code is forwarded unchanged as the send
                // status.
                TNCallback.onMsgSendResp(msg.getSessionId(), msg.getMsgId(), msg.getSeqId(), result);
            }
        }

        @Override
        public void onRecvOfflineMsgs(ArrayList<CTNMessage> msgs) {
            if (null != msgs && !msgs.isEmpty()) {
                TNCallback.recvOfflineMsg(msgs);
            }
        }

        @Override
        public void onSyncSessionList(ArrayList<CTNSession> list, String meta) {
            if (mChatCallback != null) {
                // The session list and meta are not passed on; the callback gets only a completion
                // notice, (4, SYNC_SESSION_COMPLETE).
                mChatCallback.noticeEvent(4,
                        SessionChangeAction.SYNC_SESSION_COMPLETE, "");
            }
        }

        @Override
        public void onSyncSession(String meta) {
        }

        @Override
        public void onSyncUnreadCount(ArrayList<CTNSession> list) {
            // list must be non-null; a null list throws here before any notice is sent.
            for(CTNSession session : list){
                LogUtils.d(TAG, session.getSessionId() + session.getUnreadCount());
            }
            if (mChatCallback != null) {
                mChatCallback.noticeEvent(4,
                        SessionChangeAction.SYNC_UNREAD_COMPLETE, "");
            }
        }
        @Override
        public void onDisturbed(String sessionId, boolean isDisturb) {

        }
        @Override
        public void onSessionArchived(String sessionId, boolean isArchived) {

        }

        @Override
        public void onSyncBatchSession(ArrayList<CTNSession> list, String meta) {

        }

        @Override
        public void onSyncTemailInfo(String tmail, int status, int type,CdtpError error) {

        }

        @Override
        public void onMsgRevoked(String sessionId, String msgId) {
            // A revoke is reported as a successful operate response with catalog 1.
            TNCallback.onOperateMsgResp(sessionId, msgId, 1, true);
        }

        @Override
        public void onMsgBurned(String myTmail, String msgId) {
            // Looks up the burned message in local storage; nothing happens if it is not stored.
            CTNMessage message = new ChatBaseModel().getChatMsgByMsgId(myTmail,msgId);
            if(message == null){
                return;
            }

            // the other side read a secret message: store a local "read" notice in its place
            if(!message.getMyTmail().equals(message.getTo())){
                // The fetched message object is changed in place: type, status, content type, id,
                // seq and time are reset before it seeds the notice.
                message.setMsgType(0);
                message.setStatus(0);
                message.setContentType(MsgConstants.MsgType.MSG_IM_NOTICES);
                message.setMsgId(null);
                message.setSeqId(0);
                message.setTimestamp(System.currentTimeMillis());
                // The builder copies the modified message, then its content is replaced by a
                // notice body that holds the localized "read" text.
                TNMessage.Builder builder = new TNMessage.Builder(message);
                BizBody.IMNoticeBody body = new BizBody.IMNoticeBody();
                body.setText(IMContextUtils.getAppContext().getString(R.string.secret_msg_readed));

                builder.content(body);
                TNMessage readMessage = builder.build();
                // The notice is written to the database before the callback is told about it.
                ChatDBManager.addMessage(readMessage);
                if (mMsgCallback != null) {
                    mMsgCallback.onMsgBurnedResp(readMessage);
                }
            } else {
                // When the local address is the recipient, the burned message is reported as
                // deleted, and nothing is written to the database.
                if (mMsgCallback != null)
                    mMsgCallback.onMsgDeleted(myTmail, msgId);
            }
        }

        @Override
        public void onMsgDeleted(String sessionId, String msgId) {
            TNCallback.onMsgDelete(sessionId, msgId);
        }

        @Override
        public void onMsgSticked(CTNMessage message,boolean isSticked){
            // Unlike most handlers here, the next one needs mMsgCallback set; a null
            // callback throws.
            if (mMsgCallback != null) {
                mMsgCallback.onMsgSticked(message,isSticked);
            }
        }

        @Override
        public void onGroupAtMsgCountChanged(String sessionId, int unreadAtMsgCount) {
            mMsgCallback.onGroupAtMsgCountChanged(sessionId,unreadAtMsgCount);
        }

        @Override
        public void onMsgReplyCountUpdated(ArrayList<CTNMessage> list) {
            if (mMsgCallback != null) {
                mMsgCallback.onMsgReplyCountUpdated(list);
            }
        }
    };

    /**
     * Group events that carry a message pass it to TNCallback.onMsgRecved when it is non-null.
     * Join applications and setting updates are forwarded by their own paths, and the empty
     * methods ignore their event.
     */
    IGroupListener mGroupListener = new IGroupListener() {
        @Override
        public void onCreateGroup(final String tmailGroupId, String groupId) {
        }

        @Override
        public void onRecvInvitation(String myTmail, String groupId, String from, CTNMessage msg) {
            if (msg != null)
                TNCallback.onMsgRecved(msg);
        }

        @Override
        public void onRecvJoinApplication(String myTmail, String groupId, String userId, String reason) {
            // mMsgCallback is called without a null check, so it must be set before join
            // applications arrive.
            mMsgCallback.onRecvJoinApplication(myTmail, groupId, userId, reason);
        }

        @Override
        public void onRecvJoinApproval(String myTmail, String groupId, String from, CTNMessage msg) {
            if (msg != null)
                TNCallback.onMsgRecved(msg);
        }

        @Override
        public void onRecvAcception(String myTmail, String groupId, String from) {
        }

        @Override
        public void onRecvDeclination(String myTmail, String groupId, String from) {
        }

        @Override
        public void onRecvJoinRejection(String myTmail, String groupId, String from) {
        }

        @Override
        public void onNewMemberJoinGroup(String myTmail, String groupId, String userId, CTNMessage msg) {
            if (msg != null)
                TNCallback.onMsgRecved(msg);
        }

        @Override
        public void memberChangedInBlackList(String myTmail, String groupId, String from, boolean op, boolean result) {
        }

        @Override
        public void memberChangedInAdminRole(String myTmail, String groupId, String from, boolean op, boolean result) {
        }

        @Override
        public void onLeaveGroup(String myTmail, String groupId, String from, CTNMessage msg) {
            if (msg != null) {
                TNCallback.onMsgRecved(msg);
            }
        }

        @Override
        public void onKickedOutOfGroup(String myTmail, String groupId, String from, CTNMessage msg) {
            if (msg != null)
                TNCallback.onMsgRecved(msg);
        }

        @Override
        public void onGroupDisbanded(String myTmail, String groupId, String from) {
        }

        @Override
        public void onReceiveGroupCardUpdated(String myTmail, String groupId,
                                              String from, CTNMessage msg) {
            if (msg != null)
                TNCallback.onMsgRecved(msg);
        }

        @Override
        public void onReceiveMemberNameUpdated(String myTmail, String groupId, String from) {

        }

        @Override
        public void onReceiveSettingUpdated(String groupId, String config) {
            // Group settings go to TNCallback, not to this class's onReceiveSettingUpdated.
            TNCallback.onSyncGroupConfig(groupId, config);
        }
    };
    /**
     * Topic messages and replies reach TNCallback like chat messages. Deletes and revokes reuse
     * the chat paths, with a revoke reported as a catalog 1 success.
     */
    private ITopicListener mTopicListener = new ITopicListener() {

        @Override
        public void onSyncTopicMessageList(List<CTNMessage> msgs) {

        }

        @Override
        public void onTopicDelete(String topicId) {

        }

        @Override
        public void onRecvNewTopicMessage(CTNMessage msg) {
            if (msg != null)
                TNCallback.onMsgRecved(msg);
        }

        @Override
        public void onRecvTopicReply(CTNMessage msg, CTNMessage replyMsg) {
            // Only the reply is forwarded; the topic message it answers is not.
            if (replyMsg != null)
                TNCallback.onMsgRecved(replyMsg);
        }

        @Override
        public void onTopicReplyDeleted(String sessionId, String msgId) {
            TNCallback.onMsgDelete(sessionId, msgId);
        }

        @Override
        public void onTopicReplyRevoked(String sessionId, String msgId) {
            TNCallback.onOperateMsgResp(sessionId, msgId, 1, true);
        }
    };
}
