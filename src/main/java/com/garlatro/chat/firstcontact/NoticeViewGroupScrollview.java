package com.garlatro.chat.firstcontact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling page of the first-contact screen (FirstContactFragment, id scroll_view).
 */
public class NoticeViewGroupScrollview extends ScrollView {

    public NoticeViewGroupScrollview(Context context) {
        super(context);
    }

    public NoticeViewGroupScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
