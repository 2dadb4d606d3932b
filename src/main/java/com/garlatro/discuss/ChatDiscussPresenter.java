/*
 * Drives a group chat screen on top of the shared chat presenter, adding group header loading,
 * trusted-domain status, pinned message handling, @-mention tracking and group sync. Most lookups
 * run as RxJava pipelines on the computation scheduler and deliver on the main thread, where most
 * callbacks null-check mChatView because onDestroyPresenter clears it. Names inserted into the
 * input bar go to mAtFeedMap, while picker selections go to mAtTmails and mMessageSender. The
 * view-set flag mIsClickStick pauses appending received messages and diverts sends until
 * handleListToBottom resets it.
 */
package com.garlatro.discuss;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.email.t.message.R;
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

public class ChatDiscussPresenter extends ChatBasePresenter implements ChatDiscussContract.DiscussChatPresenter {
    /**
     * Resolved once, when the class is loaded, through the application context from TAppManager,
     * so it holds the string for the locale active at that moment.
     */
    public static final String GROUP_MEMEBER_TITLE = TAppManager.getContext().getString(R.string.choose_msg_with_at);
    private ChatDiscussContract.DiscussChatView mChatView;
    /**
     * Tmails chosen in the member picker opened by openChooseAtTemail; replaced wholesale on each
     * pick, handed to mMessageSender and emptied by clearAtTemail.
     */
    private Set<String> mAtTmails;
    /**
     * Tmail-to-Feed entries for names inserted into the input bar; created lazily by addAtTmail,
     * so getChatAtMembers returns null until the first insert. Keyed by tmail, so inserting the
     * same member twice keeps one entry.
     */
    private Map<String, Feed> mAtFeedMap;
    private ChatGroupMemberModel mChatGroupMemberModel;
    /**
     * True while the view is in the pinned-message state; receiveChatMessage then stops appending
     * and sendChatMsgs diverts to handleListToBottom.
     */
    private boolean mIsClickStick;
    private boolean isAtFunction;

    public ChatDiscussPresenter(ChatDiscussContract.DiscussChatView chatView) {
        this.mChatView = chatView;
        this.mChatGroupMemberModel = new ChatGroupMemberModel();
        setChatBaseView(mChatView);
    }

    @Override
    public void setChatInfo(String myTmail, String talkerTmail, int chatType) {
        super.setChatInfo(myTmail, talkerTmail, chatType);

        // Fetches the group description from the server on the computation scheduler; the result
        // only refreshes the header, right view and sender, so the inherited setup above has
        // already run when it arrives.
        Subscription subscription = mChatGroupMemberModel.getChatGroupDesByGroupTmailFromServer(myTmail, talkerTmail)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TNPGroupChat>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed lookup still sets isAtFunction and falls back to a header built
                        // from the raw tmails with empty name and avatar, with the right-side view
                        // hidden.
                        isAtFunction = true;
                        if (mChatView != null) {
                            mChatView.setChatViewHeadTitle(null);
                            mChatView.showRightView(false);
                            mChatView.setChatViewHeader(myTmail, talkerTmail, "", "");
                        }
                    }

