/*
 * Declares the three roles of the chat screen: a Model that stores messages and answers paged
 * queries, a Presenter that reacts to user actions and loads data, and a View that displays it. In
 * ChatAtMsgPresenter, data flows from Model queries, run off the main thread, to View show methods
 * on the main thread. Paged queries share one shape: a session id, an anchor message id, a count
 * and a direction flag, and the loaders can return null. Pull requests carry an offset that the
 * presenter passes back untouched to the matching View method.
 */
package com.garlatro.chat.common.chatbase;

import com.garlatro.chat.interfaces.InnerChatPresenter;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.scan.contract.IBasePresenter;

import java.util.List;
import java.util.Map;

/**
 * Holds only the nested interfaces.
 */
public interface ChatBaseContract {
    /**
     * Paged queries here take an anchor id, a count and a direction. ChatAtMsgPresenter treats a
     * null list as "nothing found".
     */
    interface Model {

        /**
         * 添加一条新的会话消息
         *
         * @param message
         */
        boolean addChatMsg(CTNMessage message);

        /**
         * Has the same parameter shape as getAtChatMsgList.
         */
        List<CTNMessage> getChatMsgList(String sessionId, String msgId, int count, boolean isForward);

        /**
         * Adds topic flags and a parent message id to the usual paging parameters.
         */
        List<CTNMessage> getReplyChatMsgList(boolean isTopic, boolean isTopicMsg, String sessionId, String parentMsgId,
                                             String msgId, int count, boolean isForward);

        /**
         * ChatAtMsgPresenter passes a message id, or null for the newest messages. It
         * uses true for messages placed above the anchor and false for those below it, with count
         * 15. The result may be null.
         */
        List<CTNMessage> getAtChatMsgList(String sessionId, String msgId, int count, boolean isForward);

        /**
         * ChatAtMsgPresenter treats a null result as "anchor absent": it either falls back to the
         * newest page or skips adding the anchor.
         */
        CTNMessage getChatMsgByMsgId(String sessionId, String msgId);

        /**
         * 更新消息附加字段的结构
         *
         * @param message 消息体
         */
        boolean updateAddition(CTNMessage message);

        /**
         * Takes both tmail addresses in addition to the session id.
         */
        void clearChatMessage(String sessionId, String talkerTmail, String myTmail);

        void deleteChatMessage(CTNMessage message);

        void updateSessionRead(String sessionId, boolean isRead);

        void burnMessage(CTNMessage message);

        List<String> getCacheResourcesPath(int... types);
    }

    /**
     * Bound to View through IBasePresenter.
     */
    interface Presenter extends IBasePresenter<View> {

        /**
         * ChatAtMsgPresenter calls this from its constructor with the same view it keeps for
         * itself.
         */
        void setChatBaseView(ChatBaseContract.View chatBaseView);

        /*初始化聊天数据*/
        void initChatMessages(String msgId);

        /*接收新消息*/
        void receiveChatMessage(CTNMessage ctnMessage);

        /**
         * offset is handed back unchanged as oldIndex in showPullDownMessages.
         */
        void getPullDownChatMessages(String msgId, int offset);

        /**
         * Mirrors getPullDownChatMessages: offset is handed back unchanged as oldIndex in
         * showPullUpMessages. ChatAtMsgPresenter loads messages below msgId.
         */
        void getPullUpChatMessages(String msgId, int offset);

        InnerChatPresenter getInnerChatPresenter();

        /**
         * 红点按钮点击事件
         */
        void onUnReadMessagesClickListener();

        /**
         * 点击处理内容完毕之后，根据是否保持新消息数量提示
         */
        void showNewMessageCount();

        /**
         * 长按消息列表中的消息
         */
        void onMessageLongClick(CTNMessage message);

        /**
         * 长按消息列表中的消息头，用于艾特某人
         */
        void onMessageHeadLongClick(String currentTmail);

        /**
         * 重发消息
         */
        void onReSendChatMessage(CTNMessage ctnMessage);

        /**
         * 转发消息
         */
        void onRelayMessage(CTNMessage message);

        /**
         * 点击卡片会话
         */
        void onGoCardDetail(String tmail, String vCard, CdtpContact contact, int cardId, String nameInGroup,
                            String tempFriendLogo, String currentTmail);

        /**
         * 点击地图
         */
        void onGoLocation(CTNMessage ctnMessage);

        /**
         * 点击图片进入预览
         */
        void onGoBigImg(android.view.View v, CTNMessage ctnMessage);

        /**
         * 点击网址和邮箱
         */
        void onGoUrl(CTNMessage ctnMessage);

        /**
         * 点击播放视频
         */
        void onGoVideoPlay(CTNMessage ctnMessage, android.view.View view, boolean isHisMedia);

        /**
         * 点击语音播放
         */
        void onPlayVoice(CTNMessage ctnMessage);

        void registerSensor();

        void unRegisterSensor();

        void setOnPause();


        /*同步主题*/
        void syncSessionStatus(String sessionId);

        /*切换聊天线程模式*/
        boolean changeListMode(boolean isExpandMode);

        /**
         * 进入文件详情
         *
         * @param message
         */
        void onGoFileShow(CTNMessage message);

        /**
         * 取消上传文件
         *
         * @param message
         */
        void onCancelSendFile(CTNMessage message);

