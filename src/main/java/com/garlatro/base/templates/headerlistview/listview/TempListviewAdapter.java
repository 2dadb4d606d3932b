/*
 * Renders each string of the list as a row with an avatar, a name and a divider, reusing a
 * recycled row view when one is passed in.
 */
package com.garlatro.base.templates.headerlistview.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.ArrayListAdapter;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.syvero.tutils.ui.ViewHolder;

public class TempListviewAdapter extends ArrayListAdapter<String> {
    public TempListviewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        if (view==null) {
            view=View.inflate(mContext,R.layout.adapter_list_item,null);
        }
        AvatarView headview= ViewHolder.get(view,R.id.headview);
        TextView tv_name= ViewHolder.get(view,R.id.tv_name);
        TextView subtitle_textview= ViewHolder.get(view,R.id.subtitle_textview);
        TextView time_textview= ViewHolder.get(view,R.id.time_textview);
        View line_view= ViewHolder.get(view,R.id.line_view);
        // Visibility is set on both branches because recycled rows keep their last state; with
        // getCount() at 10, only position 9 hides its divider.
        if (position ==getCount() - 1) {
            line_view.setVisibility(View.GONE);
        } else {
            line_view.setVisibility(View.VISIBLE);
        }
        String name=getItem(position);
        // A null or empty name skips the text and avatar updates, so a recycled row keeps whatever
        // it showed before.
        if(!TextUtils.isEmpty(name)){
            tv_name.setText(name);
            String url = "";
            Avatar.showAvatar(url, MsgConstants.ImageShowType.VISTOR_CHAT_GROUP, "demo@mail.example", headview, "list_background_color");
        }

        return view;
    }
}
