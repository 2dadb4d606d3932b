/*
 * Drives one chat screen. It loads pages of stored messages for a single session and hands them to
 * the view, and it reacts to send results and to arriving, burned, deleted and offline messages.
 * Taps on images, videos, files, voice, cards and links go to previews, downloads or other
 * screens. The constructor registers this presenter with the send model, the message docker and
 * the contact listeners, and onDestroyPresenter removes those registrations and drops the view.
 * Callers must run setChatBaseView, then setChatMessageSender, then setChatInfo, because
 * initChatInfo uses the view, the model and the sender.
 */
package com.garlatro.chat.common.chatbase;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.bean.ContinueUpLoadEvent;
import com.garlatro.bean.DoNotDisturbEvent;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.chat.customviews.ChatPhotoPreviewViewer;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.chat.interfaces.InnerChatPresenter;
import com.garlatro.chat.interfaces.OnChatMsgReceiveListener;
import com.garlatro.chat.interfaces.OnMsgSendListener;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.session.BusinessNoticeHelper;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.HFunc;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.chat.utils.OpenFileUtils;
import com.garlatro.chat.utils.RefreshChatActivityEvent;
import com.garlatro.chat.utils.VoicePlayHelper;
import com.garlatro.chat.utils.call.CallUtils;
import com.garlatro.chat.utils.call.ChatVideoCallActivity;
import com.garlatro.chat.utils.call.ConstantCall;
import com.garlatro.chatapp.inputapp.entity.InputAppReceiverEntity;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailInitManager;
import com.garlatro.module.utils.MessageThumbUtils;
import com.garlatro.module.utils.MsgSendModel;
import com.garlatro.module.utils.icloud.ChatAttachmentManager;
import com.garlatro.module.utils.icloud.FileTransferCallback;
import com.garlatro.notification.contract.OnNoticeEventListener;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.listener.IContactListener;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.Feed;
import com.garlatro.service.message.MessageDocker;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.ContactListenerSingleton;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Abstract base for chat presenters. Many listener callbacks here are empty, so subclasses
 * override only what they need. Protected hooks such as doHandleVoiceMessage, makeVideoCall and
 * getTmailDetailByMessageHeadLongClick let a subclass change single steps of the shared flow.
 */
public abstract class ChatBasePresenter implements ChatBaseContract.Presenter, InnerChatPresenter, OnMsgSendListener, OnChatMsgReceiveListener, OnNoticeEventListener, IContactListener {
    /**
     * Request code passed to the relay target list opened by onRelayMessage; onActivityResult here
     * does nothing with the result.
     */
    private final int CHAT_RELAY_REQUEST = 1010;
    public String mTalkerTmail;
    public String mMyTmail;
    /**
     * Key of the current conversation. It filters incoming callbacks such as send results,
     * arrivals, burns, deletions and offline batches, and makeVideoCall uses it as the call
     * channel id. initChatInfo derives it only while it is still empty, so a value set beforehand
     * is kept.
     */
    public String mSessionId;
    public int mChatType;

    /**
     * 聊天界面的View
     */
    public ChatBaseContract.View mBaseView;
    /**
     * Taken from the view's context in setChatBaseView and set to null in onDestroyPresenter; code
     * that uses it without a check relies on the screen still being alive.
     */
    public Activity mContext;
    /**
     * 发送消息的工具类
     */
    protected MessageSender mMessageSender;

    /**
     * 简单的获取数据库相关的操作
     */
    public ChatBaseModel mChatBaseModel;
    /**
     * Holds every RxBus subscription made in receiveRxBus, so a single unsubscribe in
     * onDestroyPresenter stops all bus events from reaching a destroyed screen.
     */
    protected CompositeSubscription mSubscription;
    /**
     * Built from the runtime class, so log lines written by a subclass carry the subclass name.
     */
    public String TAG = this.getClass().getName();
    /**
     * 会话中最后一条已读消息的msgId
     */
    protected String mLastReadMsgId;

    /**
     * Registration happens at construction, before setChatBaseView runs, so callbacks can arrive
     * while mBaseView and mChatBaseModel are still null. onDestroyPresenter undoes all four
     * registrations.
     */
    public ChatBasePresenter() {
        MsgSendModel.getInstance().registerMessageSendListener(this);
        MessageDocker.getInstance().registerMessageReceiveListener(this);
        MessageDocker.getInstance().registerSessionListener(this);
        ContactListenerSingleton.addListener(this);
    }


    /**
     * The view's context is cast to Activity, so the view must be hosted by one. The model and the
     * subscription container are created before receiveRxBus runs, because receiveRxBus adds each
     * of its subscriptions to mSubscription.
     */
    @Override
    public void setChatBaseView(ChatBaseContract.View chatBaseView) {
        mBaseView = chatBaseView;
        mContext = (Activity) mBaseView.getContext();
        mChatBaseModel = new ChatBaseModel();
        mSubscription = new CompositeSubscription();
        receiveRxBus();
    }

    //------------------------------------------------变量初始化---------------------------------------//

    @Override
    public void setChatInfo(String myTmail, String talkerTmail, int chatType) {
        // The view's location msgId decides the first page: an empty id opens at the newest
        // messages, and a non-empty id opens around that message (see initChatMessages).
        initChatInfo(myTmail, talkerTmail, chatType);
        initChatMessages(mBaseView.getLocationMsgId());
    }

