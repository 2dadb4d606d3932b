/*
 * Connects a chat screen's message list to its presenters. Public methods wrap list changes (send,
 * receive, update, delete, insert, scroll) into Android Message objects and post them to one
 * handler. The handler's switch applies each change to the MessageListHelper taken from the
 * ChatRecyclerView, in the order the changes were posted. The initial-load and paging methods
 * change the list directly instead of queuing. As the list's item listener, the class forwards
 * taps and menu actions to the chat or report presenter, and does nothing while that presenter is
 * unset. The shared field mLastShowTime decides which new messages get a time header.
 */
package com.garlatro.chat.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.email.t.message.R;
import com.garlatro.chat.common.chatRelate.ChatReportContract;
import com.garlatro.chat.common.chatbase.ChatBaseContract;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.chat.customviews.UnreadMsgCountPromptView;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.NetworkUtils;
import com.solbeto.router.Resolve;

import java.util.List;

public class ChatMessageHelper implements ChatActionListener {

    /**
     * Message codes for the handler's switch; each public posting method uses one, and a code with
     * no matching case is ignored by the switch.
     */
    private static final int SCROLL_TO_BOTTOM = 10000;
    private static final int REMOVE_MSG = 10001;

    private static final int UPDATE_MSG = 10002;
    private static final int UPDATE_LIST_VIEW = 10003;
    private static final int CHANGE_SEND_STATUS = 10004;
    private static final int RECEIVE_CHAT_MESSAGE = 10005;
    private static final int RECEIVE_CHAT_MESSAGES = 10006;
    private static final int SEND_CHAT_MESSAGE = 10007;
    private static final int SEND_CHAT_MESSAGES = 10008;
    private static final int DELETE_VOICE_EMPTY = 10009;
    private static final int SET_OFF_LINE_COUNT = 10010;
    private static final int SCROLL_POSITION = 10011;
    private static final int UPDATE_MESSAGES = 10012;
    private static final int INSERT_MESSAGES = 10013;
    private static final int MESSAGE_INPUT = 10014;
    private static final int REMOVE_MESSAGES = 10015;

    /**
     * Created in the constructor, so every posting method relies on construction having finished;
     * the switch inside it is the only place the queued codes are applied.
     */
    private MessageHandler handler;
    private Activity mContext;
    /**
     * Source of mMessageListHelper and target of setUpHasData, which the loading methods call to
     * tell the view whether more older messages can be loaded.
     */
    private ChatRecyclerView mMessageListView;

    private ChatBaseContract.Presenter mPresenter;
    private ChatReportContract.Presenter mReportPresenter;
    private MessageListHelper mMessageListHelper;
    /**
     * Dereferenced without a null check in the SET_OFF_LINE_COUNT case, so setChatMessageView must
     * run before setOfflineCount.
     */
    private UnreadMsgCountPromptView mOfflineCountView;

    /**
     * Timestamp of the last message that was given a visible time header; handlerMsgTime compares
     * new messages against it, and the list-loading methods reset it from handlerMsgsTime's
     * result.
     */
    private long mLastShowTime;

    /**
     * Takes the list helper from the view before registering this object as the item listener, so
     * callbacks and handler cases always have a helper to work on; unbindItemListener undoes the
     * registration.
     */
    public ChatMessageHelper(Activity activity, ChatRecyclerView listView) {
        this.mContext = activity;
        this.mMessageListView = listView;
        this.mMessageListHelper = mMessageListView.getMessageListHelper();
        this.mMessageListView.setItemListener(this);
        initHandler(activity);
    }

