/*
 * Shows a list of strings as rows, one per string, and puts a check on the row whose text equals
 * currentSelect. A tap on a row makes that string the selection and rebinds every row so the check
 * moves. It then reports the string to the popup's RecyclerItemClickListener.
 */
package com.garlatro.base.ui.popwindow.selectmail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;

import java.util.ArrayList;
import java.util.List;

class TmailSelectRecyclerAdapter extends RecyclerView.Adapter<TmailSelectViewHolder> {

    private List<String> addressSuffixList = new ArrayList<>();
    private Context context;
    private String currentSelect;
    private TmailSelectPopWindow.RecyclerItemClickListener listener;
    private int txtGravity = 0;

    public TmailSelectRecyclerAdapter(Context context, TmailSelectPopWindow.RecyclerItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A gravity of 0 keeps the text gravity from the row layout; any other value is applied to
     * every row's text.
     */
    public TmailSelectRecyclerAdapter(Context context, TmailSelectPopWindow.RecyclerItemClickListener listener,int gravity) {
        this.context = context;
        this.listener = listener;
        this.txtGravity = gravity;
    }

    public void setCurrentSelect(String selected) {
        currentSelect = selected;
    }

    @NonNull
    @Override
    public TmailSelectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_popwindow_item_tmail, viewGroup, false);
        IMSkinUtils.setViewBgColor(view, "backgroundColor");
        return new TmailSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TmailSelectViewHolder holder, final int position) {
        holder.textView2.setText(addressSuffixList.get(position));
        if(txtGravity != 0){
            holder.textView2.setGravity(txtGravity);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. notifyDataSetChanged then rebinds
                // all rows, and the listener always runs after currentSelect has been updated.
                setCurrentSelect(TmailSelectPopWindow.getPopCardIdentify(addressSuffixList.get(position)));
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(addressSuffixList.get(position));
                }
            }
        });
        // A null entry maps to an empty string here, and TextUtils.equals also counts two nulls as
        // equal.
        if (TextUtils.equals(TmailSelectPopWindow.getPopCardIdentify(addressSuffixList.get(position)), currentSelect)) {
            holder.setCheck(true);
        } else {
            holder.setCheck(false);
        }
    }

    @Override
    public int getItemCount() {
        return addressSuffixList.size();
    }

    /**
     * Entries are copied into this adapter's own list, so later changes to the passed list show
     * only after the next call.
     */
    public void updateAllData(List<String> data) {
        addressSuffixList.clear();
        addressSuffixList.addAll(data);
        notifyDataSetChanged();
    }
}
