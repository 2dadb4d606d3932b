package com.garlatro.email.sender;

import android.view.View;

/**
 * The delete mark of a compose row was tapped.
 */
public interface OnItemDeleteClick {

    void onDeleteClick(View view, int position);
}
