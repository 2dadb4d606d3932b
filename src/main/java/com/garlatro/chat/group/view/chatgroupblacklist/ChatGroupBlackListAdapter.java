/*
 * Shows a group's blacklisted addresses as a RecyclerView list and reports long presses on a row
 * to an OnBlackListItemClickListener. The adapter keeps one list of address strings: refreshData
 * replaces its contents in place, clearData empties it, and both then call notifyDataSetChanged.
 * onBindViewHolder reads the same list by position to fill the row text, hide the last row's
 * separator and attach a long-click handler that carries that row's address.
 */
package com.garlatro.chat.group.view.chatgroupblacklist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.adapter.BaseViewHolder;
import com.garlatro.base.ui.adapter.RecyclerViewHolder;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupBlackListAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context mContext;
    private List<String> mTmailDetailList;
    private int selectPos = -1;
    private Drawable drawable;
    private OnBlackListItemClickListener mListener;

    public ChatGroupBlackListAdapter(Context context, List<String> temailList, OnBlackListItemClickListener listener) {
        mContext = context;
        // The caller's list is kept as given, not copied, so refreshData and clearData change that
        // same list object.
        this.mTmailDetailList=temailList;
        this.mListener = listener;
    }

    public void refreshData(List<String> tmailDetails) {
        // Null or empty input is ignored and the old rows stay, so clearData is the only way to
        // empty the list.
        if (tmailDetails == null || tmailDetails.size() == 0) {
            return;
        }

        if (mTmailDetailList == null) {
            mTmailDetailList = new ArrayList<>();
        }
        mTmailDetailList.clear();
        mTmailDetailList.addAll(tmailDetails);
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mTmailDetailList != null) {
            mTmailDetailList.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_black_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = holder.getViewHolder();
        LinearLayout containerView = (LinearLayout) baseViewHolder.get(R.id.containerView);
        TextView nameText = (TextView)baseViewHolder.get(R.id.blacklist_text);
        View lineView = baseViewHolder.get(R.id.line_view);
        IMSkinUtils.setTextColor(nameText, "text_main_color");
        IMSkinUtils.setViewBgColor(lineView, "separator_color");

        // An empty address clears the text, so a recycled view does not keep its earlier text.
        String tmail = mTmailDetailList.get(position);
        if(!TextUtils.isEmpty(tmail)){
            nameText.setText(tmail);
        } else {
            nameText.setText("");
        }
        // Only the last row hides its separator: with 3 addresses, position 2 is GONE while 0 and
        // 1 are VISIBLE. The else branch is needed so a recycled former last row shows its line
        // again.
        if (position == mTmailDetailList.size() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        // A new listener is created on every bind and captures this row's address, so a recycled
        // view never reports the address it showed before.
        containerView.setOnLongClickListener(new BtnOnLongListener(tmail,position));

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. This happens when the constructor got null and
        // refreshData has not yet been given data.
        return null == mTmailDetailList ? 0 : mTmailDetailList.size();
    }

    /**
     * With a GradientDrawable background and an empty themeKey, this draws a 0.5dp stroke in
     * color_8e8e93 and a fully transparent fill (alpha 00). With a themeKey it only sets the fill
     * to the theme color. Any other kind of background is left unchanged.
     */
    private void setViewBg(View view, String colorKey, String themeKey) {
        if (view.getBackground() instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            if (TextUtils.isEmpty(themeKey)) {
                int strokeColor = mContext.getResources().getColor(R.color.color_8e8e93);
                drawable.setStroke(ScreenUtil.dp2px(0.5f), strokeColor);
            }
            drawable.setColor(TextUtils.isEmpty(themeKey) ? Color.parseColor("#00ffffff") : ThemeConfigUtil.getColor(themeKey));
        }
    }
    private  class BtnOnLongListener  implements View.OnLongClickListener {
        private String tmail;
        private int pos;
        public BtnOnLongListener(String tmail, int pos) {
            this.tmail = tmail;
            this.pos = pos;
        }

        @Override
        public boolean onLongClick(View view) {
            if (mListener != null) {
                mListener.onLongClick(tmail);
            }
            // Returning true marks the long press as handled, even when mListener is null.
            return true;
        }
    }

    public interface OnBlackListItemClickListener {
        void onLongClick(String tmail);
    }
}
