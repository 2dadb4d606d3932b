package com.garlatro.chat.common.chatbase;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.module.MsgConstants;

/**
 * The messages of a group chat that @-mention me (opened from the "@ me" entry of the group chat).
 * Entering the screen enters the group's @-session; leaving it quits the session, which clears
 * the @-count.
 */
public class ChatAtMsgFragment extends ChatBaseFragment implements ChatAtMsgContract.ChatAtMsgView {

    private ChatAtMsgContract.ChatAtMsgPresenter mPresenter;

    @Override
    public ChatBaseContract.Presenter initChatPresenter() {
        ChatAtMsgPresenter presenter = new ChatAtMsgPresenter(this);
        mPresenter = presenter;
        return presenter;
    }

    @Override
    protected int getInputType() {
        return mChatType == MsgConstants.CHAT_GROUP_MSG ? 2 : 8;
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showLoadingDialog(true);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void updateConfig(AppConfigInput configInput) {
        if (configInput != null && mChatListView != null) {
            mChatListView.setConfig(configInput);
            updateView();
        }
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.quitGroupAtSession(ChatUtils.makeSession(mMyTmail, mTalkerTmail));
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
        super.onDestroyView();
    }
}
