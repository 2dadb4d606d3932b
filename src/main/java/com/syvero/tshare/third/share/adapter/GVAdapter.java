/*
 * Fills a grid of share channels: each cell reuses the recycled view or inflates the item layout,
 * then shows the channel's title and icon.
 */
package com.syvero.tshare.third.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.tshare.R;
import com.syvero.tshare.third.share.bean.ShareShowUIBean;

import java.util.List;

/**
 * The channel buttons of one page of the share panel's grid.
 */
public class GVAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShareShowUIBean> data;

    public GVAdapter(Context context, List<ShareShowUIBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return data == null ? 0 : data.size();
    }

    @Override
    public ShareShowUIBean getItem(int position) {
        // The grid asks only for positions below getCount, so the list is read only when it has
        // items.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a cell the grid hands back for reuse, which saves inflating a new view
        // for every cell.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.share_popupwindow_item, null);
        ShareShowUIBean bean = getItem(position);
        ((TextView) view.findViewById(R.id.tv_share_item)).setText(bean.getShareTitle());
        ImageView icon = (ImageView) view.findViewById(R.id.iv_share_item);
        // An id of 0 means no icon; setting 0 clears any background a reused view kept from
        // another channel.
        if (bean.getShareImageId() != 0) {
            icon.setBackgroundResource(bean.getShareImageId());
        } else {
            icon.setBackgroundResource(0);
        }
        return view;
    }
}
