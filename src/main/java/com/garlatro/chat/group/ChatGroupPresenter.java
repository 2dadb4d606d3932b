/*
 * Drives a group chat screen on top of ChatBasePresenter. setChatInfo fetches the group
 * description from the server and fills the header and group view. Only when the member list is
 * non-empty does it configure the sender and load the group input config, taking a local copy
 * first and then refreshing it from the server. Mention state is kept in two places: a map of Feed
 * objects keyed by tmail, built from long-pressed heads, and a set of tmails chosen in the member
 * picker, which is handed to mMessageSender. Blocking work runs on Schedulers.computation() or
 * TaskDispatcher.exec, and results return to the main thread, where many callbacks check mChatView
 * because onDestroyPresenter sets it to null.
 */
package com.garlatro.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.email.t.message.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlatro.base.exception.RxError;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.common.chatbase.ChatBasePresenter;
import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.call.CallUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.inputapp.utils.InputAppUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpConfig;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CreditUnionBean;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.Feed;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tlog.TLog;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Group-specific presenter: it filters incoming and outgoing messages, guards the stuck (pinned)
 * message against delete and revoke, and pauses list updates while the user views the stuck
 * message.
 */
public class ChatGroupPresenter extends ChatBasePresenter implements ChatGroupContract.GroupChatPresenter {
    /**
     * Action key passed to openChatSettingActivity; the settings screen's result comes back to
     * onFragmentResult under this same key.
     */
    public static final String GROUP_OPERATE_ACTION = "GROUP_OPERATE_ACTION";
    /**
     * Boolean Intent extra read in onFragmentResult; when true, the view's message list is
     * cleared.
     */
    public static final String GROUP_OPERATE_CLEAR_ACTION = "GROUP_OPERATE_CLEAR_ACTION";
    /**
     * Boolean Intent extra read in onFragmentResult; when true, the result is ignored even if
     * clear was also requested.
     */
    public static final String GROUP_OPERATE_QUIT_ACTION = "GROUP_OPERATE_QUIT_ACTION";

    /**
     * Set to null in onDestroyPresenter, so asynchronous callbacks must check it before use.
     */
    ChatGroupContract.GroupChatView mChatView;
    /**
     * Answers membership checks and loads group data from the server or the local DB.
     */
    private ChatGroupMemberModel mChatGroupMemberModel;
    //@选择的人
    private Set<String> mAtTmails;
    /**
     * Created lazily by addAtTmail, returned as is by getChatAtMembers (so it can still be null),
     * and emptied, not replaced, by clearAtFeed.
     */
    private Map<String, Feed> mAtFeedMap;

    /**
     * True while the user is viewing the stuck message; received messages are then not appended,
     * and a send resets the list through handleListToBottom.
     */
    private boolean mIsClickStick;
    /**
     * Set to true when syncChatGroupInfo finishes, on both the error path and the non-null success
     * path.
     */
    private boolean isAtFunction;
    /**
     * Latest group input config. It is written from background threads in syncGroupConfig and
     * onReceiveSettingUpdated, and read in onGoCardDetail to pass the operate config to the card
     * reader.
     */
    AppConfigInput configInput=null;

    /**
     * Registers the same view with the base class, so base logic and this class drive one view.
     */
    public ChatGroupPresenter(ChatGroupContract.GroupChatView chatView) {
        mChatView = chatView;
        mChatGroupMemberModel = new ChatGroupMemberModel();
        setChatBaseView(mChatView);
    }

    @Override
    public void setChatInfo(String myTmail, String talkerTmail, int chatType) {
        super.setChatInfo(myTmail, talkerTmail, chatType);
        syncChatGroupInfo(chatType, myTmail, talkerTmail);
    }