                    @Override
                    public void onNext(TNPGroupChat groupChat) {
                        if (mChatView != null && groupChat != null) {
                            isAtFunction = true;
                            mChatView.setChatViewHeader(myTmail, groupChat.getGroupTmail(), groupChat.getGroupName(), groupChat.getGroupChatHeadImage());
                            // The right-side view is shown only when the server returned at least
                            // one member; a null or empty member list hides it.
                            boolean isShow = groupChat.getMembers() == null ? false : !groupChat.getMembers().isEmpty();
                            mChatView.showRightView(isShow);
                            // Refreshes the sender with the chat type and current talker once the
                            // group has been confirmed by the server.
                            if (null != mMessageSender) {
                                mMessageSender.setSendInfo(chatType, myTmail, mTalkerTmail);
                            }
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void initChatInfo(String myTmail, String talkerTmail, int chatType) {
        super.initChatInfo(myTmail, talkerTmail, chatType);

        BusinessNoticeModel businessNoticeModel = new BusinessNoticeModel();
        // The session is looked up by mSessionId as it stands after the base initialisation; a
        // missing session yields empty header text below.
        CTNSession session = businessNoticeModel.getSession(mSessionId);

        if (null != mChatView) {
            mChatView.setChatViewHeader(myTmail, talkerTmail, (null != session) ? session.getTitle() : "", (null != session) ? session.getAvatarId() : "");
        }

        String msgId = null;
        if (session != null) {
            msgId = session.getStickMsgId();
        }
        // isStickMsg is true when there is no pinned id: a null or empty id hides the pinned bar,
        // otherwise the pinned message is read from the local store by session and id and shown.
        boolean isStickMsg = TextUtils.isEmpty(msgId);
        if (!isStickMsg) {
            //拿置顶消息
            CTNMessage originStickMsg = mChatBaseModel.getChatMsgByMsgId(mSessionId, msgId);
            mChatView.updateStickMsgView(originStickMsg, true);
        } else {
            mChatView.updateStickMsgView(null, false);
        }


        // Credit status is computed asynchronously; the calls after it update the view
        // synchronously from the session, using 0 mentions and do-not-disturb off when there is no
        // session.
        setCreditStatus(myTmail, talkerTmail);

        //更新艾特消息
        mChatView.onUpdateAtMsgView(mSessionId, null != session ? session.getGroupAtMsgCount() : 0);

        //是否是免打扰，更新
        mChatView.setDoNotDisturb(session != null && session.isNoDisturb());
    }

    /**
     * Marks the chat as trusted when the talker's domain matches a domain in any
     * TRUSTED_COMMUNICATION config entry. The config query and JSON parsing run on the computation
     * scheduler and the boolean is delivered on the main thread.
     */
    private void setCreditStatus(String myTmail, String talkerTmail) {
        Subscription subscription = Observable.fromCallable(() -> {
            String domain;
            boolean isCredit = false;
            List<CdtpConfig> cdtpConfigList = NativeApiServices.UserConfig.queryConfigs(null, "TRUSTED_COMMUNICATION");
            if (cdtpConfigList != null && cdtpConfigList.size() > 0) {
                Gson gson = new Gson();
                // The domain is everything after the first '@': for "a@b" it is "b"; with no '@',
                // indexOf gives -1 and the whole tmail is used.
                domain = talkerTmail.substring(talkerTmail.indexOf("@") + 1);
                for (CdtpConfig item : cdtpConfigList) {
                    String value = item.getiValue();
                    if (!TextUtils.isEmpty(value)) {
                        // Each non-empty iValue is parsed as a CreditUnionBean JSON object and the
                        // loop stops at the first matching domain. Malformed JSON makes Gson
                        // throw, which ends the whole callable and lands in onError.
                        CreditUnionBean userSelfCdtpConfigBean = gson.fromJson(value, new TypeToken<CreditUnionBean>() {
                        }.getType());
                        if (userSelfCdtpConfigBean != null) {
                            String userSelfDomain = userSelfCdtpConfigBean.getDomain();
                            if (!TextUtils.isEmpty(userSelfDomain)) {
                                if (TextUtils.equals(domain, userSelfDomain)) {
                                    isCredit = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return isCredit;
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including a parse error, is logged and shown as not
                        // trusted.
                        TLog.logE(e.toString());
                        if (null != mChatView) {
                            mChatView.setCreditStatus(false, myTmail, talkerTmail);
                        }
                    }

                    @Override
                    public void onNext(Boolean isCredit) {
                        if (null != mChatView) {
                            mChatView.setCreditStatus(isCredit, myTmail, talkerTmail);
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    protected void getTmailDetailByMessageHeadLongClick(TmailDetail backTmailDetail) {
        // Long-pressing an avatar only mentions someone who has a nickname, and only while the
        // current user is still a member of this group.
        if (null == backTmailDetail || TextUtils.isEmpty(backTmailDetail.getNickname())
                || !mChatGroupMemberModel.isChatGroupMember(mMyTmail, mTalkerTmail)) {
            return;
        }

        // Builds the mention text from the chat_at_message format with a leading '@'; if the bar
        // already contains that exact text the press is ignored, so repeating it does not insert
        // the name twice.
        String atMessage = "@" + String.format(TAppManager.getContext().getString(R.string.chat_at_message), backTmailDetail.getNickname());
        if (!mChatView.getControlBarText().contains(atMessage)) {
            mChatView.insertAtFeed(atMessage);
            // The nickname is overwritten with the mention text so the Feed stored by addAtTmail
            // carries the inserted text as its title.
            backTmailDetail.setNickname(atMessage);
            if (null != mChatView) {
                mChatView.setIsShowControlBar(true);
            }
            addAtTmail(backTmailDetail);
        }
    }

    @Override
    public void onDestroyPresenter() {
        // Clearing mChatView after the base teardown lets pending main-thread callbacks that
        // null-check it skip their view updates; the mention map is emptied as well.
        super.onDestroyPresenter();
        mChatView = null;
        clearAtFeed();
    }

    @Override
    public void onNavigationRightClick() {
        // The membership check runs on a TaskDispatcher worker and both outcomes hop back to the
        // main thread before touching UI. Settings open with request code GROUP_OPERATE_ACTION,
        // which onFragmentResult matches; nothing opens when mContext is null.
        TaskDispatcher.exec(() -> {
            if (mChatGroupMemberModel.isChatGroupMember(mMyTmail, mTalkerTmail)) {
                if (mContext != null) {
                    TaskDispatcher.postMain(() -> {
                        ChatModel chatModel = new ChatModel();
                        chatModel.openChatSettingActivity(mContext, mChatType, mMyTmail,
                                mTalkerTmail, mSessionId, "GROUP_OPERATE_ACTION");
                    });
                }
            } else {
                TaskDispatcher.postMain(() -> ToastUtil.showTextViewPrompt(R.string.activity_not_in_chat_group));
            }
        });
    }

    @Override
    public void onFragmentResult(String requestCode, Object message) {
        // Only GROUP_OPERATE_ACTION is handled; empty or other request codes do nothing.
        if (TextUtils.isEmpty(requestCode)) {
            return;
        }
        switch (requestCode) {
            case "GROUP_OPERATE_ACTION":
                if (message == null) {
                    return;
                }
                if (message instanceof Intent) {
                    boolean isChatGroupClear = ((Intent) message).getBooleanExtra("GROUP_OPERATE_CLEAR_ACTION", false);
                    boolean isChatGroupQuit = ((Intent) message).getBooleanExtra("GROUP_OPERATE_QUIT_ACTION", false);
                    // The quit flag is checked first, so when both quit and clear are set the
                    // displayed messages are left as they are.
                    if (isChatGroupQuit) {
                        return;
                    }
                    if (isChatGroupClear) {
                        mChatView.clearChatMessages();
                    }
                }

                break;
        }
    }

    /**
     * 处理@
     */
    private void handleAtTmail(TmailDetail selectMember, Activity activity) {
        // Inserts the formatted name without '@' into the bar but stores the nickname with an '@'
        // prefix, registers it through addAtTmail and closes the picker activity. When the member
        // or nickname is missing nothing happens and the activity stays open.
        if (selectMember == null || TextUtils.isEmpty(selectMember.getNickname())) {
            return;
        }
        TmailDetail sendTmail = selectMember;

        String nickname = sendTmail.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        String atMessage = String.format(mContext.getString(R.string.chat_at_message), nickname);
        if (!TextUtils.isEmpty(atMessage)) {
            mChatView.insertAtFeed(atMessage);
            sendTmail.setNickname("@" + atMessage);
            addAtTmail(sendTmail);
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
    public void onChatAtMember() {

    }

    @Override
    public void onDeleteMessage(CTNMessage msg) {
        // A pinned message cannot be deleted: its id is compared with the view's pinned message
        // and an error toast replaces the base deletion.
        CTNMessage stickMsg = mChatView.getStickMsg();
        if (stickMsg != null && TextUtils.equals(stickMsg.getMsgId(), msg.getMsgId())) {
            ToastUtil.showErrorToast(mContext.getString(R.string.err_stick_message_not_del));
            return;
        }
        super.onDeleteMessage(msg);

    }

    @Override
    public void onRevokeMessage(CTNMessage msg) {
        // Same guard as deletion: the pinned message cannot be revoked while it is pinned.
        CTNMessage stickMsg = mChatView.getStickMsg();
        if (stickMsg != null && TextUtils.equals(stickMsg.getMsgId(), msg.getMsgId())) {
            ToastUtil.showErrorToast(mContext.getString(R.string.err_stick_message_not_revoke));
            return;
        }
        super.onRevokeMessage(msg);

    }

    @Override
    public void receiveChatMessage(CTNMessage msg) {
        // Received messages pass several filters before reaching the view: messages carrying
        // @-targets are skipped, a reply is replaced by its parent from the local store, and the
        // parent is dropped when missing or without content.
        if (msg == null) {
            return;
        }
        if (!TextUtils.isEmpty(msg.getAtTemails())) {//不显示艾特我的消息
            return;
        }
        if (!TextUtils.isEmpty(msg.getParentMsgId())) {
            msg = mChatBaseModel.getChatMsgByMsgId(msg.getSessionId(), msg.getParentMsgId());
            if (msg == null || TextUtils.isEmpty(msg.getContent())) {
                return;
            }
        }
        // If the view already shows this id, the stored copy from the local store replaces the
        // incoming object; otherwise the incoming message is passed on as is.
        boolean isExit = mBaseView.isExitMessage(msg.getMsgId());
        CTNMessage dbMessage = null;
        if (isExit) {
            dbMessage = mChatBaseModel.getChatMsgByMsgId(msg.getSessionId(), msg.getMsgId());
        } else {
            dbMessage = msg;
        }
        // handleRecMsg then drops certain notice types, and nothing is appended while the pinned
        // state is active.
        CTNMessage originMsg = handleRecMsg(dbMessage);
        if (originMsg != null && !mIsClickStick) {
            mChatView.receiveChatMessage(originMsg);
        }
    }

    @Override
    public void onAddressChange() {

    }

    /**
     * Group-notice, member-notice and explicit sync requests all take the same path through
     * syncChatGroup; only the group tmail is used.
     */
    @Override
    public void onSyncGroutNotice(String groupTmail) {
        syncChatGroup(groupTmail);
    }

    @Override
    public void onSyncGroutMemberNotice(String groupTmail) {
        syncChatGroup(groupTmail);
    }

    @Override
    public void syncChatGroupInfo(int chatType, String myTmail, String talkerTmail) {
        syncChatGroup(talkerTmail);
    }

    /**
     * Reloads group data from the local database for the currently open group only; notices for
     * other groups return immediately.
     */
    private void syncChatGroup(String groupTmail) {
        if (!TextUtils.equals(groupTmail, mTalkerTmail)) {
            return;
        }
        Subscription subscription = Observable.just(mTalkerTmail)
                .map(new Func1<String, TNPGroupChat>() {
                    @Override
                    public TNPGroupChat call(String groupTmail) {
                        return mChatGroupMemberModel.getGroupChatInfoFromDB(mMyTmail, groupTmail);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TNPGroupChat>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e(TAG, throwable, "onSyncGroutNotice is failed");
                    }

                    @Override
                    public void onNext(TNPGroupChat tnpGroupChat) {
                        if (tnpGroupChat == null || mChatView == null) {
                            return;
                        }
                        // An empty group name leaves the current title untouched.
                        if (!TextUtils.isEmpty(tnpGroupChat.getGroupName())) {
                            mChatView.setChatViewHeadTitle(tnpGroupChat.getGroupName());
                        }
                        // initChatInfo re-reads the session, header, pinned message, credit status
                        // and mention count for the member identity stored in the group, passing
                        // chat type 4, before the displayed list is cleared.
                        if (!TextUtils.equals(mMyTmail, tnpGroupChat.getMyMemberTmail())) {
                            //当前微邮和聊天界面需要的微邮不同时，需要切换微邮
                            mChatView.changeChatTmails(tnpGroupChat.getMyMemberTmail(), tnpGroupChat.getGroupTmail(), 4);
                            initChatInfo(tnpGroupChat.getMyMemberTmail(), tnpGroupChat.getGroupTmail(), 4);
                            mChatView.clearChatMessages();
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * 过滤部分通知消息
     */
    private CTNMessage handleRecMsg(CTNMessage originMsg) {
        // Returns null to mean the message is not shown. Only IMNoticeBody messages are inspected;
        // those with catalog id 49, 51 or 63 are dropped and every other message is returned
        // unchanged.
        if (originMsg == null || originMsg.getMsgBody() == null) {
            return null;
        }
        MessageBody currBody = originMsg.getMsgBody();
        if (currBody instanceof BizBody.IMNoticeBody) {
            BizBody.IMNoticeBody currMsgBody = (BizBody.IMNoticeBody) currBody;
            int catalogID = currMsgBody.getCatalogId();
            if (catalogID == 49 || catalogID == 51 || catalogID == 63) {
                return null;
            }
        }

        return originMsg;
    }

    /**
     * 添加@的tmail
     */
    private void addAtTmail(TmailDetail selectMember) {
        // A member without a tmail cannot be keyed and is ignored; the Feed title is the nickname
        // as the caller left it, which already includes the mention text.
        if (selectMember == null || TextUtils.isEmpty(selectMember.getTmail())) {
            return;
        }
        Feed f = new Feed();
        f.setTitle(selectMember.getNickname());

        f.setFeedId(selectMember.getTmail());
        if (null == mAtFeedMap) {
            mAtFeedMap = new HashMap<>();
        }
        mAtFeedMap.put(selectMember.getTmail(), f);
    }

    /**
     * 清楚@信息
     */
    private void clearAtFeed() {
        // Keeps the same map instance, so a map obtained earlier from getChatAtMembers sees the
        // cleared contents.
        if (null != mAtFeedMap) {
            mAtFeedMap.clear();
        }
    }

    @Override
    public void openChooseAtTemail() {
        // Loads members from the server on the computation scheduler, excluding the current user,
        // members without a vCard and deleted members. The result configures the shared
        // SelectContactHelper before ChatGroupRemoveMemberFragment is opened; errors are ignored,
        // so a failed load opens nothing.
        Observable.just(mTalkerTmail)
                .map(new Func1<String, List<TNPGroupChatMember>>() {
                    @Override
                    public List<TNPGroupChatMember> call(String groupTmail) {

                        TNPGroupChat tnpGroupChat = GroupChatManager.getInstance().getGroupInfoFromServer(mMyTmail, mTalkerTmail, 4, 0);
                        List<TNPGroupChatMember> list = new ArrayList<>();
                        if (tnpGroupChat != null && tnpGroupChat.getMembers() != null) {
                            for (TNPGroupChatMember member : tnpGroupChat.getMembers()) {
                                if (!TextUtils.equals(mMyTmail, member.getMemberTmail()) && !TextUtils.isEmpty(member.getMemberVCard()) && !member.isDeleted()) {
                                    list.add(member);
                                }
                            }
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TNPGroupChatMember>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(List<TNPGroupChatMember> allGroupMember) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("my_tmail", mMyTmail);
                        params.put("operateType", 4);
                        params.put("title", mContext.getString(R.string.choose_msg_with_at));
                        params.put("all_list", allGroupMember);
                        // Previously chosen tmails are passed as the preselected list so the
                        // picker starts from the current selection.
                        params.put("selected_list", (mAtTmails != null && !mAtTmails.isEmpty()) ? new ArrayList<String>(mAtTmails) : new ArrayList<>());
                        params.put("item_select_type", 2);
                        params.put("bundle_empty_view_resid", R.drawable.ic_no_group_member);
                        params.put("bundle_empty_view_tip", TAppManager.getContext().getString(R.string.empty_group_member));
                        SelectContactHelper.getInstance().initDataAndListener(params, new SelectContactHelper.SelectContactListener() {
                            @Override
                            public void onResult(String resultJson, Activity activity) {
                                // Selection arrives as a JSON list of TmailDetail; a null or empty
                                // result keeps the previous selection and leaves the picker open.
                                List<TmailDetail> resultMember = JsonConversionUtil.fromJsonList(resultJson, TmailDetail.class);
                                if (resultMember != null && !resultMember.isEmpty()) {
                                    if (mAtTmails == null) {
                                        mAtTmails = new HashSet<>();
                                    }
                                    // The set is replaced, not merged, so members deselected in
                                    // the picker drop out of the mention list.
                                    mAtTmails.clear();
                                    StringBuilder memberNames = new StringBuilder();
                                    int count = resultMember.size();
                                    for (int i = 0; i < count; i++) {
                                        TmailDetail tmailDetail = resultMember.get(i);
                                        if (tmailDetail != null) {
                                            mAtTmails.add(tmailDetail.getTmail());
                                            if (i < 3) {//不超过显示3个，多个显示...
                                                // Index i counts null entries too, so a null among
                                                // the first three results means fewer names are
                                                // shown; a missing nickname falls back to the tmail.
                                                memberNames.append(TextUtils.isEmpty(tmailDetail.getNickname()) ? tmailDetail.getTmail() : tmailDetail.getNickname()).append(",");
                                            }
                                        }
                                    }
                                    // Removes the trailing comma left after the last appended
                                    // name.
                                    memberNames.delete(memberNames.length() - 1, memberNames.length());
                                    // count is the full result size, including null entries.
                                    // Example: with 5 picks the text is "a,b,c", then "...", then
                                    // the tip formatted with 5. With exactly 3 picks it is just
                                    // "a,b,c"; with 2 it is just "a,b".
                                    if (count > 3) {
                                        memberNames.append("...");
                                        memberNames.append(String.format(mContext.getString(R.string.tmail_input_ex_tip), count));
                                    }
                                    // Hands the selection to the sender, shows the summary text
                                    // and closes the picker activity when one was supplied.
                                    mMessageSender.setAtTmails(mAtTmails);
                                    if (mChatView != null) {
                                        mChatView.setAtTmailText(memberNames.toString());
                                    }

                                    if (activity != null) {
                                        activity.onBackPressed();
                                    }
                                }
                            }

                            @Override
                            public void onBack() {

                            }
                        });
                        MessageModel.getInstance().openSingleFragment(mContext, "", null, ChatGroupRemoveMemberFragment.class);
                    }
                });
    }

    @Override
    public void sendChatMsgs(List<CTNMessage> msgs) {
        // Messages with @-targets are removed from the batch; null entries are kept and passed on.
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        List<CTNMessage> sendMessages = new ArrayList<>();

        for (CTNMessage bean : msgs) {
            if (bean != null && !TextUtils.isEmpty(bean.getAtTemails())) {//不显示艾特我的消息
                continue;
            }
            sendMessages.add(bean);
        }
        // While the pinned state is active the filtered batch is discarded: handleListToBottom
        // leaves that state and clears the list instead of adding these messages.
        if (mIsClickStick) {
            handleListToBottom();//如果点击了置顶，需要处理下线，然后不再发送未发送的消息
            return;
        }
        super.sendChatMsgs(sendMessages);
    }

    @Override
    public void clearAtTemail() {
        // Empties the picker selection and resets the sender's targets to null.
        if (mAtTmails != null) {
            mAtTmails.clear();
        }
        if (mMessageSender != null) {
            mMessageSender.setAtTmails(null);
        }
    }

    @Override
    public void handleVideoCall() {
        // After the base handling, request type 12 is set on the view; member selection proceeds
        // only when the view reports both microphone and camera permissions and
        // CallUtils.patchCallPermission returns true.
        super.handleVideoCall();
        mChatView.setRequestType(12);
        if (mChatView.hasPanelPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
            if (!CallUtils.patchCallPermission(mContext, true, true)) {
                return;
            }
            selectCallMembers();
        }
    }

    private void selectCallMembers() {
    }

    @Override
    public void onStickMessage(CTNMessage originMsg, boolean isStick) {
        // After the base handling, the pin or unpin request runs on the computation scheduler. A
        // result with ERROR_NO_ERROR emits its description; a null result or any other code
        // becomes an RxError carrying -1 or that code, and because onError is empty the pinned bar
        // then stays unchanged.
        super.onStickMessage(originMsg, isStick);
        if (originMsg == null) {
            return;
        }
        Observable.just(originMsg)
                .map(new Func1<CTNMessage, CdtpError>() {
                    @Override
                    public CdtpError call(CTNMessage originMsg) {
                        return GroupChatManager.getInstance().stickTopMsg(originMsg, isStick);
                    }
                })
                .flatMap(new Func1<CdtpError, Observable<String>>() {
                    @Override
                    public Observable<String> call(CdtpError cdtpError) {
                        if (cdtpError != null && cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                            return Observable.just(cdtpError.getDescription());
                        } else {
                            return Observable.error(RxError.create(2, cdtpError == null ? -1 : cdtpError.getErrorCode()));
                        }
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
                            mChatView.updateStickMsgView(originMsg, isStick);
                        }
                    }
                });
    }

    @Override
    public void onMsgSticked(CTNMessage originMsg, boolean isStick) {
        super.onMsgSticked(originMsg, isStick);
        // Pin changes reported for other sessions are ignored; for this session the view is
        // updated on the main thread, where mChatView is checked because the presenter may already
        // be destroyed.
        if (TextUtils.equals(originMsg.getSessionId(), mSessionId)) {
            TaskDispatcher.postMain(new Runnable() {
                @Override
                public void run() {
                    if (mChatView != null) {
                        mChatView.updateStickMsgView(originMsg, isStick);
                    }
                }
            });
        }
    }

    @Override
    public void onGroupAtMsgCountChanged(String sessionId, int count) {
        super.onGroupAtMsgCountChanged(sessionId, count);
        // Same session filter and main-thread hop, applied to the count of unread messages that
        // mention the user.
        if (TextUtils.equals(sessionId, mSessionId)) {
            TaskDispatcher.postMain(new Runnable() {
                @Override
                public void run() {
                    if (mChatView != null) {
                        mChatView.onUpdateAtMsgView(sessionId, count);
                    }
                }
            });
        }
    }

    @Override
    public void isClickStick(boolean isStick) {
        // Set by the view when it enters or leaves the pinned state.
        mIsClickStick = isStick;
    }

    @Override
    public void handleListToBottom() {
        // Clears the displayed list only when leaving the pinned state; calling it while the flag
        // is already false does nothing.
        if (mIsClickStick) {
            mIsClickStick = false;
            mBaseView.clearChatMessages();
        }
    }
}
