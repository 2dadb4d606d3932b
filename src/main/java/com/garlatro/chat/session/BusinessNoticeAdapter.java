/*
 * Holds the session rows shown in a RecyclerView and picks a layout for each row.
 * TNNoticeCustomCell entries get the custom holder and all other sessions get the conversation
 * holder. Binding is passed to the holder's own onBindViewHolder, either with no payload or once
 * for each partial-update payload. The adapter owns its list: replaceList swaps the contents, and
 * the deleteItem overloads remove rows and post the matching change notices.
 */
package com.garlatro.chat.session;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.chat.session.holder.ConversationSessionHolder;
import com.garlatro.chat.session.holder.CustomSessionHolder;
import com.garlatro.chat.session.holder.SessionViewHolder;
import com.garlatro.service.message.CTNSession;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BusinessNoticeAdapter extends RecyclerView.Adapter<SessionViewHolder> {

    /**
     * A LinkedList, so each get(i) walks the nodes; index lookups and indexOf are linear scans.
     */
    private List<CTNSession> mDataList = new LinkedList<>();

    private Context mContext;

    private static final int BASE_CONVERSATION_ITEM_TYPE = 0x01;

    private static final int CUSTOM_SESSION_ITEM_TYPE = 0x02;

    private OnSessionAdapterListener mListener;

    public BusinessNoticeAdapter(Context context, OnSessionAdapterListener listener){
        mContext = context;
        mListener = listener;
    }


    /**
     * Returns the position of the first session with this id. It returns -1 for an empty id or
     * when nothing matches, and deleteItem(int) ignores -1 as out of range.
     */
    public int getSessionIndex(String sessionId) {
        if(TextUtils.isEmpty(sessionId) || mDataList == null) {
            return -1;
        }
        int size = mDataList.size();
        int sessionItemIndex = -1;
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(sessionId, mDataList.get(i).getSessionId())) {
                sessionItemIndex = i;
                break;
            }
        }
        return sessionItemIndex;
    }

    /**
     * Collects the position of every session whose talker matches. indexOf returns the first
     * element equal to the session, so this relies on each session appearing once.
     */
    public List<Integer> getIndex(String talkerTmail) {
        List<Integer> indexList = new ArrayList<>();
        if(TextUtils.isEmpty(talkerTmail) || mDataList == null) {
            return indexList;
        }
        for (CTNSession session : mDataList) {
            if(session != null && TextUtils.equals(session.getTalkerTmail(),talkerTmail)){
                indexList.add(mDataList.indexOf(session));
            }
        }
        return indexList;
    }

    /**
     * Returns the backing list itself, so changes made through it post no adapter notifications.
     */
    public List<CTNSession> getData()
    {
        return mDataList;
    }

    @NonNull
    @Override
    public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == CUSTOM_SESSION_ITEM_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.custom_session_view_item, parent, false);
            return new CustomSessionHolder(mContext, view, mListener);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_list_view_item2, parent, false);
        return new ConversationSessionHolder(mContext, view, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SessionViewHolder holder, int position) {
        holder.onBindViewHolder(holder, getItem(position), null);
    }

    @Override
    public void onBindViewHolder(@NonNull SessionViewHolder holder, int position, @NonNull List<Object> payloads) {
        CTNSession item = getItem(position);
        if (payloads.isEmpty()) {
            holder.onBindViewHolder(holder, item, null);
        } else {
            for (Object payload : payloads) {
                holder.onBindViewHolder(holder, item, payload);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only sessions that are TNNoticeCustomCell instances get the custom type, which
        // onCreateViewHolder maps to the custom layout.
        if(getItem(position) instanceof TNNoticeCustomCell) {
            return CUSTOM_SESSION_ITEM_TYPE;
        }
        return BASE_CONVERSATION_ITEM_TYPE;
    }

    /**
     * Returns null for an empty list or an out-of-range position instead of throwing.
     */
    public CTNSession getItem(int position) {
        if (getItemCount() == 0) {
            return null;
        }
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * After the removal, notifyItemRangeChanged rebinds the rows that moved up. For example,
     * removing position 2 of 5 leaves 4 rows, so positions 2 and 3 are rebound (count 4 − 2 = 2).
     */
    public void deleteItem(int position) {
        if (getItemCount() == 0) {
            return;
        }
        if (position >= 0 && position < getItemCount()) {
            mDataList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount() - position);
        }
    }

    public void deleteItem(String sessionId) {
        if (getItemCount() == 0) {
            return;
        }
        deleteItem(getSessionIndex(sessionId));
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to dataList are not seen;
     * a null or empty list clears every row.
     */
    public void replaceList(List<CTNSession> dataList) {
        mDataList.clear();
        if (dataList != null && !dataList.isEmpty()) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Click and long-click callbacks that each holder receives when it is created.
     */
    public interface OnSessionAdapterListener {

        void onItemClick(View anchor, CTNSession session);

        void onItemLongClick(View anchor, CTNSession session);
    }

}
