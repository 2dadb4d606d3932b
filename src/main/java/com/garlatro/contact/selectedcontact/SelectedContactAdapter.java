/*
 * Lists the contacts chosen on a selection screen and lets the user drop some of them. Each bound
 * row shows avatar, name and temail only for contacts whose temail ChatUtils.isEmail accepts;
 * other rows are collapsed. Tapping a row's remove area moves the contact from the adapter's list
 * into removeList, which SelectedContactFragment hands back on commit.
 */
package com.garlatro.contact.selectedcontact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.view.adapter.BaseRecyclerAdapter;
import com.garlatro.global.Avatar;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectedContactAdapter extends BaseRecyclerAdapter<CdtpContact> {


    /**
     * Collects removed contacts in the order they were tapped; getRemoveList returns this same
     * list object.
     */
    private List<CdtpContact> removeList = new ArrayList<>();
    /**
     * These two params objects are shared by every row; hidden rows get zero height as well as
     * GONE so they take no space in the list.
     */
    private RelativeLayout.LayoutParams hideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
    private RelativeLayout.LayoutParams showParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            ScreenUtil.dp2px(70.0F));

    public SelectedContactAdapter(Context context) {
        super(context);
    }

    public List<CdtpContact> getRemoveList() {
        return removeList;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_selected_contact_view;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (null == holder) {
            return;
        }

        holder.getConvertView().setBackgroundColor(ThemeConfigUtil.getColor("list_background_color", R.color.c20));

        final LinearLayout layoutRemove = (LinearLayout) holder.get(R.id.layout_remove);
        AvatarView headerImg = (AvatarView) holder.get(R.id.iv_contact_avatar);
        View divide = holder.get(R.id.item_line);
        TextView title = (TextView) holder.get(R.id.tv_contact_title);
        TextView tvTmail = (TextView) holder.get(R.id.tv_contact_tmail);

        final CdtpContact mContact = getItem(position);
        // A null item or a temail that isEmail rejects gets the hidden layout instead.
        if (null != mContact && ChatUtils.isEmail(mContact.getTemail())) {
            holder.getConvertView().setLayoutParams(showParams);
            holder.getConvertView().setVisibility(View.VISIBLE);

            if (title != null) {
                // With no name, the title falls back to ChatUtils.getTmailSuffix of the temail.
                title.setText(TextUtils.isEmpty(mContact.getName()) ? ChatUtils.getTmailSuffix(mContact.getTemail()) : mContact.getName());
                UISizeChangeUtils.changeTextSize(title, "DX1", 16);
                title.setTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.c12));
            }

            if (tvTmail != null) {
                if (TextUtils.isEmpty(mContact.getTemail())) {
                    tvTmail.setVisibility(View.GONE);
                } else {
                    tvTmail.setVisibility(View.VISIBLE);
                    tvTmail.setText(mContact.getTemail());
                    UISizeChangeUtils.changeTextSize(tvTmail, "DX1", 14);
                    tvTmail.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c8));
                }
            }


            // Every row but the last gets a divider.
            if (position < getItemCount() - 1) {
                divide.setVisibility(View.VISIBLE);
                divide.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));
            } else
                divide.setVisibility(View.GONE);

            Avatar.showAvatar(mContact.getAvartar(), Avatar.getAvatarType(mContact.getMyTemail(), mContact.getTemail()), mContact.getTemail(), headerImg, "list_background_color");

            layoutRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds every row, so after a removal each remove
                    // listener is recreated with the position its row now holds; e.g. removing
                    // item 1 of 3 moves the old item 2 to position 1.
                    removeList.add(mList.get(position));
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.getConvertView().setLayoutParams(hideParams);
            holder.getConvertView().setVisibility(View.GONE);
        }

    }

}
