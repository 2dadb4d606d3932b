package com.garlatro.chat.common.chatbase.itemholder.itemView;

import android.view.View;

import com.garlatro.chat.customviews.TmailAutoCompleteTextView;

/**
 * Listener of an ItemAddTemailsLine: the address field's changes and focus (from
 * TmailAutoCompleteTextView), the add button, and focus of the row's label.
 */
public interface OnTmailInputListener extends TmailAutoCompleteTextView.OnTmailChangeListener {

    /** The add button was tapped, to pick addresses from the contacts. */
    void onAddClick(View v);

    /** The label took or lost focus (only after addLeftFocusListener). */
    void onLeftFocusChange(View view, boolean hasFocus);
}
