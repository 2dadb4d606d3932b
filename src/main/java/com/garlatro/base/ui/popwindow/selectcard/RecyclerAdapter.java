/*
 * Binds CdtpCard rows for the card popup, with an avatar, name and temail on each row. An entry
 * whose temail is "create_cdtp_card" shows an add icon and hides the temail line. The selection is
 * held as the identity string from getPopCardIdentify. Tapping a row sets it, rebinds all rows and
 * then reports the card to the popup.
 */
package com.garlatro.base.ui.popwindow.selectcard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.entitys.CdtpCard;

import java.util.ArrayList;
import java.util.List;

class RecyclerAdapter extends RecyclerView.Adapter<SelectViewHolder> {

    private List<CdtpCard> addressSuffixList = new ArrayList<>();
    private String currentSelect;
    private Context context;
    private ListCdtpCardCheckPopupWindow.RecyclerItemClickListener listener;
    private String myTmail;


    public RecyclerAdapter(Context context, String myTmail, ListCdtpCardCheckPopupWindow.RecyclerItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.myTmail = myTmail;
    }


    public void setCurrentSelect(String currentSelect) {
        this.currentSelect = currentSelect;
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_item_cdtp, parent, false);
        // Each new row view gets the theme background color.
        IMSkinUtils.setViewBgColor(view, "backgroundColor");
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SelectViewHolder selectViewHolder, final int position) {
        if (TextUtils.equals(addressSuffixList.get(position).getTemail(), "create_cdtp_card")) {
            selectViewHolder.avatarImage.setImageResource(R.drawable.ic_add_cdtp_card);
            // Visibility is set in both branches because a recycled holder may come from the other
            // kind of row.
            selectViewHolder.textView2.setVisibility(View.GONE);
        } else {
            selectViewHolder.textView2.setVisibility(View.VISIBLE);
            // The avatar type is derived from the visitor display constant, myTmail and the card's
            // temail, and is then used to draw the card's avatar into the row.
            int avatarType = Avatar.getAvatarTypeByContact(MsgConstants.ImageShowType.VISTOR_TMAIL_NORMAL, myTmail, addressSuffixList.get(position).getTemail());
            Avatar.showAvatar(addressSuffixList.get(position).getAvatar(), avatarType, addressSuffixList.get(position).getTemail(), selectViewHolder.avatarImage, "backgroundColor");

        }
        selectViewHolder.textView1.setText(addressSuffixList.get(position).getName());
        selectViewHolder.textView2.setText(addressSuffixList.get(position).getTemail());
        // The handler uses the position captured at bind time; every click and updateAllData
        // rebind all rows, which refreshes it.
        selectViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentSelect(ListCdtpCardCheckPopupWindow.getPopCardIdentify(addressSuffixList.get(position)));
                notifyDataSetChanged();//刷新操作
                if (listener != null) {
                    listener.onItemClick(addressSuffixList.get(position));
                }

            }
        });
        // Cards whose name, temail and id concatenate to the same string all show as checked.
        if (TextUtils.equals(ListCdtpCardCheckPopupWindow.getPopCardIdentify(addressSuffixList.get(position)), currentSelect)) {
            selectViewHolder.setCheck(true);
        } else {
            selectViewHolder.setCheck(false);
        }
    }

    @Override
    public int getItemCount() {
        return addressSuffixList.size();
    }

    /**
     * Copies the given cards into this adapter's own list and rebinds every row.
     */
    public void updateAllData(List<CdtpCard> data) {
        addressSuffixList.clear();
        addressSuffixList.addAll(data);
        notifyDataSetChanged();
    }
}
