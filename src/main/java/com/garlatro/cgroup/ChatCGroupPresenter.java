/*
 * Runs a group chat screen on top of the shared chat presenter, adding group behavior for
 * @mentions, pinned messages, the group header, a trusted-domain badge and join-application
 * counts. Setup takes two calls: setChatInfo starts a server fetch of group info plus the credit
 * check, and initChatInfo fills the header, pinned message, @count and do-not-disturb flag from
 * the stored session. Background work runs on the computation scheduler and results come back on
 * the main thread, where callbacks check mChatView, which onDestroyPresenter sets to null. Mention
 * targets come from two sources: avatar long-presses fill mAtFeedMap, and the member picker fills
 * mAtTmails, which is also pushed to mMessageSender. While mIsClickStick is set, received messages
 * are not shown, and sendChatMsgs clears the list instead of passing messages on.
 */
package com.garlatro.cgroup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlatro.base.exception.RxError;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.common.chatbase.ChatBasePresenter;
import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.chat.group.ChatGroupRemoveMemberFragment;
import com.garlatro.chat.utils.call.CallUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.module.MessageModel;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpConfig;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CreditUnionBean;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.Feed;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tlog.TLog;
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

public class ChatCGroupPresenter extends ChatBasePresenter implements ChatCGroupContract.CGroupChatPresenter {
    private boolean isAtFunction;
    /**
     * Holds the addresses chosen in the member picker. Each picker result replaces the whole set,
     * and clearAtTemail empties it.
     */
    private Set<String> mAtTmails;//选择的@对象
    private ChatGroupMemberModel mChatGroupMemberModel;
    private ChatCGroupContract.CGroupChatView mChatView;
    /**
     * Set by the view through isClickStick. Only handleListToBottom resets it, so it stays true
     * until the list is cleared.
     */
    private boolean mIsClickStick = false;
    /**
     * Mention targets added by long-pressing an avatar, keyed by address. Because the key is the
     * address, pressing the same member twice overwrites the entry. The map is created lazily, so
     * getChatAtMembers returns null until the first mention.
     */
    private Map<String, Feed> mAtFeedMap;

    @Override
    protected void getTmailDetailByMessageHeadLongClick(TmailDetail tmail) {
        if (null == tmail || TextUtils.isEmpty(tmail.getNickname())) {
            return;
        }
        // Mentions are only offered when the current user is still a member of this group.
        if (mChatGroupMemberModel.isChatGroupMember(mMyTmail, mTalkerTmail)) {
            String nickName = "@" + String.format(TAppManager.getContext().getString(com.email.t.message.R.string.chat_at_message), tmail.getNickname());
            if (!mChatView.getControlBarText().contains(nickName)) {
                mChatView.insertAtFeed(nickName);
                tmail.setNickname(nickName);
                if (null != mChatView) {
                    mChatView.setIsShowControlBar(true);
                }
                addAtTmail(tmail);
            }
        }
    }

    /**
     * Registers the same view with the base class, so mBaseView and mChatView refer to one object.
     */
    public ChatCGroupPresenter(ChatCGroupContract.CGroupChatView view) {
        this.mChatView = view;
        mChatGroupMemberModel = new ChatGroupMemberModel();
        this.setChatBaseView(mChatView);
    }

    @Override
    public void setChatInfo(String myTmail, String talkerTmail, int chatType) {
        super.setChatInfo(myTmail, talkerTmail, chatType);
        // Each call starts a fresh server fetch and credit check. Both subscriptions are added to
        // mSubscription.
        syncChatGroupInfo(chatType, myTmail, talkerTmail);
    }

    @Override
    public void initChatInfo(String myTmail, String talkerTmail, int chatType) {
        super.initChatInfo(myTmail, talkerTmail, chatType);
        BusinessNoticeModel businessNoticeModel = new BusinessNoticeModel();
        // With no stored session, the header gets empty title and avatar, no pinned message is
        // shown, the @count is 0 and do-not-disturb is off.
        CTNSession session = businessNoticeModel.getSession(mSessionId);
        if (mChatView != null) {
            mChatView.setChatViewHeader(myTmail, talkerTmail, null != session ? session.getTitle() : "",
                    null != session ? session.getAvatarId() : "");
        }
        String topMsgId = null != session ? session.getStickMsgId() : null;
        if (!TextUtils.isEmpty(topMsgId)) {
            // The pinned message is looked up locally by id. The view receives whatever the lookup
            // returns, including a missing message, with the visible flag still true.
            CTNMessage stickMessage = mChatBaseModel.getChatMsgByMsgId(mSessionId, topMsgId);
            mChatView.updateStickMsgView(stickMessage, true);
        } else {
            mChatView.updateStickMsgView(null, false);
        }

        int atMsgCount = null != session ? session.getGroupAtMsgCount() : 0;
        mChatView.onUpdateAtMsgView(mSessionId, atMsgCount);

        boolean isDoNotDisturb = null != session && session.isNoDisturb();
        mChatView.setDoNotDisturb(isDoNotDisturb);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Clearing the view reference makes every pending async callback below skip its UI update.
        mChatView = null;
        clearAtFeed();
    }

