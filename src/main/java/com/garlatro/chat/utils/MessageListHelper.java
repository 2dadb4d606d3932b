/*
 * Holds the rows of one chat list in memory for a RecyclerView and its adapter, and changes them
 * on request: adding, inserting, removing and replacing rows, and updating send and voice states.
 * Most changes end in notifyAdapter, so callers need not notify the adapter themselves. Rows are
 * found by message id through getPositionByMsgId, which the delete, update and voice methods build
 * on. Scrolling and visible-row queries go through the RecyclerView's layout manager.
 */
package com.garlatro.chat.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows of one chat list and the operations on them. Every change redraws the list. Rows with
 * content type -30001 are the "load more" tip, which a pull from the top replaces.
 */
public class MessageListHelper {

    /**
     * Rows with exactly this content type are dropped by removeLoadingRows.
     */
    private static final int LOADING_TIP = -30001;

    /**
     * Rows in display order, index 0 at the top; the list itself is never handed out, so it only
     * changes through this class's methods.
     */
    private final List<CTNMessage> mMessages = new ArrayList<>();
    private final RecyclerView mListView;
    private final RecyclerView.Adapter mAdapter;

    public MessageListHelper(RecyclerView listView, RecyclerView.Adapter adapter) {
        mListView = listView;
        mAdapter = adapter;
    }

    public int getCount() {
        return mMessages.size();
    }

    public CTNMessage getDataByPosition(int position) {
        // Out-of-range positions, including -1 from a failed lookup, give null instead of
        // throwing; on an empty list getLastData asks for -1 and gets null.
        return position >= 0 && position < mMessages.size() ? mMessages.get(position) : null;
    }

    public CTNMessage getFirstData() {
        return getDataByPosition(0);
    }

    public CTNMessage getLastData() {
        return getDataByPosition(mMessages.size() - 1);
    }

    public CTNMessage getMessageByMsgId(String msgId) {
        return getDataByPosition(getPositionByMsgId(msgId));
    }

    /** The row of the message, skipping tip rows that copy a message's id; -1 if absent. */
    public int getPositionByMsgId(String msgId) {
        // A null or empty id matches nothing, so the scan is skipped.
        if (TextUtils.isEmpty(msgId)) {
            return -1;
        }
        for (int i = 0; i < mMessages.size(); i++) {
            CTNMessage message = mMessages.get(i);
            // Only rows with content type above -30000 can match, so a -30001 tip row carrying a
            // message's id is never chosen; with repeated ids the top match wins.
            if (message.getContentType() > -30000 && TextUtils.equals(message.getMsgId(), msgId)) {
                return i;
            }
        }
        return -1;
    }

    public void addMessage(CTNMessage message) {
        if (message == null) {
            return;
        }
        mMessages.add(message);
        notifyAdapter();
    }

    /**
     * Same as add(List).
     */
    public void addMessages(List<CTNMessage> messages) {
        add(messages);
    }

    public void add(List<CTNMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        mMessages.addAll(messages);
        notifyAdapter();
    }

    public void add(int position, List<CTNMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // The position is clamped to 0..size, so position 10 on a 4-row list appends at 4 and -2
        // inserts at the top instead of throwing.
        mMessages.addAll(Math.max(0, Math.min(position, mMessages.size())), messages);
        notifyAdapter();
    }

    /** Puts older messages above the first row, in place of the tip rows shown during the pull. */
    public void addMsgAboveTop(List<CTNMessage> messages) {
        // Tip rows go first so the older messages land at index 0; a null list still clears the
        // tips and redraws.
        removeLoadingRows();
        if (messages != null) {
            mMessages.addAll(0, messages);
        }
        notifyAdapter();
    }

    public void deleteLoadingMsg() {
        removeLoadingRows();
        notifyAdapter();
    }

