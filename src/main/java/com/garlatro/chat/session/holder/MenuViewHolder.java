package com.garlatro.chat.session.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.panel.PanelItem;
import com.garlatro.chat.utils.IMSkinUtils;

/**
 * A row of the session list's side menu: the title of a filter or own temail and its unread
 * count. The row's tag is its PanelItem (BusinessMenuDecoration reads it); a "gone" item takes
 * no room.
 */
public class MenuViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTitle;
    private final TextView mUnread;

    public MenuViewHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.notice_menu_title);
        mUnread = itemView.findViewById(R.id.notice_menu_unread);
    }

    public void bind(PanelItem item, boolean selected) {
        itemView.setTag(item);
        boolean gone = item.getBooleanValue("gone");
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = gone ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(gone ? View.GONE : View.VISIBLE);
        mTitle.setText(item.getTitle());
        IMSkinUtils.setTextColor(mTitle, selected ? "text_main_color" : "text_subtitle_color");
        itemView.setSelected(selected);
        long unread = item.getUnread();
        mUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        mUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }
}