    @Override
    public void initChatInfo(String myTmail, String talkerTmail, int chatType) {
        super.initChatInfo(myTmail, talkerTmail, chatType);
        BusinessNoticeModel mBusinessNoticeModel = new BusinessNoticeModel();
        CTNSession session = mBusinessNoticeModel.getSession(mSessionId);

        if (mChatView != null) {
            mChatView.setChatViewHeader(myTmail, talkerTmail, session!=null?session.getTitle():"", session!=null?session.getAvatarId():"");
        }

        String stickMsgId = session!=null?session.getStickMsgId():null;
        if (!TextUtils.isEmpty(stickMsgId)) {
            // The stuck message is looked up in the local store by its id, and the view is told to
            // show the bar with whatever comes back.
            CTNMessage chatMsgByMsgId = mChatBaseModel.getChatMsgByMsgId(mSessionId, stickMsgId);
            mChatView.updateStickMsgView(chatMsgByMsgId, true);
        } else {
            mChatView.updateStickMsgView(null, false);
        }
        mChatView.onUpdateAtMsgView(mSessionId, session!=null?session.getGroupAtMsgCount():0);
        mChatView.setDoNotDisturb(session !=null && session.isNoDisturb());

    }

    /**
     * Loads the input config for the session. Local storage is tried first, and the server only if
     * that is missing; a local hit triggers a second, background fetch from the server so the view
     * shows cached data at once and fresh data later.
     */
    private void syncGroupConfig(final String sessionId, final int chatType) {
        if (TextUtils.isEmpty(sessionId)) {
            LogUtils.e(TAG, "syncGroupConfig sessionId is null");
            return;
        }
        // CHAT_GROUP_MSG chats skip config loading: the view gets a null config and the content
        // view is shown directly.
        if(chatType == MsgConstants.CHAT_GROUP_MSG) {
            mChatView.updateConfig(null);
            mChatView.showLoadView(true,false);
            return;
        }
        // The map step reports whether the config came from local storage; onNext uses that to
        // decide whether a server refresh is still needed.
        Subscription subscription = Observable.just(sessionId).map(s -> {
            configInput = GroupChatManager.getInstance().getGroupConfigFromLocal(s);
            boolean isLocalConfig = true;
            if(configInput == null){
                isLocalConfig = false;
                configInput = GroupChatManager.getInstance().getGroupConfigFromServer(s);
            }
            if(configInput!=null)
                configInput.setGroupOwner(GroupChatManager.isGroupOwner(mMyTmail, mTalkerTmail));
            return isLocalConfig;
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the load view is hidden with the content not shown;
                        // configInput keeps whatever value the map step assigned.
                        LogUtils.e(TAG, e, "syncGroupConfig is null");
                        if (mChatView != null) {
                            mChatView.showLoadView(false,false);
                        }
                    }

                    @Override
                    public void onNext(Boolean isCache) {
                        if (mChatView == null) {
                            return;
                        }
                        mChatView.updateConfig(configInput);
                        mChatView.showLoadView(true,false);
                        // A config that already came from the server needs no second request, so
                        // only the local-copy case continues.
                        if (isCache==null || !isCache) {
                            return;
                        }
                        //更新服务端的数据
                        TaskDispatcher.exec(()->{
                            configInput = GroupChatManager.getInstance().getGroupConfigFromServer(sessionId);
                            if(configInput!=null)
                                configInput.setGroupOwner(GroupChatManager.isGroupOwner(mMyTmail, mTalkerTmail));
                            // The refreshed config is pushed to the view on the main thread; a
                            // null server result is passed through as null.
                            TaskDispatcher.postMain(() -> {
                                if (mChatView != null) {
                                    mChatView.updateConfig(configInput);
                                }
                            });
                        });
                    }
                });
        // Tracked in mSubscription together with the presenter's other pending requests.
        mSubscription.add(subscription);
    }


    @Override
    protected void getTmailDetailByMessageHeadLongClick(TmailDetail tmailDetail) {
        if (tmailDetail == null || TextUtils.isEmpty(tmailDetail.getNickname())) {
            return;
        }
        boolean isChatGroupMember = mChatGroupMemberModel.isChatGroupMember(mMyTmail, mTalkerTmail);
        if (!isChatGroupMember) {
            return;
        }
        String atMessage = String.format(TAppManager.getContext().getString(R.string.chat_at_message), tmailDetail.getNickname());
        StringBuilder builder = new StringBuilder();
        builder.append("@");
        builder.append(atMessage);
        String atText = builder.toString();
        String controlBarText = mChatView.getControlBarText();
        // Substring check on the whole input-bar text, so the same member cannot be mentioned
        // twice in one draft.
        if (controlBarText.contains(atText)) {
            return;
        }
        mChatView.insertAtFeed(atText);
        // The nickname is replaced with the full @ text before storing, so the Feed title matches
        // exactly what was inserted into the input bar.
        tmailDetail.setNickname(atText);
        if (mChatView != null) {
            mChatView.setIsShowControlBar(true);
        }
        addAtTmail(tmailDetail);
    }


    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        mChatView = null;
        clearAtFeed();
    }

    @Override
    public void onNavigationRightClick() {
        TaskDispatcher.exec(() -> {
            final boolean isChatGroupMember = mChatGroupMemberModel.isChatGroupMember(mMyTmail, mTalkerTmail);
            if (isChatGroupMember) {
                if (mContext != null) {
                    TaskDispatcher.postMain(() -> new ChatModel().openChatSettingActivity(mContext, mChatType, mMyTmail, mTalkerTmail, mSessionId, GROUP_OPERATE_ACTION));
                }
            } else {
                TaskDispatcher.postMain(() -> ToastUtil.showTextViewPrompt(R.string.activity_not_in_chat_group));
            }
        });
    }

    @Override
    public void onNavigationLeftMenuClick() {
        if (mChatView != null) {
            mChatView.showMenuView();
        }
    }

    @Override
    public void onGoCardDetail(String tmail, String vcardInfo, CdtpContact contact,int cardId, String name, String headImage, String myTemail) {
        // A contact counts as enterprise when getIsEmail() equals 1; this feeds the isOrgDomain
        // check below.
        boolean isEnterprise = contact != null && contact.getIsEmail()==1;
        ChatReaderBean bean = new ChatReaderBean();
        bean.setTargetTmail(tmail);
        bean.setMyTemail(mMyTmail);
        bean.setAvartar(headImage);
        bean.setVcardInfo(vcardInfo);
        bean.setCardid(cardId);
        bean.setRequestCode(101);
        if (contact != null) {
            bean.setCdtpContact(contact);
        }
        switch (mChatType) {
            case MsgConstants.CHAT_GROUP_MSG:
            case MsgConstants.CHAT_DISCUSS_MSG:
            case MsgConstants.CHAT_GROUP_APP_MSG:
                bean.setNameInGroup(name);
                bean.setTmailInGroup(myTemail);
                bean.setGroupTmail(mTalkerTmail);
                if (!ChatUtils.getInstance().isOrgDomain(tmail, isEnterprise) && (contact != null || isMySelfCard(tmail))) {
                    bean.setSource(2);
                } else {
                    bean.setSource(2);
                }
                break;
            default:
                bean.setSource(1);
                break;
        }

        // For the user's own card, the default flag is copied from the local card whose id matches
        // cardId; with no match it is left unset.
        if (isMySelfCard(tmail)) {
            bean.setIsmSelf(true);
            bean.setEdit(true);
            List<CdtpCard> cdtpCards = NativeApiServices.ContactServer.jGetMyLocalCards(tmail);
            if (cdtpCards != null && !cdtpCards.isEmpty()) {
                for (CdtpCard cdtpCard : cdtpCards) {
                    if (cdtpCard.getCardId() == cardId) {
                        bean.setDefault(cdtpCard.isDefault());
                        break;
                    }
                }
            }
        } else {
            bean.setIsmSelf(false);
            if (contact != null) {
                bean.setEdit(true);
            }
        }
        // The operate config is attached only once syncGroupConfig or a settings update has
        // produced a config.
        if (configInput != null) {
            bean.setOperateConfig(configInput.getOperateConfig());
        }
        MessageModel.getInstance().openVcardReader(mContext, bean, null);
    }

    @Override
    public void onFragmentResult(String action, Object result) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case GROUP_OPERATE_ACTION:
                if (result == null) {
                    return;
                }
                if (result instanceof Intent) {
                    Intent intent = (Intent) result;
                    boolean clearHistory = intent.getBooleanExtra(GROUP_OPERATE_CLEAR_ACTION, false);
                    boolean isQuit = intent.getBooleanExtra(GROUP_OPERATE_QUIT_ACTION, false);
                    if (isQuit) {
                        return;
                    }
                    if (clearHistory) {
                        mChatView.clearChatMessages();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picker-result variant of the mention insert. It uses mContext for the format string, does no
     * duplicate check, and always closes the given activity with onBackPressed at the end.
     */
    private void handleAtTmail(TmailDetail detail, Activity activity) {
        if (detail == null || TextUtils.isEmpty(detail.getNickname())) {
            return;
        }
        String nickname = detail.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        String atMessage = String.format(mContext.getString(R.string.chat_at_message), nickname);
        if (!TextUtils.isEmpty(atMessage)) {
            mChatView.insertAtFeed(atMessage);
            detail.setNickname("@" + atMessage);
            addAtTmail(detail);
        }
        activity.onBackPressed();
    }

    @Override
    public Map<String, Feed> getChatAtMembers() {
        return mAtFeedMap;
    }

    @Override
    public void clearChatAtMembers() {
        clearAtFeed();
    }

    @Override
    public void onDeleteMessage(CTNMessage message) {
        CTNMessage stickMsg = mChatView.getStickMsg();
        if (stickMsg != null && TextUtils.equals(stickMsg.getMsgId(), message.getMsgId())) {
            ToastUtil.showErrorToast(mContext.getString(R.string.err_stick_message_not_del));
            return;
        }
        super.onDeleteMessage(message);
    }

    @Override
    public void onRevokeMessage(CTNMessage message) {
        CTNMessage stickMsg = mChatView.getStickMsg();
        if (stickMsg != null && TextUtils.equals(stickMsg.getMsgId(), message.getMsgId())) {
            ToastUtil.showErrorToast(mContext.getString(R.string.err_stick_message_not_revoke));
            return;
        }
        super.onRevokeMessage(message);
    }

    @Override
    public void receiveChatMessage(CTNMessage message) {
        if (message == null) {
            return;
        }
        if (!TextUtils.isEmpty(message.getAtTemails())) {
            return;
        }
        // Reply case: if the parent is missing locally or has empty content, nothing is shown;
        // otherwise the parent message is passed on instead.
        if (!TextUtils.isEmpty(message.getParentMsgId())) {
            CTNMessage chatMsgByMsgId = mChatBaseModel.getChatMsgByMsgId(message.getSessionId(), message.getParentMsgId());
            if (chatMsgByMsgId == null || TextUtils.isEmpty(chatMsgByMsgId.getContent())) {
                return;
            } else {
                message = chatMsgByMsgId;
            }
        }

        // Re-reading by id picks up the stored state of a message the view already holds; if the
        // lookup returns null, handleRecMsg drops it.
        boolean exitMessage = mBaseView.isExitMessage(message.getMsgId());
        if (exitMessage) {
            message = mChatBaseModel.getChatMsgByMsgId(message.getSessionId(), message.getMsgId());
        }
        //处理通知消息
        message = handleRecMsg(message);
        if (message != null) {
            if (!mIsClickStick) {
                mChatView.receiveChatMessage(message);
            }
        }
    }

    @Override
    public void syncChatGroupInfo(int chatType, String myTmail, String talkerTmail) {
        if (mChatView != null) {
            mChatView.showLoadView(false,true);
        }
        Subscription subscription = mChatGroupMemberModel.getChatGroupDesByGroupTmailFromServer(myTmail, talkerTmail)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TNPGroupChat>() {
                    @Override
                    public void onError(Throwable e) {
                        isAtFunction = true;
                        if (mChatView != null) {
                            mChatView.setChatViewHeadTitle(null);
                            mChatView.setChatViewHeader(myTmail, talkerTmail, "", "");
                            mChatView.setGroupView(null);
                            mChatView.showLoadView(false,false);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(TNPGroupChat tnpGroupChat) {
                        // A null group or a detached view ends here, before the member and config
                        // steps run.
                        if (mChatView != null && tnpGroupChat != null) {
                            isAtFunction = true;
                            mChatView.setChatViewHeader(myTmail, tnpGroupChat.getGroupTmail(), tnpGroupChat.getGroupName(), tnpGroupChat.getGroupChatHeadImage());
                            mChatView.setGroupView(tnpGroupChat);
                        } else {
                            return;
                        }

                        // An empty or null member list is treated as not being a member, so the
                        // sender is not configured and the config is not loaded.
                        boolean isChatGroupMember = (tnpGroupChat.getMembers() == null || tnpGroupChat.getMembers().isEmpty()) ? false : true;
                        if (!isChatGroupMember) {
                            return;
                        }

                        if (mMessageSender != null) {
                            // The sender takes the chatType parameter but the mTalkerTmail field
                            // as its target.
                            mMessageSender.setSendInfo(chatType, myTmail, mTalkerTmail);
                        }

                        // Uses the fields mSessionId and mChatType, not the method parameters; a
                        // CHAT_GROUP_MSG type makes syncGroupConfig skip config loading.
                        syncGroupConfig(mSessionId,mChatType);
                    }
                });
        mSubscription.add(subscription);
        // The credit check starts at once, in parallel with the group fetch, and does not depend
        // on its result.
        setCreditStatus(talkerTmail);
    }

    /**
     * Decides whether the talker's domain is listed in the TRUSTED_COMMUNICATION user configs.
     * Each config value is parsed as a CreditUnionBean, and the flag is true on the first domain
     * match. Any exception reports false to the view.
     */
    private void setCreditStatus(String talkerTmail) {
        Subscription subscribe = Observable.fromCallable(() -> {
            boolean flag = false;
            List<CdtpConfig> creditUnionBaenList = NativeApiServices.UserConfig.queryConfigs(null, "TRUSTED_COMMUNICATION");
            if (creditUnionBaenList != null && creditUnionBaenList.size() > 0) {
                Gson gson = new Gson();
                String domain = talkerTmail.substring(talkerTmail.indexOf("@")+1);
                for (CdtpConfig cdtpConfig : creditUnionBaenList) {
                    String item = cdtpConfig.getiValue();
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    // Empty values, and beans without a domain, are skipped rather than treated as
                    // failures.
                    CreditUnionBean creditUnionBean = gson.fromJson(item, new TypeToken<CreditUnionBean>() {
                    }.getType());
                    if (creditUnionBean == null || TextUtils.isEmpty(creditUnionBean.getDomain())) {
                        continue;
                    }
                    if (TextUtils.equals(domain, creditUnionBean.getDomain())) {
                        flag = true;
                        break;
                    }
                }
            }
            return flag;
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.logE(e.toString());
                        if (mChatView != null) {
                            mChatView.setCreditStatus(false);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (mChatView != null) {
                            mChatView.setCreditStatus(aBoolean);
                        }
                    }
                });
        mSubscription.add(subscribe);

    }

    @Override
    public void onSyncGroutNotice(String noticeJson) {
    }

    @Override
    public void onSyncGroutMemberNotice(String noticeJson) {
    }

    @Override
    public void onChatAtMember() {
    }

    /**
     * Returns null to tell receiveChatMessage to drop the message: null input, a message without a
     * body, or one of the filtered notice catalogs. Every other message is returned unchanged.
     */
    private CTNMessage handleRecMsg(CTNMessage ctnMessage) {
        if (ctnMessage == null) {
            return null;
        }
        MessageBody msgBody = ctnMessage.getMsgBody();
        if (msgBody == null) {
            return null;
        }
        if (msgBody instanceof BizBody.IMNoticeBody) {
            int catalogId = ((BizBody.IMNoticeBody) msgBody).getCatalogId();
            // these notice types are not shown in the chat
            if (catalogId == 49 || catalogId == 51 || catalogId == 63) {
                return null;
            }
        }

        return ctnMessage;
    }

    /**
     * Records a mention as a Feed whose id is the tmail and whose title is the @ text. Because the
     * map is keyed by tmail, mentioning the same member again overwrites the earlier entry; a
     * detail without a tmail is ignored.
     */
    private void addAtTmail(TmailDetail tmailDetail) {
        if (tmailDetail == null || TextUtils.isEmpty(tmailDetail.getTmail())) {
            return;
        }
        // keep the @ member as a Feed keyed by tmail
        Feed feed = new Feed();
        feed.setTitle(tmailDetail.getNickname());
        feed.setFeedId(tmailDetail.getTmail());
        if (mAtFeedMap == null) {
            mAtFeedMap = new HashMap<>();
        }
        mAtFeedMap.put(tmailDetail.getTmail(), feed);
    }

    /**
     * Empties the map but keeps the instance, so a reference already obtained from
     * getChatAtMembers sees the cleared state.
     */
    private void clearAtFeed() {
        if (mAtFeedMap != null) {
            mAtFeedMap.clear();
        }
    }


    @Override
    public void openChooseAtTemail() {
        Observable.just(mTalkerTmail).map(new Func1<String, List<TNPGroupChatMember>>() {
            @Override
            public List<TNPGroupChatMember> call(String s) {
                TNPGroupChat groupInfo = GroupChatManager.getInstance().getGroupInfoFromServer(mMyTmail, mTalkerTmail);
                List<TNPGroupChatMember> mChatMemberList = new ArrayList<>();
                if (groupInfo != null && groupInfo.getMembers() != null) {
                    for (TNPGroupChatMember member : groupInfo.getMembers()) {
                        if (!TextUtils.equals(mMyTmail, member.getMemberTmail())
                                && !TextUtils.isEmpty(member.getMemberVCard()) && !member.isDeleted()) {
                            mChatMemberList.add(member);
                        }
                    }
                }
                return mChatMemberList;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TNPGroupChatMember>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<TNPGroupChatMember> tnpGroupChatMembers) {
                        // The picker is configured through this key map; operateType 4 and
                        // item_select_type 2 are passed through to SelectContactHelper without
                        // being interpreted here.
                        Map<String, Object> data = new HashMap<>();
                        data.put("my_tmail", mMyTmail);
                        data.put("operateType", 4);
                        data.put("title", mContext.getString(R.string.choose_msg_with_at));
                        data.put("all_list", tnpGroupChatMembers);
                        data.put("selected_list", mAtTmails != null && !mAtTmails.isEmpty() ? new ArrayList<String>(mAtTmails) : new ArrayList<String>());
                        data.put("item_select_type", 2);
                        data.put("bundle_empty_view_resid", R.drawable.ic_no_group_member);
                        data.put("bundle_empty_view_tip", TAppManager.getContext().getString(R.string.empty_group_member));
                        // The listener is registered before the fragment is opened, so a selection
                        // made in that fragment reaches onResult.
                        SelectContactHelper.getInstance().initDataAndListener(data, new SelectContactHelper.SelectContactListener() {
                            @Override
                            public void onBack() {

                            }

                            @Override
                            public void onResult(String selectJson, Activity activity) {
                                // An empty or unparsable selection returns early and keeps the
                                // previous mentions. Otherwise the set is replaced, not merged,
                                // and a label is built from the first three names, using the
                                // nickname or else the tmail.
                                List<TmailDetail> detailList = JsonConversionUtil.fromJsonList(selectJson, TmailDetail.class);
                                if (detailList == null || detailList.isEmpty()) {
                                    return;
                                }
                                if (mAtTmails == null) {
                                    mAtTmails = new HashSet<>();
                                }
                                mAtTmails.clear();
                                StringBuilder nameBuilder = new StringBuilder();
                                int itemSize = detailList.size();
                                TmailDetail detail;
                                for (int i = 0; i < itemSize; i++) {
                                    detail = detailList.get(i);
                                    if (detail != null) {
                                        mAtTmails.add(detail.getTmail());
                                        if (i < 3) {
                                            //只显示前3个
                                            nameBuilder.append(TextUtils.isEmpty(detail.getNickname()) ? detail.getTmail() : detail.getNickname()).append(",");
                                        }
                                    }
                                }
                                // Removes the comma after the last appended name: "A,B,C," becomes
                                // "A,B,C".
                                nameBuilder.delete(nameBuilder.length() - 1, nameBuilder.length());
                                // More than three selections get the "..." suffix and the count
                                // tip.
                                if (itemSize > 3) {
                                    // With five selections the label becomes "A,B,C..." followed
                                    // by tmail_input_ex_tip formatted with 5; with three or fewer,
                                    // only the names are shown.
                                    nameBuilder.append("...");
                                    nameBuilder.append(String.format(mContext.getString(R.string.tmail_input_ex_tip), itemSize));
                                }
                                // The sender receives the same set instance that the picker
                                // preselects from the next time it opens.
                                mMessageSender.setAtTmails(mAtTmails);
                                if (mChatView != null) {
                                    mChatView.setAtTmailText(nameBuilder.toString());
                                }
                                if (activity != null) {
                                    activity.onBackPressed();
                                }
                            }
                        });

                        MessageModel.getInstance().openSingleFragment(mContext, "", null, ChatGroupRemoveMemberFragment.class);

                    }
                });
    }

    @Override
    public void sendChatMsgs(List<CTNMessage> ctnMessageList) {
        if (ctnMessageList == null || ctnMessageList.isEmpty()) {
            return;
        }
        List<CTNMessage> filterList = new ArrayList<>();
        for (CTNMessage message : ctnMessageList) {
            if (message != null && !TextUtils.isEmpty(message.getAtTemails())) {
                continue;
            }
            filterList.add(message);
        }

        if (mIsClickStick) {
            handleListToBottom();
            return;
        }
        super.sendChatMsgs(filterList);
    }

    @Override
    public void clearAtTemail() {
        if (mAtTmails != null) {
            mAtTmails.clear();
        }
        if (mMessageSender != null) {
            mMessageSender.setAtTmails(null);
        }
    }



    @Override
    public void handleVideoCall() {
        super.handleVideoCall();
        mChatView.setRequestType(12);
        boolean hasCallPermission = mChatView.hasPanelPermission("android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        if (hasCallPermission) {
            boolean wifiConnection = CallUtils.patchCallPermission(mContext, true, true);
            if (!wifiConnection) {
                return;
            }
            selectCallMembers();
        }
    }



    private void selectCallMembers() {
    }

    @Override
    public void onStickMessage(CTNMessage msg, boolean isStick) {
        super.onStickMessage(msg, isStick);
        if (msg == null) {
            return;
        }
        Observable.just(msg).map(message -> GroupChatManager.getInstance().stickTopMsg(message, isStick))
                .<String>flatMap(operation -> {
                    if (operation != null && operation.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                        return Observable.just(operation.getDescription());
                    }
                    return Observable.error(RxError.create(2, operation == null ? -1 : operation.getErrorCode()));
                }).subscribeOn(Schedulers.computation())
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
                        if (mChatView != null) {
                            mChatView.updateStickMsgView(msg, isStick);
                        }
                    }
                });
    }

    @Override
    public void onMsgSticked(CTNMessage msg, boolean stick) {
        super.onMsgSticked(msg, stick);
        if (TextUtils.equals(msg.getSessionId(), mSessionId)) {
            TaskDispatcher.postMain(() -> {
                if (mChatView != null) {
                    mChatView.updateStickMsgView(msg, stick);
                }
            });
        }
    }

    @Override
    public void onGroupAtMsgCountChanged(String sessionId, int count) {
        super.onGroupAtMsgCountChanged(sessionId, count);
        if (TextUtils.equals(sessionId, mSessionId)) {
            TaskDispatcher.postMain(() -> {
                if (mChatView != null) {
                    mChatView.onUpdateAtMsgView(sessionId, count);
                }
            });
        }
    }
    @Override
    public void onReceiveSettingUpdated(String sessionId, String content){
        super.onReceiveSettingUpdated(sessionId, content);
        if (TextUtils.equals(sessionId, mSessionId)) {
            configInput = InputAppUtils.parseAppConfig(content);
            if(configInput!=null)
                configInput.setGroupOwner(GroupChatManager.isGroupOwner(mMyTmail, mTalkerTmail));
            TaskDispatcher.postMain(() -> {
                if (mChatView != null) {
                    mChatView.updateConfig(configInput);
                }
            });
        }
    }

    @Override
    public void onRecvJoinApplication(String sessionId, String feedId,String nickName,String remark) {
        super.onRecvJoinApplication(sessionId, feedId, nickName, remark);
        if (TextUtils.equals(sessionId, mSessionId)) {
            Observable.just(mTalkerTmail).map(new Func1<String, Integer>() {
                @Override
                public Integer call(String s) {
                    int total = 0;
                    TNPGroupChat tnpGroupChat = mChatGroupMemberModel.getGroupChatInfoFromDB(mMyTmail, mTalkerTmail);
                    if (tnpGroupChat != null && tnpGroupChat.getMemberApplying() != null) {
                        total = GroupChatManager.getGroupApplyNumber(tnpGroupChat.getMemberApplying());
                    }
                    return total;
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Integer integer) {
                            if (mChatView != null) {
                                mChatView.onUpdateGroupApplyView(integer == null ? 0 : integer);
                            }
                        }
                    });
        }
    }

    @Override
    public void onAddressChange() {

    }

    @Override
    public void isClickStick(boolean isClick) {
        mIsClickStick = isClick;
    }

    @Override
    public void handleListToBottom() {
        if(mIsClickStick){
            mIsClickStick =false;
            mBaseView.clearChatMessages();
        }
    }
}
