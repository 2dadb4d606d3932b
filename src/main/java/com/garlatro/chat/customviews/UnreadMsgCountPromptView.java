package com.garlatro.chat.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * The prompt over the message list that counts the messages which came in while the chat was
 * away ("12 new messages"); the chat screen scrolls to them when it is tapped.
 */
public class UnreadMsgCountPromptView extends TextView {

    public UnreadMsgCountPromptView(Context context) {
        this(context, null);
    }

    public UnreadMsgCountPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setPadding(ScreenUtil.dp2px(16), ScreenUtil.dp2px(8), ScreenUtil.dp2px(16), ScreenUtil.dp2px(8));
        setBackgroundResource(R.drawable.message_prompt_msg_count);
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(ThemeConfigUtil.getColor("backgroundColor"));
        }
        IMSkinUtils.setTextColor(this, "txt_button_Color");
    }

    public void setMsgCount(int count) {
        setText(getResources().getString(R.string.chat_unread_msg_count, count));
    }
}
