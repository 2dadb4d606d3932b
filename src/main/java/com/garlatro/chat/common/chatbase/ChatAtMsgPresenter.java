/*
 * Runs the @-message view of a group chat, which shows only messages that mention someone.
 * initChatInfo first tells the native chat service to enter @ mode for the session. For group app
 * chats it also loads the group config, trying the local store before the server, and keeps it for
 * card clicks. Message lists come from getAtChatMsgList in pages of 15 around an anchor message
 * id. Each list is worked out on the computation scheduler, tagged with mMyTmail, and handed to
 * the view on the main thread. Incoming messages reach the base presenter only when they carry @
 * addresses.
 */
package com.garlatro.chat.common.chatbase;

import android.text.TextUtils;

import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toongine.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Uses the session id, message model, base view, context and subscription set that initChatInfo
 * and the parent presenter provide.
 */
public class ChatAtMsgPresenter extends ChatBasePresenter implements ChatAtMsgContract.ChatAtMsgPresenter {
    /**
     * The same object is registered as the base view, so this field and mBaseView reach one view.
     * The field is used for the loading spinner and for config updates.
     */
    private ChatAtMsgContract.ChatAtMsgView mChatView;
    /**
     * Holds the last group config from syncGroupConfig. It is null before that result arrives,
     * when no config was found, and in chats that are not group app chats.
     */
    private AppConfigInput configInput;

    public ChatAtMsgPresenter(ChatAtMsgContract.ChatAtMsgView view) {
        super();
        this.mChatView = view;
        // Registering the view here means base-class view calls work before initChatInfo runs.
        setChatBaseView(mChatView);
    }

    @Override
    public void initChatInfo(String myTmail, String talkerTmail, int chatType) {
        // Must run first, because the calls below read mSessionId, which it sets.
        super.initChatInfo(myTmail, talkerTmail, chatType);
        //进入群聊天某人模式
        enterGroupAtSession(mSessionId);
        // Only group app chats fetch a config, so onGoCardDetail adds no operate config in other
        // chat types.
        if (chatType == MsgConstants.CHAT_GROUP_APP_MSG) {
            syncGroupConfig(mSessionId);
        }
    }

    @Override
    void initMessageUnReadCount(CTNSession ctnSession) {
        // A null session is ignored. Otherwise the offline/unread indicator is always set to zero
        // in this mode.
        if (ctnSession == null) {
            return;
        }
        mBaseView.setOfflineView(0);
    }

