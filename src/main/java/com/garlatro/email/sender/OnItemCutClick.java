package com.garlatro.email.sender;

import android.view.View;

/**
 * The cut mark or the text of a compose text row was tapped.
 */
public interface OnItemCutClick {

    void onCutClick(View view, CharSequence text, int position);

    void onTextClick(View view, CharSequence text, int position);
}
