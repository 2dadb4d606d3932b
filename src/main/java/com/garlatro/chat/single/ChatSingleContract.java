package com.garlatro.chat.single;

import com.garlatro.chat.common.chatbase.ChatBaseContract;

/**
 * The single chat: its screen (header with the talker, the action row, the spam banner) and its
 * presenter (session state of the talker: normal, new or suspicious, no-disturb).
 */
public interface ChatSingleContract {

    interface ChatSingleView extends ChatBaseContract.View {

        void setCreditStatus(boolean isCredit, String myTmail, String talkerTmail);

        /** Reloads the talker's card and fills the header actions for it. */
        void setHeadOperation(String talkerTmail, String myTmail);

        void refreshNavigationBar();

        void refreshAvatar();

        /** Opens what a tap on the header leads to; false when nothing is left open on this screen. */
        boolean setOperationView();

        void setHideOperationView();

        void thirdPartyEmailOperation();

        void setIsPartyEmail(boolean isThirdPartyEmail);

        void setIsEmailGroup(boolean isEmailGroup);

        /** The talker became a contact: the session-state banner goes away. */
        void accordingSessionStatusUpdateUI();
    }

    interface ChatSinglePresenter extends ChatBaseContract.Presenter {

        void jumpNewTopic(String myTmail, String receiverTmail);

        void jumpCreditUnion();

        boolean isNormal();

        boolean isNoDisturb();

        boolean isSuspicious();

        void setNotspam();
    }
}
