package com.garlatro.discuss;

import com.garlatro.chat.common.chatbase.ChatBaseContract;
import com.garlatro.chat.group.ChatGroupContract;
import com.garlatro.service.message.CTNMessage;

/**
 * Contract between the d. group (discussion) chat and its presenter.
 */
public interface ChatDiscussContract {

    interface DiscussChatPresenter extends ChatGroupContract.GroupChatPresenter {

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
     * The d. group chat screen: the settings entry, the pinned message, the "@" entry, unread
     * "@ me" messages and whether the group is trusted.
     */
    interface DiscussChatView extends ChatBaseContract.View {

        void showRightView(boolean isShow);

        void setCreditStatus(boolean isCredit, String myTmail, String talkerTmail);

        void setAtTmailText(String text);

        CTNMessage getStickMsg();

        void updateStickMsgView(CTNMessage msg, boolean needShow);

        void onUpdateAtMsgView(String chatKey, int atCount);

        /** The chat now runs between these addresses. */
        void changeChatTmails(String myTmail, String talkerTmail, int chatType);
    }
}
