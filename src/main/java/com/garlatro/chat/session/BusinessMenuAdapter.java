package com.garlatro.chat.session;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.base.ui.panel.PanelItem;
import com.garlatro.chat.session.holder.MenuViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The session list's side menu: one row per PanelItem (BusinessNoticeHelper.getPanelItems); the
 * row whose title is the current one is shown selected.
 */
public class BusinessMenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(PanelItem item);
    }

    private final Context mContext;
    private final List<PanelItem> mItems = new ArrayList<>();
    private String mCurId;
    private OnItemClickListener mListener;

    public BusinessMenuAdapter(Context context, List<PanelItem> items, String curId) {
        mContext = context;
        mCurId = curId;
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** The title of the menu item now shown. */
    public void updateCurId(String curId) {
        mCurId = curId;
    }

    public void updateData(List<PanelItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Drops the item of an own temail that logged out. */
    public void removeTmail(String tmail) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(tmail) && TextUtils.equals(tmail, mItems.get(i).getArgId())) {
                mItems.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.notice_menu_item, parent, false);
        final MenuViewHolder holder = new MenuViewHolder(view);
        view.setOnClickListener(v -> {
            if (mListener != null && v.getTag() instanceof PanelItem) {
                mListener.onItemClick((PanelItem) v.getTag());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        PanelItem item = mItems.get(position);
        holder.bind(item, TextUtils.equals(mCurId, item.getTitle()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
