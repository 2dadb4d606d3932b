/*
 * Binds a list of UserAddressInput into rows that show a name and an address. The name text view
 * gets a length filter of 30, and a thin divider sits under every row except the last. All other
 * list handling comes from BaseRecyclerAdapter, and setData swaps the whole list through
 * replaceList.
 */
package com.syvero.presetting.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.toon.view.alphabetical.BaseRecyclerAdapter;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tsetting.R;
import com.syvero.tutils.ui.EditTextLengthFilter;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

/**
 * 地址管理列表adapter
 */

public class AddressManagerListAdapter extends BaseRecyclerAdapter<UserAddressInput> {

    public AddressManagerListAdapter(Context context, List<UserAddressInput> list) {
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
        // The filter is rebuilt on every bind because views are recycled, so each row has the same
        // 30 limit whichever item it showed before.
        tvInformationName.setFilters(new InputFilter[]{new EditTextLengthFilter(mContext, 30, "")});
        // New params are made on every bind so that the margin set for one position never carries
        // over to a recycled view; the height is 0.3dp converted to pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(0.3f)); //创建LayoutParams对象
        // The last row hides its divider and clears the margin. Every other row shows a divider
        // inset 15dp from the left.
        if (position == getItemCount() - 1) {
            layoutParams.leftMargin = 0;
            divider.setVisibility(View.GONE);
        } else {
            layoutParams.leftMargin = ScreenUtil.dp2px(15);
            divider.setVisibility(View.VISIBLE);
        }
        divider.setLayoutParams(layoutParams);
        // The item is taken from the base class by position, with the name going to the title view
        // and the address to the content view.
        UserAddressInput informationBean = getItem(position);
        tvInformationName.setText(informationBean.getName());
        tvInformationContent.setText(informationBean.getAddress());
    }

    public void setData(List<UserAddressInput> list) {
        super.replaceList(list);
    }
}
