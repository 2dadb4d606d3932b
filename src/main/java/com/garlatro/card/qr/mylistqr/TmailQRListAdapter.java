/*
 * Shows a list of Tmail names, puts a check icon on the selected item and passes taps to an
 * OnTmailQRListItemClickListener. refreshData copies the caller's beans into the adapter's own
 * list and finds the selected index. onBindViewHolder draws each row and attaches a BtnListener. A
 * tap moves the select flag between beans and redraws the list before calling the listener.
 * selectPos is shared by all three and tracks the bean whose isSelect is set, with -1 meaning
 * none.
 */
package com.garlatro.card.qr.mylistqr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.adapter.BaseViewHolder;
import com.garlatro.base.ui.adapter.RecyclerViewHolder;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.message.QRTmailBean;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class TmailQRListAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * Stays null until the first non-empty refreshData, so getItemCount reports 0 until then.
     */
    private List<QRTmailBean> mTmailDetailList = null;
    private Context mContext;
    private OnTmailQRListItemClickListener mListener;
    private Drawable drawable;
    /**
     * Index of the selected bean in mTmailDetailList, or -1 when none is selected; kept in step
     * with the beans' select flags.
     */
    private int selectPos = -1;

    public TmailQRListAdapter(Context mContext, OnTmailQRListItemClickListener listener) {
        this.mContext = mContext;
        mListener = listener;
        // Tinted check icon built once and shared by every row's arrow view.
        drawable = ThemeConfigUtil.getDrawableWithColor("picth_on", "choose_icon_color");
    }

    /**
     * A null or empty list is ignored, so the rows already shown stay. Otherwise the beans are
     * copied into the adapter's own list and selectPos becomes the last bean with isSelect true,
     * e.g. flags [false, true, false] give 1.
     */
    public void refreshData(List<QRTmailBean> list) {

        if (list == null || list.size() == 0) {
            return;
        }
        if (mTmailDetailList == null) {
            mTmailDetailList = new ArrayList<>();
        }

        mTmailDetailList.clear();
        mTmailDetailList.addAll(list);
        selectPos = -1;
        for (int i = 0; i < mTmailDetailList.size(); i++) {
            QRTmailBean item = mTmailDetailList.get(i);
            if (item != null && item.isSelect()) {
                selectPos = i;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tmail_qr_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerViewHolder holder, final int position) {

        BaseViewHolder viewHolder = holder.getViewHolder();

        View rlTamilContainer = viewHolder.get(R.id.rl_tmail_container);

        ImageView ivArrow = (ImageView) viewHolder.get(R.id.tv_item_tmail_card_arrow);

        TextView tvTmailName = (TextView) viewHolder.get(R.id.tv_item_tmail_name);

        View finalyView = viewHolder.get(R.id.finallyview);
        View lineview = viewHolder.get(R.id.lineview);

        ivArrow.setImageDrawable(drawable);
        IMSkinUtils.setTextColor(tvTmailName, "text_main_color");
        IMSkinUtils.setViewBgColor(lineview, "separator_color");

        final QRTmailBean bean = mTmailDetailList.get(position);
        if (bean != null) {

            String tmailName = bean.getName();

            if (!TextUtils.isEmpty(tmailName)) {
                tvTmailName.setText(tmailName);
            }
            // Binding a selected bean also writes its position into selectPos, so the index
            // follows the bean flags as rows are drawn.
            if (bean.isSelect()) {
                ivArrow.setVisibility(View.VISIBLE);
                selectPos = position;
            } else {
                ivArrow.setVisibility(View.GONE);
                IMSkinUtils.setTextColor(tvTmailName, "text_main_color");
            }

            //除最后一项外分割线都显示
            if (position == getItemCount() - 1) {
                lineview.setVisibility(View.GONE);
            } else {
                lineview.setVisibility(View.VISIBLE);
            }

        }

        // The listener captures both the bean and this position; on a click the position is used
        // to index mTmailDetailList.
        rlTamilContainer.setOnClickListener(new BtnListener(bean, position));

    }

    @Override
    public int getItemCount() {
        return mTmailDetailList == null ? 0 : mTmailDetailList.size();
    }

    private class BtnListener implements View.OnClickListener {

        private QRTmailBean bean;
        private int pos;

        public BtnListener(QRTmailBean bean, int pos) {
            this.bean = bean;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap changes nothing, not even the selection.
            if (mListener != null) {
                // A tap on the row already selected, or on the custom-build entry (matched against
                // R.string.custom_build_qr), leaves the selection as it is but still reaches the
                // listener. Otherwise the old bean's flag is cleared, the tapped one is set and
                // the whole list is redrawn so one check icon shows, e.g. selectPos 0 and a tap on
                // row 2 leave selectPos 2.
                if (selectPos != pos) {
                    //判断选中的是否是自定义生成二维码
                    String cardName = mContext.getString(R.string.custom_build_qr);
                    if (!TextUtils.equals(bean.getName(), cardName)) {

                        if (selectPos != -1) {
                            mTmailDetailList.get(selectPos).setSelect(false);
                        }
                        mTmailDetailList.get(pos).setSelect(true);
                        selectPos = pos;
                        notifyDataSetChanged();
                    }
                }

                mListener.onItemClick(bean);
            }

        }
    }

    public interface OnTmailQRListItemClickListener {
        void onItemClick(QRTmailBean qrTmailBean);
    }

}
