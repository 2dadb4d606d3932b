/*
 * Binds share targets to grid or list cells for a share popup, showing each item's title and icon.
 * The isList flag given to the constructor picks the item layout in createViewHolder. In grid
 * mode, bindViewHolder also forces the icon into a square.
 */
package com.syvero.tshare.third.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.tshare.R;
import com.syvero.tshare.store.adapter.ToonBaseAdapter;
import com.syvero.tshare.third.share.bean.ShareShowUIBean;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

public class ToonShareAdapter extends ToonBaseAdapter<ShareShowUIBean, ToonBaseAdapter.ToonBaseHolder> {

    /**
     * Computed once when the class loads and shared by every instance as the grid icon's width and
     * height.
     */
    private static final int LENGTH = ScreenUtil.getViewWidth(180);
    private boolean IS_LIST = false;

    public ToonShareAdapter(Context context, List<ShareShowUIBean> mDatas, boolean isList) {
        super(context, mDatas);
        IS_LIST = isList;
    }

    @Override
    protected ToonBaseHolder createViewHolder(int viewType, ViewGroup parent) {
        if (IS_LIST) {
            return new ToonBaseHolder(View.inflate(getContext(), R.layout.share_popupwindow_list_item, null));
        } else {
            return new ToonBaseHolder(View.inflate(getContext(), R.layout.share_popupwindow_item, null));
        }
    }

    @Override
    protected void bindViewHolder(ToonBaseHolder holder, int position, ShareShowUIBean data) {
        ImageView mIvIcon = (ImageView) holder.getView(R.id.iv_share_item);
        TextView mTvTitle = (TextView) holder.getView(R.id.tv_share_item);
        if (!IS_LIST) {
            // The cast requires the grid layout's icon to sit inside a LinearLayout; both layouts
            // must define iv_share_item and tv_share_item.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
            layoutParams.height = LENGTH;
            layoutParams.width = LENGTH;
            mIvIcon.setLayoutParams(layoutParams);
        }
        mTvTitle.setText(data.getShareTitle());
        mIvIcon.setBackgroundResource(data.getShareImageId());
    }
}
