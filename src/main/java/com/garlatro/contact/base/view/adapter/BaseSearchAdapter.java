package com.garlatro.contact.base.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.garlatro.contact.interfaces.OnImageClickListener;
import com.garlatro.service.entitys.CdtpContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The result list of a search page's search dialog. It shows the results of the last key, marks
 * the checked contacts and greys out those that can't be picked.
 */
public abstract class BaseSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Taps on a result row. */
    public interface ClickCallBack {
        void onItemClick(Object item, int position);

        void onItemLongClick(Object item, int position);
    }

    protected Context mContext;
    protected List<Object> dataList = new ArrayList<>();
    protected String mSearchKey;
    protected boolean isShowCheck;
    protected ClickCallBack clickCallBack;
    protected OnImageClickListener mOnImageClickListener;
    private List<CdtpContact> mCheckList;
    private List<String> mGraySelectList;

    /** Called after new results arrived, before the list is redrawn; nothing to do by default. */
    protected void syncData() {
    }

    /** Shows the results of the key. */
    public void setData(String key, List<?> data) {
        mSearchKey = key;
        dataList = data == null ? new ArrayList<Object>() : new ArrayList<Object>(data);
        syncData();
        notifyDataSetChanged();
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public void setCheckList(List<CdtpContact> checkList) {
        mCheckList = checkList;
    }

    public void setGraySelectList(List<String> graySelectList) {
        mGraySelectList = graySelectList;
    }

    /** Whether the address is shown but can't be picked. */
    public boolean isGraySelect(String temail) {
        return mGraySelectList != null && !TextUtils.isEmpty(temail) && mGraySelectList.contains(temail);
    }

    /** The checked contact of the address, or null. */
    public CdtpContact getCheckTmail(String temail) {
        if (mCheckList == null || TextUtils.isEmpty(temail)) {
            return null;
        }
        for (CdtpContact contact : mCheckList) {
            if (contact != null && TextUtils.equals(contact.getTemail(), temail)) {
                return contact;
            }
        }
        return null;
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        mOnImageClickListener = listener;
    }
}
