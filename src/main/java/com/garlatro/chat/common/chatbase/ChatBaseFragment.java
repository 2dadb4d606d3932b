/*
 * Drives the chat screen's message list for every chat kind. initView wires the views and the
 * ChatMessageHelper, asks the subclass for its presenter, and hands that presenter to the helper
 * and the input bar. Only then does it start the chat. Most View callbacks from the presenter pass
 * straight to the helper, which owns the rows. A scroll listener asks for older or newer pages at
 * the list's edges. mLoading blocks a second request until the presenter answers through
 * showPullDownMessages or showPullUpMessages.
 */
package com.garlatro.chat.common.chatbase;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.email.t.message.R;
import com.garlatro.chat.customviews.ChatPersonOperationView;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.chat.customviews.UnreadMsgCountPromptView;
import com.garlatro.chat.utils.ChatMessageHelper;
import com.garlatro.module.MessageModel;
import com.garlatro.service.message.CTNMessage;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screen with its message list: the base of the single, reply and group chats. It builds
 * the list (ChatRecyclerView, driven through ChatMessageHelper), makes the screen's presenter
 * (initChatPresenter), hands it to the input bar's presenter and starts it with the chat's ids
 * (initChatInfo). Scrolling to the top of the list loads older messages, to its end newer ones.
 */
public abstract class ChatBaseFragment extends ChatFragment implements ChatBaseContract.View {

    /** Content type of the "load older messages" row at the top of the list. */
    private static final int LOADING_TIP = -30001;

    /**
     * Container behind the list; its background is set to the theme colour in setChatBackground.
     */
    protected FrameLayout mChatViewGroup;

    protected ChatRecyclerView mChatListView;

    protected ChatMessageHelper mChatMessageHelper;

    protected ChatPersonOperationView operationView;

    /**
     * Prompt showing the count of unread messages; tapping it hides it and lets the presenter move
     * to them.
     */
    private UnreadMsgCountPromptView mUnreadView;

    /**
     * Set in initView and nulled in onDestroyView; the callbacks that can arrive later check it
     * for null.
     */
    private ChatBaseContract.Presenter mBasePresenter;

    /** Whether older messages than the first row may still be loaded. */
    private boolean mHasMoreAbove;

    /**
     * True from the moment a page request is sent until the matching showPull*Messages arrives, so
     * repeated scroll events send only one request.
     */
    private boolean mLoading;

    /** The input bar's type (MessageInputExtensibleUtils: its icons and helper functions). */
    protected abstract int getInputType();

    /** Makes the screen's presenter; it lives until onDestroyView. */
    public abstract ChatBaseContract.Presenter initChatPresenter();

    /**
     * The order matters: the presenter must exist before setChatPresenter and
     * getInnerChatPresenter use it. initChatInfo runs last, so the list and input bar are ready
     * before the presenter pushes data.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mChatViewGroup = rootView.findViewById(R.id.chat_view_group);
        mChatListView = rootView.findViewById(R.id.chat_list_view);
        operationView = rootView.findViewById(R.id.chat_person_operation_view);
        mUnreadView = rootView.findViewById(R.id.chat_unread_prompt);
        mChatMessageHelper = new ChatMessageHelper(getActivity(), mChatListView);
        mChatMessageHelper.setChatMessageView(mUnreadView);
        // Every scroll event checks the edges, including dy 0 after a new layout, which lets a
        // short list load without any user scroll.
        mChatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                loadMoreAtEdges(dy);
            }
        });
        mBasePresenter = initChatPresenter();
        mChatMessageHelper.setChatPresenter(mBasePresenter);
        mUnreadView.setOnClickListener(v -> {
            mUnreadView.setVisibility(View.GONE);
            if (mBasePresenter != null) {
                mBasePresenter.onUnReadMessagesClickListener();
            }
        });
        initHelperView(getInputType(), null);
        // Dereferences the presenter without a null check, so initChatPresenter must not return
        // null.
        setInnerPresenter(mBasePresenter.getInnerChatPresenter());
        initChatInfo();
    }

    /** Starts the presenter on this chat: header, draft, unread count, then the messages. */
    protected void initChatInfo() {
        if (mBasePresenter != null) {
            mBasePresenter.setChatInfo(mMyTmail, mTalkerTmail, mChatType);
        }
    }