    @Override
    public void onNavigationRightClick() {
        if (mContext != null) {
            ChatModel chatModel = new ChatModel();
            chatModel.openChatSettingActivity(mContext, mChatType, mMyTmail, mTalkerTmail, mSessionId, GROUP_OPERATE_ACTION);
        }
    }

    @Override
    public void onFragmentResult(String requestCode, Object data) {
        if (TextUtils.isEmpty(requestCode)) {
            return;
        }
        // Only the settings screen result is handled. The quit flag is checked first, so a result
        // that sets both quit and clear does not clear the messages.
        switch (requestCode) {
            case GROUP_OPERATE_ACTION:
                if (data == null) {
                    return;
                }
                if (data instanceof Intent) {
                    Intent intent = (Intent) data;
                    boolean clearChatMessage = intent.getBooleanExtra(GROUP_OPERATE_CLEAR_ACTION, false);
                    boolean quieGroupChat = intent.getBooleanExtra(GROUP_OPERATE_QUIT_ACTION, false);
                    if (quieGroupChat) {
                        return;
                    }
                    if (clearChatMessage) {
                        mChatView.clearChatMessages();
                    }
                    return;
                }
                break;
            default:
                break;
        }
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
    public void onDeleteMessage(final CTNMessage message) {
        CTNMessage stickMessage;
        // A message that is currently pinned cannot be deleted. The user gets an error toast and
        // the base delete never runs.
        if (null != (stickMessage = mChatView.getStickMsg())
                && TextUtils.equals(stickMessage.getMsgId(), message.getMsgId())) {
            ToastUtil.showErrorToast(mContext.getString(com.email.t.message.R.string.err_stick_message_not_del));
            return;
        }
        super.onDeleteMessage(message);
    }

    @Override
    public void onRevokeMessage(CTNMessage message) {
        CTNMessage stickMessage;
        // Same guard as deletion: a pinned message must be unpinned before it can be revoked.
        if (null != (stickMessage = mChatView.getStickMsg())
                && TextUtils.equals(stickMessage.getMsgId(), message.getMsgId())) {
            ToastUtil.showErrorToast(mContext.getString(com.email.t.message.R.string.err_stick_message_not_revoke));
            return;
        }
        super.onRevokeMessage(message);
    }

    @Override
    public void receiveChatMessage(CTNMessage message) {
        if (null == message) {
            return;
        }

        // Messages that carry @-recipient addresses are not shown through this path.
        if (!TextUtils.isEmpty(message.getAtTemails())) {
            return;
        }


        String parentId = message.getParentMsgId();
        CTNMessage cMessage;
        // A reply is displayed as its parent. It is dropped if the parent is not stored locally or
        // has no content.
        if (!TextUtils.isEmpty(parentId)) {

            //收到原文提醒截取
            cMessage = mChatBaseModel.getChatMsgByMsgId(message.getSessionId(), parentId);
            if (cMessage == null) {
                return;
            }
            if (TextUtils.isEmpty(cMessage.getContent())) {
                return;
            }
        } else {
            cMessage = message;
        }
        //收到无意义的通知不处理
        cMessage = handleRecMsg(mBaseView.isExitMessage(cMessage.getMsgId()) ? mChatBaseModel.getChatMsgByMsgId(cMessage.getSessionId(), cMessage.getMsgId()) : cMessage);
        if (null != cMessage && !mIsClickStick) {
            mChatView.receiveChatMessage(cMessage);
        }
    }

    @Override
    public void syncChatGroupInfo(final int chatType, final String myTmail, final String talkerTmail) {
        // The server result sets the header to the group's own address, name and image, and
        // updates the send target. On failure the header and group view are reset to empty. Either
        // way isAtFunction ends up true.
        Subscription subscription = mChatGroupMemberModel.getChatGroupDesByGroupTmailFromServer(myTmail, talkerTmail)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TNPGroupChat>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isAtFunction = true;
                        if (mChatView != null) {
                            mChatView.setChatViewHeadTitle(null);
                            mChatView.setChatViewHeader(myTmail, talkerTmail, "", "");
                            mChatView.setGroupView(null);
                        }
                    }

                    @Override
                    public void onNext(final TNPGroupChat tnpGroupChat) {
                        if (mChatView != null && tnpGroupChat != null) {
                            isAtFunction = true;
                            mChatView.setChatViewHeader(myTmail, tnpGroupChat.getGroupTmail(),
                                    tnpGroupChat.getGroupName(), tnpGroupChat.getGroupChatHeadImage());
                            mChatView.setGroupView(tnpGroupChat);
                            if (null != mMessageSender) {
                                // mTalkerTmail is passed here instead of the talkerTmail
                                // parameter, so the sender uses the presenter's current talker.
                                mMessageSender.setSendInfo(chatType, myTmail, mTalkerTmail);
                            }
                        }
                    }
                });
        mSubscription.add(subscription);
        setCreditStatus(talkerTmail);
    }

    private void setCreditStatus(final String talkerTmail) {
        Observable<Boolean> observable = Observable.fromCallable(() -> {
            List<CdtpConfig> configs = NativeApiServices.UserConfig.queryConfigs(null, "TRUSTED_COMMUNICATION");
            boolean isCreditUnion = false;
            if (null != configs && configs.size() > 0) {
                Gson gson = new Gson();
                String tmailDomain = talkerTmail.substring(talkerTmail.indexOf("@") + 1);
                for (CdtpConfig config : configs) {
                    String valueStr = config.getiValue();
                    if (TextUtils.isEmpty(valueStr)) {
                        continue;
                    }
                    // Each non-empty config value is parsed as JSON, and the first entry whose
                    // domain equals the talker's domain sets the flag and ends the loop.
                    CreditUnionBean bean = gson.fromJson(valueStr, new TypeToken<CreditUnionBean>() {
                    }.getType());
                    if (null != bean && !TextUtils.isEmpty(bean.getDomain()) && TextUtils.equals(tmailDomain, bean.getDomain())) {
                        isCreditUnion = true;
                        break;
                    }
                }
            }
            return isCreditUnion;
        });

        // Any exception inside the callable, such as a JSON parse error or a null talker, arrives
        // in onError, which shows the badge as not trusted.
        Subscription subscription = observable.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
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
        mSubscription.add(subscription);
    }

    /**
     * Returns null for messages without a body and for notice bodies with catalog ids 49, 51 or
     * 63. Everything else passes through unchanged. Tracing 51: it is neither 45 nor 47 and
     * matches the middle clause, so it is filtered. Tracing 53: the final clause is false, so it
     * is kept.
     */
    private CTNMessage handleRecMsg(CTNMessage message) {
        if (null == message || null == message.getMsgBody()) {
            return null;
        }
        MessageBody body = message.getMsgBody();
        if (body instanceof BizBody.IMNoticeBody) {
            int id = ((BizBody.IMNoticeBody) body).getCatalogId();
            if (id != 45
                    && id != 47
                    && (id == 49 || id == 51 || id != 53 && id == 63)) {
                return null;
            }
        }
        return message;
    }

    @Override
    public void onAddressChange() {

    }

    /**
     * Entries without an address are ignored, because the address is the map key and the Feed id.
     */
    private void addAtTmail(TmailDetail linkTmail) {
        if (null == linkTmail || TextUtils.isEmpty(linkTmail.getTmail())) {
            return;
        }
        Feed feed = new Feed();
        feed.setTitle(linkTmail.getNickname());
        feed.setFeedId(linkTmail.getTmail());
        if (null == mAtFeedMap) {
            mAtFeedMap = new HashMap<>();
        }
        mAtFeedMap.put(linkTmail.getTmail(), feed);
    }

    private void clearAtFeed() {
        if (mAtFeedMap != null) {
            mAtFeedMap.clear();
        }
    }

    @Override
    public void onSyncGroutNotice(String sessionId) {

    }

    @Override
    public void onSyncGroutMemberNotice(String sessionId) {

    }

    @Override
    public void openChooseAtTemail() {
        // Fetches the group from the server off the main thread. Picker candidates exclude the
        // current user, members with no vCard and deleted members.
        Observable.just(mTalkerTmail).map(new Func1<String, List<TNPGroupChatMember>>() {
            @Override
            public List<TNPGroupChatMember> call(String s) {
                TNPGroupChat chat = GroupChatManager.getInstance().getGroupInfoFromServer(mMyTmail, mTalkerTmail);
                List<TNPGroupChatMember> memberList = new ArrayList<>();
                if (chat != null && chat.getMembers() != null) {
                    for (TNPGroupChatMember chatMember : chat.getMembers()) {
                        if (!TextUtils.equals(mMyTmail, chatMember.getMemberTmail())
                                && !TextUtils.isEmpty(chatMember.getMemberVCard())
                                && !chatMember.isDeleted()) {
                            memberList.add(chatMember);
                        }
                    }
                }
                return memberList;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<TNPGroupChatMember>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<TNPGroupChatMember> tnPGroupChatMembers) {
                Map<String, Object> bundle = new HashMap<>();
                bundle.put("my_tmail", mMyTmail);
                // The operate type, select type and other keys set the picker's mode. The current
                // selection is passed in so the picker can pre-check those members.
                bundle.put("operateType", 4);
                bundle.put("title", mContext.getString(com.email.t.message.R.string.choose_msg_with_at));
                bundle.put("all_list", tnPGroupChatMembers);//全部成员
                bundle.put("selected_list", null == mAtTmails || mAtTmails.isEmpty() ? new ArrayList<String>() : new ArrayList<>(mAtTmails));//已选择成员
                bundle.put("item_select_type", 2);
                bundle.put("bundle_empty_view_resid", com.email.t.message.R.drawable.ic_no_group_member);
                bundle.put("bundle_empty_view_tip", TAppManager.getContext().getString(com.email.t.message.R.string.empty_group_member));
                SelectContactHelper.getInstance().initDataAndListener(bundle, new SelectContactHelper.SelectContactListener() {

                    @Override
                    public void onResult(String data, Activity activity) {
                        // An empty or unparsable selection leaves the previous mentions in place.
                        List<TmailDetail> tmailList = JsonConversionUtil.fromJsonList(data, TmailDetail.class);
                        if (tmailList == null || tmailList.isEmpty()) {
                            return;
                        }
                        if (mAtTmails == null) {
                            mAtTmails = new HashSet<>();
                        }
                        mAtTmails.clear();
                        int memberCount = tmailList.size();
                        StringBuilder atTmailNameText = new StringBuilder();
                        for (int i = 0; i < memberCount; i++) {
                            TmailDetail tmailDetail = tmailList.get(i);
                            if (tmailDetail == null) {
                                continue;
                            }
                            mAtTmails.add(tmailDetail.getTmail());
                            // Only the first three list positions add a name, falling back to the
                            // address when the nickname is empty. Each name is followed by a
                            // comma.
                            if (i < 3) {
                                atTmailNameText.append(TextUtils.isEmpty(tmailDetail.getNickname()) ? tmailDetail.getTmail() : tmailDetail.getNickname());
                                atTmailNameText.append(",");
                            }
                        }
                        // Removes the trailing comma left by the loop.
                        atTmailNameText.delete(atTmailNameText.length() - 1, atTmailNameText.length());
                        // The count suffix uses the full list size, nulls included. Five picks
                        // give "A,B,C..." plus the tip formatted with 5. Exactly three picks show
                        // all three names with no suffix.
                        if (memberCount > 3) {
                            atTmailNameText.append("...");
                            atTmailNameText.append(String.format(mContext.getString(com.email.t.message.R.string.tmail_input_ex_tip), memberCount));
                        }
                        // The sender gets the same set instance, so later changes to mAtTmails are
                        // visible to it.
                        mMessageSender.setAtTmails(mAtTmails);
                        if (null != mChatView) {
                            mChatView.setAtTmailText(atTmailNameText.toString());
                        }
                        if (null != activity) {
                            // Closes the picker once the selection has been applied.
                            activity.onBackPressed();
                        }
                    }

                    @Override
                    public void onBack() {

                    }

                });
                // The listener is registered before the picker fragment opens, so the result
                // callback is already in place when the picker returns.
                MessageModel.getInstance().openSingleFragment(mContext, "", null, ChatGroupRemoveMemberFragment.class);

            }
        });
    }

    @Override
    public void sendChatMsgs(List<CTNMessage> chatMessageList) {
        if (null == chatMessageList || chatMessageList.isEmpty()) {
            return;
        }
        List<CTNMessage> newMsgList = new ArrayList<>();
        for (CTNMessage message : chatMessageList) {
            // Messages carrying @-recipient addresses are left out. A null entry does not meet the
            // condition and stays in the list.
            if (null != message && !TextUtils.isEmpty(message.getAtTemails())) {
                continue;
            }
            newMsgList.add(message);
        }

        // While the user is viewing from the pinned message, the list is cleared and the flag
        // reset instead of appending the new messages.
        if (mIsClickStick) {
            handleListToBottom();
        } else {
            super.sendChatMsgs(newMsgList);
        }
    }

    @Override
    public void clearAtTemail() {
        if (null != mAtTmails) {
            mAtTmails.clear();
        }
        if (null != mMessageSender) {
            // Clears the sender's copy as well, so the next message goes out without @-recipients.
            mMessageSender.setAtTmails(null);
        }
    }

    @Override
    public void isClickStick(boolean isClickStick) {
        this.mIsClickStick = isClickStick;
    }

    @Override
    public void handleListToBottom() {
        if (mIsClickStick) {
            mIsClickStick = false;
            // Clears the view so the list can be reloaded from the bottom.
            mBaseView.clearChatMessages();
        }
    }

    @Override
    public void handleVideoCall() {
        super.handleVideoCall();
        // Request type 12 is set before the permission check, so the view can route the permission
        // result back to this flow.
        mChatView.setRequestType(12);
        if (mChatView.hasPanelPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
            // The call path continues only when both audio and camera permissions pass this extra
            // check.
            if (!CallUtils.patchCallPermission(mContext, true, true)) {
                return;
            }
            selectCallMembers();
        }
    }

    private void selectCallMembers(){

    }

    /**
     * Request code for the chat settings screen, matched in onFragmentResult.
     */
    public static final String GROUP_OPERATE_ACTION = "GROUP_OPERATE_ACTION";
    /**
     * Intent extra keys read from the settings result. A true clear flag empties the message list;
     * a true quit flag skips all handling.
     */
    public static final String GROUP_OPERATE_CLEAR_ACTION = "GROUP_OPERATE_CLEAR_ACTION";
    public static final String GROUP_OPERATE_QUIT_ACTION = "GROUP_OPERATE_QUIT_ACTION";

    @Override
    public void onStickMessage(final CTNMessage ctnMessage, final boolean isStick) {
        super.onStickMessage(ctnMessage, isStick);
        if (ctnMessage == null) return;
        // Sends the pin or unpin request to the server. A reply without an error is passed on as
        // its description. A failed or missing reply becomes an RxError of kind 2 carrying the
        // error code, or -1 when there was no reply. Only a successful reply updates the pinned
        // view, and the description itself is not used.
        rx.Observable.just(ctnMessage).map(msg ->
                GroupChatManager.getInstance().stickTopMsg(msg, isStick))
                .flatMap(msg -> {
                    if (msg != null && msg.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                        return rx.Observable.just(msg.getDescription());
                    } else {
                        return rx.Observable.error(RxError.create(2, msg == null ? -1 : msg.getErrorCode()));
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
                        if (mChatView != null) {
                            mChatView.updateStickMsgView(ctnMessage, isStick);
                        }
                    }
                });
    }

    @Override
    public void onMsgSticked(CTNMessage message, boolean sticked) {
        super.onMsgSticked(message, sticked);
        // Pin changes are delivered for every session. Only those for this session are posted to
        // the main thread for display.
        if (TextUtils.equals(message.getSessionId(), mSessionId)) {
            TaskDispatcher.postMain(() -> {
                if (mChatView != null) {
                    mChatView.updateStickMsgView(message, sticked);
                }
            });
        }
    }

    @Override
    public void onGroupAtMsgCountChanged(String sessionId, int count) {
        super.onGroupAtMsgCountChanged(sessionId, count);
        // Same session filter as pin changes: only this session's @count reaches the view, updated
        // on the main thread.
        if (TextUtils.equals(sessionId, mSessionId)) {
            TaskDispatcher.postMain(() -> {
                if (mChatView != null) {
                    mChatView.onUpdateAtMsgView(sessionId, count);
                }
            });
        }
    }

    @Override
    public void onRecvJoinApplication(String sessionId, String myTmail, String applicantTmail, String groupTmail) {
        super.onRecvJoinApplication(sessionId, myTmail, applicantTmail, groupTmail);
        if (TextUtils.equals(sessionId, mSessionId)) {

            Observable.just(mTalkerTmail).map(s -> {
                // The pending-application count is read from the local database, not the server.
                // Any failure leaves the view unchanged, since onError does nothing.
                TNPGroupChat chat = mChatGroupMemberModel.getGroupChatInfoFromDB(mMyTmail, mTalkerTmail);
                int count = 0;
                if (chat != null && chat.getMemberApplying() != null) {
                    count = GroupChatManager.getGroupApplyNumber(chat.getMemberApplying());
                }
                return count;
            })
                    .subscribeOn(Schedulers.computation())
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
                                // A null count is shown as 0.
                                mChatView.onUpdateGroupApplyView(integer == null ? 0 : integer);
                            }
                        }
                    });
        }
    }
}
