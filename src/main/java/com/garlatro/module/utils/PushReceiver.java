/*
 * Receives push broadcasts and turns them into system notifications for chat messages and
 * protocol-based pushes, and passes video call signalling messages on to the call screen.
 * onReceive first checks the stored notification switch. It then handles either a CTNMessage extra
 * (single, topic and group chats) or a broadcast that carries a protocol path. Each path that gets
 * past its own checks goes through handleSoundAndShake, which filters messages, drops pushes
 * within two seconds of the last one, plays sound and vibration, and decides whether to stop. Only
 * on a false result is a notification posted, either with full content or as a count-only notice
 * when details are hidden. Each notification gets an intent targeting TmailTransitActivity, and
 * delayed call replies share one static Handler.
 */
package com.garlatro.module.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.callback.ModelListener;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.AppContextUtils;
import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.base.utils.SharedPreferencesUtil;
import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.common.chatbase.ChatFragment;
import com.garlatro.chat.common.chatbase.ChatModel;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.chat.utils.call.ChatVideoCallActivity;
import com.garlatro.chat.utils.call.ConstantCall;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailModel;
import com.garlatro.module.view.TmailTransitActivity;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.body.VideoCallBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.Feed;
import com.garlatro.service.message.MessageDocker;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toongine.utils.log.LogUtils;

import java.util.List;

