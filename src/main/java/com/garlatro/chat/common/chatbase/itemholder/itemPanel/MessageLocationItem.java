/*
 * Renders a location message as a tappable card with a title and a description. buildItemView
 * inflates the left or right variant and applies theme colors. showChatMessageView stores the
 * LocationBody and fills the two text views. setItemViewListener sends taps on the card to the
 * chat listener along with the whole message, and each bind wires long presses on the card through
 * the inherited setItemViewLongClick.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.ThemeConfigUtil;

public class MessageLocationItem extends MessageBaseItemFactory {

    /**
     * Card container that gets the tinted background, the click listener and the long-press
     * handler.
     */
    private RelativeLayout mLocalLayout;
    /**
     * Shows the location description in the subtitle color.
     */
    private TextView mLocalNameTxt;
    private CommonBody.LocationBody mLocationBody;
    private TextView mLocalTitleTxt;

    public MessageLocationItem(Context context) {
        super(context, null, 0);
    }

    public MessageLocationItem(Context context, ChatActionListener chatActionListener, int messageFromType) {
        super(context, chatActionListener, messageFromType);
    }

    @Override
    protected View buildItemView(ViewGroup viewGroup) {
        View convertView = null;
        // -1 selects the left layout, and every other value selects the right one, including 0
        // from the one-argument constructor.
        if (mListType == -1) {
            convertView = View.inflate(mContext, R.layout.item_chat_location_left, viewGroup);
            mLocalLayout = (RelativeLayout) convertView.findViewById(R.id.layout_location_left);
            mLocalNameTxt = (TextView) convertView.findViewById(R.id.txt_local_name_left);
            mLocalTitleTxt = (TextView) convertView.findViewById(R.id.txt_local_title_left);
        } else {
            convertView = View.inflate(mContext, R.layout.item_chat_location_right, viewGroup);
            mLocalLayout = (RelativeLayout) convertView.findViewById(R.id.layout_location_right);
            mLocalNameTxt = (TextView) convertView.findViewById(R.id.txt_local_name_right);
            mLocalTitleTxt = (TextView) convertView.findViewById(R.id.txt_local_title_right);
        }
        initSkin();
        return convertView;
    }

    private void initSkin() {
        // Left and right cards differ in base drawable and color keys, and the drawable is tinted
        // with the background key before it is set. A theme failure is only logged and leaves the
        // layout's own styling.
        try {
            String bgColorKey, textColorKey, subtitleColorKey;
            Drawable drawable;
            if (mListType == -1) {
                bgColorKey = "msg_bg_main_color";
                drawable = mContext.getResources().getDrawable(R.drawable.chat_item_left_bg);
                textColorKey = "msg_text_main_color";
                subtitleColorKey = "msg_text_subtitle_color";
            } else {
                bgColorKey = "msg_bg_owner_color";
                drawable = mContext.getResources().getDrawable(R.drawable.chat_item_right_bg);
                textColorKey = "msg_text_owner_color";
                subtitleColorKey = "msg_text_ownerSubtitle_color";
            }
            mLocalLayout.setBackground(ThemeConfigUtil.getDrawableWithColor(drawable, bgColorKey));
            IMSkinUtils.setTextColor(mLocalTitleTxt, textColorKey);
            IMSkinUtils.setTextColor(mLocalNameTxt, subtitleColorKey);
        } catch (Exception e) {
            LogUtils.w(MessageLocationItem.class.getSimpleName(), "initSkin is failed");
        }
    }

    @Override
    protected void showChatMessageView(CTNMessage chatMessage) {
        // Expects a LocationBody, and any other body type makes this cast throw
        // ClassCastException.
        mLocationBody = (CommonBody.LocationBody) chatMessage.getMsgBody();
        fillView();
    }

    @Override
    protected void setItemViewListener() {
        mLocalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, as with the one-argument constructor, taps do nothing.
                if (mChatActionListener != null) {
                    mChatActionListener.onGoToLocation(mChatMessageBean);
                }
            }
        });
    }

    private void fillView() {
        setItemViewLongClick(mLocalLayout);
        showLocal();
    }

    private void showLocal() {
        // Nothing is updated without a message or body, so the previous bind's text stays.
        if (mChatMessageBean == null || mLocationBody == null) {
            return;
        }

        mLocalNameTxt.setText(TextUtils.isEmpty(mLocationBody.getDesc()) ? "" : mLocationBody.getDesc());
        // The title is hidden when empty, so a location with only a description shows a single
        // line.
        mLocalTitleTxt.setVisibility(TextUtils.isEmpty(mLocationBody.getTitle()) ? View.GONE : View.VISIBLE);
        mLocalTitleTxt.setText(TextUtils.isEmpty(mLocationBody.getTitle()) ? "" : mLocationBody.getTitle());
    }
}
