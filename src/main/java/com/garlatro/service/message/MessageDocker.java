/*
 * Connects the app to ChatManager and fans SDK events out to registered listeners. getInstance
 * lazily creates one instance, and that construction hands ChatManager two callbacks: the inline
 * ChatCallback below, which handles notice events, filtered notices, sync results and database
 * readiness, and a MessageDockerCallback for chat message traffic. Listeners are kept in three
 * lists that both callbacks read. Some events first parse a JSON payload and update the local
 * group or contact store on a computation thread, then reach listeners on the main thread; others
 * become broadcasts limited to the app's own package. Activity lifecycle callbacks keep a
 * started-activity count that drives isAppForeground, language setup and a launcher badge update.
 */
package com.garlatro.service.message;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatFeedMemberList;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.chat.interfaces.OnChatMsgReceiveListener;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.PinyinUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.utils.GsonUtils;
import com.garlatro.notification.contract.OnNoticeEventListener;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.chat.ChatManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.listener.ChatCallback;
import com.garlatro.service.listener.MessageCallback;
import com.garlatro.service.listener.OnMessageDBInitListener;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.TAppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

//usage
//register chat message receive listener:用户注册消息接收通知
//unregister chat message receive listener: 用户在 destroy 等地方移除监听
//register event & session status listener
//unregister event & session status listener
//send message

public final class MessageDocker {

    private static final String TAG = "MessageDocker";

    /**
     * Static so MessageDockerCallback can reach it without the instance; it is only set at the end
     * of the constructor, after the callbacks are already handed to ChatManager, which is why
     * onMsgSendResp checks it for null.
     */
    static ChatBaseModel mChatBaseModel;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile MessageDocker mInstance;

    /**
     * Extra name under which onFilterNoticeMsg puts the filtered message content, or an empty
     * string when the message is null.
     */
    public static final String NOTICE_FILTER_KEY = "noticeFilterKey";
    public static final String NOTICE_PROCESS_KEY = "noticeProcessKey";

    /**
     * Package-private because MessageDockerCallback iterates it directly; its iterator works on a
     * snapshot, so a listener that unregisters during dispatch does not break the loop.
     */
    List<OnChatMsgReceiveListener> mChatReceiveListeners;
    List<OnNoticeEventListener> mOnNoticeEventListeners;
    /**
     * A plain ArrayList, iterated only by onDBInited.
     */
    private List<OnMessageDBInitListener> mMessageDBInitListeners;
    /**
     * Counts activities between onActivityStarted and onActivityStopped; it is 1 until
     * registerActivityListener or unregisterActivityListener resets it to 0.
     */
    private long mActivityCount = 1;