    /**
     * Removing through the iterator lets the list shrink during the walk without skipping rows.
     */
    private void removeLoadingRows() {
        Iterator<CTNMessage> iterator = mMessages.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getContentType() == LOADING_TIP) {
                iterator.remove();
            }
        }
    }

    public void remove(List<CTNMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (CTNMessage message : messages) {
            // Each id is looked up afresh because every removal shifts the rows below it; ids not
            // in the list are skipped, and the adapter is notified once at the end.
            int position = getPositionByMsgId(message.getMsgId());
            if (position >= 0) {
                mMessages.remove(position);
            }
        }
        notifyAdapter();
    }

    public void deleteMessage(String msgId) {
        int position = getPositionByMsgId(msgId);
        if (position >= 0) {
            // Nothing is redrawn when the id is absent.
            mMessages.remove(position);
            notifyAdapter();
        }
    }

    /** Drops the placeholder voice row of a recording (voice status 2). */
    public void deleteEmptyVoice() {
        Iterator<CTNMessage> iterator = mMessages.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            CTNMessage message = iterator.next();
            if (message.getMsgBody() instanceof CommonBody.VoiceBody
                    && ((CommonBody.VoiceBody) message.getMsgBody()).getStatus() == ChatConfig.VoiceStatus.VOICE_RECORD) {
                iterator.remove();
                removed = true;
            }
        }
        // Redraws only when a row was removed.
        if (removed) {
            notifyAdapter();
        }
    }

    /** Replaces the row that holds the same message id. */
    public void updateCertainMsg(CTNMessage message) {
        // The new object takes the old row's place, keeping its position; an unknown id changes
        // nothing.
        int position = getPositionByMsgId(message.getMsgId());
        if (position >= 0) {
            mMessages.set(position, message);
            notifyAdapter();
        }
    }

    public void updateMsg(String msgId, int sendStatus) {
        CTNMessage message = getMessageByMsgId(msgId);
        if (message != null) {
            // Changes the stored object in place; the status value is not checked.
            message.setSendStatus(sendStatus);
            notifyAdapter();
        }
    }

    /** Marks every playing voice as played. */
    public void cancelVoicePlay() {
        for (CTNMessage message : mMessages) {
            if (message.getMsgBody() instanceof CommonBody.VoiceBody) {
                CommonBody.VoiceBody body = (CommonBody.VoiceBody) message.getMsgBody();
                if (body.getStatus() == ChatConfig.VoiceStatus.VOICE_PLAY) {
                    // Only voices in the playing state change; the list is redrawn even if none
                    // matched.
                    body.setStatus(ChatConfig.VoiceStatus.VOICE_READED);
                }
            }
        }
        notifyAdapter();
    }

    /** The first unplayed voice message below the given one, for playing voices in a row. */
    public CTNMessage getNextVoiceBean(String msgId) {
        int position = getPositionByMsgId(msgId);
        if (position < 0) {
            return null;
        }
        // The search starts one row below the given message, so unplayed voices above it are not
        // returned; an unknown id gives null.
        for (int i = position + 1; i < mMessages.size(); i++) {
            CTNMessage message = mMessages.get(i);
            if (message.getMsgBody() instanceof CommonBody.VoiceBody
                    && ((CommonBody.VoiceBody) message.getMsgBody()).getStatus() == ChatConfig.VoiceStatus.VOICE_UNREAD) {
                return message;
            }
        }
        return null;
    }

    public void clear() {
        mMessages.clear();
        notifyAdapter();
    }

    public void notifyAdapter() {
        // The whole list is redrawn rather than single rows.
        mAdapter.notifyDataSetChanged();
    }

    public void setSelection(int position) {
        // Positions outside the rows are ignored rather than passed to the RecyclerView.
        if (position >= 0 && position < mMessages.size()) {
            mListView.scrollToPosition(position);
        }
    }

    public void scrollSelection(int position) {
        scrollSelection(position, 0);
    }

    /** Scrolls so that the row sits offset pixels below the top of the list. */
    public void scrollSelection(int position, int offset) {
        if (position < 0 || position >= mMessages.size()) {
            return;
        }
        RecyclerView.LayoutManager manager = mListView.getLayoutManager();
        // Only a LinearLayoutManager takes the offset; with any other manager the offset is
        // dropped and the row is just brought into view.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, offset);
        } else {
            mListView.scrollToPosition(position);
        }
    }

    public int getFirstVisiblePosition() {
        RecyclerView.LayoutManager manager = mListView.getLayoutManager();
        // -1 when the manager is not a LinearLayoutManager, which looks the same as RecyclerView's
        // -1 for no visible row.
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : -1;
    }

    public int getLastVisiblePosition() {
        RecyclerView.LayoutManager manager = mListView.getLayoutManager();
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findLastVisibleItemPosition() : -1;
    }
}