    public void setChatPresenter(ChatBaseContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public void setReportPresenter(ChatReportContract.Presenter presenter) {
        this.mReportPresenter = presenter;
    }

    public void setChatMessageView(UnreadMsgCountPromptView offlineCountView) {
        this.mOfflineCountView = offlineCountView;
    }


    /**
     * Builds the handler whose switch performs every queued list change; callers never touch the
     * list for these codes themselves.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler(Activity activity) {
        handler = new MessageHandler(activity) {
            @Override
            public void handleMyMessage(Message msg) {
                super.handleMyMessage(msg);
                switch (msg.what) {
                    case SCROLL_TO_BOTTOM:
                        // 滚到最后
                        mMessageListHelper.setSelection(mMessageListHelper.getCount() - 1);
                        break;
                    case REMOVE_MSG:
                        // 删除消息
                        String mId = (String) msg.obj;
                        mMessageListHelper.deleteMessage(mId);
                        break;
                    case UPDATE_MSG:
                        // 修改指定消息
                        CTNMessage updatedMessage = (CTNMessage) msg.obj;
                        if (updatedMessage != null) {
                            mMessageListHelper.updateCertainMsg(updatedMessage);
                        }
                        break;
                    case UPDATE_LIST_VIEW:
                        // 更新
                        mMessageListHelper.notifyAdapter();
                        break;
                    case CHANGE_SEND_STATUS:
                        // 改变发送状态
                        String msgId = (String) msg.obj;
                        if (msgId != null) {
                            int status = msg.arg1;
                            mMessageListHelper.updateMsg(msgId, status);
                        }
                        break;
                    case RECEIVE_CHAT_MESSAGE:
                        //接收一条消息
                        CTNMessage receivedMessage = (CTNMessage) msg.obj;
                        // A message whose id is already in the list is treated as an update and
                        // re-posted as UPDATE_MSG, so it is replaced on a later handler pass
                        // instead of being added twice.
                        if (mMessageListHelper.getMessageByMsgId(receivedMessage.getMsgId()) != null) {
                            updateChatMessage(receivedMessage);
                            break;
                        }
                        // Decides the time header before adding, comparing against the previous
                        // shown time.
                        handlerMsgTime(receivedMessage);
                        // count is the index of the last item before this message is added; the
                        // list is treated as scrolled away only if it has at least two items,
                        // something is visible, and the last visible row is not that last index.
                        int count = mMessageListHelper.getCount() - 1;
                        boolean needScroll = (count > 0 && mMessageListHelper.getFirstVisiblePosition() > -1 && mMessageListHelper.getLastVisiblePosition() != count);
                        mMessageListHelper.addMessage(receivedMessage);
                        // When the user has scrolled up, the presenter shows a new-message count
                        // instead of jumping; for example 30 items with rows 10 to 18 visible
                        // gives needScroll true, so the view stays put.
                        if (needScroll) {
                            if (mPresenter != null) {
                                mPresenter.showNewMessageCount();
                            }
                        } else {
                            mMessageListHelper.setSelection(mMessageListHelper.getCount() - 1);
                        }
                        break;
                    case RECEIVE_CHAT_MESSAGES:
                        //接收多条消息
                        List<CTNMessage> receiveMessages = (List<CTNMessage>) msg.obj;
                        // Batch receives are added as given, without recomputing time headers,
                        // then the list jumps to the end.
                        mMessageListHelper.addMessages(receiveMessages);
                        mMessageListHelper.setSelection(mMessageListHelper.getCount() - 1);
                        break;
                    case SEND_CHAT_MESSAGE:
                        //发送一条消息
                        CTNMessage sentMessage = (CTNMessage) msg.obj;
                        // Each sent message updates the time header state before being appended,
                        // and the view always follows it to the bottom.
                        handlerMsgTime(sentMessage);
                        mMessageListHelper.addMessage(sentMessage);
                        mMessageListHelper.setSelection(mMessageListHelper.getCount() - 1);
                        break;
                    case INSERT_MESSAGES:
                        //插入指定位置
                        List<CTNMessage> insertMessages = (List<CTNMessage>) msg.obj;
                        // Inserted batches get their own headers relative to the batch's first
                        // message; the returned time is discarded, so mLastShowTime is left
                        // unchanged.
                        handlerMsgsTime(insertMessages);
                        int pos = msg.arg1;
                        // arg1 carries the insertion index set by addChatMessages.
                        mMessageListHelper.add(pos, insertMessages);
                        mMessageListHelper.setSelection(mMessageListHelper.getCount() - 1);
                        break;
                    case REMOVE_MESSAGES:
                        List<CTNMessage> removeMessages = (List<CTNMessage>) msg.obj;
                        mMessageListHelper.remove(removeMessages);
                        break;
                    case MESSAGE_INPUT:
                        mMessageListHelper.setSelection(mMessageListHelper.getCount() - 1);
                        break;
                    case SEND_CHAT_MESSAGES:
                        //发送多条消息
                        List<CTNMessage> messages = (List<CTNMessage>) msg.obj;
                        // Headers are computed one by one against mLastShowTime so each message
                        // can move the baseline for the next.
                        for (CTNMessage message : messages) {
                            handlerMsgTime(message);
                        }
                        mMessageListHelper.addMessages(messages);
                        mMessageListHelper.setSelection(mMessageListHelper.getCount() - 1);

                        break;
                    case DELETE_VOICE_EMPTY:
                        mMessageListHelper.deleteEmptyVoice();
                        break;
                    case SET_OFF_LINE_COUNT:
                        // The badge shows only for counts from 16 through 999: 15 hides it, 16
                        // shows it, 1000 hides it again.
                        int offlineCount = (int) msg.obj;
                        if (offlineCount > 15 && offlineCount <= 999) {
                            mOfflineCountView.setVisibility(View.VISIBLE);
                            mOfflineCountView.setMsgCount(offlineCount);
                        } else {
                            mOfflineCountView.setVisibility(View.GONE);
                        }

                        break;
                    case SCROLL_POSITION:
                        int scrollPosition = (int) msg.obj;
                        // Negative positions are clamped to 0, the top of the list.
                        if (scrollPosition <= 0) {
                            scrollPosition = 0;
                        }
                        mMessageListHelper.scrollSelection(scrollPosition);
                        break;

                }
            }

        };

    }

    @Override
    public void onGoToTmailDetail(String tmailName, String feedId, CdtpContact contact, int feedTypeArea, String tmailShowName, String tmailShowAddress, String tmailBelongTo) {
        if (mPresenter != null) {
            mPresenter.onGoCardDetail(tmailName, feedId, contact, feedTypeArea, tmailShowName, tmailShowAddress, tmailBelongTo);
        }
    }

    @Override
    public void onClickToBigImgListener(View v,  CTNMessage bean) {
        if (mPresenter != null) {
            mPresenter.onGoBigImg(v, bean);
        }
    }

    @Override
    public void onGoTopicImg(View v, String topicId, List<CTNMessage> list) {
        if (mPresenter != null)
            mPresenter.onGoTopicImg(v, topicId, list);
    }

    @Override
    public void onShowGif(CTNMessage bean) {

    }

    @Override
    public void onShowMail(CTNMessage bean) {
        if (bean == null) return;
    }

    @Override
    public void onGoToCardDetail(CTNMessage bean) {
        // Only card-bodied messages open a detail page; the card's desc, feed id, nick and url
        // plus the talker's address are passed, with no contact and -1 as the area.
        if (bean == null) return;
        if (bean.getMsgBody() instanceof BizBody.CardBody) {
            BizBody.CardBody cardBody = (BizBody.CardBody) bean.getMsgBody();
            try {
                if (mPresenter != null) {
                    mPresenter.onGoCardDetail(cardBody.getDesc(), cardBody.getFeedId(), null, -1, cardBody.getNick(), cardBody.getUrl(), bean.getTalkerTmail());
                }

            } catch (NumberFormatException e) {

                LogUtils.e("ChatMessageHelper", "onGoToCardDetail is failed", e);
            }
        }

    }

    @Override
    public void onGoToLocation(CTNMessage bean) {
        if (mPresenter != null) {
            mPresenter.onGoLocation(bean);
        }

    }

    @Override
    public void onShowUrl(CTNMessage bean) {
        if (mPresenter != null) {
            mPresenter.onGoUrl(bean);
        }
    }

    @Override
    public void onPlayVoiceListener(CTNMessage bean) {
        if (mPresenter != null) {
            mPresenter.onPlayVoice(bean);
        }
    }

    @Override
    public void onGoToonProtocal(String protocal) {
        if (mPresenter != null) {
            mPresenter.onGoToonProtocal(protocal);
        }
    }

    @Override
    public void onReSendMessageListener(CTNMessage bean) {
        // Nothing happens, not even a dialog, while the chat presenter is unset.
        if (mPresenter != null) {
            // 3: 图片消息
            if (bean.getContentType() == MsgConstants.MsgType.MSG_IMG) {
                CommonBody.ImageBody body = (CommonBody.ImageBody) bean.getMsgBody();
                // Original-quality images above 30 * 1024 * 1024 bytes (31,457,280) get an error
                // dialog instead of a resend prompt; compressed images and smaller originals go to
                // the resend dialog.
                if (body != null && body.isOriginal() && body.getSize() > 30 * 1024 * 1024) {
                    showErrorDialog("原图过大");
                } else {
                    showReSendDialog(bean);
                }

            } else {
                showReSendDialog(bean);
            }
        }
    }

    @Override
    public void onShowErrorListener(String errorMsg) {
        showErrorDialog(errorMsg);
    }

    @Override
    public void onChatCopy(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onCopyChatMessage(chatMessage);
        }
    }

    @Override
    public void onChatDel(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onDeleteMessage(chatMessage);
        }
    }

    @Override
    public void onChatRevoke(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onRevokeMessage(chatMessage);
        }
    }

    @Override
    public void onCancelSendFile(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onCancelSendFile(chatMessage);
        }
    }

    @Override
    public void onCancelDownloadFile(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onCancelDownloadFile(chatMessage);
        }

    }

    @Override
    public void onRelayMessage(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onRelayMessage(chatMessage);
        }
    }

    @Override
    public void onReplyMessage(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onReplyMessage(chatMessage);
        }
    }

    @Override
    public void onCollectMessage(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onCollectMessage(chatMessage);
        }
    }

    @Override
    public void onShowBurnMessage(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onShowBurnMessage(chatMessage);
        }
    }

    @Override
    public void onVideoDisplay(CTNMessage chatMessage, View view, boolean isPlay) {
        if (mPresenter != null) {
            mPresenter.onGoVideoPlay(chatMessage, view, isPlay);
        }
    }

    @Override
    public void onFileDisplay(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onGoFileShow(chatMessage);
        }
    }

    /**
     * Used in report selection mode, so it goes to the report presenter rather than the chat
     * presenter.
     */
    @Override
    public void onChooseReport(CheckBox checkBox, CTNMessage chatMessage, boolean isAdd) {
        if (mReportPresenter != null) {
            mReportPresenter.chooseChatMessage(checkBox, chatMessage, isAdd);
        }
    }

    @Override
    public void onMessageLongClick(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onMessageLongClick(chatMessage);
        }
    }

