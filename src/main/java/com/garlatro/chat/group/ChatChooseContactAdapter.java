/*
 * Binds TmailDetail rows into the item_view_feed_contact layout. Each bind looks up the name,
 * subtitle and avatar views by id from the holder and fills them from the item at that position.
 */
package com.garlatro.chat.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toon.view.alphabetical.BaseRecyclerAdapter;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tutils.ThemeConfigUtil;

/**
 * The rows of a member chooser: avatar, name (the address when there is no name) and address.
 */
public class ChatChooseContactAdapter extends BaseRecyclerAdapter<TmailDetail> {

    public ChatChooseContactAdapter(Context context) {
        super(context);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_view_feed_contact;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TmailDetail detail = getItem(position);
        // A null item returns early, so the recycled row keeps whatever it was last bound to.
        if (detail == null) {
            return;
        }
        String tmail = detail.getTmail();
        TextView title = holder.get(R.id.tv_item_view_feed_contact_basic_name);
        // A detail with an empty nickname shows its address twice, once as title and once as
        // subtitle.
        title.setText(TextUtils.isEmpty(detail.getNickname()) ? tmail : detail.getNickname());
        title.setTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.color_222222));
        TextView subtitle = holder.get(R.id.tv_item_view_feed_contact_basic_subtitle);
        // The subtitle is hidden when the address is empty, so such a row shows only the title.
        subtitle.setVisibility(TextUtils.isEmpty(tmail) ? View.GONE : View.VISIBLE);
        subtitle.setText(tmail);
        AvatarView avatar = holder.get(R.id.iv_item_view_feed_contact_avatar);
        Avatar.showAvatar(detail.getAvatar(), MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, tmail, avatar, "list_background_color");
    }
}
