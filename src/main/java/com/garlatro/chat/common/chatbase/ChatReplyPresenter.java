/*
 * Loads and updates the reply thread of one parent message, or of a topic session, for a reply
 * view. setReplyIds must come first: setChatInfo reads both ids to choose topic or @ mode, load
 * the parent message, enter the server-side reply session and, for group app chats, fetch the
 * group config. Message pages of up to 15 are queried on the computation scheduler and delivered
 * to the view on the main thread. Each query uses the shared mIsTopic, mIsAt, mSessionId and
 * mParentMsgId fields. Quitting the session publishes an RxBus refresh event carrying the topic
 * reply or the parent message.
 */
package com.garlatro.chat.common.chatbase;

import android.os.Bundle;
import android.text.TextUtils;

import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.chat.topic.participants.TopicParticipantsHelper;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.RefreshChatActivityEvent;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatReplyPresenter extends ChatBasePresenter implements ChatReplyContract.ChatReplyPresenter {

    private final int MSG_TYPE_SEFL = 1;

    /**
     * Key for every reply query and for filtering incoming messages in receiveChatMessage.
     */
    private String mParentMsgId;

    /**
     * Written by syncGroupConfig on a computation thread and read on the main thread by
     * onGoCardDetail. It stays null until a group config is found.
     */
    private AppConfigInput configInput;

    private ChatReplyContract.ChatReplyView mChatView;

    private boolean mIsAt;//true: 私聊。false：公聊
    private boolean mIsTopic;//true：是话题

    /**
     * Loaded only outside topic mode. It supplies the bundle for the member page in
     * onNavigationRightClick.
     */
    private CTNMessage mChatMsg = null;

    public ChatReplyPresenter(ChatReplyContract.ChatReplyView mainActionView) {
        this.mChatView = mainActionView;
        setChatBaseView(this.mChatView);
    }

    /**
     * Must run before setChatInfo, which reads both ids. The fragment calls it right before the
     * base chat setup.
     */
    @Override
    public void setReplyIds(String sessionId, String parentMsgId) {
        this.mSessionId = sessionId;
        this.mParentMsgId = parentMsgId;
    }

    @Override
    public void setChatInfo(String myTmail, String talkerTmail, int chatType) {
        // Outside topic mode, mIsAt is true only when the parent message exists and has a
        // non-empty @ list. In topic mode mChatMsg is not loaded and mIsAt keeps its previous
        // value, false by default.
        mIsTopic = chatType == MsgConstants.CHAT_TOPIC_MSG;
        if (!mIsTopic) {
            mChatMsg = mChatBaseModel.getChatMsgByMsgId(mSessionId, mParentMsgId);
            mIsAt = null != mChatMsg && !TextUtils.isEmpty(mChatMsg.getAtTemails());
        }
        super.setChatInfo(myTmail, talkerTmail, chatType);
        if (mIsAt && null != mChatView) {
            mChatView.showAtMembers();
        }
        if (null != mBaseView) {
            mBaseView.setChatViewHeader(myTmail , talkerTmail, "", "");
        }
        // The sender gets the parent and session ids before the session is entered.
        mMessageSender.setReplyParentMsgId(mParentMsgId, mSessionId);
        enterReplySession(mSessionId, mParentMsgId);
        // The group config is loaded only for chat type 5. Its session id is built from myTmail and
        // mTalkerTmail, not from mSessionId.
        if (chatType == MsgConstants.CHAT_GROUP_APP_MSG){
            syncGroupConfig(ChatUtils.makeSession(myTmail, mTalkerTmail));
        }
    }

    /**
     * In topic mode the unread count comes from the session. Otherwise it is the parent message's
     * unread reply count, looked up with a session id rebuilt from the two tmails.
     */
    @Override
    void initMessageUnReadCount(CTNSession session) {
        int mUnReadCount = 0;
        if (mIsTopic) {
            if (null != session) {
                mUnReadCount = session.getUnreadCount();
            }
        } else {
            String sessionId = ChatUtils.makeSession(mMyTmail, mTalkerTmail);
            CTNMessage ctnMessage = mChatBaseModel.getChatMsgByMsgId(sessionId, mParentMsgId);
            if (null != ctnMessage) {
                mUnReadCount = ctnMessage.getUnreadReplyCount();
            }
        }
        //调整最后一次浏览位置为未读消息的第一条
        if (mUnReadCount >= 15 && mUnReadCount <= 999) {
            mLastReadMsgId = ChatDBManager.getLastReadMsgId(mSessionId, mParentMsgId, mIsAt);
        }
        mBaseView.setOfflineView(TextUtils.isEmpty(mLastReadMsgId) ? 0 : mUnReadCount);
    }

    /**
     * Looks in the local database first and asks the server only when nothing is stored. It also
     * marks whether this user owns the group. The result goes to the view on the main thread, and
     * the subscription is kept in mSubscription.
     */
    private void syncGroupConfig(final String sessionId) {
        if (TextUtils.isEmpty(sessionId)){
            LogUtils.e(TAG, "syncGroupConfig sessionId is null");
            return;
        }
        Subscription subscription = Observable.just(sessionId).map(new Func1<String, AppConfigInput>() {
            @Override
            public AppConfigInput call(String sessionId) {
                //从本地db获取分发Config
                configInput = GroupChatManager.getInstance().getGroupConfigFromLocal(sessionId);
                //如果从本地db拿不到，就从服务获取
                if (configInput == null) {
                    configInput = GroupChatManager.getInstance().getGroupConfigFromServer(sessionId);
                }
                if (configInput != null) {
                    configInput.setGroupOwner(GroupChatManager.isGroupOwner(mMyTmail, mTalkerTmail));
                }
                return configInput;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppConfigInput>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the view keeps whatever config it had.
                        LogUtils.e(TAG, e,"syncGroupConfig is null");
                    }

                    @Override
                    public void onNext(AppConfigInput appConfigInput) {
                        if (mChatView != null) {
                            mChatView.updateConfig(appConfigInput);
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void initChatMessages(final String msgId) {
        Observable.just(msgId).map(new Func1<String, List<CTNMessage>>() {
            @Override
            public List<CTNMessage> call(String messageId) {
                List<CTNMessage> replyMsgList = null;
                if (TextUtils.isEmpty(messageId)) {
                    replyMsgList = mChatBaseModel.getReplyChatMsgList(mIsTopic, mIsAt, mSessionId, mParentMsgId, null, 15, true);
                } else {
                    CTNMessage locationMessage = mChatBaseModel.getChatMsgByMsgId(mSessionId, msgId);
                    // An anchor missing from the database falls back to the same page as the
                    // no-anchor case.
                    if (locationMessage == null) {
                        replyMsgList = mChatBaseModel.getReplyChatMsgList(mIsTopic, mIsAt, mSessionId, mParentMsgId, null, 15, true);
                    } else {
                        replyMsgList = mChatBaseModel.getReplyChatMsgList(mIsTopic, mIsAt, mSessionId, mParentMsgId, msgId, 15, false);
                        if (replyMsgList == null) {
                            replyMsgList = new ArrayList<CTNMessage>();
                        }
                        replyMsgList.add(0, locationMessage);
                        int leftSize = 15 - replyMsgList.size();
                        if (leftSize > 0) {
                            String lastMessageId = replyMsgList.get(replyMsgList.size() - 1).getMsgId();
                            List<CTNMessage> lastSessionMsgList = mChatBaseModel.getReplyChatMsgList(mIsTopic, mIsAt, mSessionId, mParentMsgId, lastMessageId, 15, false);
                            if (lastSessionMsgList != null && !lastSessionMsgList.isEmpty()) {
                                replyMsgList.addAll(lastSessionMsgList);
                            }
                            List<CTNMessage> firstSessionMsgList = mChatBaseModel.getReplyChatMsgList(mIsTopic, mIsAt, mSessionId, mParentMsgId, msgId, 15, true);
                            if (firstSessionMsgList != null && !firstSessionMsgList.isEmpty()) {
                                replyMsgList.addAll(0, firstSessionMsgList);
                            }
                        }
                    }
                }
                // The list can be null only if the model returns null, and the view then receives
                // null.
                if (replyMsgList != null) {
                    for (CTNMessage chatMessage : replyMsgList) {
                        chatMessage.setMyTmail(mMyTmail);
                    }
                }
                return replyMsgList;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CTNMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failures here are only logged, and the view gets no callback.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e, "initChatMessages is failed");
                    }

                    @Override
                    public void onNext(List<CTNMessage> chatMessages) {
                        // An empty id shows the thread normally. Otherwise the view positions
                        // itself on the anchor message.
                        if (TextUtils.isEmpty(msgId)) {
                            mBaseView.showMessages(chatMessages);
                        } else {
                            mBaseView.showLocationMessages(chatMessages, msgId);
                        }
                    }
                });
    }

    @Override
    public void getPullDownChatMessages(final String msgId, final int offset) {
        Observable.just(msgId).map(new Func1<String, List<CTNMessage>>() {
            @Override
            public List<CTNMessage> call(String s) {
                // Fetches the next 15 in the pull-down direction from msgId. The offset is passed
                // to the view unchanged, and on an error the view gets a null list.
                List<CTNMessage> chatMessageList = mChatBaseModel.getReplyChatMsgList(mIsTopic, mIsAt, mSessionId, mParentMsgId, msgId, 15, true);
                if (chatMessageList != null) {
                    for (CTNMessage chatMessage : chatMessageList) {
                        chatMessage.setMyTmail(mMyTmail);
                    }
                }
                return chatMessageList;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CTNMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e, "getPullDownChatMessages is failed");
                        // Calling onNext with null makes sure the view always gets a callback for
                        // this pull, with null on failure.
                        onNext(null);
                    }

                    @Override
                    public void onNext(List<CTNMessage> chatMessages) {
                        if (mBaseView != null) {
                            mBaseView.showPullDownMessages(chatMessages, offset);
                        }
                    }
                });
    }

    /**
     * Same flow as getPullDownChatMessages, but the page is read in the other direction (flag
     * false) from msgId.
     */
    @Override
    public void getPullUpChatMessages(final String msgId, final int offset) {
        Observable.just(msgId).map(new Func1<String, List<CTNMessage>>() {
            @Override
            public List<CTNMessage> call(String s) {
                List<CTNMessage> chatMessageList = mChatBaseModel.getReplyChatMsgList(mIsTopic, mIsAt, mSessionId, mParentMsgId, msgId, 15, false);
                if (chatMessageList != null) {
                    for (CTNMessage chatMessage : chatMessageList) {
                        chatMessage.setMyTmail(mMyTmail);
                    }
                }
                return chatMessageList;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CTNMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e, "getPullUpChatMessages is failed");
                        onNext(null);
                    }

                    @Override
                    public void onNext(List<CTNMessage> chatMessages) {
                        if (mBaseView != null) {
                            mBaseView.showPullUpMessages(chatMessages, offset);
                        }
                    }
                });
    }

    @Override
    public List<CTNMessage> locationMessagesByMsgId(String msgId, boolean includeSelf) {
        List<CTNMessage> chatMessageList = null;
        if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(mParentMsgId)) {
            chatMessageList = mChatBaseModel.getReplyChatMsgList(mIsTopic, mIsAt, mSessionId, mParentMsgId, msgId, 15, false);
            if (chatMessageList == null) {
                chatMessageList = new ArrayList<CTNMessage>();
            }
            if (includeSelf) {
                CTNMessage selfMessage = mChatBaseModel.getChatMsgByMsgId(mSessionId, msgId);
                if (selfMessage != null) {
                    chatMessageList.add(0, selfMessage);
                }
            }
            int leftSize = 15 - chatMessageList.size();
            if (leftSize > 0 && chatMessageList.size() > 0) {
                String lastMessageId = chatMessageList.get(chatMessageList.size() - 1).getMsgId();
                List<CTNMessage> lastSessionMsgList = mChatBaseModel.getReplyChatMsgList(mIsTopic, mIsAt, mSessionId, mParentMsgId, lastMessageId, 15, false);
                if (lastSessionMsgList != null && !lastSessionMsgList.isEmpty()) {
                    chatMessageList.addAll(lastSessionMsgList);
                }
                List<CTNMessage> firstSessionMsgList = mChatBaseModel.getReplyChatMsgList(mIsTopic, mIsAt, mSessionId, mParentMsgId, msgId, 15, true);
                if (firstSessionMsgList != null && !firstSessionMsgList.isEmpty()) {
                    chatMessageList.addAll(0, firstSessionMsgList);
                }
            }
            for (CTNMessage chatMessage : chatMessageList) {
                chatMessage.setMyTmail(mMyTmail);
            }
        }
        return chatMessageList;
    }

    @Override
    public void onNavigationRightClick() {
        if (mIsTopic) {
            TopicParticipantsHelper.openParticipants(mContext, mSessionId);
        } else if (mIsAt) {
            Bundle bundle = new Bundle();
            if (null != mChatMsg) {
                bundle.putString("myTmail", mChatMsg.getMyTmail());
                bundle.putString("groupTmail", mChatMsg.getTalkerTmail());
                bundle.putString("chatFrom", mChatMsg.getFrom());
                bundle.putString("chatMember", mChatMsg.getAtTemails());
            }
            MessageModel.getInstance().openSingleFragment(mContext, bundle, PrivateChatMemberFragment.class);
        }
    }

    @Override
    public void receiveChatMessage(CTNMessage chatMessage) {
        // Only replies whose parent id matches reach the view. TextUtils.equals also treats two
        // null ids as equal.
        if (null != chatMessage && TextUtils.equals(chatMessage.getParentMsgId(), mParentMsgId)) {
            mBaseView.receiveChatMessage(chatMessage);
        }
    }

    @Override
    public void onMessageArrived(CTNMessage chatMessage) {
        if (chatMessage == null) {
            LogUtils.i(TAG, "onMessageReceived bean is null");
            return;
        }
        // Topic messages for this session are handled here and then filtered by parent id. Every
        // other message goes to the base handling.
        if (chatMessage.getType() == MsgConstants.CHAT_TOPIC_MSG) {
            if (TextUtils.equals(mSessionId, chatMessage.getSessionId())) {
                chatMessage.setMyTmail(mMyTmail);
                doHandleVoiceMessage(chatMessage);
                receiveChatMessage(chatMessage);
                return;
            }
        }
        super.onMessageArrived(chatMessage);
    }

    @Override
    public void onOperateMsgResp(String sessionId, String msgId, int operateType, boolean isCurrentPage) {
        super.onOperateMsgResp(sessionId, msgId, operateType, isCurrentPage);
        // After the base handling, the message is read again from the database and passed to the
        // view as found, even when the lookup returns null.
        if (mSessionId != null && TextUtils.equals(sessionId, mSessionId)) {
            CTNMessage chatMessage = mChatBaseModel.getChatMsgByMsgId(sessionId, msgId);
            mBaseView.updateChatMessage(chatMessage);
        }
    }

    //进入消息回复页
    private void enterReplySession(String sessionId, String messageId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // The native call runs on the computation scheduler. Errors are ignored, so the status
        // sync in onNext runs only after a successful topic enter.
        Observable.just(sessionId).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                if (mIsTopic) {
                    NativeApiServices.TopicManager.enterTopicSession(sessionId);
                } else if (!TextUtils.isEmpty(messageId)) {
                    NativeApiServices.ChatServer.enterReplySession(sessionId, messageId, mIsAt);
                }
                return s;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (mIsTopic) {
                            syncSessionStatus(mSessionId);
                        }
                    }
                });
    }

    //退出消息回复页面
    @Override
    public void quitReplySession(String sessionId, String messageId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        Observable.just(sessionId).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                if (mIsTopic) {
                    NativeApiServices.TopicManager.quitTopicSession(sessionId);
                } else if (!TextUtils.isEmpty(messageId)) {
                    NativeApiServices.ChatServer.quitReplySession(sessionId, messageId, mIsAt);
                }
                return s;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        sendReply();
                    }
                });
    }

    /**
     * Nothing is published when no topic reply or parent message is found. Otherwise one event is
     * sent with a single-message list.
     */
    private void sendReply() {
        //话题发送话题消息，消息关联发送父消息，通知刷新
        if (TextUtils.isEmpty(mSessionId)) {
            return;
        }
        CTNMessage chatMessage = null;
        List<CTNMessage> chatMessageList = new ArrayList<>();
        if (mIsTopic) {
            chatMessage = ChatDBManager.getTopicReply(mSessionId);
        } else {
            if (!TextUtils.isEmpty(mParentMsgId)) {
                chatMessage = mChatBaseModel.getChatMsgByMsgId(mSessionId, mParentMsgId);
            }
        }
        if (null == chatMessage) {
            return;
        }
        RefreshChatActivityEvent event = new RefreshChatActivityEvent();
        chatMessageList.add(chatMessage);
        event.setMsgBeans(chatMessageList);
        event.setRefreshType(2);
        RxBus.getInstance().send(event);
    }

    @Override
    public void onGoCardDetail(String email, String vcardInfo, CdtpContact cdtpContact,
                               int cardId, String customName, String chatUserAvatar, String contactCardUrl) {
        boolean isEmail = cdtpContact != null && cdtpContact.getIsEmail() == 1;
        ChatReaderBean bean = new ChatReaderBean();
        bean.setTargetTmail(email);
        bean.setMyTemail(mMyTmail);
        bean.setAvartar(chatUserAvatar);
        bean.setVcardInfo(vcardInfo);
        bean.setCardid(cardId);
        bean.setRequestCode(101);
        if (cdtpContact != null) {
            bean.setCdtpContact(cdtpContact);
        }
        if (mChatType == MsgConstants.CHAT_GROUP_MSG
                || mChatType == MsgConstants.CHAT_DISCUSS_MSG
                || mChatType == MsgConstants.CHAT_GROUP_APP_MSG) {
            bean.setNameInGroup(customName);
            bean.setTmailInGroup(contactCardUrl);
            bean.setGroupTmail(mTalkerTmail);
            if (ChatUtils.getInstance().isOrgDomain(email, isEmail) || (cdtpContact == null && !isMySelfCard(email))) {
                bean.setSource(2);
            } else {
                bean.setSource(2);
            }
        } else {
            bean.setSource(1);
        }
        if (isMySelfCard(email)) {
            bean.setIsmSelf(true);
            bean.setEdit(true);
            List<CdtpCard> mCards = NativeApiServices.ContactServer.jGetMyLocalCards(email);
            if (null != mCards && !mCards.isEmpty()) {
                // The loop stops at the first card with a matching id. If none matches, the
                // default flag is not set.
                for (CdtpCard card : mCards) {
                    if (card.getCardId() == cardId) {
                        bean.setDefault(card.isDefault());
                        break;
                    }
                }
            }
        } else {
            bean.setIsmSelf(false);
            if (null != cdtpContact) {
                bean.setEdit(true);
            }
        }
        if (null != configInput) {
            bean.setOperateConfig(configInput.getOperateConfig());
        }
        MessageModel.getInstance().openVcardReader(mContext, bean, null);
    }

    @Override
    public void onAddressChange() {

    }
}
