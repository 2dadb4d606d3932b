/*
 * Shows the reply thread of one message or topic session and keeps its navigation bar in step with
 * the thread. The session id and parent message id are read from the fragment arguments. They are
 * handed to a ChatReplyPresenter right before the base chat setup runs. The title comes from the
 * topic session, or from an app config that the presenter pushes through updateConfig into a
 * fragment-scoped ViewModel, whose observer refreshes the title and the list view. Pausing leaves
 * the reply session on the presenter side, and destroying the view releases the presenter.
 */
package com.garlatro.chat.common.chatbase;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.bean.SessionConfig;
import com.garlatro.chatapp.inputapp.AppConfigViewModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.message.CTNSession;
import com.syvero.tdispatcher.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

public class ChatReplyFragment extends ChatBaseFragment implements ChatReplyContract.ChatReplyView {

    private String mSessionId;

    private String mParentMsgId;

    private ChatReplyContract.ChatReplyPresenter mPresenter;

    private String mReplyTitle;

    private AppConfigViewModel mAppConfigViewModel;

    /**
     * Runs before the other setup steps use the ids. Without arguments both ids stay null, and the
     * presenter then skips entering or quitting a session, because it returns early on an empty
     * session id.
     */
    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (null != bundle) {
            mSessionId = bundle.getString("session_id");
            mParentMsgId = bundle.getString("msgId");
        }
    }

    /**
     * The config observer is registered here, together with the presenter, so a config the
     * presenter pushes later through updateConfig already has a listener.
     */
    @Override
    public ChatBaseContract.Presenter initChatPresenter() {
        mPresenter = new ChatReplyPresenter(this);
        addViewModelObservable();
        return mPresenter;
    }

    @Override
    protected int getInputType() {
        return 5;
    }

    @Override
    protected void initChatInfo() {
        // The ids are set on the presenter inside the same delayed runnable, right before the base
        // setup, so that setup runs with the presenter already knowing which thread to show. The
        // null check covers onDestroyView having released the presenter during the 300 ms delay.
        TaskDispatcher.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mPresenter) {
                    mPresenter.setReplyIds(mSessionId, mParentMsgId);
                }
                ChatReplyFragment.super.initChatInfo();
            }
        }, 300);
    }

    /**
     * Runs on every pause, so the presenter leaves the reply session and then publishes its
     * refresh event each time the page goes to the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != mPresenter) {
            mPresenter.quitReplySession(mSessionId, mParentMsgId);
        }
    }

    @Override
    public void initCommonView(int chatType, String myTmail, String talkerTmail) {
        super.initCommonView(chatType, myTmail, talkerTmail);
        boolean isTopic = chatType == MsgConstants.CHAT_TOPIC_MSG;
        String chatTitle = null;
        String chatReply = null;
        if (isTopic) {
            CTNSession session = new BusinessNoticeModel().getSession(mSessionId);
            int topicParticipantsCount = 0;
            if (session != null && !TextUtils.isEmpty(session.getTitle())) {
                chatTitle = session.getTitle();
            } else {
                chatTitle = "";
            }
            if (session != null && session.getTopicParticipantsList() != null && !session.getTopicParticipantsList().isEmpty()) {
                topicParticipantsCount = session.getTopicParticipantsList().size();
            }
            chatReply = topicParticipantsCount > 0 ? String.format(getString(R.string.all_message_reply_count), topicParticipantsCount + "") : "";
        }
        if (TextUtils.isEmpty(chatTitle)) {
            chatTitle = TextUtils.isEmpty(mReplyTitle) ? getString(R.string.all_message_reply) : mReplyTitle;
        }
        // The bar is cleared first, so items from an earlier call do not remain when the builder
        // is applied again.
        if (null != mNavigationBar) {
            mNavigationBar.clearNavBarAllView();
        }
        if (null == mNavigationBuilder) {
            return;
        }
        mNavigationBuilder.setType(3);
        mNavigationBuilder.setTitle(chatTitle);
        if (isTopic && !TextUtils.isEmpty(chatReply)) {
            mNavigationBuilder.setRightShow(true);
            mNavigationBuilder.setRight(chatReply);
        } else {
            mNavigationBuilder.setRightShow(false);
        }
        updateNavigation(mNavigationBuilder);
    }

    /**
     * Called by the presenter when the parent message lists @ recipients. It replaces the
     * right-side item with the member icon.
     */
    @Override
    public void showAtMembers() {
        if (null != mNavigationBar && null != mNavigationBuilder) {
            mNavigationBuilder.setRightShow(true);
            mNavigationBuilder.setRightResName("private_chat_member");
            updateNavigation(mNavigationBuilder);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mPresenter) {
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
    }

    /**
     * LiveData.setValue must run on the main thread. The presenter calls this from its main-thread
     * subscriber, and the observer below then applies the config.
     */
    @Override
    public void updateConfig(AppConfigInput configInput) {
        if (null != mAppConfigViewModel) {
            if (null != mAppConfigViewModel.getAppConfig() ) {
                mAppConfigViewModel.getAppConfig().setValue(configInput);
            }
        }
    }

    private void addViewModelObservable() {
        // The ViewModel is scoped to this fragment. Observing with the fragment as lifecycle owner
        // delivers changes only while it is active.
        mAppConfigViewModel = ViewModelProviders.of(this).get(AppConfigViewModel.class);
        mAppConfigViewModel.getAppConfig().observe(this, new Observer<AppConfigInput>() {
            @Override
            public void onChanged(AppConfigInput configInput) {
                // A null config, for example when the group config could not be loaded, leaves the
                // title and the list unchanged.
                if (null == configInput) {
                    return;
                }
                List configList = new ArrayList<>();
                if (null != configInput.getInputConfig()) {
                    configList.addAll(configInput.getInputConfig());
                }
                SessionConfig sessionConfig = configInput.getSessionConfig();
                // A reply name such as "Ops" is inserted into the reply_pre format string. A
                // missing config or an empty name falls back to the plain reply string.
                mReplyTitle = (null != sessionConfig && !TextUtils.isEmpty(sessionConfig.getReplyName()))
                        ? String.format(getString(R.string.all_message_reply_pre), sessionConfig.getReplyName())
                        : getString(R.string.all_message_reply);
                if (null != mNavigationBuilder) {
                    mNavigationBuilder.setTitle(mReplyTitle);
                    updateNavigation(mNavigationBuilder);
                }
                if (null != mChatListView) {
                    mChatListView.setConfig(configInput);
                    updateView();
                }
            }
        });
    }
}
