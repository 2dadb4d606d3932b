package com.garlatro.chat.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solbeto.router.AndroidRouter;

/**
 * The view of a custom notice row; its tag is the TNNoticeCustomCell shown. Selecting the row
 * opens the cell's content, a router address (scheme://host/path?params).
 */
public class TNNoticeCustomView extends FrameLayout {

    public TNNoticeCustomView(Context context) {
        super(context);
    }

    public TNNoticeCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void didSelectCustomClick(String content) {
        if (!TextUtils.isEmpty(content) && content.contains("://")) {
            AndroidRouter.open(content).call();
        }
    }
}