/**
 * Its only per-instance state is the debounce timestamp; the static handler at the end is shared
 * by all instances.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String TAG = "PushReceiver";
    /**
     * Time in milliseconds of the last push that passed the filters in handleSoundAndShake; pushes
     * arriving within 2000 ms of it are dropped. It starts at 0, so the first push is never
     * debounced.
     */
    private long mLastSendBroadcastTime = 0;

    //PUSH需要存储的数据
    public static final String PUSH_CHAT_MSG = "pushChatMsg";
    /**
     * The type, feed id, talker, session and parent id keys are written onto the intent built for
     * a chat notification. The chat message, protocol path and param, title, avatar id and content
     * keys are read from incoming broadcasts in onReceive.
     */
    public static final String PUSH_INTENT_TYPE = "pushIntentType";
    public static final String PUSH_MY_FEED_ID = "myFeedId";
    public static final String PUSH_TALKER = "talker";
    public static final String PUSH_SESSION_ID = "sessionId";
    public static final String PUSH_PARENT_MSG_ID = "parentMsgId";
    public static final String PUSH_TITLE = "title";
    public static final String PUSH_AVATAR_ID = "avatarId";
    public static final String PUSH_CONTENT = "content";
    public static final String PUSH_INTENT_PROTOCOL_PATH = "protocolPath";
    public static final String PUSH_INTENT_PROTOCOL_PARAM = "protocolParam";


    //PUSH需要跳转到哪里，按照不同的通知种类进行分类
    public static final int PUSH_SINGLE_INTENT = 1000;
    /**
     * showChatNotification chooses this type for group, discuss and group-app messages alike.
     */
    public static final int PUSH_GROUP_INTENT = 1001;
    public static final int PUSH_NOTICE_INTENT = 1002;
    public static final int PUSH_REBOT_INTENT = 1004;
    public static final int PUSH_URL_INTENT = 1005;
    public static final int PUSH_TOPIC_INTENT = 1006;
    /**
     * It has the same value, 1005, as PUSH_URL_INTENT; showCommonNotification puts this type on
     * its intent.
     */
    public static final int PUSH_COMMON_INTENT = 1005;

    @Override
    public void onReceive(Context context, Intent data) {
        String action = data.getAction();
        // Only a stored explicit false turns notifications off; a missing value (null) counts as
        // on.
        Boolean isShowSwitch = SharedPreferencesUtilCommon.getInstance().getObject("isShowNotice", Boolean.class);
        if (isShowSwitch != null && !isShowSwitch) {
            //如果开关关闭的话，不需要做任何提示
            return;
        }
        //获取是否有详情
        Boolean showContent = SharedPreferencesUtilCommon.getInstance().getObject("isShowDetail", Boolean.class);
        // A missing detail setting defaults to full content. When it is false, a generic
        // count-only notification is shown instead of the message.
        if (showContent == null){
            showContent = true;
        }
        // Chat pushes are recognised by an action equal to the resource format string with this
        // package name filled in. Any other action is handled only if it carries a non-empty
        // protocol path extra, and is otherwise ignored.
        if (TextUtils.equals(action, String.format(context.getString(R.string.im_push_msg_action), context.getPackageName()))) {
            CTNMessage pushMsg = (CTNMessage) data.getSerializableExtra(PUSH_CHAT_MSG);
            if (pushMsg == null) {
                LogUtils.i(TAG, "msg or pushInfo is null");
                return;
            }
            // A message with msgType 1 never shows its detail, whatever the stored setting.
            if (pushMsg.getMsgType() == 1){
                showContent = false;
            }
            switch (pushMsg.getType()) {
                case MsgConstants.CHAT_SINGLE_MSG:
                    // Each case lets handleSoundAndShake filter first; a true result means return
                    // without posting anything.
                    if (handleSoundAndShake(context, new BusinessNoticeModel().getSession(pushMsg.getSessionId()), pushMsg)) {
                        return;
                    }
                    if (showContent) {
                        showSingleChatNotify(pushMsg);
                    }else {
                        hideDetailContentMsgNotification(context);
                    }
                    break;
                case MsgConstants.CHAT_TOPIC_MSG:
                    if (handleSoundAndShake(context, null, pushMsg)) {
                        return;
                    }
                    if (showContent) {
                        // Topic messages have no group record here, so a fixed title and an empty
                        // avatar are passed, and the account comes straight from the message.
                        showGroupChatNotify(pushMsg, "", pushMsg.getMyTmail(), "话题", "");
                    }else {
                        hideDetailContentMsgNotification(context);
                    }
                    break;
                case MsgConstants.CHAT_GROUP_MSG:
                case MsgConstants.CHAT_DISCUSS_MSG:
                case MsgConstants.CHAT_GROUP_APP_MSG:
                    String myTmail = pushMsg.getMyTmail();
                    // Group-type messages are dropped silently when no local group record exists
                    // for this account and target.
                    TNPGroupChat tnpGroupChat = new ChatGroupMemberModel().getGroupChatInfoFromDB(myTmail, pushMsg.getTo());
                    if (tnpGroupChat == null) {
                        return;
                    }
                    CTNSession session = new BusinessNoticeModel().getSession(pushMsg.getSessionId());
                    // Do-not-disturb mutes the group unless atType is 1. With atType 2, the group
                    // is unmuted only if this account appears in the at list. Example: a muted
                    // session with atType 2 and at feeds [a, me], where myTmail is me, gives
                    // isWithoutAlert false, so the push continues.
                    boolean isWithoutAlert = (session != null && session.isNoDisturb()) && pushMsg.getAtType() != 1;
                    if (pushMsg.getAtType() == 2 && pushMsg.getAtFeeds() != null) {
                        List<Feed> atFeedList = pushMsg.getAtFeeds();
                        for (Feed onFeed : atFeedList) {
                            if (TextUtils.equals(myTmail, onFeed.getFeedId())) {
                                isWithoutAlert = false;
                                break;
                            }
                        }
                    }
                    // Muted groups return before handleSoundAndShake, so they neither play sound
                    // nor update the debounce timestamp.
                    if (isWithoutAlert) return;
                    // The session already looked up is passed in, so handleSoundAndShake does not
                    // fetch it again.
                    if (handleSoundAndShake(context, session, pushMsg)) {
                        return;
                    }
                    if (showContent) {
                        String atString = "";
                        // When any at type is set and a sender name is known, this hint replaces
                        // the message text in the notification line built by showChatNotification.
                        if (pushMsg.getAtType() > 0 && !TextUtils.isEmpty(pushMsg.getSenderName())) {
                            atString = context.getString(R.string.push_group_at_hint, pushMsg.getSenderName());
                        }
                        showGroupChatNotify(pushMsg, atString, myTmail, tnpGroupChat.getGroupName(), tnpGroupChat.getGroupChatHeadImage());
                    }else {
                        hideDetailContentMsgNotification(context);
                    }
                    break;
                case MsgConstants.PERSONAL_NOTIFICATION_MSG:
                    if (handleSoundAndShake(context, null, pushMsg)) {
                        return;
                    }
                    if (showContent){
                        showNoticeNotify(pushMsg);
                    }else {
                        hideDetailContentMsgNotification(context);
                    }
                    break;
                default:
                    break;
            }
        } else if (!TextUtils.isEmpty(data.getStringExtra(PUSH_INTENT_PROTOCOL_PATH))) {
            if (handleSoundAndShake(context, null, null)) {
                LogUtils.i(TAG, "application is foreground,not push");
                return;
            }
            if (showContent){
                showCommonNotification(data.getStringExtra(PUSH_INTENT_PROTOCOL_PATH), data.getStringExtra(PUSH_INTENT_PROTOCOL_PARAM),
                        data.getStringExtra(PUSH_TITLE), data.getStringExtra(PUSH_AVATAR_ID), data.getStringExtra(PUSH_CONTENT));
            }else {
                hideDetailContentMsgNotification(context);
            }
        }
    }

    /**
     * The title and avatar come from getTmailRNT for the to/from pair, with index 0 as the name
     * and index 1 as the image. If it returns null, the sender detail is fetched asynchronously
     * and the notification is posted from the callback. On failure, the sender id is used as the
     * name and no avatar is given.
     */
    private void showSingleChatNotify(final CTNMessage msg) {
        String[] nickNameAndHeadImage = ChatUtils.getTmailRNT(msg.getTo(), msg.getFrom());
        if (nickNameAndHeadImage != null) {
            showChatNotification("", msg.getTo(), msg.getFrom(), nickNameAndHeadImage[0], nickNameAndHeadImage[1], nickNameAndHeadImage[0], msg);
        } else {
            TmailModel.getInstance().queryTmailDetail(msg.getFrom(), new ModelListener<TmailDetail>() {
                @Override
                public void onSuccess(TmailDetail result) {
                    showChatNotification("", msg.getTo(), msg.getFrom(), result.getNickname(), result.getAvatar(), result.getNickname(), msg);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    showChatNotification("", msg.getTo(), msg.getFrom(), msg.getFrom(), null, msg.getFrom(), msg);
                }
            });
        }
    }

    /**
     * The notification title and image are the group's, while the line prefix names the sender: a
     * local alias for this account if one resolves, else the sender name carried in the message.
     */
    private void showGroupChatNotify(CTNMessage pushMsg, String atString, String myTmail, String groupName, String groupHeadImage) {
        String aliasName = null;
        if (!TextUtils.isEmpty(myTmail)) {
            String[] nicknameAndAvatar = ChatUtils.getTmailRNT(myTmail, pushMsg.getFrom());
            aliasName = nicknameAndAvatar != null ? nicknameAndAvatar[0] : null;
        }
        String nameShows;
        if (TextUtils.isEmpty(aliasName)) {
            nameShows = pushMsg.getSenderName();
        } else {
            nameShows = aliasName;
        }
        showChatNotification(atString, pushMsg.getMyTmail(), pushMsg.getTalkerTmail(), groupName, groupHeadImage, nameShows, pushMsg);
    }

    /**
     * 如果在前台不进行推送、同意咱不做通知
     */
    private boolean handleSoundAndShake(Context context, CTNSession session, CTNMessage pushMsg) {
        // A true return tells the caller not to post a notification. Offline-sync messages, the
        // three input-app content types, replies with a non-empty parent id (except topic
        // messages) and video call signals all stop here with no sound. Video call signals are
        // first handed to handleVideoCallOperateMessage.
        if (pushMsg != null && pushMsg.isSyncOffline()) {
            return true;
        }
        if (pushMsg != null && (MsgConstants.MsgType.MSG_INPUT_APP_NOT_UI == pushMsg.getContentType() || MsgConstants.MsgType.MSG_INPUT_APP_WITH_UI == pushMsg.getContentType() || MsgConstants.MsgType.MSG_INPUT_APP_RECEIVE == pushMsg.getContentType())) {
            return true;
        }
        if (pushMsg != null && pushMsg.getType() != MsgConstants.CHAT_TOPIC_MSG && !TextUtils.isEmpty(pushMsg.getParentMsgId())) {
            return true;
        }
        if (pushMsg != null && MsgConstants.MsgType.MSG_VIDEO_CALL == pushMsg.getContentType()) { //视频操作
            handleVideoCallOperateMessage(pushMsg);
            return true;
        }
        // The session is looked up only when the caller passed none; protocol pushes have no
        // session id and skip the session checks entirely.
        String sessionId = pushMsg == null ? null : pushMsg.getSessionId();
        if (session == null && sessionId != null) {
            session = new BusinessNoticeModel().getSession(sessionId);
        }
        // Blacklisted, new or suspicious sessions never alert. Do-not-disturb is checked here only
        // for non-group types, because onReceive already applied it, with its at-mention
        // exception, to group types.
        if (session != null && (session.isBlack() || session.isNew() || session.isSuspicious()
                || (session.isNoDisturb() && pushMsg.getType() != MsgConstants.CHAT_GROUP_MSG && pushMsg.getType() != MsgConstants.CHAT_DISCUSS_MSG && pushMsg.getType() != MsgConstants.CHAT_GROUP_APP_MSG))) {
            return true;
        }
        // Only pushes that pass are stamped, so dropped pushes do not extend the window. Example:
        // with a stamp of 10000, a push at 11500 is dropped (1500 ≤ 2000), and a push at 12001
        // passes and becomes the new stamp.
        if ((System.currentTimeMillis() - mLastSendBroadcastTime) <= 2000) { //防抖动，如果2秒内来了新的push就干掉
            return true;
        }
        mLastSendBroadcastTime = System.currentTimeMillis();
        boolean isForeground = MessageDocker.getInstance().isAppForeground();
        // In the foreground, a push for the session open in the top ChatFragment returns before
        // any sound. Any other foreground push still sounds and vibrates, but the method returns
        // true through isForeground, so no notification is posted. For protocol pushes sessionId
        // is null, so the open-chat match succeeds only when the fragment's session id is also
        // null.
        if (isForeground) {
            LogUtils.i(TAG, "application is foreground,not push");
            Activity topActivity = AppContextUtils.getCurrentActivity();
            if (topActivity instanceof SingleFragmentActivity) {
                SingleFragmentActivity singleFragmentActivity = (SingleFragmentActivity) topActivity;
                if (singleFragmentActivity.getCurrentFragment() instanceof ChatFragment) {
                    if (TextUtils.equals(sessionId, ((ChatFragment) singleFragmentActivity.getCurrentFragment()).getSessionId())) {
                        return true;
                    }
                }
            }
        }
        Boolean isAllowSound = SharedPreferencesUtil.getInstance().getObject("messageVoice", Boolean.class);
        // Sound and vibration each default to on when unset, like the notice switch.
        if (isAllowSound == null || isAllowSound) { //如果声音为空或者声音打开的话
            SoundManager.getInstance().playPromitReceMsgVoice(context);//声音提醒
        }
        Boolean isAllowShake = SharedPreferencesUtil.getInstance().getObject("messageVibrate", Boolean.class);
        if (isAllowShake == null || isAllowShake) { //如果震动为空或者震动打开的话
            SoundManager.getInstance().vibrate(context);//震动提醒
        }
        // False is returned only in the background, and that is what lets the caller post the
        // notification.
        return isForeground;
    }

    /**
     * 接收广播之后统一的处理逻辑
     */
    private void showChatNotification(String atString, String myFeedId, String talker, String nameShows, String imgUrl, String msgWho, CTNMessage pushMsg) {
        int intentType;
        // Only single, group-type and topic messages are posted; any other type returns without a
        // notification.
        switch (pushMsg.getType()) {
            case MsgConstants.CHAT_SINGLE_MSG:
                intentType = PUSH_SINGLE_INTENT;
                break;
            case MsgConstants.CHAT_GROUP_MSG:
            case MsgConstants.CHAT_DISCUSS_MSG:
            case MsgConstants.CHAT_GROUP_APP_MSG:
                intentType = PUSH_GROUP_INTENT;
                break;
            case MsgConstants.CHAT_TOPIC_MSG:
                intentType = PUSH_TOPIC_INTENT;
                break;
            default:
                return;
        }
        // On one device brand, the launcher badge is set to the total unread count across accounts
        // (a null account is passed).
        if (Build.BRAND.toLowerCase().contains("huawei")) {       //同步华为角标未读数
            IMContextUtils.setHuaWeiCorner(new BusinessNoticeModel().getSessionUnReadCount(null));
        }
        String sessionId = pushMsg.getSessionId();
        // The prefix uses the unread count for this account and is added only above 1. Example: a
        // count of 3, msgWho Ann, no at hint and push info hi give [3条]Ann:hi; with a count of 1
        // the line is just Ann:hi.
        int unReadCount = new BusinessNoticeModel().getSessionUnReadCount(pushMsg.getMyTmail());
        StringBuilder builder = new StringBuilder();
        if (unReadCount > 1) {
            builder.append("[");
            builder.append(unReadCount);
            builder.append("条]");
        }

        builder.append(msgWho);
        builder.append(":");
        if (!TextUtils.isEmpty(atString)) {
            builder.append(atString);
        } else if (pushMsg.getMsgBody() != null) {
            builder.append(pushMsg.getMsgBody().getPushInfo());
        }

        // These extras are what the posted notification's intent carries to TmailTransitActivity.
        Intent intent = new Intent();
        intent.setClass(IMContextUtils.getAppContext(), TmailTransitActivity.class);
        intent.putExtra(PushReceiver.PUSH_INTENT_TYPE, intentType);
        intent.putExtra(PushReceiver.PUSH_MY_FEED_ID, myFeedId);
        intent.putExtra(PushReceiver.PUSH_TALKER, talker);
        intent.putExtra(PushReceiver.PUSH_SESSION_ID, pushMsg.getSessionId());
        // The notify id passed on is the session id's hash, so all pushes of one session use the
        // same id; sessionId must therefore be non-null here.
        intent.putExtra(PushReceiver.PUSH_PARENT_MSG_ID, pushMsg.getParentMsgId());
        //通知类型
        int notifyType = sessionId.hashCode();
        //展示通知
        NotificationUtils.getInstance().showChatNotify(3, nameShows, imgUrl, builder.toString(), intent, notifyType, unReadCount);
    }

    private void showNoticeNotify(CTNMessage pushMsg) {

    }

    private void showCommonNotification(String protocolPath, String protocolParam, String nameShow, String imgUrl, String msgShow) {

        // Posts a protocol push as given by the broadcast extras and forwards the path and param
        // on the intent. The path's hash is the notify id, so pushes with the same path share one
        // id, and the count passed is fixed at 1.
        if (Build.BRAND.toLowerCase().contains("huawei")) {
            IMContextUtils.setHuaWeiCorner(new BusinessNoticeModel().getSessionUnReadCount(null));
        }
        Intent intent = new Intent();
        intent.setClass(IMContextUtils.getAppContext(), TmailTransitActivity.class);
        intent.putExtra(PushReceiver.PUSH_INTENT_TYPE, PushReceiver.PUSH_COMMON_INTENT);
        intent.putExtra(PushReceiver.PUSH_INTENT_PROTOCOL_PATH, protocolPath);
        intent.putExtra(PushReceiver.PUSH_INTENT_PROTOCOL_PARAM, protocolParam);

        //展示通知
        NotificationUtils.getInstance().showChatNotify(3, nameShow, imgUrl, msgShow, intent, protocolPath.hashCode(), 1);
    }

    private void hideDetailContentMsgNotification(Context context) {
        // The notice is titled with the app label, falling back to a fixed name when that is
        // empty. It is worded with the total unread count, which is never shown below 1 (0 unread
        // shows 1).
        String appName = context.getApplicationInfo().name;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null) {
            appName = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        }
        if (TextUtils.isEmpty(appName)) {
            LogUtils.i(TAG, "can not get app title info,default title toon");
            appName = "tmail";
        }
        String tipContentStr;
        int sessionUnRead = new BusinessNoticeModel().getSessionUnReadCount(null);
        tipContentStr = context.getString(R.string.push_receiver_rec_msg_count, String.valueOf(sessionUnRead > 0 ? sessionUnRead : 1));
        if (Build.BRAND.toLowerCase().contains("huawei")) {
            IMContextUtils.setHuaWeiCorner(sessionUnRead);
        }
        // The notify id is 4 every time, so hidden-detail notices share one id across sessions,
        // and the intent carries no extras.
        Intent intent = new Intent();
        intent.setClass(context, TmailTransitActivity.class);
        //通知类型
        int notifyType = 4;
        //展示通知
        NotificationUtils.getInstance().showChatNotify(2, appName, null, tipContentStr, intent, notifyType, sessionUnRead);
    }


    /**
     * 视频操作,消息逻辑处理
     */
    private void handleVideoCallOperateMessage(CTNMessage pushMsg){
        if (pushMsg == null) return;
        // Only single-chat call signals are acted on. Other chat types were already stopped by
        // handleSoundAndShake and have no further effect.
        int sessionType = pushMsg.getType();
        if (sessionType == MsgConstants.CHAT_SINGLE_MSG) {
            handleSingleVideoCallOperateMessage(pushMsg);
        }
    }

    /**
     * 单聊视频操作,消息逻辑处理
     */

    private void handleSingleVideoCallOperateMessage(CTNMessage pushMsg){
        // Everything below needs an app context and a VideoCallBody. Any exception, including a
        // link state that is not numeric, is caught and printed.
        Context context = IMContextUtils.getAppContext();
        if (context != null && pushMsg != null && pushMsg.getMsgBody() instanceof VideoCallBody){
            try {
                String from = pushMsg.getFrom();
                String to = pushMsg.getTo();
                String mFrom = from;
                String mTo = to;
                VideoCallBody body = (VideoCallBody)pushMsg.getMsgBody();
                if(body == null || body.getCallContent() == null) return;
                VideoCallBody.VideoCallContent content = body.getCallContent();
                String channelId = content.getChannelId();
                String operatorTmail = "";
                // Read once here and used by the default branch. The other branches call
                // getInstance again, and the delayed hangup reads it only after its delay.
                ChatVideoCallActivity chatVideoCallActivity = ChatVideoCallActivity.getInstance();

                ChatModel.VideoCallBundle videoCallBundle = new ChatModel.VideoCallBundle();
                videoCallBundle.singleChat = true;
                videoCallBundle.talker = from;
                videoCallBundle.myFeedId = to;
                videoCallBundle.operatorName = operatorTmail;
                videoCallBundle.channelId = channelId;
                int operation = Integer.valueOf(content.getLinkState());
                switch (operation) {
                    case 100:
                    case 101: {
                        //如果当前没有在通话，打开通话界面，并且弹出接听or拒绝
                        if (ChatVideoCallActivity.getInstance() != null) {
                            // An incoming call that arrives while a call screen exists gets code
                            // 105 on the same channel, sent 2000 ms later with to and from in that
                            // order, and no second screen is opened.
                            LogUtils.d("call", "incoming call, there is call already exists");
                            //发送【正忙】
                            if (mHandler != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageSender messageSender = new MessageSender();
                                        messageSender.setSendInfo(0, mTo, mFrom);
                                        messageSender.sendCallVideo(105, channelId);
                                    }
                                }, 2000);
                            }
                        } else {
                            // Code 100 opens the screen as an incoming video call and 101 as an
                            // incoming audio call.
                            videoCallBundle.operation = operation == 100 ? ConstantCall.CallOperation.INCOMING_VIDEO_CALL.toString() : ConstantCall.CallOperation.INCOMING_AUDIO_CALL.toString();
                            ChatModel chatModel = new ChatModel();
                            chatModel.openVideoActivity(context, videoCallBundle);
                        }
                        break;
                    }
                    case 105: {//对方正在通话，返回忙
                        // A busy reply affects only an open call screen whose talker equals the
                        // sender.
                        if(ChatVideoCallActivity.getInstance() == null){
                            LogUtils.d("call", "Peer busy, not exist CallActivity");
                            return;
                        }
                        if(!TextUtils.isEmpty(from)){
                            if(ChatVideoCallActivity.getInstance().getTalkerTmail().equals(from)){
                                ChatVideoCallActivity.getInstance().onPeerBusy();
                            }
                        }
                        break;
                    }
                    case 102: {
                        //挂断时延迟处理，通话界面仍是该频道时再提示
                        videoCallBundle.operation = ConstantCall.CallOperation.HANGUP.toString();

                        // After 1500 ms the hangup is applied only if a call screen then exists
                        // and is on this channel; otherwise it is just logged.
                        mHandler.postDelayed(() -> {
                            ChatVideoCallActivity tempChatVideoCall = ChatVideoCallActivity.getInstance();
                            if ((tempChatVideoCall != null) && (channelId.equals(tempChatVideoCall.getChannelId()))) {
                                tempChatVideoCall.onPeerHangup();
                                String toastStr = tempChatVideoCall.getString(R.string.call_peer_hangup);
                                tempChatVideoCall.showLongToast(toastStr);
                            } else {
                                LogUtils.e("call", "CALL, channelId is not match, operation:" + operation);
                            }
                        }, 1500);
                        break;
                    }
                    default:{
                        // The remaining codes act only on the screen captured above, and only for
                        // its channel. Codes 103 and 104 go to it directly. Codes 106, 107 and any
                        // other code reopen the call activity with the bundle, whose operation
                        // stays unset for codes other than 106 and 107.
                        if ((chatVideoCallActivity != null) && (channelId.equals(chatVideoCallActivity.getChannelId()))) {
                            if (operation == 103) {//对方接听
                                chatVideoCallActivity.onPeerAnswer();
                            } else if (operation == 104) {//对方拒绝
                                chatVideoCallActivity.onPeerReject();
                            } else {
                                if (operation == 106) { //切换视频
                                    videoCallBundle.operation = ConstantCall.CallOperation.SWITCH_VIDEO_MODE.toString();
                                } else if (operation == 107) {//切换语音
                                    videoCallBundle.operation = ConstantCall.CallOperation.SWITCH_AUDIO_MODE.toString();
                                }
                                ChatModel chatModel = new ChatModel();
                                chatModel.openVideoActivity(context, videoCallBundle);
                            }
                        } else {
                            LogUtils.e("call", "CALL, channelId is not match, operation:" + operation);
                        }
                        break;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so delayed call replies are posted through one Handler shared by all receiver
     * instances. The no-argument constructor binds it to the Looper of the thread that loads this
     * class.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };



}