    //callback
    private ChatCallback mChatCallback = new ChatCallback() {

        @Override
        public void daInfo(String action, HashMap<String, String> daInfo) {
            try {
                if (daInfo != null && daInfo.size() > 0) {
                    JSONObject daJSON = new JSONObject();
                    for (String key : daInfo.keySet()) {
                        daJSON.put(key, daInfo.get(key));
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e, "callback do info failed");
            }
        }

        // The type selects the event: 1 unread change, 2 group sync, 3 group member sync, 4
        // session state, 5 important event, 6 contact data change; any other type is ignored.
        // Depending on type and code, sessionID carries a plain id or a JSON payload.
        @Override
        public void noticeEvent(int type, int code, String sessionID) {
            switch (type) {
                case 1: //未读数变化
                    // An empty payload is passed on as null, so unread listeners never receive an
                    // empty string.
                    if (TextUtils.isEmpty(sessionID)) {
                        LogUtils.i(TAG, "noticeEvent unread count param is empty");
                        sessionID = null;
                    } else {
                        // With code 1 the value is already the session id; with any other code it
                        // is a JSON object whose "sessionId" field is taken. For example, code 2
                        // with {"sessionId":"s1"} delivers "s1", a missing key delivers ""
                        // (optString's default), and unparsable text delivers null.
                        if (code != 1) {
                            try {
                                JSONObject sessionObj = new JSONObject(sessionID);
                                sessionID = sessionObj.optString("sessionId");
                            } catch (Exception e) {
                                LogUtils.e(TAG, e, "callback notice event info failed");
                                sessionID = null;
                            }
                        }
                    }
                    // Unlike types 2 and 3, this delivery runs on whatever thread ChatManager
                    // called from.
                    for (OnNoticeEventListener listener : mOnNoticeEventListeners) {
                        listener.onUnreadChanged(sessionID);
                    }
                    break;
                case 2: //同步讨论组
                    // Returning here exits noticeEvent; nothing follows the switch, so it has the
                    // same effect as break.
                    if (TextUtils.isEmpty(sessionID)) {
                        LogUtils.i(TAG, "noticeEvent sync groupChat param is empty");
                        return;
                    }
                    // The payload's "topics" array lists group ids. Each id is checked against the
                    // local group table on a computation thread: a known group gets its session
                    // refreshed, and an unknown one is deleted locally. Each id then reaches
                    // listeners on the main thread. For example, {"topics":["g1","g2"]} produces
                    // two onSyncGroutNotice calls.
                    Observable.just(sessionID)
                            .map(new Func1<String, List<String>>() {
                                @Override
                                public List<String> call(String notice) {
                                    List<String> topics = new ArrayList<String>();
                                    try {
                                        JSONObject obj = new JSONObject(notice);
                                        if (obj.has("topics")) {
                                            JSONArray array = obj.getJSONArray("topics");
                                            if (array != null && array.length() > 0) {
                                                int arrLen = array.length();
                                                for (int i = 0; i < arrLen; i++) {
                                                    topics.add(array.getString(i));
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A parse error keeps the ids read before it, so a
                                        // truncated array still yields its leading ids.
                                        LogUtils.e(TAG, e, "noticeEvent sync groupChat is failed");
                                    }
                                    return topics;
                                }
                            })
                            .filter(new Func1<List<String>, Boolean>() {
                                @Override
                                public Boolean call(List<String> topicL) {
                                    // An empty list is dropped here, so a payload without topics
                                    // notifies no one.
                                    return topicL != null && topicL.size() > 0;
                                }
                            })
                            .flatMap(new Func1<List<String>, Observable<String>>() {
                                @Override
                                public Observable<String> call(List<String> topicL) {
                                    return Observable.from(topicL);
                                }
                            })
                            .map(new Func1<String, String>() {
                                @Override
                                public String call(String groupTmail) {
                                    ChatGroupMemberModel groupMemberModel = new ChatGroupMemberModel();
                                    TNPGroupChat tnpGroupChat = groupMemberModel.getGroupChatInfoFromDB("", groupTmail);
                                    if (tnpGroupChat != null) {
                                        ChatUtils.makeSession(null, tnpGroupChat.getGroupChatHeadImage());
                                    } else {
                                        //本地没有缓存，同步过来名片已被删除
                                        groupMemberModel.deleteGroupByGroupTmail(groupTmail);
                                    }
                                    // The id is emitted whether the group was refreshed or
                                    // deleted, so listeners hear about both cases.
                                    return groupTmail;
                                }
                            })
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                // An exception in any map step ends the whole stream, so the
                                // topics after the failing one are neither processed nor
                                // announced.
                                @Override
                                public void onError(Throwable throwable) {
                                    LogUtils.e(TAG, throwable, "noticeEvent sync groupChat is failed");
                                }

                                @Override
                                public void onNext(String groupTmail) {
                                    for (OnNoticeEventListener listener : mOnNoticeEventListeners) {
                                        listener.onSyncGroutNotice(groupTmail);
                                    }
                                }
                            });
                    break;
                case 3: //同步讨论组成员
                    if (TextUtils.isEmpty(sessionID)) {
                        LogUtils.i(TAG, "noticeEvent sync groupChatMember param is empty");
                        return;
                    }
                    // A one-element array is used because the anonymous classes can only capture
                    // effectively final locals. flatMap writes the group id on the computation
                    // thread, and onNext reads it later on the main thread.
                    final String[] groupIds = new String[1];
                    // The first element of the payload's "message" array is a JSON string of a
                    // member list. It is parsed by GsonUtils, written to the local member table,
                    // and then announced to listeners as a change to one group.
                    Observable.just(sessionID)
                            .map(new Func1<String, TNPGroupChatFeedMemberList>() {
                                @Override
                                public TNPGroupChatFeedMemberList call(String notice) {
                                    TNPGroupChatFeedMemberList tnpGroupChatFeedMemberList = null;
                                    String protoBuf = null;
                                    try {
                                        JSONObject obj = new JSONObject(notice);
                                        if (obj.has("message")) {
                                            JSONArray array = obj.getJSONArray("message");
                                            if (array != null && array.length() > 0) {
                                                protoBuf = array.getString(0);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        LogUtils.e(TAG, e, "noticeEvent sync groupChatMember is failed");
                                        // Returning null is allowed in this stream because the
                                        // filter below drops null before anything dereferences it.
                                        return null;
                                    }

                                    if (TextUtils.isEmpty(protoBuf)) {
                                        LogUtils.i(TAG, "noticeEvent sync groupChatMember param is empty");
                                        return null;
                                    }

                                    // A null pair or a null second value both end up as null,
                                    // which the filter then discards.
                                    Pair<Boolean, TNPGroupChatFeedMemberList> pair = GsonUtils.parseResponse(protoBuf, TNPGroupChatFeedMemberList.class);
                                    if (pair != null) {
                                        tnpGroupChatFeedMemberList = pair.second;
                                    }
                                    return tnpGroupChatFeedMemberList;
                                }
                            })
                            .filter(new Func1<TNPGroupChatFeedMemberList, Boolean>() {
                                @Override
                                public Boolean call(TNPGroupChatFeedMemberList memberList) {
                                    return memberList != null
                                            && memberList.getMemberList() != null
                                            && memberList.getMemberList().size() > 0;
                                }
                            })
                            .flatMap(new Func1<TNPGroupChatFeedMemberList, Observable<List<TNPGroupChatMember>>>() {
                                @Override
                                public Observable<List<TNPGroupChatMember>> call(TNPGroupChatFeedMemberList memberList) {
                                    // Only the first member's group is recorded, so the notice
                                    // names that group for the whole batch.
                                    groupIds[0] = memberList.getMemberList().get(0).getGroupTmail();
                                    return new ChatGroupMemberModel().updateChatGroupMemberBySync(memberList.getMemberList());
                                }
                            })
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<List<TNPGroupChatMember>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    LogUtils.e(TAG, throwable, "noticeEvent sync groupChatMember is failed");
                                }

                                @Override
                                public void onNext(List<TNPGroupChatMember> tnpGroupChatMembers) {
                                    // By the time any update result arrives here, flatMap has
                                    // already stored the group id.
                                    String groupId = groupIds.length == 0 ? "" : groupIds[0];
                                    for (OnNoticeEventListener listener : mOnNoticeEventListeners) {
                                        listener.onSyncGroutMemberNotice(groupId);
                                    }
                                }
                            });
                    break;
                case 4: //会话状态
                    // The raw sessionID is passed on unchanged, including null or empty values.
                    for (OnNoticeEventListener listener : mOnNoticeEventListeners) {
                        listener.onSessionChanged(sessionID);
                    }
                    break;
                case 5: //重要事件提醒
                    for (OnNoticeEventListener listener : mOnNoticeEventListeners) {
                        // Important-event listeners receive only the code; the payload is not
                        // used.
                        listener.onImportantMessageEvent(code);
                    }
                    break;
                case 6: //联系人数据变化
                    for (OnNoticeEventListener listener : mOnNoticeEventListeners) {
                        listener.onAddressChange();
                    }
                    break;
                default:
                    break;
            }
        }

        // Sends a broadcast whose action is the given process string, limited to this app's
        // package by setPackage. Only the message content goes into it as an extra; code and type
        // are not put into the intent.
        @Override
        public void onFilterNoticeMsg(int code, int type, CTNMessage message, String process) {
            Context context = TAppManager.getContext();
            Intent msgIntent = new Intent(process);
            msgIntent.putExtra(NOTICE_FILTER_KEY, message == null ? "" : message.getContent());
            msgIntent.setPackage(context.getPackageName());
            context.sendBroadcast(msgIntent);
        }

        // The SDK's isSynced flag is inverted into the broadcast's offline flag, so isSynced false
        // is sent as offline true. A null message sends nothing.
        @Override
        public void onSyncedMessage(CTNMessage message, boolean isSynced) {
            if (message == null) {
                return;
            }
            syncBroadcast(message.getContent(), message.getContentType(), !isSynced);
        }

        // Reached both from the SDK and from dbInitOK; each registered DB-init listener is told
        // once per call.
        @Override
        public void onDBInited() {
            LogUtils.i(TAG, "sdk db init success!");
            for (OnMessageDBInitListener listener : mMessageDBInitListeners) {
                listener.onMessageDBInited();
            }
        }

        @Override
        public void onHotSessionResp() {
        }
    };
    private MessageCallback mMsgCallback = new MessageDockerCallback(this);
    /**
     * Tracks how many activities are started. The count feeds isAppForeground, decides when to run
     * language setup, and triggers a badge update when the last activity stops.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Language setup runs only when exactly one activity is counted as started. Right
            // after registerActivityListener the count is 0, so the first created activity skips
            // it. Once that activity is started the count is 1, and the next activity created then
            // runs setup for both the application context and the activity.
            if (mActivityCount == 1) {
                MultilingualUtil.initLanguage(activity.getApplicationContext());
                MultilingualUtil.initLanguage(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtils.d(TAG, "on activity resumed:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtils.d(TAG, "on activity paused:" + activity.getLocalClassName());
        }

        // When the count drops to 0 on a device whose brand, lowercased, contains "huawei", the
        // launcher corner badge is set to the unread count that BusinessNoticeModel returns for a
        // null session.
        @Override
        public void onActivityStopped(Activity activity) {
            mActivityCount--;
            if (mActivityCount == 0 && Build.BRAND.toLowerCase().contains("huawei")) {
                IMContextUtils.setHuaWeiCorner(new BusinessNoticeModel().getSessionUnReadCount(null));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtils.i(TAG, "on activity destroyed:" + activity.getLocalClassName());
        }
    };

    /**
     * The first call builds the instance, which also registers both callbacks with ChatManager.
     * Later calls skip the lock once mInstance is set.
     */
    public static MessageDocker getInstance() {
        if (mInstance == null) {
            synchronized (MessageDocker.class) {
                if (mInstance == null) {
                    mInstance = new MessageDocker();
                }
            }
        }
        return mInstance;
    }

    /**
     * Listener lists are created before the callbacks are handed to ChatManager, so a callback
     * that fires right away finds lists to iterate. mChatBaseModel is created last, which is why
     * onMsgSendResp checks it for null.
     */
    private MessageDocker() {
        mChatReceiveListeners = new CopyOnWriteArrayList<>();
        mOnNoticeEventListeners = new CopyOnWriteArrayList<>();
        mMessageDBInitListeners = new ArrayList<>();

        ChatManager.getInstance().setChatCallback(mChatCallback, mMsgCallback);
        mChatBaseModel = new ChatBaseModel();
    }

    /**
     * Lets code outside the SDK announce database readiness to the DB-init listeners, through the
     * same path the SDK uses.
     */
    public void dbInitOK() {
        if (mChatCallback != null) {
            mChatCallback.onDBInited();
        }
    }

    /**
     * Null and already-registered listeners are ignored, so registering twice still gives one
     * delivery per event.
     */
    public void registerMessageReceiveListener(OnChatMsgReceiveListener listener) {
        if (listener != null && mChatReceiveListeners != null && !mChatReceiveListeners.contains(listener)) {
            mChatReceiveListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unRegisterMessageReceiveListener(OnChatMsgReceiveListener listener) {
        if (listener != null && mChatReceiveListeners != null && mChatReceiveListeners.contains(listener)) {
            mChatReceiveListeners.remove(listener);
        }
    }

    /**
     * Session listeners are the notice-event listeners used for unread, sync, session,
     * important-event and contact notices.
     */
    public void registerSessionListener(OnNoticeEventListener listener) {
        if (listener != null && mOnNoticeEventListeners != null && !mOnNoticeEventListeners.contains(listener)) {
            mOnNoticeEventListeners.add(listener);
        }
    }

    public void unRegisterSessionListener(OnNoticeEventListener listener) {
        if (listener != null && mOnNoticeEventListeners != null && mOnNoticeEventListeners.contains(listener)) {
            mOnNoticeEventListeners.remove(listener);
        }
    }

    public void registerMessageDBInitListener(OnMessageDBInitListener listener) {
        if (listener != null && mMessageDBInitListeners != null && !mMessageDBInitListeners.contains(listener)) {
            mMessageDBInitListeners.add(listener);
        }
    }

    public void unRegisterMessageDBInitListener(OnMessageDBInitListener listener) {
        if (listener != null && mMessageDBInitListeners != null && mMessageDBInitListeners.contains(listener)) {
            mMessageDBInitListeners.remove(listener);
        }
    }

    /**
     * Returns null for a null message; otherwise it returns the message's id as read after
     * ChatManager.sendMessage has returned.
     */
    public String sendMessage(TNMessage msg) {
        if (msg == null) {
            return null;
        }
        ChatManager.getInstance().sendMessage(msg);
        return msg.getMsgId();
    }

    public void syncSessionStatus(String myFeedId) {
        ChatManager.getInstance().reqSyncSessionStatus(myFeedId);
    }

    /**
     * Called by MessageDockerCallback for each live message. Messages with isMyMsg equal to 1 are
     * the user's own and raise no notification. The action is a string resource formatted with the
     * package name, and the whole message travels as the "pushChatMsg" extra.
     */
    final void notifyNotification(CTNMessage msg) {
        if (msg.isMyMsg() == 1) {
            LogUtils.d(TAG, "message is mine ,no notification");
            return;
        }
        Context context = TAppManager.getContext();
        Intent msgIntent = new Intent(String.format(context.getString(com.email.t.message.R.string.im_push_msg_action), context.getPackageName()));
        msgIntent.putExtra("pushChatMsg", msg);
        msgIntent.setPackage(context.getPackageName());
        context.sendBroadcast(msgIntent);
    }

    /**
     * The action is the sync action resource plus "." and the content type, and that combined
     * string is then formatted with the package name. For example, type 3 ends in ".3", so
     * receivers can listen for one content type only. Nothing is sent while the context is null.
     */
    private void syncBroadcast(String content, int messageType, boolean isOffline) {
        Context context = TAppManager.getContext();
        if (context != null)
            context.sendBroadcast(new Intent(String.format(context.getResources().getString(com.email.t.message.R.string.im_sync_action) + "." + messageType, context.getPackageName()))
                    .putExtra("message_center_send_radio", content)
                    .putExtra(" message_center_send_is_offline", isOffline)
                    .setPackage(context.getPackageName()));
    }

    /**
     * Clears listeners, then quits the app, then opens the login screen with the device-kicked
     * message; the listeners are cleared first, before the quit.
     */
    private void clientKickOut() {
        LogUtils.i(TAG, "client is kick out!");
        clearIMListeners();
        MessageModel.getInstance().quitApp();
        MessageModel.getInstance().openLoginActivity(TAppManager.getContext(), TAppManager.getContext().getString(com.email.t.message.R.string.device_be_kicked));
    }

    private void clearIMListeners() {
        List<OnNoticeEventListener> noticeEventListeners = mOnNoticeEventListeners;
        List<OnChatMsgReceiveListener> chatReceiveListeners = mChatReceiveListeners;
        List<OnMessageDBInitListener> messageDBInitListeners = mMessageDBInitListeners;
    }

    /**
     * Unregistering first keeps the same callbacks from being registered twice when this is called
     * repeatedly. The count restarts at 0, so activities already started before registration are
     * not counted.
     */
    public void registerActivityListener(Application mApplication) {
        LogUtils.i(TAG, "register activity listener");
        mApplication.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        mActivityCount = 0;
        mApplication.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * After this the count stays 0, so isAppForeground returns false until registration happens
     * again.
     */
    public void unregisterActivityListener(Application mApplication) {
        LogUtils.i(TAG, "unregister activity listener");
        mApplication.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        mActivityCount = 0;
    }

    /**
     * True while the count is positive, which includes the initial value of 1 before any register
     * call.
     */
    public boolean isAppForeground() {
        return mActivityCount > 0;
    }

    public boolean isConnected(String userTmailId) {
        return NativeApiServices.linkIsLoggedIn(userTmailId);
    }

    /**
     * 解析收到的名片，更新本地已有联系人的信息
     */
    private void handelRelation(CTNMessage message) {
        // A null message is ignored.
        if (message == null) {
            return;
        }
        //名片才做处理
        if (message.getType() == MsgConstants.CHAT_SINGLE_MSG && message.getContentType() == MsgConstants.MsgType.MSG_CARD && message.getMsgBody() instanceof BizBody.CardBody) {
            // The card body's feed id holds the vCard text and its desc holds the sender's tmail.
            // The card is applied only when that desc equals the talker, so a shared card that
            // describes someone else changes nothing.
            String myTmail = message.getMyTmail();
            String fromTmail = message.getTalkerTmail();
            BizBody.CardBody body = (BizBody.CardBody) message.getMsgBody();
            String cardContent = body.getFeedId();
            String sendTmail = body.getDesc();

            if (!TextUtils.isEmpty(cardContent) && TextUtils.equals(fromTmail, sendTmail)) {
                //只处理本地缓存中已存在的这条关系
                CdtpContact queryContact = ContactManager.getInstance().getContact(fromTmail, myTmail);

                // Only a contact already stored for this exact pair of my tmail and the sender's
                // tmail is updated; cards from unknown senders are not turned into new contacts.
                if (queryContact == null
                        || !TextUtils.equals(queryContact.getMyTemail(), myTmail)
                        || !TextUtils.equals(queryContact.getTemail(), fromTmail)) {
                    return;
                }

                final CdtpContact contact = queryContact;
                // The raw card text is stored on the contact before parsing, so it is kept even if
                // the vCard yields no usable fields.
                contact.setCardContent(cardContent);

                // Parsing and the database update run on a computation thread. Each vCard field
                // overwrites the contact only when it is non-empty, so a sparse card leaves the
                // existing values in place. A null parse result writes the contact back with only
                // the new card text.
                Observable.just(cardContent)
                        .map(new Func1<String, CdtpContact>() {
                            @Override
                            public CdtpContact call(String card) {
                                CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(card);
                                if (vCardInfo != null) {
                                    // Only the first EMAIL entry is used as the contact's tmail.
                                    if (vCardInfo.EMAIL != null && vCardInfo.EMAIL.size() > 0) {
                                        String temail = vCardInfo.EMAIL.get(0).m_value;
                                        if (!TextUtils.isEmpty(temail)) {
                                            contact.setTemail(temail);
                                        }
                                    }

                                    if (null != vCardInfo.N && !TextUtils.isEmpty(vCardInfo.N.m_value)) {
                                        contact.setName(vCardInfo.N.m_value);
                                    }
                                    if (null != vCardInfo.PHOTO && !TextUtils.isEmpty(vCardInfo.PHOTO.m_value)) {
                                        contact.setAvartar(vCardInfo.PHOTO.m_value);
                                    }
                                    if (null != vCardInfo.TITLE && !TextUtils.isEmpty(vCardInfo.TITLE.m_value)) {
                                        contact.setTitle(vCardInfo.TITLE.m_value);
                                    }
                                    if (null != vCardInfo.ORG && !TextUtils.isEmpty(vCardInfo.ORG.m_value)) {
                                        contact.setOrg(vCardInfo.ORG.m_value);
                                    }
                                    // A supplied spelling is preferred. Otherwise pinyin is
                                    // computed from the contact's current name, which is either
                                    // the name just taken from the card or the one already stored.
                                    if (null != vCardInfo.X_GARLATRO_SPELL && !TextUtils.isEmpty(vCardInfo.X_GARLATRO_SPELL.m_value)) {
                                        contact.setNamePinyin(vCardInfo.X_GARLATRO_SPELL.m_value);
                                    } else {
                                        if (!TextUtils.isEmpty(contact.getName())) {
                                            contact.setNamePinyin(PinyinUtils.getIntance().getPinyin(contact.getName()));
                                        }
                                    }
                                }
                                return contact;
                            }
                        })
                        .map(new Func1<CdtpContact, CdtpError>() {
                            @Override
                            public CdtpError call(CdtpContact newContact) {
                                return ContactManager.getInstance().updateContact(newContact);
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CdtpError>() {
                            @Override
                            public void onCompleted() {

                            }

                            // Exceptions thrown while parsing or updating end up here and are only
                            // logged.
                            @Override
                            public void onError(Throwable e) {
                                LogUtils.e(TAG, e, "update contact from card failed");
                            }

                            @Override
                            public void onNext(CdtpError error) {

                            }
                        });
            }
        }
    }
}
