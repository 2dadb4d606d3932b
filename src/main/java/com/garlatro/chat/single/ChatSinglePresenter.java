/*
 * Drives a one-to-one chat screen by resolving the talker's header, email kind and head actions in
 * three ways: from the stored session if there is one, else from a saved contact, else from a
 * temail detail lookup that falls back to the server. The loaded session's new and suspicious
 * flags, read through isNormal, decide whether the settings button and title click do anything,
 * and whether a prompt is shown once the conversation later turns normal. A trusted-communication
 * config lookup sets the credit status, and RxBus listeners refresh the header on remark, vcard
 * and do-not-disturb events. Background work runs on the computation scheduler and is delivered on
 * the main thread, with each subscription added to mSubscription.
 */
package com.garlatro.chat.single;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.email.t.message.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlatro.card.vcardread.VcardEvent;
import com.garlatro.chat.common.chatRelate.ChatBurnActivity;
import com.garlatro.chat.common.chatbase.ChatBasePresenter;
import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.chat.single.bean.DisturbStatusEvent;
import com.garlatro.chat.topic.sender.TopicSenderHelper;
import com.garlatro.chat.utils.ChatConfig;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.inputtablet.bean.OpenAppInfo;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpConfig;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.entitys.CreditUnionBean;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatSinglePresenter extends ChatBasePresenter implements ChatSingleContract.ChatSinglePresenter {

    /**
     * Same object as the base class's mBaseView, typed to this screen's contract; nulled on
     * destroy, which is why callbacks test it before use.
     */
    private ChatSingleContract.ChatSingleView mChatView;
    /**
     * Written on a computation thread by setCreditStatus; jumpCreditUnion reads it and does
     * nothing while it is null.
     */
    private CreditUnionBean creditUnionBean;
    /**
     * Null means no stored session was found; isNormal then reports true, and isNoDisturb and
     * isSuspicious report false.
     */
    private CTNSession session;
    /**
     * Taken from session.getStatus() in setChatInfo, but recomputed from the new and suspicious
     * flags in setNotspam and onContactChanged.
     */
    private int sessionStatus = 1;
    private boolean thirdPartyEmail; //false 为内部邮箱 ，true为外部邮箱
    /**
     * Set in setChatInfo when the session opened as not normal; onContactChanged clears it after
     * showing the friend prompt, so the prompt appears at most once.
     */
    private boolean accordingStatusPrompt = false;

    public ChatSinglePresenter(ChatSingleContract.ChatSingleView mView) {
        this.mChatView = mView;
        // Registers the same view with the base presenter, so base code working through mBaseView
        // drives this screen.
        setChatBaseView(mChatView);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        creditUnionBean = null;
        session = null;
        // With mChatView null, subscriber callbacks that arrive after destruction skip their view
        // updates.
        mChatView = null;
    }

    @Override
    public void setChatInfo(String myTmail, String talkerTmail, int requestCode) {
        // Element 0 of the returned array is used as the title and element 1 as the avatar; an
        // empty avatar falls back to Avatar.getSingleTalkerAvatar.
        String[] titleAndAvatar = ChatUtils.getTmailRNT(myTmail, talkerTmail);
        String title = null, avatar = null;
        if (mBaseView != null) {
            title = titleAndAvatar[0];
            avatar = titleAndAvatar[1];
            if (TextUtils.isEmpty(avatar)) {
                avatar = Avatar.getSingleTalkerAvatar(myTmail, talkerTmail);
            }
            mBaseView.setChatViewHeader(myTmail, talkerTmail, title, avatar);
        }

        // Path one: a stored session wins. A non-empty session title replaces the title from
        // getTmailRNT, and head operations are offered only when the session is normal.
        session = new BusinessNoticeModel().getSession(ChatUtils.makeSession(myTmail, talkerTmail));
        if (session != null) {
            sessionStatus = session.getStatus();
            accordingStatusPrompt = !isNormal();
            thirdPartyEmail = ChatUtils.getInstance().isEmailAddress(session);
            if (mChatView != null) {
                String tit = !TextUtils.isEmpty(session.getTitle()) ? session.getTitle() : title;
                mChatView.setChatViewHeader(myTmail, talkerTmail, tit, avatar);
                mChatView.setIsPartyEmail(thirdPartyEmail);
                // A session contact type of 5 is passed to setIsEmailGroup as true; any other
                // value as false.
                mChatView.setIsEmailGroup(session.getContactType() == 5);
                if (mMessageSender != null) {
                    // The sender's "isEmail" extra is kept in step with the flag given to the
                    // view, so outgoing messages use the same email kind.
                    mMessageSender.putExtInfo("isEmail", thirdPartyEmail);
                }
                if (isNormal()) {
                    mChatView.setHeadOperation(talkerTmail, myTmail);
                }
            }
            setCreditStatus(myTmail, talkerTmail);
            super.setChatInfo(myTmail, talkerTmail, requestCode);
            return;
        }

        // Path two: with no session, a saved contact supplies the name, avatar and email flag
        // (getIsEmail equal to 1). Here setCreditStatus only runs when the view is still attached.
        CdtpContact contact = ContactManager.getInstance().getContact(talkerTmail, myTmail);
        if (contact != null) {
            thirdPartyEmail = 1 == contact.getIsEmail();
            if (mChatView != null) {
                mChatView.setChatViewHeader(myTmail, talkerTmail, contact.getName(), contact.getAvartar());
                mChatView.setIsPartyEmail(thirdPartyEmail);
                mChatView.setIsEmailGroup(contact.getType() == 5);
                if (mMessageSender != null) {
                    mMessageSender.putExtInfo("isEmail", thirdPartyEmail);
                }
                mChatView.setHeadOperation(talkerTmail, myTmail);
                setCreditStatus(myTmail, talkerTmail);
            }
            super.setChatInfo(myTmail, talkerTmail, requestCode);
            return;
        }

        // Path three: neither session nor contact exists. The local temail detail is tried first,
        // and the server only when it is missing or has an empty temail. Errors are swallowed, and
        // super.setChatInfo runs only when a non-null detail arrives.
        Subscription subScribe = Observable.just(talkerTmail).map(tmail -> {
            CdtpTemail temail = ContactManager.getInstance().getTemailDetail(tmail);
            if (temail == null || TextUtils.isEmpty(temail.getTemail())) {
                temail = ContactManager.getInstance().getTemailDetailFromServer(tmail);
            }
            return temail;
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CdtpTemail>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CdtpTemail cdtpTemail) {
                        if (cdtpTemail != null) {
                            //邮箱 & 第三方邮箱
                            thirdPartyEmail = TextUtils.isEmpty(cdtpTemail.getPubKey());
                            if (mChatView != null) {
                                mChatView.setIsPartyEmail(thirdPartyEmail);
                                mChatView.setIsEmailGroup(cdtpTemail.getType() == 5);
                                if (mMessageSender != null) {
                                    mMessageSender.putExtInfo("isEmail", thirdPartyEmail);
                                }
                                mChatView.setHeadOperation(talkerTmail, myTmail);
                            }
                            ChatSinglePresenter.super.setChatInfo(myTmail, talkerTmail, requestCode);
                        }
                    }
                });
        mSubscription.add(subScribe);
        // Starts straight away, without waiting for the temail lookup above.
        setCreditStatus(myTmail, talkerTmail);
    }

    @Override
    protected void getTmailDetailByMessageHeadLongClick(TmailDetail tmailDetail) {
        //不需要
    }

    /**
     * Returns true on the main thread when any TRUSTED_COMMUNICATION config entry, parsed from
     * JSON, names the talker's domain; a load or parse error logs and reports false.
     */
    private void setCreditStatus(String myTmail, String talkerTmail) {
        Subscription subScribe = Observable.fromCallable(() -> {
            boolean b = false;

            List<CdtpConfig> items = NativeApiServices.UserConfig.queryConfigs(
                    null, "TRUSTED_COMMUNICATION");
            if (items != null && items.size() > 0) {
                Gson gson = new Gson();
                String domain = talkerTmail.substring(talkerTmail.indexOf("@") + 1);
                for (CdtpConfig item : items) {
                    String value = item.getiValue();
                    if (!TextUtils.isEmpty(value)) {
                        // The field is overwritten for each non-empty entry. It keeps the matching
                        // entry when the loop breaks, and otherwise whatever the last entry parsed
                        // to.
                        creditUnionBean = gson.fromJson(value, new TypeToken<CreditUnionBean>() {
                        }.getType());
                        if (creditUnionBean != null && !TextUtils.isEmpty(creditUnionBean.getDomain()) &&
                                TextUtils.equals(domain, creditUnionBean.getDomain())) {
                            b = true;
                            break;
                        }
                    }
                }
            }

            return b;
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
                            mChatView.setCreditStatus(false, myTmail, talkerTmail);
                        }
                    }

                    @Override
                    public void onNext(Boolean isCredit) {
                        if (mChatView != null) {
                            mChatView.setCreditStatus(isCredit, myTmail, talkerTmail);
                        }
                    }
                });
        mSubscription.add(subScribe);
    }

    @Override
    public void onNavigationRightClick() {
        // Settings stay closed while the session is new or suspicious.
        if (!isNormal()) {
            return;
        }
        if (mChatView != null) {
            mChatView.setHideOperationView();
        }
        // "SINGLE_OPERATE_ACTION" is the request id that onFragmentResult matches to learn whether
        // the history was cleared.
        new ChatModel().openChatSettingActivity(mContext,
                0, mMyTmail, mTalkerTmail,
                mSessionId, "SINGLE_OPERATE_ACTION");
    }

    @Override
    public void onFragmentResult(String activityId, Object data) {
        // Base handling runs first, even when the view is gone.
        super.onFragmentResult(activityId, data);
        if (mChatView == null) {
            return;
        }
        if (TextUtils.equals(activityId, "SINGLE_OPERATE_ACTION")) {
            if (data instanceof Intent) {
                Intent intent = (Intent) data;
                // Only an Intent result carrying SINGLE_OPERATE_CLEAR_ACTION=true clears the list;
                // any other result is ignored.
                if (intent.getBooleanExtra("SINGLE_OPERATE_CLEAR_ACTION", false)) {
                    mChatView.clearChatMessages();
                }
            }
        }
    }

    @Override
    public void onNormalTitleClick() {
        if (mChatView == null || !isNormal()) {
            return;
        }
        // Third-party addresses get their own title action, and other addresses get the operation
        // panel; neither runs while the session is not normal.
        if (thirdPartyEmail) { //第三方邮箱
            mChatView.thirdPartyEmailOperation();
        } else { // 非第三方邮箱
            mChatView.setOperationView();
        }
    }

    /**
     * 发送视频通话
     */
    @Override
    public void onSendVideoCall(CTNMessage message) {
        super.onSendVideoCall(message);
        // After the base handling, the call-type choice dialog is shown.
        handleVideoCall();
    }

    @Override
    public void handleVideoCall() {
        super.handleVideoCall();
        List<String> list = new ArrayList<>();
        list.add(mChatView.getContext().getString(R.string.call_video_call));
        list.add(mChatView.getContext().getString(R.string.call_audio_call));
        // The dialog lists the video-call label first and the audio-call label second; a null or
        // -1 index does nothing.
        MessageModel.getInstance().showOperateDialog(mContext, list, null, 1, false, index -> {
            if (index != null && index != -1) {
                // Index 0 sets request type 11 and needs both RECORD_AUDIO and CAMERA. Any other
                // index sets type 10 and needs only RECORD_AUDIO. If a permission is not yet
                // granted, openVideoCall is not called here.
                boolean isAudioCall = index == 0 ? true : false;
                if (isAudioCall) {
                    mChatView.setRequestType(11);
                    if (mChatView.hasPanelPermission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")) {
                        openVideoCall(isAudioCall);
                    }
                } else {
                    mChatView.setRequestType(10);
                    if (mChatView.hasPanelPermission("android.permission.RECORD_AUDIO")) {
                        openVideoCall(isAudioCall);
                    }
                }
            }
        });
    }

    /**
     * 阅后即焚
     */
    @Override
    public void onShowBurnMessage(CTNMessage chatMsg) {
        if (chatMsg == null) {
            return;
        }
        int contentType = chatMsg.getContentType();
        // Only text, voice, image, video and topic messages can be shown as burn messages; any
        // other type gets a toast and is left in place.
        if (contentType != MsgConstants.MsgType.MSG_TEXT
                && contentType != MsgConstants.MsgType.MSG_VOICE
                && contentType != MsgConstants.MsgType.MSG_IMG
                && contentType != MsgConstants.MsgType.MSG_VIDEO
                && contentType != MsgConstants.MsgType.MSG_TOPIC) {
            ToastUtils.showTextToast(mChatView.getContext().getString(R.string.secret_msg_not_show));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatMsg", chatMsg);
        Intent intent = new Intent(mContext, ChatBurnActivity.class);
        intent.putExtra("chatMsg", chatMsg);
        // The message is opened in ChatBurnActivity first, then burned in the model and removed
        // from the list, so it cannot be opened from this screen twice.
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.popwindow_alpha_in, 0);
        mChatBaseModel.burnMessage(chatMsg);
        mBaseView.deleteChatMessage(chatMsg);
    }

    @Override
    public void onAddressChange() {
    }

    /**
     * 进入temail话题的会话页面
     */
    @Override
    public void jumpNewTopic(String myTmail, String receiverTmail) {
        // Needs a sender address and an attached view, because the view's context is cast to
        // Activity to start the topic screen.
        if (TextUtils.isEmpty(myTmail) || mChatView == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("topic_myTmail", myTmail);
        bundle.putString("topic_receiveTmail", receiverTmail);

        TopicSenderHelper.newTopic((Activity) mChatView.getContext(), bundle);
    }


    /**
     * 进入信用联盟小程序
     */
    @Override
    public void jumpCreditUnion() {
        if (creditUnionBean == null) {
            return;
        }
        OpenAppInfo openAppInfo = new OpenAppInfo();
        openAppInfo.url = creditUnionBean.getDetailUrl();
        Map<String, String> map = new HashMap<>();
        // The mini program receives a JSON object with myTmail, talkerTmail and language, passed
        // as the "userInfo" parameter.
        map.put("myTmail", mMyTmail);
        map.put("talkerTmail", mTalkerTmail);
        String language;
        // The "zh" locale is sent as "zh-Hans"; every other code from MultilingualUtil is passed
        // on unchanged.
        if (TextUtils.equals(MultilingualUtil.currentLanguage(), "zh")) {
            language = "zh-Hans";
        } else {
            language = MultilingualUtil.currentLanguage();
        }
        map.put("language", language);
        JSONObject jsonObject = new JSONObject(map);
        String params = jsonObject.toString();
        MessageModel.getInstance().openAppActivityWithParams(mContext, openAppInfo, "userInfo", params);
    }


    @Override
    protected void receiveRxBus() {
        super.receiveRxBus();
        // A remark change updates the header from the addresses carried in the intent, not from
        // this presenter's own addresses. The avatar argument is null.
        Subscription subTmailRemark = RxBus.getInstance().toObservable(Intent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Intent>() {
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
                    public void onNext(Intent intent) {
                        if (intent != null && !TextUtils.isEmpty(intent.getAction())
                                && TextUtils.equals(intent.getAction(), "action_tmail_remark")) {
                            String myTmail = intent.getStringExtra("myTmail");
                            String talkerTmail = intent.getStringExtra("other_tmail");
                            String remark = ChatUtils.getTmailRemark(myTmail, talkerTmail);
                            mBaseView.setChatViewHeader(myTmail, talkerTmail, remark, null);
                            if (mChatView != null) {
                                mChatView.setHeadOperation(talkerTmail, myTmail);
                            }
                        }

                    }
                });
        mSubscription.add(subTmailRemark);

        // Any VcardEvent refreshes the head actions, as long as both addresses of this chat are
        // known.
        Subscription subAddContact = RxBus.getInstance().toObservable(VcardEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VcardEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtils.e("addContact.rxbus.error", e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(VcardEvent vcardEvent) {
                        if (mChatView != null && !TextUtils.isEmpty(mTalkerTmail) && !TextUtils.isEmpty(mMyTmail)) {
                            mChatView.setHeadOperation(mTalkerTmail, mMyTmail);
                        }
                    }
                });
        mSubscription.add(subAddContact);

        // A do-not-disturb change reloads the session, so isNoDisturb reflects the new setting.
        // sessionStatus is left as it was.
        Subscription subUpdateDisturb = RxBus.getInstance().toObservable(DisturbStatusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DisturbStatusEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtils.e("updateDisturb.rxbus.error", e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(DisturbStatusEvent event) {
                        session = new BusinessNoticeModel().getSession(ChatUtils.makeSession(mMyTmail, mTalkerTmail));
                        if (mChatView != null) {
                            mChatView.setHeadOperation(mTalkerTmail, mMyTmail);
                        }
                    }
                });
        mSubscription.add(subUpdateDisturb);

    }

    @Override
    public boolean isNormal() {
        if (session == null) {
            return true;
        }
        // Normal means the session is neither new nor suspicious.
        return !session.isNew() && !session.isSuspicious();
    }

    @Override
    public boolean isNoDisturb() {
        if (session == null) {
            return false;
        }

        return session.isNoDisturb();
    }

    @Override
    public boolean isSuspicious() {
        if (session == null) {
            return false;
        }

        return session.isSuspicious();
    }

    @Override
    public void setNotspam() {
        CdtpContact contact = ContactManager.getInstance().getContact(mTalkerTmail, mMyTmail);
        if (contact != null) {
            // & binds tighter than |, so this clears bit 0x400 and then sets bit 1. For example,
            // 0x402 becomes 0x002, then 0x003.
            contact.setStatus(contact.getStatus() & ~0x400 | 1);
            ContactManager.getInstance().updateContact(contact);
        }

        // The session is reloaded after the contact update, so isNormal and the status see the
        // changed flags.
        session = new BusinessNoticeModel().getSession(ChatUtils.makeSession(mMyTmail, mTalkerTmail));
        if (session != null) {
            // New takes precedence over suspicious; a session that is neither gets the default
            // status.
            sessionStatus = session.isNew() ? ChatConfig.SessionStatus.SESSION_NEW : session.isSuspicious() ? ChatConfig.SessionStatus.SESSION_SUSPICIOUS : ChatConfig.SessionStatus.SESSION_DEF;
        }
        if (mChatView != null) {
            mChatView.setHeadOperation(mTalkerTmail, mMyTmail);
            mChatView.refreshNavigationBar();
        }
    }

    @Override
    public void onContactChanged(ArrayList<String> changedSessions) {
        boolean needRefresh = false;
        // Only the first changed session id is compared. A null or empty list compares an empty
        // string, which matches only when mSessionId is also empty.
        String needRefreshSession = changedSessions != null && changedSessions.size() > 0 ? changedSessions.get(0) : "";
        if (TextUtils.equals(needRefreshSession, mSessionId)) {
            needRefresh = true;
        }

        if (needRefresh) {
            final ChatSinglePresenter thiz = this;
            // The session is reloaded and the view refreshed on the main thread. After an abnormal
            // open, the prompt appears once, on the first matching change that finds the session
            // normal.
            TaskDispatcher.postMain(() -> {
                thiz.session = new BusinessNoticeModel().getSession(ChatUtils.makeSession(thiz.mMyTmail, thiz.mTalkerTmail));
                if (thiz.session != null) {
                    thiz.sessionStatus = thiz.session.isNew() ? ChatConfig.SessionStatus.SESSION_NEW :
                            thiz.session.isSuspicious() ? ChatConfig.SessionStatus.SESSION_SUSPICIOUS : ChatConfig.SessionStatus.SESSION_DEF;
                }
                if (mChatView != null) {
                    mChatView.setHeadOperation(thiz.mTalkerTmail, thiz.mMyTmail);
                    mChatView.refreshNavigationBar();
                    mChatView.refreshAvatar();
                }
                // Runs after the reload above, so isNormal sees the session's latest flags.
                if (accordingStatusPrompt && thiz.isNormal()) {
                    accordingStatusPrompt = false;
                    ToastUtil.showTextViewPrompt(mContext.getResources().getString(R.string.chat_become_friend, mTalkerTmail));
                }
            });
        }
    }
}
