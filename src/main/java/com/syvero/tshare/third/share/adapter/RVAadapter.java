/*
 * Binds a list of ShareShowUIBean entries to item views inflated from share_popupwindow_item and
 * passes clicks to an onItemClickListener. onCreateViewHolder inflates a view, Holder finds its
 * icon and label once, and onBindViewHolder fills them and attaches the click handler for that
 * row.
 */
package com.syvero.tshare.third.share.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.tshare.R;
import com.syvero.tshare.third.share.bean.ShareShowUIBean;

import java.util.List;

/**
 * One horizontal row of channel buttons of the share panel.
 */
public class RVAadapter extends RecyclerView.Adapter<RVAadapter.Holder> {
    private final List<ShareShowUIBean> data;
    private final onItemClickListener listener;

    public RVAadapter(List<ShareShowUIBean> data, onItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(View.inflate(parent.getContext(), R.layout.share_popupwindow_item, null));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ShareShowUIBean bean = data.get(position);
        holder.title.setText(bean.getShareTitle());
        // A zero id clears the background, so a recycled view does not keep the icon of the item
        // it showed before.
        if (bean.getShareImageId() != 0) {
            holder.icon.setBackgroundResource(bean.getShareImageId());
        } else {
            holder.icon.setBackgroundResource(0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, not taken from
                    // onBindViewHolder, so it stays right after items move; while the data is
                    // changing it can be RecyclerView.NO_POSITION.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_share_item);
            title = (TextView) itemView.findViewById(R.id.tv_share_item);
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }
}
