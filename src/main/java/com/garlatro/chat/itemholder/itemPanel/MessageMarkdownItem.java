/*
 * Shows a chat message whose body is markdown as a bubble with a title and a subtitle. The layout
 * and skin colours are chosen from the list type. buildItemView inflates the layout and caches the
 * root, title and hint views in fields. showChatMessageView keeps the markdown body of the bound
 * message, and the click listener from setItemViewListener reads it to open a preview page. The
 * listeners use the view created in buildItemView, so that method must run first on the same
 * instance.
 */
package com.garlatro.chat.itemholder.itemPanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.common.chatbase.itemholder.itemPanel.MessageBaseItemFactory;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.markdown.edit.view.MarkdownEditPreviewFragment;
import com.garlatro.module.MessageModel;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.tebackup.utils.SkinUtils;
import com.syvero.toongine.utils.log.LogUtils;

/**
 * description ：Markdown item
 */
public class MessageMarkdownItem extends MessageBaseItemFactory{

    /**
     * View returned by buildItemView; the long-click and click listeners are attached to it.
     */
    private View view;
    private Context mContext;
    private View llRoot;
    private TextView tvTitle;
    private TextView tvHint;
    /**
     * Null until a message with a markdown body is bound. A later message with another body type
     * leaves the previous value in place.
     */
    private BizBody.MarkdownBody markdownBody;

    /**
     * Passes a null listener and list type 0. With 0, buildItemView picks the right-hand layout
     * but initSkin gets isOwner false, since 0 is not 1.
     */
    public MessageMarkdownItem(Context context) {
        super(context, null, 0);
        this.mContext = context;
    }

    public MessageMarkdownItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
        this.mContext = context;
    }

    @Override
    protected View buildItemView(ViewGroup viewGroup) {
        // -1: message shown on the left, 1: own message shown on the right
        if (mListType == -1) {
            view = View.inflate(mContext, R.layout.item_chat_markdown_left, viewGroup);
        } else {
            view = View.inflate(mContext, R.layout.item_chat_markdown_right, viewGroup);
        }
        // Title and hint are looked up under this root, so both layouts must nest them inside
        // ll_chat_markdown_detail.
        llRoot = view.findViewById(R.id.ll_chat_markdown_detail);
        tvTitle = llRoot.findViewById(R.id.tv_markdown_title);
        tvHint = llRoot.findViewById(R.id.tv_markdown_subtitle);
        initSkin(mListType == 1);
        return view;
    }

    /**
     * Tints the bubble drawable and the text colours from skin keys, using the owner keys for own
     * messages. Any exception is only logged, so the item still builds, but the steps after the
     * failing call are skipped.
     */
    private void initSkin(boolean isOwner) {
        try {
            Drawable drawable = isOwner
                    ? SkinUtils.getDrawableWithColor(mContext, R.drawable.chat_item_right_bg, "msg_bg_owner_color")
                    : SkinUtils.getDrawableWithColor(mContext, R.drawable.chat_item_left_bg, "msg_bg_main_color");
            llRoot.setBackground(drawable);
            String titleSkinKey = isOwner ? "msg_text_owner_color" : "msg_text_main_color";
            String hintSkinKey = isOwner ? "msg_text_ownerSubtitle_color" : "msg_text_subtitle_color";
            IMSkinUtils.setTextColor(tvTitle, titleSkinKey);
            IMSkinUtils.setTextColor(tvHint, hintSkinKey);
        } catch (Exception e) {
            LogUtils.w("MessageMarkdownItem", "initSkin is failed");
        }
    }

    @Override
    protected void showChatMessageView(CTNMessage ctnMessage) {
        // Other body types are ignored, so the cast cannot fail.
        if (ctnMessage.getMsgBody() instanceof BizBody.MarkdownBody) {
            markdownBody = (BizBody.MarkdownBody) ctnMessage.getMsgBody();
        }
        setItemViewLongClick(view);
    }

    @Override
    protected void setItemViewListener() {
        view.setOnClickListener(v -> {
            Bundle args = new Bundle();
            // Sends the original markdown text under "content". If no markdown body was bound it
            // sends an empty string, so the preview still opens.
            args.putSerializable("content", markdownBody != null ? markdownBody.getOriginText() : "");
            MessageModel.getInstance().openSingleFragment(mContext, mContext.getString(R.string.markdown_preview_detail), args, MarkdownEditPreviewFragment.class);
        });
    }

}
