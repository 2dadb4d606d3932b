/*
 * Renders a recommendation card message in the left or right layout, chosen by list type.
 * showChatMessageView casts the body to RecommendBody, attaches long-click handling and fills the
 * name, the optional description and the avatar. The avatar style depends on a numeric reading of
 * the card type string. Tapping the card forwards the body's protocol URL to the chat action
 * listener; for recommendation ids starting with "g_", it also builds a group JSON record.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemPanel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.interfaces.ChatActionListener;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.BizBody;
import com.garlatro.service.message.CTNMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRecommendItem extends MessageBaseItemFactory {

    private RelativeLayout mRecommendLayout;
    private AvatarView mRecommendIconImg;
    private TextView mRecommendNameTxt;
    private TextView mRecommendDetailTxt;
    /**
     * Set on each bind, and read later by the click handler when the card is tapped.
     */
    private BizBody.RecommendBody mRecommendBody;

    public MessageRecommendItem(Context context) {
        super(context, null, 0);
    }

    public MessageRecommendItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected View buildItemView(ViewGroup itemViewParent) {
        View initialView;

        // -1 selects the left set of layout and view ids; any other list type uses the right set.
        if (mListType == -1) {
            initialView = View.inflate(mContext, R.layout.item_chat_card_left, itemViewParent);

            mRecommendLayout = (RelativeLayout) initialView.findViewById(R.id.layout_card_left);
            mRecommendIconImg = (AvatarView) initialView.findViewById(R.id.img_cardicon_left);
            mRecommendNameTxt = (TextView) initialView.findViewById(R.id.txt_cardname_left);
            mRecommendDetailTxt = (TextView) initialView.findViewById(R.id.txt_card_intro_left);
        } else {
            initialView = View.inflate(mContext, R.layout.item_chat_card_right, itemViewParent);

            mRecommendLayout = (RelativeLayout) initialView.findViewById(R.id.layout_card_right);
            mRecommendIconImg = (AvatarView) initialView.findViewById(R.id.img_cardicon_right);
            mRecommendNameTxt = (TextView) initialView.findViewById(R.id.txt_cardname_right);
            mRecommendDetailTxt = (TextView) initialView.findViewById(R.id.txt_card_intro_right);
        }
        return initialView;
    }

    @Override
    protected void showChatMessageView(CTNMessage bean) {
        // The body is cast without a type check before the views are filled.
        mRecommendBody = (BizBody.RecommendBody) bean.getMsgBody();
        fillView();
    }

    @Override
    protected void setItemViewListener() {
        mRecommendLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing.
                if (mChatActionListener != null) {
                    mChatActionListener.onGoToonProtocal(mRecommendBody.getToonProtocolUrl());

                    // Only ids with the "g_" prefix build the JSON record, which holds the id, the
                    // title as group_name and the source "IM". A JSONException from put is caught
                    // and printed.
                    if(!TextUtils.isEmpty(mRecommendBody.getRecId()) && mRecommendBody.getRecId().startsWith("g_")) {
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("group_id", mRecommendBody.getRecId());
                            jobj.put("group_name", mRecommendBody.getTitle());
                            jobj.put("group_source", "IM");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void fillView() {
        // The long-click handler is attached before the null checks in showRecommend, so it is set
        // even when nothing is shown.
        setItemViewLongClick(mRecommendLayout);
        showRecommend();
    }

    private void showRecommend() {
        // Returns without touching the views, so a reused item keeps whatever a previous bind
        // showed.
        if (mChatMessageBean == null || mRecommendBody == null) {
            return;
        }

        String name = (TextUtils.isEmpty(mRecommendBody.getNick()) ? "" : mRecommendBody.getNick());
        mRecommendNameTxt.setText(name);

        // The description line is hidden when desc is null or empty. Its text is still set to ""
        // in that case, so the hidden view never holds older text.
        mRecommendDetailTxt.setVisibility(TextUtils.isEmpty(mRecommendBody.getDesc()) ? View.GONE : View.VISIBLE);
        mRecommendDetailTxt.setText((TextUtils.isEmpty(mRecommendBody.getDesc()) ? "" : mRecommendBody.getDesc()));

        // Parsing as float makes "3" and "3.0" select the same avatar style. A non-numeric type
        // and an empty type both count as 0.
        float type = 0.0F;
        if(!TextUtils.isEmpty(mRecommendBody.getType())){
            try {
                type = Float.parseFloat(mRecommendBody.getType());
            } catch (NumberFormatException e) {
                type = 0.0F;
            }
        }
        // the avatar style depends on the card type
        if(type == 3.0F){
            Avatar.showAvatar(mRecommendBody.getUrl(), MsgConstants.ImageShowType.VISTOR_CHAT_GROUP, "", mRecommendIconImg, "backgroundColor");
        }else{
            Avatar.showAvatar(mRecommendBody.getUrl(), MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, "", mRecommendIconImg, "backgroundColor");
        }
    }

}
