/*
 * Binds new-friend rows in a RecyclerView. Each item is a map read by its title, tmail and avatar
 * keys, and each row is re-themed with ThemeConfigUtil colors on every bind. setData replaces the
 * whole list; row clicks are handled by the activity through the listener it sets.
 */
package com.garlatro.contact.newfriend;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.contact.base.view.adapter.BaseRecyclerAdapter;
import com.garlatro.contact.export.router.MessageModuleRouter;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.List;
import java.util.Map;

public class ContactNewFriendsAdapter extends BaseRecyclerAdapter<Map<String, String>> {

    /**
     * Keys looked up in each item map; a missing key leaves the matching view as it was.
     */
    private final String TITLE = "title";
    private final String TMAIL = "tmail";
    private final String AVATAR = "avatar";
    private String myTmail;
    private MessageModuleRouter messageModuleRouter;

    public ContactNewFriendsAdapter(Context context, String myTmail) {
        super(context);
        this.myTmail = myTmail;
        messageModuleRouter = new MessageModuleRouter();
    }

    /**
     * Clears the previous list, then keeps the caller's list object itself and redraws every row.
     */
    public void setData(List<Map<String, String>> list) {
        mList.clear();
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        View view = holder.get(R.id.item_contact_new_friends);
        // Colors are applied on every bind so recycled views always show the current theme.
        view.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        View line = holder.get(R.id.item_contact_line);
        line.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));
        AvatarView avatar = (AvatarView) holder.get(R.id.item_contact_head);
        TextView title = (TextView) holder.get(R.id.item_contact_title);
        title.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        TextView tmail = (TextView) holder.get(R.id.item_contact_subtitle);
        tmail.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color"));

        Map<String, String> map = getItem(position);
        if (map != null) {
            if (map.containsKey(TITLE)) {
                title.setText(map.get(TITLE));
            }
            // The avatar is loaded only when a tmail is present. When the avatar key is missing,
            // "" is passed along with the tmail.
            if (map.containsKey(TMAIL)) {
                String tmailStr = map.get(TMAIL);
                tmail.setText(tmailStr);
                Avatar.showAvatar(map.containsKey(AVATAR) ? map.get(AVATAR) : "", MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, tmailStr, avatar, "backgroundColor");
            }
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // The same row layout is used for every view type.
        return R.layout.item_contact_new_friends;
    }
}