    /**
     * dy: how far the list just scrolled (0 after a new layout). An edge counts as reached when the
     * user scrolled to it, or when the rows don't fill the list.
     */
    private void loadMoreAtEdges(int dy) {
        if (mLoading || mBasePresenter == null || mChatMessageHelper == null) {
            return;
        }
        // canScrollVertically(-1) false means the top is reached. When the rows don't fill the
        // list, both atTop and atBottom are true.
        boolean atTop = !mChatListView.canScrollVertically(-1);
        boolean atBottom = !mChatListView.canScrollVertically(1);
        CTNMessage first = mChatMessageHelper.getFirstMessage();
        // Example: the first row is the LOADING_TIP row and mHasMoreAbove is true. The user
        // scrolls up (dy -12) to the top, so older messages are requested, anchored on that row's
        // id with offset 0. A short list with dy 0 qualifies too, because atBottom is also true.
        if (mHasMoreAbove && first != null && first.getContentType() == LOADING_TIP && atTop && (dy < 0 || atBottom)) {
            mLoading = true;
            mBasePresenter.getPullDownChatMessages(first.getMsgId(), 0);
        } else if (mChatListView.isUpHasData() && atBottom && (dy > 0 || atTop)) {
            mLoading = true;
            mBasePresenter.getPullUpChatMessages(mChatMessageHelper.getLastMsgId(), mChatMessageHelper.getCount());
        }
    }

    @Override
    public void initCommonView(int chatType, String myTmail, String talkerTmail) {
        // The input controls are hidden first, then the background is applied.
        hideInputControl();
        setChatBackground(talkerTmail);
    }

    @Override
    public void setChatBackground(String talkerTmail) {
        if (mChatViewGroup != null) {
            // The colour comes from the theme by key; talkerTmail is not used.
            mChatViewGroup.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        }
    }

    @Override
    public void setChatViewHeadTitle(String title) {
        // Both the builder and the live bar get the title; each may be null and is checked on its
        // own.
        if (mNavigationBuilder != null) {
            mNavigationBuilder.setTitle(title);
        }
        if (mNavigationBar != null) {
            mNavigationBar.refreshTitle(title);
        }
    }

    /** Called as (myTmail, talkerTmail, title, avatar); this screen shows the title, an empty one keeps the title shown. */
    @Override
    public void setChatViewHeader(String myTmail, String talkerTmail, String title, String avatar) {
        if (!TextUtils.isEmpty(title)) {
            setChatViewHeadTitle(title);
        }
    }

    @Override
    public String getLocationMsgId() {
        return mLocationMsgId;
    }

    @Override
    public void setListViewMode(boolean hasMoreAbove) {
        // The presenter reports whether older rows exist; loadMoreAtEdges reads the flag before
        // paging up.
        mHasMoreAbove = hasMoreAbove;
    }

    @Override
    public boolean currentIsShow() {
        // The screen counts as shown only while resumed and not hidden.
        return isResumed() && !isHidden();
    }

    @Override
    public void updateView() {
        if (mChatMessageHelper != null) {
            mChatMessageHelper.updateListView();
        }
    }

    @Override
    public void listViewToBottom() {
        // No null check here, so this may only be called after initView.
        mChatMessageHelper.listViewToBottom();
    }

    @Override
    public <T extends CTNMessage> void addChatMessage(T message) {
        if (message != null) {
            mChatMessageHelper.sendChatMessage(message);
        }
    }

    @Override
    public void addChatMessages(List<CTNMessage> messages) {
        mChatMessageHelper.sendChatMessages(messages);
    }

    @Override
    public void addChatMessages(int index, List<CTNMessage> messages) {
        mChatMessageHelper.addChatMessages(index, messages);
    }

    @Override
    public void receiveChatMessage(CTNMessage message) {
        if (message != null) {
            mChatMessageHelper.receiveChatMessage(message);
        }
    }

    @Override
    public void showMessages(List<CTNMessage> messages) {
        mChatMessageHelper.initMessages(messages);
    }

    @Override
    public void showLocationMessages(List<CTNMessage> messages, String locationMsgId) {
        mChatMessageHelper.initLocationMessages(messages, locationMsgId);
    }

    @Override
    public void showPullDownMessages(List<CTNMessage> messages, int oldIndex) {
        // The flag is cleared before the rows go in, so the next edge scroll can request another
        // page.
        mLoading = false;
        mChatMessageHelper.pullDownMessages(messages, oldIndex);
    }

    @Override
    public void showPullUpMessages(List<CTNMessage> messages, int oldIndex) {
        mLoading = false;
        mChatMessageHelper.pullUpMessages(messages, oldIndex);
    }

    @Override
    public void scrollUnReadMessages(List<CTNMessage> messages) {
        mChatMessageHelper.scrollUnReadMessages(messages);
    }

