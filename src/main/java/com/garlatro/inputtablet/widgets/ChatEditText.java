package com.garlatro.inputtablet.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The text field of the chat input bar.
 */
public class ChatEditText extends AppCompatEditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the text and puts the cursor behind it. */
    public void setContent(String text) {
        setText(TextUtils.isEmpty(text) ? "" : text);
        setSelection(getText() == null ? 0 : getText().length());
    }
}
