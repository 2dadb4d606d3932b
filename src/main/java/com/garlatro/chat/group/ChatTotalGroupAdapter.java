/*
 * Binds group chats to the shared feed row layout, showing each group's name, address and head
 * image, with an indented divider that is hidden above the first row.
 */
package com.garlatro.chat.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.adapter.BaseRecyclerAdapter;
import com.garlatro.base.ui.adapter.BaseViewHolder;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.tutils.ui.ScreenUtil;

public class ChatTotalGroupAdapter extends BaseRecyclerAdapter<TNPGroupChat> {
    public ChatTotalGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_im_common_feed;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ShapeImageView imageView = (ShapeImageView) holder.get(R.id.im_feed_avatar);
        TextView title = (TextView) holder.get(R.id.im_feed_title);
        TextView subtitle = (TextView) holder.get(R.id.im_feed_subtitle);
        View line = holder.get(R.id.line_short);

        // The divider's left margin is set to 60dp on every bind, so a recycled row always gets
        // the same indent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
        layoutParams.setMargins(ScreenUtil.dp2px(60), 0, 0, 0);
        line.setLayoutParams(layoutParams);

        // INVISIBLE rather than GONE, so the first row keeps the divider's space while hiding it.
        line.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        TNPGroupChat info = getItem(position);
        // A null item, or a missing name or address, renders as empty text and the default group
        // avatar, so a recycled row shows nothing from its previous item.
        if (info != null) {
            title.setText(!TextUtils.isEmpty(info.getGroupName()) ? info.getGroupName() : "");
            subtitle.setText(!TextUtils.isEmpty(info.getGroupTmail()) ? info.getGroupTmail() : "");
            Avatar.showAvatar(info.getGroupChatHeadImage(), MsgConstants.ImageShowType.VISTOR_CHAT_GROUP, "", imageView);
        } else {
            title.setText("");
            subtitle.setText("");
            Avatar.showAvatar("", MsgConstants.ImageShowType.VISTOR_CHAT_GROUP, "", imageView);
        }
    }
}
