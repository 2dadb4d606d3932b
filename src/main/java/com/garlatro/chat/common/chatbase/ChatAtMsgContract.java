package com.garlatro.chat.common.chatbase;

import com.garlatro.chatapp.bean.AppConfigInput;

/**
 * The messages of a group chat that @-mention me.
 */
public interface ChatAtMsgContract {

    interface ChatAtMsgView extends ChatBaseContract.View {
        void showLoading(boolean show);

        void updateConfig(AppConfigInput configInput);
    }

    interface ChatAtMsgPresenter extends ChatBaseContract.Presenter {
        /** Leaves the group's @-message session, so that its @-count is cleared. */
        void quitGroupAtSession(String sessionId);
    }
}
