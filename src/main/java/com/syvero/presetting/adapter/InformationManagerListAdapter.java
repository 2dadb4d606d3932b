/*
 * Binds UserInformationInput items into rows that show a title and its content, on the same row
 * layout as the address list. The title view gets a length filter of 30 on each bind. Every row
 * except the last gets a 0.3dp divider inset 15dp from the left, and the last row hides it.
 * setData replaces the whole list through the base class's replaceList.
 */
package com.syvero.presetting.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.presetting.bean.UserInformationInput;
import com.syvero.toon.view.alphabetical.BaseRecyclerAdapter;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tsetting.R;
import com.syvero.tutils.ui.EditTextLengthFilter;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

/**
 * 常用信息管理列表adapter
 */

public class InformationManagerListAdapter extends BaseRecyclerAdapter<UserInformationInput> {

    public InformationManagerListAdapter(Context context, List<UserInformationInput> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int i) {
        return R.layout.activity_common_information_list_item;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        TextView tvInformationName = (TextView) baseViewHolder.get(R.id.tv_information_name);
        TextView tvInformationContent = (TextView) baseViewHolder.get(R.id.tv_information_content);
        View divider = baseViewHolder.get(R.id.v_divider);
        // Set on each bind, because a recycled view keeps no guarantee of the filters from its
        // earlier use.
        tvInformationName.setFilters(new InputFilter[]{new EditTextLengthFilter(mContext, 30, "")});
        // Fresh params on each bind keep one row's margin from leaking into another row when views
        // are reused.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(0.3f)); //创建LayoutParams对象
        // getItemCount() - 1 marks the final row, which loses both its divider and its left inset.
        if (position == getItemCount() - 1) {
            layoutParams.leftMargin = 0;
            divider.setVisibility(View.GONE);
        } else {
            layoutParams.leftMargin = ScreenUtil.dp2px(15);
            divider.setVisibility(View.VISIBLE);
        }
        divider.setLayoutParams(layoutParams);
        // commonTitle fills the name view and commonContent fills the content view, both read from
        // the item at this position.
        UserInformationInput informationBean = getItem(position);
        tvInformationName.setText(informationBean.getCommonTitle());
        tvInformationContent.setText(informationBean.getCommonContent());
    }

    /**
     * Hands the new list to the base class's replaceList, which owns how the stored list is
     * swapped and refreshed.
     */
    public void setData(List<UserInformationInput> list) {
        super.replaceList(list);
    }
}