    @Override
    public void onMessageHeadLongClick(String tmail) {
        if (mPresenter != null) {
            mPresenter.onMessageHeadLongClick(tmail);
        }
    }

    @Override
    public void onSendVideoCall(CTNMessage chatMessage) {
        if (mPresenter != null) {
            mPresenter.onSendVideoCall(chatMessage);
        }
    }

    @Override
    public void onStickMessage(CTNMessage chatMessage) {
        if (mPresenter != null) {
            // Always passes true as the second argument.
            mPresenter.onStickMessage(chatMessage, true);
        }
    }

    @Override
    public void onTranslateMessage(CTNMessage chatMessage, boolean isAdd) {
        if (mPresenter != null) {
            mPresenter.onTranslateMessage(chatMessage, isAdd);
        }
    }

    @Override
    public void onVoiceToText(CTNMessage bean, boolean isAdd) {
        if (mPresenter != null) {
            mPresenter.onVoiceToText(bean, isAdd);
        }
    }

    private void showErrorDialog(String errorMsg) {
        // When the dialog callback reports 1, the list is scrolled to the bottom through the
        // handler.
        MessageModel.getInstance().showDialogWithNoTitle(mContext, errorMsg, "", "确定", new Resolve<Integer>() {
            @Override
            public void call(Integer value) {
                if (value == 1) {
                    handler.sendEmptyMessage(SCROLL_TO_BOTTOM);
                }
            }
        });
    }

