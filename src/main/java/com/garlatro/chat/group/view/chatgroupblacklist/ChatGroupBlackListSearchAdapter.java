/*
 * Lists the blacklisted ids that match a search and highlights the current key inside each id. A
 * long press on a row passes its id to the listener. The id list may be null until the first
 * refreshData, and every member handles that case. The fragment gets the list back through
 * getmTmailDetailList and edits it in place.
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
import com.garlatro.search.utils.TmailSearchHighlightUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupBlackListSearchAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private Context mContext;
    /**
     * Null until the first non-empty refreshData; getItemCount treats null as zero rows.
     */
    private List<String> mTmailDetailList;
    private OnBlackListItemClickListener mListener;
    private int selectPos = -1;
    private String key;

    public ChatGroupBlackListSearchAdapter(Context context, List<String> list, ChatGroupBlackListSearchAdapter.OnBlackListItemClickListener listener) {
        mContext = context;
        mTmailDetailList = list;
        mListener = listener;
    }


    /**
     * 设置关键字
     * @param key 关键字
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 刷新黑名单列表
     *
     * @param list
     */
    public void refreshData(List<String> list) {
        // A null or empty list is ignored and the current rows stay, so callers use clearData to
        // empty the list.
        if (list == null || list.size() == 0) {
            return;
        }
        if (mTmailDetailList == null) {
            mTmailDetailList = new ArrayList<>();
        }

        // Clearing before copying means passing the adapter's own list here would leave it empty.
        mTmailDetailList.clear();
        mTmailDetailList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes to it change the adapter's data without a
     * notify.
     */
    public List<String> getmTmailDetailList(){
        return mTmailDetailList;
    }

    public void clearData() {
        // Does nothing, with no notify, when no list was ever set.
        if (mTmailDetailList != null) {
            mTmailDetailList.clear();
            notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_group_black_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerViewHolder holder, final int position) {
        BaseViewHolder baseViewHolder = holder.getViewHolder();

        LinearLayout containerLayout = (LinearLayout) baseViewHolder.get(R.id.containerView);
        TextView textView = (TextView) baseViewHolder.get(R.id.blacklist_text);
        View lineView = (View) baseViewHolder.get(R.id.line_view);

        IMSkinUtils.setTextColor(textView, "text_main_color");
        IMSkinUtils.setViewBgColor(lineView, "separator_color");

        String tmail = mTmailDetailList.get(position);
        if (!TextUtils.isEmpty(tmail)) {
            // The key is passed to a pinyin-aware highlighter, so the id text is drawn with the
            // matching part marked.
            TmailSearchHighlightUtil.hightLightKeyWordsWithPinyin(textView, tmail , key, "",true );
        }

        // The divider is hidden only on the last row, e.g. with 3 ids, on position 2.
        if (position == mTmailDetailList.size() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        // A new listener per bind captures the id shown at this position, so recycled rows report
        // their current id.
        containerLayout.setOnLongClickListener(new BtnOnLongListener(tmail, position));
    }

    @Override
    public int getItemCount() {
        return mTmailDetailList == null ? 0 : mTmailDetailList.size();
    }

    public interface OnBlackListItemClickListener {
        /**
         * 长按删除
         * @param tmail Tmail号
         */
        void onLongClick(String tmail);

    }

    /**
     * Acts only on GradientDrawable backgrounds. With an empty strokeColor, a 0.5 dp stroke in
     * color_8e8e93 and a fully transparent fill (#00ffffff) are set; otherwise the fill takes the
     * theme color named by strokeColor.
     */
    private void setViewBg(View viewGroup, String bgColor, String strokeColor) {

        Drawable drawable = viewGroup.getBackground();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;

            if (TextUtils.isEmpty(strokeColor)) {
                int color = mContext.getResources().getColor(R.color.color_8e8e93);
                gradientDrawable.setStroke(ScreenUtil.dp2px(0.5f), color);
            }

            int viewBackgrounColor = TextUtils.isEmpty(strokeColor) ? Color.parseColor("#00ffffff") : ThemeConfigUtil.getColor(strokeColor);
            gradientDrawable.setColor(viewBackgrounColor);
        }
    }


    private class BtnOnLongListener implements View.OnLongClickListener {
        private int pos;
        private String tmail;

        public BtnOnLongListener(String tmail, int pos) {
            this.tmail = tmail;
            this.pos = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onLongClick(tmail);
            }
            // Returns true so the long press is consumed even when no listener is set.
            return true;
        }
    }


}