    /** The voice message msgId finished playing: the next unplayed one below it plays. */
    @Override
    public void getVoiceMessageMsgId(String msgId) {
        // getNextVoiceBean looks below msgId; null at the end of the list stops the chain.
        CTNMessage next = mChatMessageHelper.getNextVoiceBean(msgId);
        if (next != null && mBasePresenter != null) {
            mBasePresenter.onPlayVoice(next);
        }
    }

    @Override
    public void updateChatMessage(CTNMessage message) {
        if (message != null) {
            mChatMessageHelper.updateChatMessage(message);
        }
    }

    @Override
    public void deleteChatMessage(String msgId) {
        mChatMessageHelper.deleteMessage(msgId);
    }

    @Override
    public void deleteChatMessage(CTNMessage message) {
        if (message != null) {
            mChatMessageHelper.deleteMessage(message.getMsgId());
        }
    }

    @Override
    public void deleteEmptyVoice() {
        mChatMessageHelper.deleteEmptyVoice();
    }

    @Override
    public void removeMessages(List<CTNMessage> messages) {
        mChatMessageHelper.removeMessages(messages);
    }

    /** A message older than two minutes can no longer be revoked. */
    @Override
    public void showOperateMessageDialog() {
        if (getActivity() != null) {
            MessageModel.getInstance().showDialogWithNoBtn(getActivity(), null, getString(R.string.chat_revoke_too_late));
        }
    }

    @Override
    public void stopVoicePlay() {
        cancelVoicePlay();
    }

    @Override
    public void cancelVoicePlay() {
        if (mChatMessageHelper != null) {
            mChatMessageHelper.cancelPlayVoice();
        }
    }

    /** The rows on screen, by message id. */
    @Override
    public Map<String, View> getListVisibleItemView() {
        // Only attached child views are rows on screen; each is mapped through its adapter
        // position to a message. Rows without a message or an id are skipped.
        Map<String, View> views = new HashMap<>();
        for (int i = 0; i < mChatListView.getChildCount(); i++) {
            View child = mChatListView.getChildAt(i);
            CTNMessage message = mChatMessageHelper.getChatMessageByPosition(mChatListView.getChildAdapterPosition(child));
            if (message != null && !TextUtils.isEmpty(message.getMsgId())) {
                views.put(message.getMsgId(), child);
            }
        }
        return views;
    }

    /** Called as (sessionId, msgId, status): the send status of the message changed. */
    @Override
    public void changeChatMessageStatus(String sessionId, String msgId, int status) {
        // sessionId is not used; the helper finds the row by msgId alone.
        mChatMessageHelper.updateChatMessageStatus(msgId, status);
    }

    @Override
    public void clearChatMessages() {
        mChatMessageHelper.clearChatMessages();
    }

    @Override
    public void clearCurrentChatMessages() {
        // Clears exactly as clearChatMessages does.
        mChatMessageHelper.clearChatMessages();
    }

    @Override
    public List<CTNMessage> getShownMessages() {
        List<CTNMessage> messages = new ArrayList<>();
        for (int i = 0; i < mChatMessageHelper.getCount(); i++) {
            CTNMessage message = mChatMessageHelper.getChatMessageByPosition(i);
            // Rows whose content type is at or below -30000, such as the LOADING_TIP row (-30001),
            // are left out, so only message rows are returned.
            if (message != null && message.getContentType() > -30000) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Left empty: this screen does nothing when do-not-disturb changes.
     */
    @Override
    public void setDoNotDisturb(boolean isSilent) {
    }

    @Override
    public void setIsShowControlBar(boolean isShow) {
        setInputBarVisible(isShow);
    }

    @Override
    public void setOfflineView(int unreadMsgCount) {
        mChatMessageHelper.setOfflineCount(unreadMsgCount);
    }

    @Override
    public int getCurrentLastPosition() {
        return mChatMessageHelper.getCurrentLastPosition();
    }

    @Override
    public boolean isExitMessage(String msgId) {
        // True only if the message is currently in the list's data.
        return mChatMessageHelper.getMessageByMsgId(msgId) != null;
    }

    @Override
    public void showNewMessageCount() {
        if (mBasePresenter != null) {
            mBasePresenter.showNewMessageCount();
        }
    }

    /**
     * Detaching the helper's item listeners and dropping the presenter makes later callbacks
     * no-ops. These include loadMoreAtEdges, voice chaining and the new-message count.
     */
    @Override
    public void onDestroyView() {
        if (mChatMessageHelper != null) {
            mChatMessageHelper.unbindItemListener();
        }
        mBasePresenter = null;
        super.onDestroyView();
    }
}
