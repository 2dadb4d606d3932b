/*
 * Keeps the receivers in a private list that is copied in by setData and copied out by
 * getContacts, so callers never share it. getTemails reduces the list to non-empty tmail strings
 * for sending. removeTemail deletes one receiver with a single-row notification. Each bind hands
 * the holder the current click listener.
 */
package com.garlatro.chat.topic.sender;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.service.message.TmailDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of a topic being written (TopicSenderFragment), one TmailSenderHolder row each;
 * a long press offers to remove one.
 */
public class TopicSenderAdapter extends RecyclerView.Adapter<TmailSenderHolder> {

    private final Context mContext;
    /**
     * Passed to every holder when it is created.
     */
    private final String mMyTmail;
    private final List<TmailDetail> mData = new ArrayList<>();
    /**
     * May stay null; it is handed to each holder as is.
     */
    private TmailSenderHolder.OnItemClickListener mListener;

    public TopicSenderAdapter(Context context, String myTmail) {
        mContext = context;
        mMyTmail = myTmail;
    }

    public void setOnItemClickListener(TmailSenderHolder.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<TmailDetail> receivers) {
        mData.clear();
        // A null list simply clears the rows.
        if (receivers != null) {
            mData.addAll(receivers);
        }
        notifyDataSetChanged();
    }

    public List<TmailDetail> getContacts() {
        // Returns a new list, so changes made by the caller do not touch the adapter's rows.
        return new ArrayList<>(mData);
    }

    public List<String> getTemails() {
        List<String> temails = new ArrayList<>();
        for (TmailDetail detail : mData) {
            // Null entries and empty tmails are skipped, so the result can be shorter than
            // getItemCount.
            if (detail != null && !TextUtils.isEmpty(detail.getTmail())) {
                temails.add(detail.getTmail());
            }
        }
        return temails;
    }

    public void removeTemail(TmailDetail receiver) {
        // Matched by equals. Only the first match is removed, and an unknown receiver changes
        // nothing.
        int index = mData.indexOf(receiver);
        if (index >= 0) {
            mData.remove(index);
            // notifyItemRemoved updates only that position, keeping the other rows instead of
            // redrawing them all.
            notifyItemRemoved(index);
        }
    }

    @NonNull
    @Override
    public TmailSenderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TmailSenderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_participants_contact, parent, false), mMyTmail);
    }

    @Override
    public void onBindViewHolder(@NonNull TmailSenderHolder holder, int position) {
        // Set on every bind because holders are reused and the listener may be replaced after they
        // were created.
        holder.setOnItemClickListener(mListener);
        holder.onBindViewHolder(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
