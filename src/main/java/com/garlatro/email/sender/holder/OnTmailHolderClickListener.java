package com.garlatro.email.sender.holder;

import android.view.View;

/**
 * A tap on a compose or participants row; the row's view carries its item as tag.
 */
public interface OnTmailHolderClickListener {

    void onItemClick(View itemView);
}
