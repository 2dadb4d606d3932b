package com.garlatro.chat.group;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.common.chatbase.ChatBaseContract;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.service.message.CTNMessage;

/**
 * Contract between the group chat (g. and other groups) and its presenter.
 */
public interface ChatGroupContract {

    interface GroupChatPresenter extends ChatBaseContract.Presenter {

        /** Loads the group's info from the server and shows it. */
        void syncChatGroupInfo(int chatType, String myTmail, String talkerTmail);

        /** The list reached its end: the "@ me" entry goes when its message is in sight. */
        void handleListToBottom();

        /** Forgets the members picked for "@". */
        void clearAtTemail();

        /** Opens the member picker for "@". */
        void openChooseAtTemail();

        /** Whether a tap on the pinned message does something while the menu shows. */
        void isClickStick(boolean isClick);
    }

    /**
     * The group chat screen: group info, the "@" entry, the pinned message, pending join requests,
     * unread "@ me" messages, the group-app menu and the loading state of the group's app config.
     */
    interface GroupChatView extends ChatBaseContract.View {

        void setGroupView(TNPGroupChat group);

        void setCreditStatus(boolean isShow);

        void setAtTmailText(String text);

        CTNMessage getStickMsg();

        void updateStickMsgView(CTNMessage msg, boolean needShow);

        void onUpdateGroupApplyView(int unReadGroupApplyCount);

        void onUpdateAtMsgView(String chatKey, int atCount);

        void showMenuView();

        void updateConfig(AppConfigInput appConfig);

        void showLoadView(boolean isLoadFinish, boolean isLoading);

        /** The chat now runs between these addresses. */
        void changeChatTmails(String myTmail, String talkerTmail, int chatType);
    }
}
