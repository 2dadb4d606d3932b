/*
 * Shows a list of UserTamil entries as card rows and passes row clicks to a listener together with
 * the bound entry. refreshData replaces the whole list and redraws it. Each row shows the
 * nickname, or the tmail address when the nickname is empty, with text size and colours set
 * through UISizeChangeUtils and IMSkinUtils. The backing list stays null until the first non-null
 * refresh, and getItemCount reports 0 until then.
 */
package com.garlatro.user.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.adapter.BaseViewHolder;
import com.garlatro.base.ui.adapter.RecyclerViewHolder;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.service.message.UserTamil;

import java.util.ArrayList;
import java.util.List;

public class TmailSettingAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context mContext;
    private List<UserTamil> mTmailDetailList = null;

    private OnTmailSettingItemClickListener mListener;

    public TmailSettingAdapter(Context context, OnTmailSettingItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void refreshData(List<UserTamil> datas) {
        // Null input keeps the current rows; an empty list clears them.
        if (datas == null) {
            return;
        }

        if (mTmailDetailList == null) {
            mTmailDetailList = new ArrayList<>();
        }

        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // leave the rows alone until the next refresh.
        mTmailDetailList.clear();
        mTmailDetailList.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_tmail_card, parent, false);
        return new RecyclerViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerViewHolder holder, int position) {
        // Rows with a null entry are left as inflated, with no text or click listener set.
        final UserTamil bean = mTmailDetailList.get(position);
        if (bean == null || holder == null) {
            return;
        }

        BaseViewHolder viewHolder = holder.getViewHolder();
        final View rlTmailContainer = viewHolder.get(R.id.rl_tmail_card_container);
        TextView tvTmailName = (TextView) viewHolder.get(R.id.tv_item_tmail_card_name);

        // For example an entry with nickname "" shows its tmail address instead.
        if (TextUtils.isEmpty(bean.getNickname())) {
            tvTmailName.setText(bean.getTmail());
        } else {
            tvTmailName.setText(bean.getNickname());
        }

        UISizeChangeUtils.changeTextSize(tvTmailName, "DX1", 18);

        // The listener captures this row's entry, and each rebind replaces it, so a click always
        // reports the entry currently shown.
        rlTmailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(view, bean);
                }
            }
        });

        IMSkinUtils.setViewBgColor(rlTmailContainer, "list_background_color");

        IMSkinUtils.setTextColor(tvTmailName, "text_main_color");

    }

    @Override
    public int getItemCount() {
        return mTmailDetailList == null ? 0 : mTmailDetailList.size();
    }

    /**
     * Receives the clicked view and the entry bound to that row.
     */
    public interface OnTmailSettingItemClickListener {
        void onItemClick(View view, UserTamil tamil);
    }
}