    private void showReSendDialog(CTNMessage bean) {
        // 14: 视频消息, 移动网络下先提示流量
        if (bean.getContentType() == MsgConstants.MsgType.MSG_FILE && NetworkUtils.isMobile(mContext)) {
            MessageModel.getInstance().showDialogWithTitle(mContext, mContext.getString(R.string.chat_flow_tips), mContext.getString(R.string.chat_no_wifi_tips), mContext.getString(R.string.cancel),
                    mContext.getString(R.string.chat_continue), new Resolve<Integer>() {
                        @Override
                        public void call(Integer value) {
                            // Only a callback value of 1 resends; the scroll is queued after the
                            // presenter call, so it runs once the handler gets to it.
                            if (value == 1) {
                                if (mPresenter != null) {
                                    mPresenter.onReSendChatMessage(bean);
                                }
                                handler.sendEmptyMessage(SCROLL_TO_BOTTOM);
                            }
                        }
                    });
        } else {
            MessageModel.getInstance().showDialogWithNoTitle(mContext, mContext.getString(R.string.chat_re_send_dialog),
                    mContext.getString(R.string.cancel), mContext.getString(R.string.chat_re_send), new Resolve<Integer>() {
                        @Override
                        public void call(Integer value) {
                            if (value == 1) {
                                if (mPresenter != null) {
                                    mPresenter.onReSendChatMessage(bean);
                                }
                                handler.sendEmptyMessage(SCROLL_TO_BOTTOM);
                            }
                        }
                    });
        }
    }