    private void syncGroupConfig(String sessionId) {
        // An empty session id is logged and skipped, so configInput stays null.
        if (TextUtils.isEmpty(sessionId)) {
            LogUtils.e(TAG, "syncGroupConfig sessionId is null");
            return;
        }
        // The local config is tried first and the server only when local gives null. configInput
        // is written in onNext on the main thread and read on the main thread in onGoCardDetail. A
        // null result is still emitted, so updateConfig can receive null.
        Subscription sub = Observable.just(sessionId)
            .map(new Func1<String, AppConfigInput>() {
                @Override
                public AppConfigInput call(String sessionId) {
                    AppConfigInput config = GroupChatManager.getInstance().getGroupConfigFromLocal(sessionId);
                    if (config == null) {
                        config = GroupChatManager.getInstance().getGroupConfigFromServer(sessionId);
                    }
                    if (config != null) {
                        // Ownership is recomputed from the current account and the group address
                        // on every fetch, overriding whatever the stored config held.
                        config.setGroupOwner(GroupChatManager.isGroupOwner(mMyTmail, mTalkerTmail));
                    }
                    return config;
                }
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<AppConfigInput>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failure only logs, and configInput keeps its previous value.
                    LogUtils.e(TAG, e, "syncGroupConfig is null");
                }

                @Override
                public void onNext(AppConfigInput input) {
                    configInput = input;
                    if (mChatView != null) {
                        mChatView.updateConfig(input);
                    }
                }
            });
        // The subscription is kept in mSubscription, as in initChatMessages. The pull and
        // enter/quit requests below keep none.
        mSubscription.add(sub);
    }

    @Override
    public void initChatMessages(final String msgId) {
        // The spinner is cleared in both onNext and onError, but not if the stream never emits.
        mChatView.showLoading(true);
        Subscription sub = Observable.just(msgId)//开始执行
                .map(new Func1<String, List<CTNMessage>>() {
                    @Override
                    public List<CTNMessage> call(String s) {
                        List<CTNMessage> dataList;
                        // With no anchor, the newest 15 messages are loaded by passing a null id
                        // with isForward true.
                        if (TextUtils.isEmpty(s)) {
                            dataList = mChatBaseModel.getAtChatMsgList(mSessionId, null, 15, true);
                        } else {
                            CTNMessage seachMsg = mChatBaseModel.getChatMsgByMsgId(mSessionId, msgId);
                            // An anchor id that is not found falls back to the newest page instead
                            // of showing an empty list.
                            if (seachMsg == null) {
                                dataList = mChatBaseModel.getAtChatMsgList(mSessionId, null, 15, true);
                            } else {
                                dataList = mChatBaseModel.getAtChatMsgList(mSessionId, s, 15, false);
                                if (dataList == null) {
                                    dataList = new ArrayList<>();
                                }
                                // The anchor goes first, so the list reads anchor, then the
                                // messages below it.
                                dataList.add(0, seachMsg);
                                //如果倒序查询个数够15个，就不需要补充，不够就要补充前面数据和后面的数据
                                if (dataList.size() < 15 && dataList.size() > 0) {
                                    String lastMsgId = dataList.get(dataList.size() - 1).getMsgId();
                                    //获取最后一条MsgId后的十五条数据
                                    List<CTNMessage> downChatMsgList = mChatBaseModel.getAtChatMsgList(mSessionId, lastMsgId, 15, false);

                                    if (downChatMsgList != null && !downChatMsgList.isEmpty()) {
                                        dataList.addAll(downChatMsgList);
                                    }

                                    //补充顶部数据
                                    List<CTNMessage> upChatMsgList = mChatBaseModel.getAtChatMsgList(mSessionId, msgId, 15, true);
                                    if (upChatMsgList != null && !upChatMsgList.isEmpty()) {
                                        dataList.addAll(0, upChatMsgList);
                                    }
                                }
                            }
                        }
                        // The list can be null only on the newest-page paths, when the model
                        // returns null.
                        if (dataList != null) {
                            for (CTNMessage message : dataList) {
                                message.setMyTmail(mMyTmail);
                            }
                        }
                        return dataList;
                    }
                })
                .subscribeOn(Schedulers.computation())//设置执行线程(在计算线程执行)
                .observeOn(AndroidSchedulers.mainThread())//设置结果回调线程（在主线程处理）
                .subscribe(new Subscriber<List<CTNMessage>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e, "initChatMessages is failed");
                        mChatView.showLoading(false);
                    }

                    @Override
                    public void onNext(List<CTNMessage> dataList) {
                        mChatView.showLoading(false);
                        // The branch matches the one in map: no anchor shows a plain list, and an
                        // anchor asks the view to position at that message.
                        if (TextUtils.isEmpty(msgId)) {
                            mBaseView.showMessages(dataList);
                        } else {
                            mBaseView.showLocationMessages(dataList, msgId);
                        }
                    }
                });
        mSubscription.add(sub);
    }

    @Override
    public void getPullDownChatMessages(final String msgId, final int offset) {
        // Loads up to 15 messages above msgId (isForward true). On failure, the view gets a null
        // list.
        Observable.just(msgId)
                .map(new Func1<String, List<CTNMessage>>() {
                    @Override
                    public List<CTNMessage> call(String s) {
                        List<CTNMessage> downChatMessages = mChatBaseModel.getAtChatMsgList(mSessionId, msgId,
                                15, true);
                        if (downChatMessages != null) {
                            for (CTNMessage message : downChatMessages) {
                                message.setMyTmail(mMyTmail);
                            }
                        }
                        return downChatMessages;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CTNMessage>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e, "getPullDownChatMessages is failed");
                        if (mBaseView != null) {
                            // On error the view gets a null list with the same offset, so it can
                            // end its pull-down state.
                            mBaseView.showPullDownMessages(null, offset);
                        }
                    }

                    @Override
                    public void onNext(List<CTNMessage> dataList) {
                        if (mBaseView != null) {
                            mBaseView.showPullDownMessages(dataList, offset);
                        }
                    }
                });
    }

    @Override
    public void getPullUpChatMessages(final String msgId, final int offset) {
        // The counterpart to getPullDownChatMessages: it loads up to 15 messages below msgId
        // (isForward false) and passes a null list to the view on error.
        Observable.just(msgId)
                .map(new Func1<String, List<CTNMessage>>() {
                    @Override
                    public List<CTNMessage> call(String s) {
                        List<CTNMessage> upChatMessages = mChatBaseModel.getAtChatMsgList(mSessionId, msgId,
                                15, false);
                        if (upChatMessages != null) {
                            for (CTNMessage message : upChatMessages) {
                                message.setMyTmail(mMyTmail);
                            }
                        }
                        return upChatMessages;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CTNMessage>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e, "getPullUpChatMessages is failed");
                        if (mBaseView != null) {
                            mBaseView.showPullUpMessages(null, offset);
                        }
                    }

                    @Override
                    public void onNext(List<CTNMessage> dataList) {
                        if (mBaseView != null) {
                            mBaseView.showPullUpMessages(dataList, offset);
                        }
                    }
                });
    }

    @Override
    public List<CTNMessage> locationMessagesByMsgId(final String msgId, boolean isFirstMsg) {
        // An empty id returns null, while every other path returns a non-null list.
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        List<CTNMessage> upChatMessages = mChatBaseModel.getAtChatMsgList(mSessionId, msgId,
                15, false);
        if (upChatMessages == null) {
            upChatMessages = new ArrayList<>();
        }
        // The anchor itself is put at the head only when isFirstMsg is true and the message
        // exists.
        if (isFirstMsg){
            CTNMessage seachMsg = mChatBaseModel.getChatMsgByMsgId(mSessionId, msgId);
            if (seachMsg != null) {
                upChatMessages.add(0, seachMsg);
            }
        }

        //如果倒序查询个数够15个，就不需要补充，不够就要补充前面数据和后面的数据
        if (upChatMessages.size() < 15 && upChatMessages.size() > 0) {
            String lastMsgId = upChatMessages.get(upChatMessages.size() - 1).getMsgId();
            //获取最后一条MsgId后的十五条数据
            List<CTNMessage> downChatMsgList = mChatBaseModel.getAtChatMsgList(mSessionId, lastMsgId, 15, false);

            if (downChatMsgList != null && !downChatMsgList.isEmpty()) {
                upChatMessages.addAll(downChatMsgList);
            }

            //补充顶部数据
            List<CTNMessage> upChatMsgList = mChatBaseModel.getAtChatMsgList(mSessionId, msgId, 15, true);
            if (upChatMsgList != null && !upChatMsgList.isEmpty()) {
                upChatMessages.addAll(0, upChatMsgList);
            }
        }

        for (CTNMessage message : upChatMessages) {
            message.setMyTmail(mMyTmail);
        }
        return upChatMessages;
    }

    @Override
    public void onAddressChange() {
    }

    @Override
    public void receiveChatMessage(CTNMessage ctnMessage) {
        // Messages with a null or empty @ list are dropped before the base presenter sees them.
        if (ctnMessage == null || ctnMessage.getAtTemails() == null || ctnMessage.getAtTemails().isEmpty()) {
            return;
        }
        super.receiveChatMessage(ctnMessage);
    }

    /*进入@某人模式
     *
     */
    private void enterGroupAtSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        // Fire-and-forget: the result and any error are ignored, and the subscription is not
        // stored.
        Observable.just(sessionId)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // This reads the outer sessionId instead of s, but both hold the same
                        // value.
                        NativeApiServices.ChatServer.enterGroupAtSession(sessionId);
                        return s;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /*退出@某人模式
     *
     */
    @Override
    public void quitGroupAtSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        Observable.just(sessionId)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // As in enterGroupAtSession, the native quit call runs on the computation
                        // scheduler and its outcome is discarded.
                        NativeApiServices.ChatServer.quitGroupAtSession(sessionId);
                        return s;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    @Override
    public void onGoCardDetail(String targetTmail, String vCard, CdtpContact contact, int cardId, String nameInGroup,
                               String tempFriendLogo, String currentTmail) {
        // A contact counts as a link only when getIsEmail returns 1. The flag is only passed to
        // isOrgDomain.
        boolean isLink = contact != null && contact.getIsEmail() == 1;
        ChatReaderBean bean = new ChatReaderBean();
        bean.setTargetTmail(targetTmail);
        bean.setMyTemail(mMyTmail);
        bean.setAvartar(tempFriendLogo);
        bean.setVcardInfo(vCard);
        bean.setCardid(cardId);
        bean.setRequestCode(101);
        if (contact != null) {
            bean.setCdtpContact(contact);
        }

        // Group, discussion and group app chats always end with source 2 whichever inner branch
        // runs, plus the group name and address fields. Any other chat type gets source 1.
        if (mChatType == MsgConstants.CHAT_GROUP_MSG || mChatType == MsgConstants.CHAT_DISCUSS_MSG || mChatType == MsgConstants.CHAT_GROUP_APP_MSG) {
            bean.setNameInGroup(nameInGroup);
            bean.setTmailInGroup(currentTmail);
            bean.setGroupTmail(mTalkerTmail);
            if (ChatUtils.getInstance().isOrgDomain(targetTmail, isLink)) {
                bean.setSource(2);
            } else if (contact != null || isMySelfCard(targetTmail)) {
                bean.setSource(2);
            } else {//这个判断不需要
                bean.setSource(2);
            }
        } else {
            //首页来源
            bean.setSource(1);
        }

        // For one's own card, the default flag is copied from the local card whose id equals
        // cardId. If none matches, setDefault is not called.
        if (isMySelfCard(targetTmail)) {
            bean.setIsmSelf(true);
            bean.setEdit(true);
            List<CdtpCard> cardList = NativeApiServices.ContactServer.jGetMyLocalCards(targetTmail);
            if (cardList != null && !cardList.isEmpty()) {
                for (CdtpCard card : cardList) {
                    if (card.getCardId() == cardId) {
                        bean.setDefault(card.isDefault());
                        break;
                    }
                }
            }

        } else {
            bean.setIsmSelf(false);
            // Another person's card is marked editable only when a contact object was supplied.
            if (contact != null) {
                bean.setEdit(true);
            }
        }

        // The operate config is attached only after syncGroupConfig has delivered a non-null
        // config.
        if (configInput != null) {
            bean.setOperateConfig(configInput.getOperateConfig());
        }
        MessageModel.getInstance().openVcardReader(mContext, bean, null);
    }
}
