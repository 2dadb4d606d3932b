/*
 * Holds the menu's beans in its own list, picks a row layout by each bean's type and reports a tap
 * on a row, with that row's bean, to the listener.
 */
package com.garlatro.chat.common.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a bottom-sheet menu: session helper rows (title and subtitle) or plain title rows.
 */
public class ChatBottomDialogAdapter extends RecyclerView.Adapter<BottomDialogHolder> {

    private final Context mContext;
    /**
     * Filled by copying, so later changes to a caller's list do not reach the rows.
     */
    private final List<ChatBottomDialogBean> mData = new ArrayList<>();
    private OnChatBottomClickListener mListener;

    public ChatBottomDialogAdapter(Context context) {
        mContext = context;
    }

    public void setListener(OnChatBottomClickListener listener) {
        mListener = listener;
    }

    public void setData(List<ChatBottomDialogBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void appendData(ChatBottomDialogBean bean) {
        if (bean != null) {
            mData.add(bean);
            // Only the new last row is announced, so the rows already shown are not rebound.
            notifyItemInserted(mData.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is the view type, which is what onCreateViewHolder checks.
        return mData.get(position).getType();
    }

    @Override
    public BottomDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Any type other than TYPE_SESSION_HELPER, TYPE_TITLE included, gets the plain title
        // layout.
        if (viewType == ChatBottomDialogBean.TYPE_SESSION_HELPER) {
            return new SessionHelperHolder(inflater.inflate(R.layout.item_chat_session_helper, parent, false));
        }
        return new ChatHelperHolder(inflater.inflate(R.layout.item_chat_helper, parent, false));
    }

    @Override
    public void onBindViewHolder(BottomDialogHolder holder, int position) {
        final ChatBottomDialogBean bean = mData.get(position);
        holder.onBindViewHolder(bean);
        // Set on each bind, so a recycled row reports the bean of its current position; the
        // listener is read at tap time, so one set later still gets taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
