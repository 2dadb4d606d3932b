package com.garlatro.chat.common.chatRelate;

import android.content.Context;
import android.widget.CheckBox;

import com.garlatro.service.message.CTNMessage;

import java.util.List;

/**
 * Reporting a chat: the screen lists the chat's messages with check boxes, up to five are picked,
 * and finishing hands the picked messages back as a report.
 */
public interface ChatReportContract {

    interface View {
        Context getContext();

        void showChatMessages(List<CTNMessage> messages);

        void showPullDownMessages(List<CTNMessage> messages, int offset);

        void setChatListMode(boolean isListMode);

        void showChooseToast(String text);

        void refreshAdapter();
    }

    interface Presenter {
        void initHeader(String tmail, int type);

        void getChatMessages(String myTmail, String talkerTmail, int chatType);

        void getPullDownChatMessages(String myTmail, String talkerTmail, int chatType, String oldMsgId, int offset);

        void reportFinish(int chatType, String tmail);

        /** Switches the list between its two modes and answers whether more can be pulled. */
        boolean changeListMode(boolean isListMode);

        void chooseChatMessage(CheckBox cbSelected, CTNMessage message, boolean isChecked);

        void onDestroyPresenter();
    }
}
