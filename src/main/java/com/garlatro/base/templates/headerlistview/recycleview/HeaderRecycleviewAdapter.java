/*
 * RecyclerView adapter that shows one row per string. Each row shows the string as its name, an
 * avatar, and a divider that is hidden on the last row, and a click on the row passes the string
 * to the listener given to the constructor. Data comes in through the constructor or refreshData,
 * which replaces the list contents and redraws all rows.
 */
package com.garlatro.base.templates.headerlistview.recycleview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.adapter.BaseViewHolder;
import com.garlatro.base.ui.adapter.RecyclerViewHolder;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;

import java.util.ArrayList;
import java.util.List;

public class HeaderRecycleviewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private Context mContext;
    /**
     * May be null, which getItemCount treats as no rows. When not null, it is the caller's list
     * object passed to the constructor.
     */
    private List<String> mTmailDetailList = null;
    private OnTmailQRListItemClickListener mListener;
    private int selectPos = -1;
    private Drawable drawable;

    public HeaderRecycleviewAdapter(Context context, List<String> list, OnTmailQRListItemClickListener listener) {
        this.mContext = context;
        this.mTmailDetailList = list;
        this.mListener = listener;
    }

    public interface OnTmailQRListItemClickListener {
        void onItemClick(String data);
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, so the adapter can be created before data exists.
        return mTmailDetailList == null ? 0 : mTmailDetailList.size();
    }

    public void refreshData(List<String> data) {
        // Null or empty input is ignored, so this method cannot empty the list and the previous
        // rows stay on screen.
        if (data == null || data.size() == 0) {
            return;
        }
        // When the constructor got a list, that same list object is cleared and refilled here
        // instead of being replaced.
        if (mTmailDetailList == null) {
            mTmailDetailList = new ArrayList<String>();
        }
        mTmailDetailList.clear();
        mTmailDetailList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // parameters, and the RecyclerView adds it itself.
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerViewHolder holder, int position) {

        BaseViewHolder viewHolder = holder.getViewHolder();
        RelativeLayout rlParent = (RelativeLayout) viewHolder.get(R.id.rl_parent);
        AvatarView headImageView = (AvatarView) viewHolder.get(R.id.headview);
        TextView nameTv = (TextView) viewHolder.get(R.id.tv_name);
        TextView titleTv = (TextView) viewHolder.get(R.id.subtitle_textview);
        TextView noticeTv = (TextView) viewHolder.get(R.id.time_textview);
        View lineView = viewHolder.get(R.id.line_view);
        // Hides the divider on the last row only. For example, with 10 items count is 9, so
        // position 9 has no line and positions 0 to 8 do.
        int count = getItemCount() - 1;
        if (position == count) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        String qrDataModel = mTmailDetailList.get(position);
        if (!TextUtils.isEmpty(qrDataModel)) {
            nameTv.setText(qrDataModel);
            // Each bind attaches a new listener that holds this row's string, so a click reports
            // the text shown when the row was bound.
            rlParent.setOnClickListener(new BtnListener(qrDataModel,position));
            //加载头像
            String avatar = "";
            Avatar.showAvatar(avatar, MsgConstants.ImageShowType.VISTOR_CHAT_GROUP, "demo@mail.example", headImageView, "list_background_color");
        }
    }
    private class BtnListener implements View.OnClickListener {
        private String bean;
        private int pos;
        public BtnListener(String bean,int pos) {
            this.bean = bean;
            this.pos = pos;
        }
        @Override
        public void onClick(View view) {
            // The listener is called only when one was supplied and the captured string is not
            // empty.
            if(mListener !=null && !TextUtils.isEmpty(bean)){
                mListener.onItemClick(bean);
            }
        }
    }
}
