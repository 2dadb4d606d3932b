package com.garlatro.chat.utils.dialog;

/**
 * Answer to a confirmation dialog of the chat (e.g. ChatModel.showSendMessageDialog).
 */
public interface ChatDialogListener {
    void onConfirmListener();

    void onCancelListener();
}
