/*
 * Shows FAQ entries by title, with a divider under every row except the last, which is removed
 * from the layout.
 */
package com.syvero.presetting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvero.presetting.bean.TNPFAQOutput;
import com.syvero.toon.view.alphabetical.BaseRecyclerAdapter;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tsetting.R;

import java.util.List;

public class FAQAdapter extends BaseRecyclerAdapter<TNPFAQOutput> {

    public FAQAdapter(Context context, List<TNPFAQOutput> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_faq;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        TextView name = (TextView) baseViewHolder.get(R.id.tv_faq_name);
        View divider = baseViewHolder.get(R.id.divider);

        name.setText(mList.get(position).getTitle());

        // GONE removes the last divider completely, so the final row is shorter than the rows
        // above it.
        if (position == mList.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only swaps the list reference; nothing here calls notifyDataSetChanged, so the caller has to
     * trigger the redraw.
     */
    public void setData(List<TNPFAQOutput> list) {
        this.mList = list;
    }
}