        /**
         * 取消下载文件
         *
         * @param message
         */
        void onCancelDownloadFile(CTNMessage message);

        /**
         * 更新消息上传进度
         *
         * @param message
         * @param progress
         */
        void updateMessageUploadProgress(CTNMessage message, int progress);

        /**
         * 查找消息记录
         * @param locationMsgId
         * @param isFirstMsg
         */
        List<CTNMessage> locationMessagesByMsgId(String locationMsgId, boolean isFirstMsg);

        /**
         * 删除消息
         */
        void onDeleteMessage(CTNMessage message);

        /**
         * toon协议跳转
         * @param schema
         */
        void onGoToonProtocal(String schema);

        /**
         * 消息撤回
         */
        void onRevokeMessage(CTNMessage message);

        /**
         * 消息阅后即焚
         */
        void onShowBurnMessage(CTNMessage message);

        /**
         * 语音转文字操作
         */
        void onVoiceToText(CTNMessage message, boolean isVoiceToText);

        /**
         * 话题进入大图模式
         *
         * @param bigImg
         * @param topicId
         * @param emotionCollects
         */
        void onGoTopicImg(android.view.View bigImg, String topicId, List<CTNMessage> emotionCollects);

        /**
         * 收藏消息
         */
        void onCollectMessage(CTNMessage message);

        /**
         * The showCache flag is passed through as given.
         */
        void onTranslateMessage(CTNMessage ctnMessage, boolean showCache);

        /**
         * isStick selects between the two directions of the same action.
         */
        void onStickMessage(CTNMessage message, boolean isStick);

        void onCopyChatMessage(CTNMessage message);

        void onReplyMessage(CTNMessage message);

        void onSendVideoCall(CTNMessage message);

        void openVideoCall();

        /**
         * Has the same parameter set as initChatInfo in ChatAtMsgPresenter, which also takes the
         * chat type.
         */
        void setChatInfo(String myTmail, String talkerTmail, int chatType);
    }

    /**
     * Extends ChatContract.View, so a View implementation must also satisfy that contract.
     */
    interface View extends ChatContract.View {
        /**
         * 列表滚动到底部
         */
        void listViewToBottom();

        /**
         * 关闭所有面板
         */
        void initCommonView(int chatType, String myTmail, String talkerTmail);

        void setListViewMode(boolean isListModel);

        boolean currentIsShow();

        /*更新view*/
        void updateView();

        <T extends CTNMessage> void addChatMessage(T message);

        void addChatMessages(List<CTNMessage> message);

        void addChatMessages(int index, List<CTNMessage> messages);

        /**
         * 显示消息至页面中
         *
         * @param message
         */
        void showMessages(List<CTNMessage> message);

        /**
         * ChatAtMsgPresenter calls this only when an anchor id was given. The list is the anchor
         * with its neighbours, or the newest page if the anchor was not found, and locationMsgId
         * is the requested id either way.
         */
        void showLocationMessages(List<CTNMessage> message, String locationMsgId);

        /**
         * 下拉显示消息至页面中
         *
         * @param message
         */
        void showPullDownMessages(List<CTNMessage> message, int oldIndex);

        /**
         * 上拉显示消息至页面中
         *
         * @param message
         */
        void showPullUpMessages(List<CTNMessage> message, int oldIndex);

        /**
         * 连续发送语音+暂停语音
         *
         * @param msgId
         */
        void getVoiceMessageMsgId(String msgId);

        void updateChatMessage(CTNMessage message);

        void deleteChatMessage(String msgId);

        void deleteChatMessage(CTNMessage message);

        void deleteEmptyVoice();

        void showOperateMessageDialog();

        void stopVoicePlay();

        void cancelVoicePlay();

        Map<String, android.view.View> getListVisibleItemView();

        /**
         * groupChat
         *
         * @param sessionId
         * @param msgId
         * @param status
         */
        void changeChatMessageStatus(String sessionId, String msgId, int status);

        /**
         * 清空页面消息
         */
        void clearChatMessages();


        List<CTNMessage> getShownMessages();

        /**
         * 设置消息免打扰
         * @param isSilent
         */
        void setDoNotDisturb(boolean isSilent);

        /**
         * 设置悬浮按钮显示
         * @param isShow
         */
        void setIsShowControlBar(boolean isShow);

        /**
         * 清空本地面板显示消息
         */
        void clearCurrentChatMessages();

        /**
         * 权限是否开启
         * @param permission
         * @return
         */
        boolean hasPanelPermission(String... permission);

        /**
         * ChatAtMsgPresenter always passes 0 here for any non-null session.
         */
        void setOfflineView(int unreadMsgCount);

        int getCurrentLastPosition();

        /**
         * Takes a list of messages rather than a count.
         */
        void scrollUnReadMessages(List<CTNMessage> messages);

        boolean isExitMessage(String msgId);

        void setChatViewHeadTitle(String title);

        void setChatViewHeader(String myTmail, String talkerTmail, String title, String avatar);

        String getLocationMsgId();

        void setChatBackground(String talkerTmail);

        void removeMessages(List<CTNMessage> deleteMessages);

        /**
         * The View has its own receive method, separate from the Presenter's, which filters before
         * anything is handled.
         */
        void receiveChatMessage(CTNMessage message);

        void showNewMessageCount();
    }
}