    /**
     * 初始化聊天对象的一些数据信息
     *
     * @param myTmail
     * @param talkerTmail
     * @param chatType
     */
    public void initChatInfo(String myTmail, String talkerTmail, int chatType) {
        mMyTmail = myTmail;
        mTalkerTmail = talkerTmail;
        mChatType = chatType;
        //根据myTmail和talkerTmail生产mSessionId
        if (TextUtils.isEmpty(mSessionId)) {
            mSessionId = ChatUtils.makeSession(myTmail, talkerTmail);
        }
        // Needs setChatMessageSender to have run first. The sender gets the chat type and both
        // addresses, so later sends go to this conversation.
        mMessageSender.setSendInfo(mChatType, myTmail, mTalkerTmail);
        // The stored session is read once and reused for the draft, the unread banner and the
        // signature. A missing session gives an empty draft, leaves the banner untouched and sets
        // no signature.
        CTNSession chatSession = new BusinessNoticeModel().getSession(mSessionId);
        String draft = chatSession != null ? chatSession.getDraft() : "";
        mBaseView.setControlBarText(draft);
        initMessageUnReadCount(chatSession);
        //设置会话为已读
        syncSessionStatus(mSessionId);
        // The session ext holds JSON. The signature is stored under "signature_" plus the session
        // id, optString yields an empty string when the key is absent, and malformed ext is only
        // printed.
        String ext = (chatSession != null) ? chatSession.getExt() : "";
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                mMessageSender.setSignature(jsonObject.optString("signature_" + mSessionId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mBaseView.setControlBarMark(myTmail);
        mBaseView.initCommonView(mChatType, myTmail, mTalkerTmail);
    }

    /**
     * 初始化未读消息数
     */
    void initMessageUnReadCount(CTNSession session) {
        // Example: 20 unread with a last read id found shows 20 in the offline view. With 8 or
        // 1200 unread the lookup is skipped, so the view gets 0 unless mLastReadMsgId was already
        // set.
        if (session == null) {
            return;
        }
        int unReadCount = session.getUnreadCount();
        if (unReadCount >= 15 && unReadCount <= 999) {
            mLastReadMsgId = ChatDBManager.getLastReadMsgId(mSessionId, null, false);
        }
        unReadCount = TextUtils.isEmpty(mLastReadMsgId) ? 0 : unReadCount;
        mBaseView.setOfflineView(unReadCount);
    }

    /**
     * 数据库查出来的消息，往view上加的过程
     */
    @Override
    public void initChatMessages(String msgId) {
        // Builds the first page on the computation scheduler and delivers it on the main thread.
        // With no msgId it reads the 15 newest messages using the true (upward) flag. With a msgId
        // found in the database, that message goes first, followed by up to 15 messages after it
        // read with the false flag.
        Observable.just(msgId).map(new Func1<String, List<CTNMessage>>() {
            @Override
            public List<CTNMessage> call(String msgId) {
                List<CTNMessage> messageList;
                if (TextUtils.isEmpty(msgId)) {
                    messageList = mChatBaseModel.getChatMsgList(mSessionId, null, 15, true);
                } else {
                    CTNMessage message = mChatBaseModel.getChatMsgByMsgId(mSessionId, msgId);
                    // If the id is no longer stored, the newest page is loaded instead. onNext
                    // still calls showLocationMessages, because msgId itself is non-empty.
                    if (message == null) {
                        messageList = mChatBaseModel.getChatMsgList(mSessionId, null, 15, true);
                    } else {
                        messageList = mChatBaseModel.getChatMsgList(mSessionId, msgId, 15, false);
                        // A null page is replaced with an empty list, so the anchor can still be
                        // inserted at index 0.
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                        }
                        messageList.add(0, message);
                        // Widens a short page in both directions. Example: the anchor plus 5
                        // following messages gives 6, so up to 15 more are read after the sixth
                        // and up to 15 from before the anchor are put in front, at most 36 in all.
                        // The size is always above 0 here because the anchor was just added.
                        if (messageList.size() < 15 && messageList.size() > 0) {
                            //查下面，向下拉取聊天记录
                            String msgIdTemp = messageList.get(messageList.size() - 1).getMsgId();
                            List<CTNMessage> pullUpList = mChatBaseModel.getChatMsgList(mSessionId, msgIdTemp, 15, false);
                            if (pullUpList != null && !pullUpList.isEmpty()) {
                                messageList.addAll(pullUpList);
                            }
                            //查上面，向上拉取聊天记录
                            List<CTNMessage> pullDownList = mChatBaseModel.getChatMsgList(mSessionId, msgId, 15, true);
                            if (pullDownList != null && !pullDownList.isEmpty()) {
                                messageList.addAll(0, pullDownList);
                            }
                        }
                    }
                }
                // Each loaded message gets mMyTmail set, as the paging methods,
                // locationMessagesByMsgId and onMessageArrived also do.
                if (messageList != null) {
                    for (CTNMessage messageBean : messageList) {
                        messageBean.setMyTmail(mMyTmail);
                    }
                }
                return messageList;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<CTNMessage>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(TAG, e, "initChatMessages is failed");
            }

            @Override
            public void onNext(List<CTNMessage> messageBeans) {
                // The view may have been destroyed while the query ran off the main thread.
                if (mBaseView == null) {
                    return;
                }
                if (TextUtils.isEmpty(msgId)) {
                    mBaseView.showMessages(messageBeans);
                } else {
                    mBaseView.showLocationMessages(messageBeans, msgId);
                }
            }
        });
    }

    @Override
    public void receiveChatMessage(CTNMessage messageBean) {
        if (messageBean == null || mBaseView == null) {
            return;
        }
        // A message with a parent id is a reply. The parent is read from the database and shown
        // instead, and the update is dropped if the parent is missing or has empty content.
        if (!TextUtils.isEmpty(messageBean.getParentMsgId())) {
            messageBean = mChatBaseModel.getChatMsgByMsgId(messageBean.getSessionId(), messageBean.getParentMsgId());
            if (messageBean == null || TextUtils.isEmpty(messageBean.getContent())) {
                return;
            }
        }
        //消息已在列表中时，从数据库重新读取
        if (mBaseView.isExitMessage(messageBean.getMsgId())) {
            // When the row is already in the list, the stored copy replaces the incoming object,
            // so the view gets the persisted state.
            messageBean = mChatBaseModel.getChatMsgByMsgId(messageBean.getSessionId(), messageBean.getMsgId());
        }
        mBaseView.receiveChatMessage(messageBean);
    }

    //----------------------------------------------拉取聊天记录---------------------------------------//
    @Override
    public void getPullDownChatMessages(String msgId, final int offset) {
        // Reads up to 15 messages before msgId with the true flag for a pull-down. offset is
        // passed through unchanged to showPullDownMessages.
        Observable.just(msgId).map(new Func1<String, List<CTNMessage>>() {
            @Override
            public List<CTNMessage> call(String msgId) {
                List<CTNMessage> messageList;
                //下拉拉取聊天记录
                messageList = mChatBaseModel.getChatMsgList(mSessionId, msgId, 15, true);
                if (messageList != null) {
                    for (CTNMessage messageBean : messageList) {
                        messageBean.setMyTmail(mMyTmail);
                    }
                }

                return messageList;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<CTNMessage>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(TAG, e, "getPullDownChatMessages is failed");
                // A failed query is turned into a null page, so showPullDownMessages still runs
                // after an error.
                onNext(null);
            }

            @Override
            public void onNext(List<CTNMessage> messageBeans) {
                if (mBaseView != null) {
                    mBaseView.showPullDownMessages(messageBeans, offset);
                }
            }
        });
    }

    @Override
    public void getPullUpChatMessages(String msgId, final int offset) {
        // Counterpart of the pull-down path; it reads up to 15 messages after msgId with the false
        // flag. Exceptions are caught inside map, so a failure hands null, or a list only partly
        // stamped with mMyTmail, to showPullUpMessages instead of reaching onError.
        Observable.just(msgId).map(new Func1<String, List<CTNMessage>>() {
            @Override
            public List<CTNMessage> call(String msgId) {
                List<CTNMessage> messageList = null;
                try {
                    messageList = mChatBaseModel.getChatMsgList(mSessionId, msgId, 15, false);
                    if (messageList != null) {
                        for (CTNMessage messageBean : messageList) {
                            messageBean.setMyTmail(mMyTmail);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return messageList;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<CTNMessage>>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<CTNMessage> messageBeans) {
                if (mBaseView != null) {
                    mBaseView.showPullUpMessages(messageBeans, offset);
                }
            }
        });
    }

    //----------------------------------------Activity的生命周期函数的处理-----------------------------//
    @Override
    public void onDestroyPresenter() {
        // Undoes the constructor's registrations so the singletons stop calling back into this
        // presenter.
        MsgSendModel.getInstance().unRegisterMessageSendListener(this);
        MessageDocker.getInstance().unRegisterMessageReceiveListener(this);
        MessageDocker.getInstance().unRegisterSessionListener(this);
        ContactListenerSingleton.removeListener(this);
        // The view is cleared before stopVoicePlay runs. Because of that order, only the helper's
        // playback is stopped there and cancelVoicePlay is not sent to the view.
        mBaseView = null;
        if (mMessageSender != null) {
            // Clears the empty voice message created by startSoundRecording before the sender is
            // released.
            mMessageSender.clearEmptyVoice();
            mMessageSender = null;
        }
        mContext = null;
        stopVoicePlay();
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper = null;
        }
        // Ends all bus subscriptions made in receiveRxBus; the field is then nulled.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    public void setOnShow() {
    }

    @Override
    public void setOnPause() {
        // On pause the helper's listener is unregistered and any playback stops; onPlayVoice
        // registers the listener again only when it creates a new helper.
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.unRegisterListener();
        }
        stopVoicePlay();
        // Saves the control bar text as the session draft, which initChatInfo reads back through
        // getDraft the next time the chat opens.
        updateDigestAndDraft(mBaseView.getControlBarText());
        // Updates the session's read state with the true flag on a worker thread, then dispatches
        // a session reload on the main thread so listeners of that action see the new state.
        TaskDispatcher.exec(() -> {
            mChatBaseModel.updateSessionRead(mSessionId, true);
            TaskDispatcher.postMain(() -> ActionDispatcher.getInstance()
                    .dispatch(BusinessNoticeAction.loadSessionAction(mSessionId)));
        });
    }

    //-------------------------------------------------消息发送------------------------------------------//
    @Override
    public void sendChatMsgs(List<CTNMessage> chatMessageBeanList) {
        // Shared path that adds messages to the view; onReSendChatMessage and
        // RefreshChatActivityEvent type 1 both go through it.
        mBaseView.addChatMessages(chatMessageBeanList);
    }

    @Override
    public void onSendResult(String sessionId, String msgId, long seqId, int code) {
        // Handling is posted to the main thread because it touches the view, shows prompts and
        // creates a Handler.
        TaskDispatcher.postMain(() -> handleSendStatus(sessionId, msgId, seqId, code));
    }

    @Override
    public void onOperateMsgResp(String sessionId, String msgId, int operateType, boolean isOK) {
        // For a reply, the parent row is refreshed instead. Topic messages reload the session's
        // topic reply, and other replies reload the parent by its id.
        if (mSessionId != null && TextUtils.equals(sessionId, mSessionId)) {
            CTNMessage ctnMessage = mChatBaseModel.getChatMsgByMsgId(sessionId, msgId);
            if (ctnMessage != null && !TextUtils.isEmpty(ctnMessage.getParentMsgId())) {
                if (ctnMessage.getType() == MsgConstants.CHAT_TOPIC_MSG) {
                    ctnMessage = ChatDBManager.getTopicReply(ctnMessage.getSessionId());
                } else {
                    ctnMessage = mChatBaseModel.getChatMsgByMsgId(sessionId, ctnMessage.getParentMsgId());
                }
                mBaseView.updateChatMessage(ctnMessage);
            } else {
                mBaseView.updateChatMessage(ctnMessage);
            }
        }
        // Every operation response stops voice playback, including responses for another session.
        stopVoicePlay();
    }

    @Override
    public void onTagChanged(int tag) {
        // The tag value is not read; any change scrolls the list to the bottom.
        mBaseView.listViewToBottom();
    }

    private void handleSendStatus(String sessionId, String msgId, long seqId, int code) {
        // Results carry their session id; results for any other session are ignored.
        if (!TextUtils.equals(sessionId, mSessionId)) {
            return;
        }
        // 1: 发送成功, 2: 发送失败
        int newStatus = code == 0 ? 1 : 2;
        TNMessage msg;
        // Only code 0 counts as success, and every other code marks the message failed, including
        // the codes that get their own prompt below. The prompts for 461, -1000, 8 and 464 appear
        // only while the screen is showing.
        switch (code) {
            case 461:
                if (mBaseView != null && mBaseView.currentIsShow()) {
                    ToastUtil.showTextViewPrompt(R.string.msg_ack_blocked);
                }
                break;
            case -1000:
                if (mBaseView != null && mBaseView.currentIsShow()) {
                    ToastUtil.showTextViewPrompt(R.string.msg_ack_mail_over);
                }
                break;
            // On success, a reply's parent row (or the topic reply for topic messages) is reloaded
            // and redrawn.
            case 0:
                if (mBaseView == null) {
                    break;
                }
                CTNMessage ctnMessage = mChatBaseModel.getChatMsgByMsgId(sessionId, msgId);
                if (ctnMessage != null && !TextUtils.isEmpty(ctnMessage.getParentMsgId())) {
                    if (ctnMessage.getType() == MsgConstants.CHAT_TOPIC_MSG) {
                        ctnMessage = ChatDBManager.getTopicReply(ctnMessage.getSessionId());
                    } else {
                        ctnMessage = mChatBaseModel.getChatMsgByMsgId(sessionId, ctnMessage.getParentMsgId());
                    }
                    mBaseView.updateChatMessage(ctnMessage);
                }
                break;
            // Code 1 adds a local notice built from chat_send_forbid_fail. It reuses the failed
            // message's msgId and seqId and takes the original timestamp plus 1, so a message
            // stamped 5000 yields a notice at 5001. With no stored original it uses the current
            // time.
            case 1:
                if (mBaseView == null) {
                    break;
                }
                ctnMessage = mChatBaseModel.getChatMsgByMsgId(sessionId, msgId);
                msg = mMessageSender.buildChatIMNotice(mContext.getString(R.string.chat_send_forbid_fail));
                if (!TextUtils.isEmpty(mMyTmail)) {
                    msg.setTmail(mMyTmail);
                    msg.setMyTmail(mMyTmail);
                }
                if (!TextUtils.isEmpty(mTalkerTmail)) {
                    msg.setTalkerTmail(mTalkerTmail);
                }
                msg.setSendStatus(1);
                msg.setType(mChatType);
                msg.setSessionId(sessionId);
                msg.setSeqId(seqId);
                msg.setMsgId(msgId);
                msg.setTimestamp(ctnMessage != null ? ctnMessage.getTimestamp() + 1 : System.currentTimeMillis());
                // The notice is written to the message table and to the session before the view
                // shows it.
                mChatBaseModel.addChatMsg(msg);
                new BusinessNoticeModel().addSession(msg);
                mBaseView.addChatMessage(msg);
                break;
            case 8:
                if (mBaseView != null && mBaseView.currentIsShow()) {
                    MessageModel.getInstance().showDialogWithNoBtn(mContext, null, "名片不支持聊天");
                }
                break;
            case 464:
                if (mBaseView != null && mBaseView.currentIsShow()) {
                    ToastUtil.showTextViewPrompt(R.string.msg_ack_reply_forbidden);
                }
                break;
            default:
                break;
        }
        // After any failure, a video call window whose channel id equals this session id is told
        // the peer hung up, 500 ms later. makeVideoCall uses the session id as the channel id. The
        // Handler binds to the main looper because this method runs through postMain.
        if (newStatus != 1) {
            new Handler().postDelayed(() -> {
                ChatVideoCallActivity chatVideoCallActivity = ChatVideoCallActivity.getInstance();
                if (chatVideoCallActivity != null && mSessionId.equals(chatVideoCallActivity.getChannelId())) {
                    chatVideoCallActivity.onPeerHangup();
                } else {
                    LogUtils.e("call", "CALL, channelId is not match");
                }
            }, 500);
        }
        // The status of the original row changes for every code, after the code-specific work
        // above.
        if (mBaseView != null) {
            mBaseView.changeChatMessageStatus(sessionId, msgId, newStatus);
        }
    }

    @Override
    public void onVoiceToText(CTNMessage message, boolean isAutoPlay) {
        if (message == null || message.getContentType() != MsgConstants.MsgType.MSG_VOICE) {
            return;
        }
        CommonBody.VoiceBody body = (CommonBody.VoiceBody) message.getMsgBody();
        if (body == null) {
            return;
        }
    }

    //----------------------------------------------------------------------------------------------------//

    @Override
    public void stopAudio() {
        stopVoicePlay();
    }

    @Override
    public void startSoundRecording() {
        // Adds an empty voice row while recording; stopSoundRecording removes it from both the
        // sender and the view.
        CTNMessage message = mMessageSender.sendEmptyVoice();
        mBaseView.addChatMessage(message);
    }

    @Override
    public void stopSoundRecording() {
        if (mMessageSender != null) {
            mMessageSender.clearEmptyVoice();
        }
        if (mBaseView != null) {
            mBaseView.deleteEmptyVoice();
        }
    }


    @Override
    public void setChatMessageSender(MessageSender messageSender) {
        // Must be called before setChatInfo, because initChatInfo calls setSendInfo on this
        // sender.
        this.mMessageSender = messageSender;
    }

    @Override
    public void updateMessageUploadProgress(CTNMessage message, int progress) {
        // Each body type keeps progress in a different field: images reuse the size field, videos
        // store it as a string in the download info, and files use their progress field. Other
        // content types are ignored. Example: progress 40 on a video is stored as "40".
        if (message == null || message.getMsgBody() == null) {
            return;
        }
        if (message.getContentType() == MsgConstants.MsgType.MSG_IMG) {
            ((CommonBody.ImageBody) message.getMsgBody()).setSize(progress);
            mBaseView.updateChatMessage(message);
        } else if (message.getContentType() == MsgConstants.MsgType.MSG_VIDEO) {
            ((CommonBody.VideoBody) message.getMsgBody()).setDownloadInfo("" + progress);
            mBaseView.updateChatMessage(message);
        } else if (message.getContentType() == MsgConstants.MsgType.MSG_FILE) {
            ((CommonBody.FileBody) message.getMsgBody()).setProgress(progress);
            mBaseView.updateChatMessage(message);
        }
    }

    //-------------------------------------------消息操作-----------------------------------------//
    @Override
    public void onGoCardDetail(String targetTmail, String vcardInfo, CdtpContact cdtpContact, int cardId, String nameInGroup, String imgUrl, String tmailInGroup) {
        // A contact with isEmail equal to 1 makes the target count as an internal domain in the
        // isOrgDomain checks below.
        boolean isInternalDomain = cdtpContact != null && cdtpContact.getIsEmail() == 1;
        ChatReaderBean readerBean = new ChatReaderBean();
        readerBean.setTargetTmail(targetTmail);
        readerBean.setMyTemail(mMyTmail);
        readerBean.setAvartar(imgUrl);
        readerBean.setVcardInfo(vcardInfo);
        readerBean.setCardid(cardId);
        readerBean.setRequestCode(101);
        if (cdtpContact != null) {
            readerBean.setCdtpContact(cdtpContact);
        }
        // Group, discuss and group-app chats add the member name, the member address and the group
        // address to the bean. Every other chat type uses source 1.
        if (mChatType == MsgConstants.CHAT_GROUP_MSG || mChatType == MsgConstants.CHAT_DISCUSS_MSG || mChatType == MsgConstants.CHAT_GROUP_APP_MSG) {
            readerBean.setNameInGroup(nameInGroup);
            readerBean.setTmailInGroup(tmailInGroup);
            readerBean.setGroupTmail(mTalkerTmail);
            if (!ChatUtils.getInstance().isOrgDomain(targetTmail, isInternalDomain) && (cdtpContact != null || isMySelfCard(targetTmail))) {
                //外部人员
                readerBean.setSource(2);
            } else if (ChatUtils.getInstance().isOrgDomain(targetTmail, isInternalDomain) && (cdtpContact != null || isMySelfCard(targetTmail))) {
                //内部
                readerBean.setSource(2);
            } else {
                readerBean.setSource(2);
            }
        } else {
            readerBean.setSource(1);
        }
        // Topic chats override whatever source was set above with 12.
        if (mChatType == MsgConstants.CHAT_TOPIC_MSG) {
            if (!ChatUtils.getInstance().isOrgDomain(targetTmail, isInternalDomain) && cdtpContact == null) {
                isMySelfCard(targetTmail);
            }
            readerBean.setSource(12);
        }
        // Own cards are editable, and the default flag is copied from the local card whose id
        // equals cardId; it stays unset if no card matches. Another person's card is editable only
        // when a contact record was passed in.
        if (isMySelfCard(targetTmail)) {
            readerBean.setIsmSelf(true);
            readerBean.setEdit(true);
            List<CdtpCard> cards = NativeApiServices.ContactServer.jGetMyLocalCards(targetTmail);
            if (cards != null && !cards.isEmpty()) {
                for (CdtpCard card : cards) {
                    if (card.getCardId() == cardId) {
                        readerBean.setDefault(card.isDefault());
                        break;
                    }
                }
            }
        } else {
            readerBean.setIsmSelf(false);
            if (cdtpContact != null) {
                readerBean.setEdit(true);
            }
        }
        MessageModel.getInstance().openVcardReader(mContext, readerBean, null);
    }

    /**
     * 点击放大图片
     *
     * @param view
     * @param message
     */
    @Override
    public void onGoBigImg(View view, CTNMessage message) {
        if (mBaseView == null || message == null ||
                message.getContentType() != MsgConstants.MsgType.MSG_IMG) {
            return;
        }
        //点击图片放大
        List<CTNMessage> messageList = mBaseView.getShownMessages();
        // All shown messages are passed in; openPreview filters them down to viewable images and
        // starts at the tapped one.
        openPreview(view, messageList, message.getMsgId(), MsgConstants.MsgType.MSG_IMG);
    }

    @Override
    public void onGoTopicImg(View view, String msgId, List<CTNMessage> messageBeans) {
        // Unlike openPreview, only the tapped view serves as the zoom anchor, and the list always
        // opens at index 0.
        if (messageBeans == null || messageBeans.isEmpty()) {
            return;
        }
        if (mContext == null) {
            return;
        }
        viewer = ChatPhotoPreviewViewer.addToWindow(mContext);
        if (viewer == null) {
            return;
        }
        int[] location = new int[2];
        // An anchor is {x, y, width, height} on screen, keyed by msgId.
        view.getLocationOnScreen(location);
        Map<String, int[]> anchors = new HashMap<>();
        anchors.put(msgId, new int[]{location[0], location[1], view.getWidth(), view.getHeight()});
        viewer.setAnchors(anchors);
        viewer.setDataList(messageBeans, 0);
    }

    @Override
    public void onGoLocation(CTNMessage message) {
        if (message == null || message.getContentType() != MsgConstants.MsgType.MSG_LOCATION) {
            return;
        }
        CommonBody.LocationBody locationBody = (CommonBody.LocationBody) message.getMsgBody();
    }

    @Override
    public void onGoUrl(CTNMessage message) {
        if (message == null || message.getMsgBody() == null) {
            return;
        }
        MessageModel.getInstance().openCommonWebActivity(mContext, mMyTmail, message, 0);
    }

    @Override
    public void onGoVideoPlay(CTNMessage message, View view, boolean isAutoPlay) {
        if (message == null || message.getContentType() != MsgConstants.MsgType.MSG_VIDEO) {
            return;
        }
        CommonBody.VideoBody videoBody = (CommonBody.VideoBody) message.getMsgBody();
        if (videoBody == null) {
            return;
        }
        // Status 0 or 3 starts a download, 1 only shows the downloading prompt, and 2 opens the
        // preview; any other value does nothing.
        switch (videoBody.getStatus()) {
            case 0:
            case 3:
                downloadVideo(message);
                break;
            case 1:
                ToastUtil.showTextViewPrompt(R.string.chat_file_video_downloading);
                break;
            case 2:
                openVideoPreview(message, view);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGoFileShow(CTNMessage message) {
        if (message == null || message.getContentType() != MsgConstants.MsgType.MSG_FILE) {
            return;
        }
        CommonBody.FileBody fileBody = (CommonBody.FileBody) message.getMsgBody();
        if (fileBody == null) {
            return;
        }
        // Status 0, 3 or 4 starts a download. Status 1 shows the downloading prompt only for video
        // formats; other files fall through to case 2 and open the preview while the download is
        // still running.
        switch (fileBody.getStatus()) {
            case 0:
            case 3:
            case 4:
                showDownloadFileDialog(message);
                break;
            case 1:
                if (isDisplayVideo(fileBody)) {
                    ToastUtil.showTextViewPrompt(R.string.chat_file_video_downloading);
                    break;
                }
                //非视频文件继续打开预览
            case 2:
                openFilePreview(message);
                break;
            default:
                break;
        }

    }

    private boolean isDisplayVideo(CommonBody.FileBody body) {
        if (body == null) {
            return false;
        }
        // Only the MP4, QuickTime and 3GPP MIME types count as video; a null format never matches.
        if (TextUtils.equals(body.getFormat(), "video/mp4") || TextUtils.equals(body.getFormat(), "video/quicktime") || TextUtils.equals(body.getFormat(), "video/3gpp")) {
            return true;
        }
        return false;
    }

    private void openFilePreview(CTNMessage message) {
        // Uses the view's context, so the view must still be attached.
        OpenFileUtils.openFilePreview(mBaseView.getContext(), message);
    }

    private void openVideoPreview(CTNMessage message, View view) {
        // Wraps the single message, so the viewer shows only that video, at index 0.
        List<CTNMessage> messageBeans = new ArrayList<>();
        messageBeans.add(message);
        openPreview(view, messageBeans, message.getMsgId(), MsgConstants.MsgType.MSG_VIDEO);
    }

    /**
     * The single preview overlay. openPreview and onGoTopicImg set it, and onBackPress closes and
     * clears it.
     */
    private ChatPhotoPreviewViewer viewer;

    private void openPreview(View view, List<CTNMessage> messageBeans, String chooseMsgId, int chooseMsgType) {
        if (mContext == null || messageBeans == null) {
            return;
        }
        // addToWindow may return null, and then nothing is shown.
        viewer = ChatPhotoPreviewViewer.addToWindow(mContext);
        if (viewer == null) {
            return;
        }

        Map<String, View> visibleItemViewMap = mBaseView.getListVisibleItemView();
        Map<String, int[]> anchors = new HashMap<>();
        int[] location = new int[2];
        // Builds a zoom anchor for each visible row, keyed by msgId. One location array is reused,
        // since each entry copies its values into a new int[].
        for (Map.Entry<String, View> entry : visibleItemViewMap.entrySet()) {
            View itemView = entry.getValue();
            itemView.getLocationOnScreen(location);
            anchors.put(entry.getKey(), new int[]{location[0], location[1], itemView.getWidth(), itemView.getHeight()});
        }
        //为预览加入缩放动效
        viewer.setAnchors(anchors);
        //这里数据需要过滤
        if (chooseMsgType == MsgConstants.MsgType.MSG_VIDEO) {
            viewer.setDataList(messageBeans, 0);
        } else if (chooseMsgType == MsgConstants.MsgType.MSG_IMG) {
            // Keeps only non-null image messages with status 0 and msgType 0, then looks up the
            // tapped id in the filtered list. Example: shown [text, image A, image B] with B
            // tapped filters to [A, B], giving index 1; if B were filtered out, the viewer starts
            // at 0.
            messageBeans = HFunc.filter(messageBeans, new HFunc.Func1<CTNMessage, Boolean>() {
                @Override
                public Boolean call(CTNMessage msgBean) {
                    return msgBean != null && msgBean.getStatus() == 0 && msgBean.getMsgType() == 0 && msgBean.getContentType() == MsgConstants.MsgType.MSG_IMG;
                }
            });
            int index = 0;
            for (int i = 0, size = messageBeans.size(); i < size; i++) {
                if (TextUtils.equals(chooseMsgId, messageBeans.get(i).getMsgId())) {
                    index = i;
                    break;
                }
            }
            viewer.setDataList(messageBeans, index);
        }
    }

    /**
     * 播放语音
     *
     * @param chatMessageBean
     */
    @Override
    public void onPlayVoice(final CTNMessage chatMessageBean) {
        if (mBaseView == null || chatMessageBean == null || chatMessageBean.getContentType() != MsgConstants.MsgType.MSG_VOICE) {
            return;
        }
        final CommonBody.VoiceBody voiceBody = (CommonBody.VoiceBody) chatMessageBean.getMsgBody();
        if (voiceBody == null) {
            return;
        }
        // The helper is created on the first play and its listener is registered then. setOnPause
        // unregisters the listener and onDestroyPresenter drops the helper.
        if (mVoicePlayHelper == null) {
            mVoicePlayHelper = new VoicePlayHelper(mContext);
            registerSensor();
        }
        int status = voiceBody.getStatus();
        // Status 0 is set to 3 and persisted, then playback proceeds. Status 1 means this message
        // is playing, so it is set to 3, redrawn and stopped without restarting. Status 3 plays,
        // and any other value returns.
        switch (status) {
            case 0:
                voiceBody.setStatus(3);
                if (mChatBaseModel != null) {
                    mChatBaseModel.updateAddition(chatMessageBean);
                }
                break;
            case 1:
                //正在播放，停止播放
                voiceBody.setStatus(3);
                mBaseView.updateChatMessage(chatMessageBean);
                stopVoicePlay();
                return;
            case 3:
                break;
            default:
                return;
        }
        //history content
        if (TextUtils.isEmpty(voiceBody.getLocalPath()) || !new File(voiceBody.getLocalPath()).exists()) {
            LogUtils.i(TAG, "local voiceUrl is null");
        }
        if (TextUtils.isEmpty(voiceBody.getUrl())) {
            LogUtils.i(TAG, "http voiceUrl is null");
        }
        // An existing local file takes precedence over the remote URL.
        String voiceUrl = null;
        if (!TextUtils.isEmpty(voiceBody.getLocalPath()) && new File(voiceBody.getLocalPath()).exists()) {
            voiceUrl = voiceBody.getLocalPath();
        }

        // Stops whatever is playing before this message starts, so only one voice message plays at
        // a time.
        stopVoicePlay();
        // Without a local file, the attachment is downloaded first and played from the path the
        // callback returns, and a download failure only stops playback. With neither a local path
        // nor a URL, only the earlier stop happens.
        if (!TextUtils.isEmpty(voiceUrl)) {
            playVoice(voiceUrl, chatMessageBean);
        } else if (!TextUtils.isEmpty(voiceBody.getUrl())) {
            String localPath = voiceBody.getUrl();
            //本地文件不存在时，先下载语音文件再播放
            ChatAttachmentManager.peekInstance().downloadFile(chatMessageBean, new FileTransferCallback() {
                @Override
                public void onFinish(int code, String filePath) {
                    playVoice(filePath, chatMessageBean);
                }

                @Override
                public void onFail(int code, int errorCode, String errorMsg) {
                    stopVoicePlay();
                }
            });
        }
    }

    @Override
    public void onGoToonProtocal(String toonProtocal) {
        if (TextUtils.isEmpty(toonProtocal)) {
            return;
        }

        // A string shaped like local@domain with a 2 to 5 letter suffix opens the first-contact
        // screen with that string as groupTmail. Anything else goes to the router, and a false
        // return shows the not-supported prompt.
        if (toonProtocal.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,5}$")) {
            Bundle bundle = new Bundle();
            bundle.putString("groupTmail", toonProtocal);
            MessageModel.getInstance().openSingleFragment(mContext, "", bundle, FirstContactFragment.class);
            return;
        }

        if (!MessageModel.getInstance().openToonProtocal(mContext, mMyTmail, toonProtocal, mTalkerTmail)) {
            ToastUtil.showTextViewPrompt(R.string.chat_not_support_message);
        }
    }

    @Override
    public void onCopyChatMessage(CTNMessage messageBean) {
        if (messageBean == null) {
            return;
        }
        int contentType = messageBean.getContentType();
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return;
        }
        MessageBody body = messageBean.getMsgBody();
        if (body == null) {
            return;
        }
        // Only text messages are copied, under the clip label chat_text; other types do nothing
        // and show no prompt.
        switch (contentType) {
            case MsgConstants.MsgType.MSG_TEXT:
                cmb.setPrimaryClip(ClipData.newPlainText("chat_text", ((CommonBody.TextBody) body).getText()));
                ToastUtil.showTextViewPrompt(mBaseView.getContext().getString(R.string.copy_success));
                break;
            default:
        }
    }

    @Override
    public void onDeleteMessage(CTNMessage messageBean) {
        if (messageBean == null) {
            return;
        }
        // Removes the row from the database first and then from the view; RefreshChatActivityEvent
        // type 3 deletes through this method as well.
        mChatBaseModel.deleteChatMessage(messageBean);
        mBaseView.deleteChatMessage(messageBean);
    }

    @Override
    public void onMessageLongClick(CTNMessage messageBean) {
        if (messageBean == null) {
            return;
        }
        // A long press on a voice message stops playback; other types are left alone.
        switch (messageBean.getContentType()) {
            case MsgConstants.MsgType.MSG_VOICE:
                stopVoicePlay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessageHeadLongClick(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            return;
        }
    }

    protected void getTmailDetailByMessageHeadLongClick(TmailDetail tmailDetail) {
    }

    @Override
    public void onRevokeMessage(CTNMessage messageBean) {
        if (messageBean == null) {
            return;
        }
        long msgTime = messageBean.getTimestamp();
        long current = System.currentTimeMillis();

        //相差的两分钟数
        long betweenMinute = ((current / 1000 - msgTime / 1000) / (60 * 2));

        // Elapsed whole seconds are divided by 120, so a result of 1 or more means at least two
        // minutes have passed and the dialog shows instead of a revoke. Example: sent at 1,000,000
        // ms, now 1,125,000 ms gives 125 s, and 125/120 = 1, so the dialog shows. At 1,119,000 ms
        // it is 119/120 = 0, and the revoke is sent.
        if (betweenMinute >= 1) {
            mBaseView.showOperateMessageDialog();
        } else {
            mMessageSender.sendRevokeMessage(messageBean);
        }
    }

    @Override
    public void onCancelSendFile(CTNMessage messageBean) {
        // Only file messages on a live screen can cancel an upload; the attachment manager does
        // the actual cancel.
        if (messageBean == null || messageBean.getContentType() != MsgConstants.MsgType.MSG_FILE || mChatBaseModel == null || mBaseView == null) {
            return;
        }

        //在当前页面取消发送文件
        ChatAttachmentManager.peekInstance().cancelUploadFile(messageBean);

    }

    @Override
    public void onCancelDownloadFile(CTNMessage messageBean) {
        if (messageBean == null || messageBean.getContentType() != MsgConstants.MsgType.MSG_FILE || mChatBaseModel == null || mBaseView == null) {
            return;
        }

        ChatAttachmentManager.peekInstance().cancelDownloadFile(messageBean);

    }

    @Override
    public void onRelayMessage(CTNMessage messageBean) {
        // Opens the target list with the relay title and CHAT_RELAY_REQUEST as the request code.
        ChatModel chatModel = new ChatModel();
        chatModel.openChatSendList(mContext, mMyTmail, messageBean, false, mContext.getString(R.string.chat_relay), CHAT_RELAY_REQUEST);
    }

    @Override
    public void onReplyMessage(CTNMessage messageBean) {
        if (messageBean == null) {
            return;
        }
        String sessionId = messageBean.getSessionId();
        String msgId = messageBean.getMsgId();
        MessageModel.getInstance().openChatReplyFragment(mContext, mMyTmail, mTalkerTmail, mChatType, sessionId, msgId, 3);
    }

    @Override
    public void onCollectMessage(CTNMessage ctnMessage) {
        if (ctnMessage == null || ctnMessage.getMsgBody() == null) {
            return;
        }
        // The body's formatted JSON gets a picUrl field: a sized video thumbnail for video bodies
        // and an empty string otherwise. If the body does not parse as JSON, the original text is
        // sent unchanged.
        String content = ctnMessage.getMsgBody().formatBody();
        String imageUrl = ctnMessage.getMsgBody() instanceof CommonBody.VideoBody ? getPicUrl((CommonBody.VideoBody) ctnMessage.getMsgBody()) : "";
        try {
            JSONObject body = new JSONObject(content);
            body.put("picUrl", imageUrl);
            content = body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An isMyMsg value of 0 credits the message's own sender address; any other value credits
        // mMyTmail.
        String authorTmail = ctnMessage.isMyMsg() == 0 ? ctnMessage.getTmail() : mMyTmail;
        // The user id is read from shared preferences under tuid. The resolved observable is
        // subscribed on the computation scheduler and observed on the main thread, and a rejection
        // is only logged.
        MessageModel.getInstance().addCollection(SharedPreferencesUtilCommon.getInstance().getObject("tuid", String.class), ctnMessage.getMsgId(), String.valueOf(ctnMessage.getContentType()), content, authorTmail, null, mMyTmail, new Resolve<Observable<String>>() {
            @Override
            public void call(Observable<String> stringObservable) {
                stringObservable.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "addCollection exception: " + e.toString());
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject collectResult = new JSONObject(s);
                            // Success is shown only when the result JSON has a non-empty
                            // collectId. A result that does not parse is printed without a prompt.
                            if (!TextUtils.isEmpty(collectResult.optString("collectId"))) {
                                ToastUtil.showTextViewPrompt(R.string.message_has_collect);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                LogUtils.e(TAG, e, "onCollectMessage is failed");
            }
        });
    }

    private String getPicUrl(CommonBody.VideoBody body) {
        // The box is 35% of the screen width wide and 35% of that high. Example: a 1080 px wide
        // screen gives 378 by 132.3. buildViewSize fits the video's picture size into that box,
        // and the two resulting sizes go into the thumbnail URL.
        double maxWidth = ScreenUtil.widthPixels * 0.35;
        double maxHeight = ScreenUtil.widthPixels * 0.35 * 0.35;
        int[] sizes = ChatUtils.getInstance().buildViewSize(body.getVideoPicWidth(), body.getVideoPicHeight(), maxWidth, maxHeight);
        String backupUrl = body.getVideoUrl();
        return MessageThumbUtils.buildVideoThumbUrl(backupUrl, sizes[0], sizes[1]);
    }


    //---------------------------------------------ActionBar的处理-----------------------------------//
    @Override
    public boolean changeListMode(boolean isSelectMode) {
        // Switches the list and returns the requested mode unchanged.
        mBaseView.setListViewMode(isSelectMode);
        return isSelectMode;
    }

    //-------------------------------------------消息列表的处理---------------------------------------//

    /**
     * 重发指定消息
     *
     * @param messageBean 要重发的消息实体类
     */
    @Override
    public void onReSendChatMessage(CTNMessage messageBean) {
        if (messageBean == null) {
            return;
        }
        // The failed row is removed before sending, and the messages the sender returns are added
        // back through sendChatMsgs. ContinueUpLoadEvent reuses this path to resume uploads.
        mBaseView.deleteChatMessage(messageBean);
        List<CTNMessage> messageBeanList = mMessageSender.sendMessage(messageBean);
        sendChatMsgs(messageBeanList);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_id", messageBean.getMsgId());
            String content = messageBean.getContent();
            int size = content.length();
            jsonObject.put("msg_size", size);
            jsonObject.put("msg_type", messageBean.getContentType());
        } catch (Exception e) {
            LogUtils.e(TAG, e, "onReSendChatMessage is failed");
        }

    }

    //----------------------------------------声音播放时的传感器处理------------------------------------//
    private VoicePlayHelper mVoicePlayHelper;

    /**
     * Does nothing until onPlayVoice has created the helper.
     */
    @Override
    public void registerSensor() {
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.registerListener();
        }
    }

    @Override
    public void unRegisterSensor() {
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.unRegisterListener();
        }
    }

    //----------------------------------------------------------------------------------------------//

    private void playVoice(String voiceUrl, final CTNMessage chatBean) {
        // Returns without playing while the helper does not exist, or after the screen is gone.
        if (TextUtils.isEmpty(voiceUrl) || chatBean == null || chatBean.getMsgBody() == null || mBaseView == null || mVoicePlayHelper == null) {
            return;
        }
        CommonBody.VoiceBody voiceBody = (CommonBody.VoiceBody) chatBean.getMsgBody();
        // Status 1 marks the message as playing, so a second tap in onPlayVoice stops it.
        voiceBody.setStatus(1);
        //更新状态，开始播放
        mBaseView.updateChatMessage(chatBean);
        // Finishing resets the status to 3, redraws the row and passes its msgId to the view.
        // Errors take the same path, and the view check covers a finish that lands after destroy.
        mVoicePlayHelper.setOnVoiceFinishListener(new VoicePlayHelper.OnVoiceFinishListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                voiceBody.setStatus(3);
                if (mBaseView == null) {
                    return;
                }
                mBaseView.updateChatMessage(chatBean);
                mBaseView.getVoiceMessageMsgId(chatBean.getMsgId());
            }

            @Override
            public void onError() {
                onFinish();
            }
        });
        mVoicePlayHelper.startVoice(voiceUrl);
    }

    private void stopVoicePlay() {
        // Cancels the view's playback state and then stops the helper; either one may be null.
        if (mBaseView != null) {
            mBaseView.cancelVoicePlay();
        }
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.stopVoice();
        }
    }

    private void downloadVideo(CTNMessage messageBean) {
        if (messageBean == null || messageBean.getContentType() != MsgConstants.MsgType.MSG_VIDEO) {
            return;
        }
        CommonBody.VideoBody videoBody = (CommonBody.VideoBody) messageBean.getMsgBody();
        if (videoBody == null) {
            return;
        }
        //发起文件下载请求
        String backupUrl = videoBody.getVideoUrl();
        // Without a URL nothing happens. Status 1 is set and drawn before the download starts, so
        // a tap in the meantime only shows the downloading prompt.
        if (!TextUtils.isEmpty(backupUrl)) {
            videoBody.setStatus(1);
            mBaseView.updateChatMessage(messageBean);
            ChatAttachmentManager.peekInstance().downloadFile(messageBean);
        }
    }

    private void showDownloadFileDialog(CTNMessage messageBean) {
        // Starts the download directly; no dialog is shown.
        downloadFile(messageBean);
    }

    private void downloadFile(CTNMessage messageBean) {
        if (mBaseView == null || messageBean == null || messageBean.getMsgBody() == null) {
            return;
        }
        // Cast without a type check; the only caller, onGoFileShow, has already confirmed a file
        // message.
        CommonBody.FileBody fileBody = (CommonBody.FileBody) messageBean.getMsgBody();
        //发起文件下载请求
        String backupUrl = fileBody.getUrl();
        if (!TextUtils.isEmpty(backupUrl)) {
            // The status becomes 1, but the view is not redrawn here; a failure shows the
            // download-failed prompt.
            fileBody.setStatus(1);
            ChatAttachmentManager.peekInstance().downloadFile(messageBean, new FileTransferCallback() {
                @Override
                public void onFail(int code, int errorCode, String errorMsg) {
                    ToastUtil.showTextViewPrompt(R.string.message_file_download_fail);
                }
            });
        }
    }

    @Override
    public boolean onBackPress() {
        // Back is consumed only to close a visible preview. A hidden viewer's reference is dropped
        // and back passes through to the caller.
        if (viewer != null && viewer.isShown()) {
            viewer.close();
            viewer = null;
            return true;
        } else {
            viewer = null;
        }
        return false;
    }

    @Override
    public void onFragmentResult(String requestCode, Object result) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //----------------------------------------封装对话窗口的监听事件--------------------------------------//

    /**
     * 监听RxBus
     */
    protected void receiveRxBus() {
        // Any Intent on the bus with refresh_chat_list set to true refreshes the view. This
        // subscription and the next one have no observeOn, so they run on the thread that posted
        // the event.
        Subscription subscription = RxBus.getInstance().toObservable(Intent.class)
                .subscribe(intent -> {
                    if (intent == null) {
                        return;
                    }
                    boolean isRefresh = intent.getBooleanExtra("refresh_chat_list", false);
                    if (isRefresh && mBaseView != null) mBaseView.updateView();
                });
        mSubscription.add(subscription);
        Subscription rxBusSubscription = RxBus.getInstance().toObservable(RefreshChatActivityEvent.class).subscribe(new Subscriber<RefreshChatActivityEvent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(RefreshChatActivityEvent event) {
                if (event == null || event.getMsgBeans() == null || event.getMsgBeans().size() == 0) {
                    return;
                }
                // Type 1 adds messages for this pair of addresses, preferring the stored copy.
                // Type 2 redraws each message, and type 3 deletes each one from the database and
                // the view. Empty events and other types are ignored.
                int refreshType = event.getRefreshType();
                switch (refreshType) {
                    case 1:
                        List<CTNMessage> messageBeans = event.getMsgBeans();
                        if (messageBeans == null || messageBeans.isEmpty()) {
                            return;
                        }
                        List<CTNMessage> messageBeanList = new ArrayList<>();
                        for (CTNMessage messageBean : messageBeans) {
                            if (messageBean == null) {
                                continue;
                            }
                            String myFeedId = messageBean.getMyTmail();
                            String talkerFeedId = messageBean.getTalkerTmail();
                            // Messages for other conversations are skipped by comparing both
                            // addresses, and the session key is rebuilt from those addresses for
                            // the lookup.
                            if (TextUtils.equals(myFeedId, mMyTmail) && TextUtils.equals(talkerFeedId, mTalkerTmail)) {
                                String session = ChatUtils.makeSession(myFeedId, talkerFeedId);
                                CTNMessage storedMessage = mChatBaseModel.getChatMsgByMsgId(session, messageBean.getMsgId());
                                //优先使用数据库中的消息
                                if (storedMessage != null && !TextUtils.isEmpty(storedMessage.getMsgId())) {
                                    messageBean = storedMessage;
                                }
                                messageBeanList.add(messageBean);
                            }
                        }
                        sendChatMsgs(messageBeanList);
                        break;
                    case 2:
                        List<CTNMessage> beans = event.getMsgBeans();
                        if (beans == null || beans.isEmpty()) {
                            return;
                        }
                        for (CTNMessage bean : beans) {
                            mBaseView.updateChatMessage(bean);
                        }
                        break;
                    case 3:
                        List<CTNMessage> deleted = event.getMsgBeans();
                        if (deleted == null || deleted.isEmpty()) {
                            return;
                        }
                        for (CTNMessage messageBean : deleted) {
                            onDeleteMessage(messageBean);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mSubscription.add(rxBusSubscription);
        //接收断点续传信令
        Subscription continueRxBusSubscription = RxBus.getInstance().toObservable(ContinueUpLoadEvent.class).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ContinueUpLoadEvent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ContinueUpLoadEvent continueUpLoadEvent) {
                if (continueUpLoadEvent == null || continueUpLoadEvent.getMsgBean() == null) {
                    return;
                }
                //文件重传
                onReSendChatMessage(continueUpLoadEvent.getMsgBean());
            }
        });
        mSubscription.add(continueRxBusSubscription);
        // 接收免打扰设置变化
        Subscription subscriptionDistrub = RxBus.getInstance().toObservable(DoNotDisturbEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DoNotDisturbEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtils.e("remark.rxbus.error", e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(DoNotDisturbEvent event) {
                        // A do-not-disturb change is passed straight to the view while it exists;
                        // bus errors are only logged.
                        if (event == null || mBaseView == null) {
                            return;
                        }
                        mBaseView.setDoNotDisturb(event.isDistrub());
                    }
                });
        mSubscription.add(subscriptionDistrub);
    }

    private void updateDigestAndDraft(String msgDraft) {
        BusinessNoticeModel businessNoticeModel = new BusinessNoticeModel();
        // Writes the text as the session draft, even when it is empty; initChatInfo reads it back
        // through getDraft.
        businessNoticeModel.updateSessionDraft(mSessionId, msgDraft);
    }

    @Override
    public void onMessageArrived(CTNMessage receiveMsg) {
        if (receiveMsg == null) {
            LogUtils.i(TAG, "onMessageReceived bean is null");
            return;
        }
        String sessionId = receiveMsg.getSessionId();
        // Only messages for this session pass. Voice messages start downloading before the view
        // sees them.
        if (!TextUtils.equals(sessionId, mSessionId)) {
            return;
        }
        receiveMsg.setMyTmail(mMyTmail);
        doHandleVoiceMessage(receiveMsg);
        receiveChatMessage(receiveMsg);
    }

    /**
     * Protected hook for preparing arriving messages; here only voice attachments are fetched in
     * advance.
     */
    protected void doHandleVoiceMessage(CTNMessage receiveMsg){
        if (receiveMsg.getContentType() == MsgConstants.MsgType.MSG_VOICE) {
            //语音消息直接下载
            ChatAttachmentManager.peekInstance().downloadFile(receiveMsg);
        }
    }

    @Override
    public void onMsgBurnedResp(CTNMessage receiveMsg) {
        if (receiveMsg == null) {
            LogUtils.i(TAG, "onMsgBurnedResp bean is null");
            return;
        }
        String sessionId = receiveMsg.getSessionId();
        // Same path as onMessageArrived, except that no attachment is downloaded.
        if (!TextUtils.equals(sessionId, mSessionId)) {
            return;
        }
        receiveMsg.setMyTmail(mMyTmail);
        receiveChatMessage(receiveMsg);
    }

    @Override
    public void onMsgSticked(CTNMessage msg, boolean isStick) {

    }

    @Override
    public void onMsgDeleted(String sessionId, String msgId) {
        if (TextUtils.equals(sessionId, mSessionId)) {
            // A deleted reply first refreshes its parent (or the topic reply), and then the row
            // itself is removed by msgId.
            CTNMessage ctnMessage = mChatBaseModel.getChatMsgByMsgId(sessionId, msgId);
            if (ctnMessage != null && !TextUtils.isEmpty(ctnMessage.getParentMsgId())) {
                if (ctnMessage.getType() == MsgConstants.CHAT_TOPIC_MSG) {
                    ctnMessage = ChatDBManager.getTopicReply(ctnMessage.getSessionId());
                } else {
                    ctnMessage = mChatBaseModel.getChatMsgByMsgId(sessionId, ctnMessage.getParentMsgId());
                }
                mBaseView.updateChatMessage(ctnMessage);
            }
            mBaseView.deleteChatMessage(msgId);
        }
    }

    @Override
    public void onNavigationLeftMenuClick() {
    }

    @Override
    public void onNormalTitleClick() {

    }

    @Override
    public void onNavigationRightClick() {

    }

    @Override
    public void onOfflineMessage(ArrayList<CTNMessage> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        // A single message for this session is enough to clear the view's messages; the batch
        // itself is not added here.
        boolean isExit = false;
        for (CTNMessage messageBean : msgs) {
            if (messageBean != null && TextUtils.equals(messageBean.getSessionId(), mSessionId)) {
                isExit = true;
                break;
            }
        }
        if (isExit) {
            mBaseView.clearChatMessages();
        }
    }

    @Override
    public void onGroupAtMsgCountChanged(String sessionId, int atMsgCount) {

    }

    /**
     * 新的消息未读消息回调
     */
    @Override
    public void showNewMessageCount() {
    }


    @Override
    public void onUnReadMessagesClickListener() {
        // Loads from the last read message, excluding that message itself (isLocation false), then
        // replaces the shown messages and scrolls to the new ones. An empty mLastReadMsgId yields
        // null and nothing changes, and errors are dropped.
        Observable.just(mLastReadMsgId).map(new Func1<String, List<CTNMessage>>() {
            @Override
            public List<CTNMessage> call(String msgId) {
                List<CTNMessage> messageBeans = locationMessagesByMsgId(msgId, false);
                return messageBeans;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<CTNMessage>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<CTNMessage> messageBeans) {
                if (mBaseView == null || messageBeans == null || messageBeans.isEmpty()) {
                    return;
                }
                mBaseView.clearCurrentChatMessages();
                mBaseView.scrollUnReadMessages(messageBeans);
            }
        });
    }

    @Override
    public List<CTNMessage> locationMessagesByMsgId(String msgId, boolean isLocation) {
        // Runs synchronously; onUnReadMessagesClickListener calls it on the computation scheduler.
        // An empty id returns null, and any other id returns a non-null list.
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        List<CTNMessage> messageBeans = mChatBaseModel.getChatMsgList(mSessionId, msgId, 15, false);
        if (messageBeans == null) {
            messageBeans = new ArrayList<>();
        }
        // With isLocation the anchor is placed first; otherwise the list starts with the message
        // after it.
        if (isLocation) {
            CTNMessage message = mChatBaseModel.getChatMsgByMsgId(mSessionId, msgId);
            if (message != null) {
                messageBeans.add(0, message);
            }
        }
        // Same widening as initChatMessages: under 15 items, up to 15 more are read after the last
        // one and up to 15 from before the anchor are put in front. Example: 3 found gives at most
        // 33. An empty first page skips the widening and returns an empty list.
        if (messageBeans.size() < 15 && messageBeans.size() > 0) {
            // 查下面
            String tmpMsgId = messageBeans.get(messageBeans.size() - 1).getMsgId();
            List<CTNMessage> messageBeansTmp = mChatBaseModel.getChatMsgList(mSessionId, tmpMsgId, 15, false);
            if (messageBeansTmp != null && !messageBeansTmp.isEmpty()) {
                messageBeans.addAll(messageBeansTmp);
            }

            // 查上面
            messageBeansTmp = mChatBaseModel.getChatMsgList(mSessionId, msgId, 15, true);
            if (messageBeansTmp != null && !messageBeansTmp.isEmpty()) {
                messageBeans.addAll(0, messageBeansTmp);
            }
        }
        for (CTNMessage messageBean : messageBeans) {
            messageBean.setMyTmail(mMyTmail);
        }
        return messageBeans;
    }

    @Override
    public Map<String, Feed> getChatAtMembers() {
        return null;
    }

    @Override
    public void onChatAtMember() {
    }

    @Override
    public void clearChatAtMembers() {
    }

    @Override
    public String getMyTmail() {
        return mMyTmail;
    }

    @Override
    public String getTalkerTmail() {
        return mTalkerTmail;
    }

    /**
     * 同步会话状态(未读清零)
     */
    @Override
    public void syncSessionStatus(String sessionId) {
        // Updates the read state with the false flag on a worker thread. Then, on the main thread,
        // it notifies unread listeners and reloads the session. The work uses mSessionId; the
        // sessionId argument is not read.
        TaskDispatcher.exec(() -> {
            mChatBaseModel.updateSessionRead(mSessionId, false);
            TaskDispatcher.postMain(() -> {
                //发送未读变更通知
                BusinessNoticeHelper.onUnreadMessageChangeTopic.onUnreadChange();
                //刷新会话
                ActionDispatcher.getInstance()
                        .dispatch(BusinessNoticeAction.loadSessionAction(mSessionId));
            });
        });
    }

    @Override
    public void onSessionChanged(String sessionId) {

    }

    @Override
    public void onUnreadChanged(String sessionId) {

    }

    @Override
    public void openVideoCall(boolean isVideo) {
        //检查权限，权限满足才能打开视频通话窗口
        if (!CallUtils.patchCallPermission(mContext, true, isVideo)) {
            return;
        }
        // Checks run in a fixed order: permissions, then network, then whether mMyTmail is
        // connected. The first failure stops the call, and the last two show a dialog.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            MessageModel.getInstance().showDialogWithNoBtn(mContext, "", mContext.getString(R.string.call_no_network));
            return;
        }
        if (!MessageDocker.getInstance().isConnected(mMyTmail)) {
            MessageModel.getInstance().showDialogWithNoBtn(mContext, "", mContext.getString(R.string.call_no_connection));
            return;
        }
        makeVideoCall(isVideo);
    }

    @Override
    public void openVideoCall() {
        // Delegates to handleVideoCall, which is empty here, so subclasses decide what happens.
        handleVideoCall();
    }

    protected void makeVideoCall(boolean isVideo) {
        // Only CHAT_SINGLE_MSG counts as a single chat. The session id becomes the channel id that
        // handleSendStatus later compares against.
        ChatModel.VideoCallBundle videoCallBundle = new ChatModel.VideoCallBundle();
        videoCallBundle.myFeedId = mMyTmail;
        videoCallBundle.talker = mTalkerTmail;
        videoCallBundle.singleChat = mChatType == MsgConstants.CHAT_SINGLE_MSG;
        videoCallBundle.operation = isVideo ? ConstantCall.CallOperation.INITIATE_VIDEO_CALL.toString() : ConstantCall.CallOperation.INITIATE_AUDIO_CALL.toString();
        videoCallBundle.channelId = mSessionId;
        new ChatModel().openVideoActivity(mContext, videoCallBundle);
    }

    @Override
    public void onSendVideoCall(CTNMessage messageBean) {
    }

    @Override
    public void onShowBurnMessage(CTNMessage messageBean) {
    }

    @Override
    public void onStickMessage(CTNMessage
                                       messageBean, boolean isStick) {
    }

    @Override
    public void onIMContactChanged(String tmail) {
    }

    @Override
    public void onContactChanged(ArrayList<String> ids) {
    }

    @Override
    public void onImportantMessageEvent(int num) {
    }

    @Override
    public void onDeleteContacts(ArrayList<String> feedIds) {
    }

    @Override
    public void onAddrGroupUpdated(ArrayList<CdtpContact> contacts) {

    }

    @Override
    public void onRecvJoinApplication(String groupTmail, String userTmail, String applyId, String reason) {

    }

    @Override
    public void onAddContact(ArrayList<CdtpContact> contacts) {
    }

    @Override
    public void onUpdateContact(ArrayList<CdtpContact> contacts) {

    }

    @Override
    public void onReceiveSettingUpdated(String setting, String value) {

    }

    @Override
    public String updateContactFiled(String mSize) {
        return null;
    }


    @Override
    public String updateCardFiled(String imageUrl) {
        return null;
    }

    /**
     * 判断是否是自己的名片
     */
    protected boolean isMySelfCard(String tmail) {
        // True when the address is one of the account addresses listed by TmailInitManager; a null
        // list gives false.
        List<String> temails = new TmailInitManager().getTemails();
        return temails != null && temails.contains(tmail);
    }

    @Override
    public InnerChatPresenter getInnerChatPresenter() {
        return this;
    }

    @Override
    public void onTranslateMessage(CTNMessage ctnMessage, boolean isOriginal) {
        if (ctnMessage == null || ctnMessage.getContentType() != MsgConstants.MsgType.MSG_TEXT) {
            return;
        }
        CommonBody.TextBody textBody = (CommonBody.TextBody) ctnMessage.getMsgBody();
        if (textBody == null || TextUtils.isEmpty(textBody.getText())) {
            return;
        }
        // Status 4 restores the original text and status 2 shows a cached translation; both are
        // saved without any network use. Only when no translation exists does it check the network
        // and fetch one.
        if (isOriginal) {
            textBody.setTranslateStatus(4);
            mBaseView.updateChatMessage(ctnMessage);
            new ChatBaseModel().updateAddition(ctnMessage);
            return;
        } else if (!TextUtils.isEmpty(textBody.getTranslateText())) {
            textBody.setTranslateStatus(2);
            mBaseView.updateChatMessage(ctnMessage);
            new ChatBaseModel().updateAddition(ctnMessage);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            MessageModel.getInstance().showDialogWithNoBtn(mContext, "", mContext.getString(R.string.translate_no_net_tip));
            return;
        }
        // Status 1 is set and drawn before the request starts.
        textBody.setTranslateStatus(1);
        mBaseView.updateChatMessage(ctnMessage);
        final String TRANS_APP_TMAIL = "translator@bot.example";
        Map<String, String> params = new HashMap<>();
        params.put("myTmail", ctnMessage.getMyTmail());
        params.put("talkerTmail", TRANS_APP_TMAIL);
        // Translates into the app's current language, sending the text through the translate
        // route.
        params.put("to", MultilingualUtil.currentLanguage());
        params.put("content", textBody.getText());
        AndroidRouter.open("toon://inpututils/translate", params).call(new Resolve<String>() {
            @Override
            public void call(String json) {
                if (TextUtils.isEmpty(json)) {
                    textBody.setTranslateStatus(3);
                } else {
                    InputAppReceiverEntity entity = JsonConversionUtil.fromJson(json, InputAppReceiverEntity.class);
                    try {
                        if (entity != null) {
                            // The showContent object is serialized again and its translation field
                            // is read. A missing or empty field, a null entity, an empty response
                            // or a parse error all set status 3.
                            JSONObject showResult = new JSONObject(JsonConversionUtil.toJson(entity.getShowContent()));
                            String translateContent = null;
                            if (showResult.has("translation")) {
                                translateContent = showResult.getString("translation");
                            }
                            if (!TextUtils.isEmpty(translateContent)) {
                                textBody.setTranslateText(translateContent);
                                textBody.setTranslateStatus(2);
                            } else {
                                textBody.setTranslateStatus(3);
                            }
                        } else {
                            textBody.setTranslateStatus(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        textBody.setTranslateStatus(3);
                    }
                }
                // Every outcome is redrawn and then saved with updateAddition.
                mBaseView.updateChatMessage(ctnMessage);
                new ChatBaseModel().updateAddition(ctnMessage);
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                LogUtils.e(TAG, e, "onTranslateMessage is failed");
                textBody.setTranslateStatus(3);
                if (mBaseView != null) {
                    mBaseView.updateChatMessage(ctnMessage);
                }
                new ChatBaseModel().updateAddition(ctnMessage);
            }
        });
    }

    @Override
    public void onMsgReplyCountUpdated(ArrayList<CTNMessage> msgBeans) {
        if (msgBeans == null || msgBeans.isEmpty() || mBaseView == null) {
            return;
        }
        // Redraws each message with its new reply count; no session filter is applied here.
        for (CTNMessage msgBean : msgBeans) {
            mBaseView.updateChatMessage(msgBean);
        }
    }

    @Override
    public void onSyncGroutNotice(String groupId) {

    }

    @Override
    public void onSyncGroutMemberNotice(String groupId) {

    }

    @Override
    public void handleVideoCall() {

    }
}
