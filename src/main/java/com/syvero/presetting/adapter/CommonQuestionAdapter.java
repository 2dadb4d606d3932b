/*
 * Shows feedback question choices, with each row's name and a theme-tinted check icon that is
 * visible only when the item is selected. A divider separates the rows, and on the last row it is
 * made invisible. setData replaces the list and redraws at once.
 */
package com.syvero.presetting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.presetting.bean.FeedBackQuestionBean;
import com.syvero.toon.view.alphabetical.BaseRecyclerAdapter;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tsetting.R;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.List;

public class CommonQuestionAdapter extends BaseRecyclerAdapter<FeedBackQuestionBean> {

    public CommonQuestionAdapter(Context context, List<FeedBackQuestionBean> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_feedback_common_question;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        TextView name = (TextView) baseViewHolder.get(R.id.tv_common_question_name);
        ImageView select = (ImageView) baseViewHolder.get(R.id.iv_common_question_select);
        View divider = baseViewHolder.get(R.id.divider);

        // The icon is tinted with the theme's mainColor on every bind, and its visibility is set
        // further down from isSelect.
        select.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("icon_select", "mainColor"));
        name.setText(mList.get(position).getName());
        // INVISIBLE rather than GONE keeps the last row the same height as the others while hiding
        // its line.
        if (position == mList.size() - 1) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        if (mList.get(position).isSelect()) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Assigns the caller's list directly instead of copying it, so later changes the caller makes
     * to that list show on the next redraw.
     */
    public void setData(List<FeedBackQuestionBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
