/*
 * Draws the row that marks where new messages begin: a themed label between two separator lines,
 * with no message content and no tap handling. It ignores both the list type and the message, and
 * keeps the time label hidden whatever the caller asks.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.message.CTNMessage;
import com.syvero.tutils.ThemeConfigUtil;

/**
 * Description :新消息分割线
 */
public class MessageDiverItem extends MessageBaseItemFactory {

    public MessageDiverItem(Context context) {
        this(context, null, 0);
    }

    public MessageDiverItem(Context context, ChatActionListener chatActionListener, int listType) {
        super(context, chatActionListener, listType);
    }

    @Override
    protected View buildItemView(ViewGroup viewGroup) {
        // The same layout is used for every list type; View.inflate attaches it to viewGroup when
        // that is non-null.
        View itemChatLayout = View.inflate(mContext, R.layout.item_chat_new_message_diver, viewGroup);
        TextView contentTxt = itemChatLayout.findViewById(R.id.tv_new_message_diver);
        View leftView = itemChatLayout.findViewById(R.id.view_new_message_left_diver);
        View rightView = itemChatLayout.findViewById(R.id.view_new_message_right_diver);

        Drawable drawable = contentTxt.getBackground();
        // Only a GradientDrawable background can be recoloured this way; any other label
        // background keeps its layout colour.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(ThemeConfigUtil.getColor("overlay08_color"));
        }
        IMSkinUtils.setTextColor(contentTxt, "text_subtitle_color");
        IMSkinUtils.setViewBgColor(leftView, "separator_color");
        IMSkinUtils.setViewBgColor(rightView, "separator_color");
        return itemChatLayout;
    }

    /**
     * Left empty, so the divider gets no tap or long-press listeners.
     */
    @Override
    protected void setItemViewListener() {

    }

    @Override
    protected void showChatMessageView(CTNMessage chatMessage) {

    }

    /**
     * The flag is ignored and the base behaviour is never called, so the divider never shows a
     * send time.
     */
    @Override
    public void setIsShowTime(boolean isShowTime) {
        if (mTxtMessageTime != null) {
            mTxtMessageTime.setVisibility(View.GONE);
        }
    }
}
