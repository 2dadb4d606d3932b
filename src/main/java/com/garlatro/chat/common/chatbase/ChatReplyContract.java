package com.garlatro.chat.common.chatbase;

import com.garlatro.chatapp.bean.AppConfigInput;

/**
 * The reply thread of one message: the chat screen and presenter of a message's replies.
 */
public interface ChatReplyContract {

    interface ChatReplyView extends ChatBaseContract.View {
        /** Lists the addresses that were @-mentioned in the thread. */
        void showAtMembers();

        void updateConfig(AppConfigInput configInput);
    }

    interface ChatReplyPresenter extends ChatBaseContract.Presenter {
        /** The session and the message whose replies are shown. */
        void setReplyIds(String sessionId, String parentMsgId);

        /** Leaves the thread, so that its replies count as read. */
        void quitReplySession(String sessionId, String messageId);
    }
}
