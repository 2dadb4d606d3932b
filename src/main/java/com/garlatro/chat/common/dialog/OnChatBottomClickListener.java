package com.garlatro.chat.common.dialog;

/**
 * Click on a row of a bottom-sheet menu.
 */
public interface OnChatBottomClickListener {
    void onItemClick(ChatBottomDialogBean bean);
}
