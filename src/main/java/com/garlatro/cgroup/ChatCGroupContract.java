package com.garlatro.cgroup;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.common.chatbase.ChatBaseContract;
import com.garlatro.service.message.CTNMessage;

/**
 * Contract between the group chat presenter and its view.
 */
public interface ChatCGroupContract {

    interface CGroupChatPresenter extends ChatBaseContract.Presenter {

        /**
         * 同步群信息
         *
         * @param needUpdate
         * @param tmail
         * @param talkerTmail
         */
        void syncChatGroupInfo(int needUpdate, String tmail, String talkerTmail);

        /**
         * list列表滑到底部时，判断@消息在不在列表
         */
        void handleListToBottom();

        /**
         * 点击@显示被@的消息，并删除记录
         */
        void clearAtTemail();

        /**
         * 打开选择@人页面
         */
        void openChooseAtTemail();

        /**
         * 显示菜单后，点击置顶消息是否有反应
         */
        void isClickStick(boolean isClick);
    }


    /**
     * View side of the group chat. The presenter pushes updates for group info, the @ entry, the
     * pinned message, pending join requests and unread @ counts.
     */
    interface CGroupChatView extends ChatBaseContract.View {

        /**
         * 设置群信息
         *
         * @param group
         */
        void setGroupView(TNPGroupChat group);

        /**
         * 设置是否进群入口
         *
         * @param isShow
         */
        void setCreditStatus(boolean isShow);

        /**
         * 更新@多个人的入口
         *
         * @param text
         */
        void setAtTmailText(String text);

        /**
         * 获取置顶消息
         *
         * @return
         */
        CTNMessage getStickMsg();

        /**
         * 更新置顶消息
         *
         * @param msg
         * @param isUndo
         */
        void updateStickMsgView(CTNMessage msg, boolean isUndo);

        /**
         * 显示入群邀请
         *
         * @param unReadGroupApplyCount 待审核的群申请数量
         */
        void onUpdateGroupApplyView(int unReadGroupApplyCount);

        /**
         * 更新@我的未读消息数量
         *
         * @param text    @我的文字
         * @param atCount 未读消息数
         */
        void onUpdateAtMsgView(String text, int atCount);
    }

}