    /**
     * 删除空语音消息
     */
    public void deleteEmptyVoice() {
        handler.sendEmptyMessage(DELETE_VOICE_EMPTY);
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public void sendChatMessage(CTNMessage message) {
        // Message.obtain reuses a pooled Message, and sendMessage queues it behind any changes
        // already posted.
        Message msg = Message.obtain();
        msg.what = SEND_CHAT_MESSAGE;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    public void sendChatMessages(List<CTNMessage> messages) {
        // Null or empty batches return early, so the SEND_CHAT_MESSAGES case never iterates a null
        // list.
        if (messages == null || messages.size() == 0) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = SEND_CHAT_MESSAGES;
        msg.obj = messages;
        handler.sendMessage(msg);
    }

    public void addChatMessages(int position, List<CTNMessage> messages) {
        Message msg = Message.obtain();
        msg.what = INSERT_MESSAGES;
        msg.obj = messages;
        // The position travels in arg1 and the list in obj; neither is checked here.
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * 修改消息状态
     *
     * @param msgId
     * @param status
     */
    public void updateChatMessageStatus(String msgId, int status) {
        Message msg = Message.obtain();
        msg.what = CHANGE_SEND_STATUS;
        msg.obj = msgId;
        // The status travels in arg1 and the id in obj; the handler skips a null id.
        msg.arg1 = status;
        handler.sendMessage(msg);
    }

    /**
     * 删除消息
     *
     * @param msgId
     */
    public void deleteMessage(String msgId) {
        Message msg = Message.obtain();
        msg.what = REMOVE_MSG;
        msg.obj = msgId;
        handler.sendMessage(msg);
    }

    /**
     * 修改一条消息
     *
     * @param message
     */
    public void updateChatMessage(CTNMessage message) {
        Message msg = Message.obtain();
        msg.what = UPDATE_MSG;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * 接收一条消息
     *
     * @param message
     */
    public void receiveChatMessage(CTNMessage message) {
        Message msg = Message.obtain();
        msg.what = RECEIVE_CHAT_MESSAGE;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * 清空数据
     */
    public void clearChatMessages() {
        // Runs directly rather than through the handler, so messages still queued are applied
        // afterwards to the emptied list.
        this.mMessageListHelper.clear();
        if (mPresenter != null) {
            mPresenter.changeListMode(false);
        }
        if (mReportPresenter != null) {
            mReportPresenter.changeListMode(false);
        }
        mMessageListView.setUpHasData(false);
    }

    /**
     * 删除某些消息
     *
     * @param messages
     */
    public void removeMessages(List<CTNMessage> messages) {
        Message msg = Message.obtain();
        msg.what = REMOVE_MESSAGES;
        msg.obj = messages;
        handler.sendMessage(msg);
    }

    /**
     * 停止播放录音
     */
    public void cancelPlayVoice() {
        this.mMessageListHelper.cancelVoicePlay();
    }

    /**
     * 设置初始化消息
     *
     * @param list
     */
    public void initMessages(List<CTNMessage> list) {
        // An empty load just turns off list mode on both presenters; the list and mLastShowTime
        // are left untouched.
        if (list == null || list.size() == 0) {
            if (mPresenter != null) {
                mPresenter.changeListMode(false);
            }
            if (mReportPresenter != null) {
                mReportPresenter.changeListMode(false);
            }
            return;
        }
        boolean canPullUp = false;
        if (mPresenter != null) {
            // With both presenters set, the report presenter's answer replaces the chat
            // presenter's; 15 or more messages ask for pull-up mode, and the presenter's return
            // value decides whether a loading row is added.
            canPullUp = mPresenter.changeListMode(list.size() >= 15);
        }
        if (mReportPresenter != null) {
            canPullUp = mReportPresenter.changeListMode(list.size() >= 15);
        }


        // Headers are computed before the loading row is inserted, so the placeholder is never
        // flagged; a positive result becomes the baseline for later live messages.
        long lastTime = handlerMsgsTime(list);
        if (lastTime > 0) {
            mLastShowTime = lastTime;
        }
        if (canPullUp) {
            // -30001: 上拉加载提示
            CTNMessage tip = new CTNMessage();
            tip.setContentType(MsgConstants.MsgType.MSG_LOADING);
            tip.setSeqId(list.get(0).getSeqId());
            tip.setMsgId(list.get(0).getMsgId());
            tip.setType(list.get(0).getType());
            list.add(0, tip);
        }

        mMessageListHelper.addMessages(list);
        // The list is filled directly, but the scroll is queued so it runs after any already
        // posted changes.
        handler.sendEmptyMessage(SCROLL_TO_BOTTOM);
    }

    /**
     * 设置初始化消息,
     *
     * @param list
     * @param locationMsgId
     */
    public void initLocationMessages(List<CTNMessage> list, String locationMsgId) {
        if (list == null || list.size() == 0) {
            if (mPresenter != null) {
                mPresenter.changeListMode(false);
            }
            if (mReportPresenter != null) {
                mReportPresenter.changeListMode(false);
            }
            // Unlike initMessages, this also tells the view there is nothing more to load.
            mMessageListView.setUpHasData(false);
            return;
        }
        boolean canPullUp = false;
        if (mPresenter != null) {
            canPullUp = mPresenter.changeListMode(list.size() >= 15);
        }
        if (mReportPresenter != null) {
            canPullUp = mReportPresenter.changeListMode(list.size() >= 15);
        }
        mMessageListView.setUpHasData(canPullUp);

        long lastTime = handlerMsgsTime(list);
        if (lastTime > 0) {
            mLastShowTime = lastTime;
        }
        if (canPullUp) {
            CTNMessage tip = new CTNMessage();
            tip.setContentType(MsgConstants.MsgType.MSG_LOADING);
            tip.setSeqId(list.get(0).getSeqId());
            tip.setMsgId(list.get(0).getMsgId());
            tip.setType(list.get(0).getType());
            list.add(0, tip);
        }
        mMessageListHelper.addMessages(list);
        int position = 0;
        int size = list.size();
        // Finds the first row whose id matches; because a loading row copies the first message's
        // id, a target equal to the first message matches at index 0.
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(list.get(i).getMsgId(), locationMsgId)) {
                position = i;
                break;
            }
        }
        // Index 0 means either no match or a match on the first row; with a loading row present
        // the scroll goes to index 1, the first real message, otherwise to 0.
        if (position == 0) {
            mMessageListHelper.scrollSelection(!canPullUp ? 0 : 1, 0);
        } else {
            mMessageListHelper.scrollSelection(position, 0);
        }
    }

    /**
     * 下拉加载更多
     *
     * @param list
     */
    public void pullDownMessages(List<CTNMessage> list, int space) {
        // An empty page means the top was reached, so list mode is turned off and the existing
        // loading row is removed.
        if (list == null || list.size() == 0) {
            if (mPresenter != null) {
                mPresenter.changeListMode(false);
            }

            if (mReportPresenter != null) {
                mReportPresenter.changeListMode(false);
            }

            mMessageListHelper.deleteLoadingMsg();
            return;
        }
        boolean canPullUp = false;
        if (mPresenter != null) {
            canPullUp = mPresenter.changeListMode(list.size() >= 15);
        }

        if (mReportPresenter != null) {
            canPullUp = mReportPresenter.changeListMode(list.size() >= 15);
        }

        // Times for the older page are computed only within the page; the result is ignored so
        // mLastShowTime, which tracks the newest end, stays as it was.
        handlerMsgsTime(list);
        if (canPullUp) {
            CTNMessage tip = new CTNMessage();
            tip.setContentType(MsgConstants.MsgType.MSG_LOADING);
            tip.setSeqId(list.get(0).getSeqId());
            tip.setMsgId(list.get(0).getMsgId());
            tip.setType(list.get(0).getType());
            list.add(0, tip);
        }
        // Prepends the page, including its loading row if one was added.
        mMessageListHelper.addMsgAboveTop(list);

        // If the list now holds only this page it was empty before, so it scrolls to the bottom;
        // otherwise it scrolls to index list.size() with the space offset, keeping the previously
        // top row in place. For example 20 existing plus 16 new rows scrolls to 16.
        if (mMessageListHelper.getCount() == list.size()) {
            handler.sendEmptyMessage(SCROLL_TO_BOTTOM);
        } else {
            mMessageListHelper.scrollSelection(list.size(), space);
        }

    }

    /**
     * 上拉加载
     *
     * @param list
     * @param cout
     */
    public void pullUpMessages(List<CTNMessage> list, int cout) {
        if (list == null || list.size() == 0) {
            mMessageListView.setUpHasData(false);
            return;
        }
        // Appends newer messages; a page of 15 or more keeps pull-up loading enabled.
        mMessageListView.setUpHasData(list.size() >= 15);

        // Newer messages do move the live baseline, unlike older pages loaded by pullDownMessages.
        long lastTime = handlerMsgsTime(list);
        if (lastTime > 0) {
            mLastShowTime = lastTime;
        }
        mMessageListHelper.add(list);
    }


    /**
     * 滚动到未读数据
     *
     * @param list
     */
    public void scrollUnReadMessages(List<CTNMessage> list) {
        if (list == null || list.size() == 0) {
            if (mPresenter != null) {
                mPresenter.changeListMode(false);
            }
            if (mReportPresenter != null) {
                mReportPresenter.changeListMode(false);
            }
            mMessageListHelper.deleteLoadingMsg();
            mMessageListView.setUpHasData(false);
            return;
        }

        boolean canPullUp = false;
        if (mPresenter != null) {
            canPullUp = mPresenter.changeListMode(list.size() >= 15);
        }
        if (mReportPresenter != null) {
            canPullUp = mReportPresenter.changeListMode(list.size() >= 15);
        }
        mMessageListView.setUpHasData(canPullUp);

        handlerMsgsTime(list);

        // -30000: 未读消息提示
        CTNMessage tip = new CTNMessage();
        tip.setContentType(MsgConstants.MsgType.MSG_DIVER);
        tip.setSeqId(list.get(0).getSeqId());
        tip.setMsgId(list.get(0).getMsgId());
        tip.setType(list.get(0).getType());
        list.add(0, tip);

        if (canPullUp) {
            CTNMessage tipMsg = new CTNMessage();
            tipMsg.setContentType(MsgConstants.MsgType.MSG_LOADING);
            tipMsg.setSeqId(list.get(0).getSeqId());
            tipMsg.setMsgId(list.get(0).getMsgId());
            tipMsg.setType(list.get(0).getType());
            list.add(0, tipMsg);
        }

        mMessageListHelper.addMsgAboveTop(list);
        Message msg = Message.obtain();
        msg.what = SCROLL_POSITION;
        msg.obj = 0;
        // Scrolling to the top, where the divider or loading row now sits, is delayed 500 ms,
        // after the prepend has been posted to the view.
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * 滚动到最新位置
     *
     * @param index
     */
    public void scrollNewMessages(int index) {
        // Counts back index rows from the end: 40 rows and index 10 scroll to 30, while an index
        // larger than the count falls back to the bottom.
        int position = mMessageListHelper.getCount() - index;
        if (position >= 0) {
            Message msg = Message.obtain();
            msg.what = SCROLL_POSITION;
            msg.obj = position;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(SCROLL_TO_BOTTOM);
        }
    }

    /**
     * 到最底
     */
    public void scrollMessagesBottom() {
        handler.sendEmptyMessage(SCROLL_TO_BOTTOM);
    }

    /**
     * 滚到指定位置
     *
     * @param position
     */
    public void scrollMessagesPosition(int position) {
        // Negative positions are ignored, and the scroll runs directly rather than through the
        // handler.
        if (position >= 0) {
            mMessageListHelper.scrollSelection(position, 0);
        }
    }


    public void updateListView() {
        handler.sendEmptyMessage(UPDATE_LIST_VIEW);
    }

    public void listViewToBottom() {
        // The jump to the end is delayed 300 ms and uses the MESSAGE_INPUT code, which only
        // reselects the last row.
        handler.sendEmptyMessageDelayed(MESSAGE_INPUT, 300);
    }

    public void setOfflineCount(int count) {
        Message msg = Message.obtain();
        msg.what = SET_OFF_LINE_COUNT;
        msg.obj = count;
        handler.sendMessage(msg);
    }


    public String getFirstMsgId() {
        // Returns an empty string rather than null when the list is empty.
        return mMessageListHelper.getFirstData() != null ? ((CTNMessage) mMessageListHelper.getFirstData()).getMsgId() : "";
    }

    public String getLastMsgId() {
        return mMessageListHelper.getLastData() != null ? mMessageListHelper.getLastData().getMsgId() : "";
    }

    public CTNMessage getFirstMessage() {
        return (CTNMessage) mMessageListHelper.getFirstData();
    }

    public CTNMessage getMessageByMsgId(String msgId) {
        // Empty ids short-circuit to null, and in getPositionByMsgId to -1, without searching the
        // list.
        if (TextUtils.isEmpty(msgId)) return null;
        return (CTNMessage) mMessageListHelper.getMessageByMsgId(msgId);
    }

    public int getPositionByMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) return -1;
        return mMessageListHelper.getPositionByMsgId(msgId);
    }

    public CTNMessage getNextVoiceBean(String msgId) {
        if (TextUtils.isEmpty(msgId)) return null;
        return (CTNMessage) mMessageListHelper.getNextVoiceBean(msgId);
    }

    public int getCurrentLastPosition() {
        int position = mMessageListHelper.getCount();
        return position == 0 ? 0 : position;
    }

    public CTNMessage getChatMessageByPosition(int position) {
        return (CTNMessage) mMessageListHelper.getDataByPosition(position);
    }

    public int getFirstVisiblePosition() {
        return mMessageListHelper.getFirstVisiblePosition();
    }

    public int getLastVisiblePosition() {
        return mMessageListHelper.getLastVisiblePosition();
    }

    public int getCount() {
        return mMessageListHelper.getCount();
    }

    private void handlerMsgTime(CTNMessage bean) {
        if (bean == null) return;
        // Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
        long divTime = 1000l * 60 * 5;
        // Integer division shows a header only once the gap reaches a full 300000 ms; with the
        // baseline at 1,000,000, a timestamp of 1,299,999 gets no header, while 1,300,000 gets one
        // and becomes the new baseline. Earlier timestamps give zero or a negative result and
        // never show one.
        if ((bean.getTimestamp() - mLastShowTime) / divTime >= 1) {
            mLastShowTime = bean.getTimestamp();
            bean.setShowTime(true);
        } else {
            bean.setShowTime(false);
        }
    }

    /**
     * Computes headers within a list only: the baseline starts at the first message's timestamp,
     * and the method returns the timestamp of the last message given a header, or 0 for a null or
     * empty list.
     */
    private long handlerMsgsTime(List<CTNMessage> messages) {
        long time = 0;
        if (messages == null || messages.size() == 0) return time;
        time = messages.get(0).getTimestamp();
        for (int i = 0; i < messages.size(); i++) {
            CTNMessage bean = messages.get(i);
            // The first message always gets a header when its timestamp is positive; with a
            // timestamp of 0 it is judged like the rest against a baseline of 0.
            if (i == 0 && bean.getTimestamp() > 0) {
                bean.setShowTime(true);
                continue;
            }
            long divTime = 1000l * 60 * 5;
            if ((bean.getTimestamp() - time) / divTime >= 1) {
                time = bean.getTimestamp();
                bean.setShowTime(true);
            } else {
                bean.setShowTime(false);
            }
        }
        return time;
    }

    /**
     * Detaches this object from the view so no more item callbacks reach it; the handler and its
     * queued messages are not affected.
     */
    public void unbindItemListener() {
        if (mMessageListView != null) {
            mMessageListView.setItemListener(null);
        }
    }
}
