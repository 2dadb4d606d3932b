/*
 * Filters a contact list against the text after mInputIndex and shows the matches as suggestion
 * rows. getFilter builds one Filter on first use and keeps it. Its performFiltering scans a copy
 * of mContacts off the main thread, and publishResults replaces mShown, which is all that
 * getCount, getItem and getView read. setData and setInputIndex only change what the next
 * filtering pass sees; the rows change when the filter runs again.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.entitys.CdtpContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions under a recipient field: the contacts whose address or name contains what was typed
 * after the recipients already entered (the text from the input index on). Each row shows the
 * contact's name and, with the domain tip on, its address below.
 */
public class TemailInputTipAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final int mLayoutRes;
    /**
     * Source list, replaced whole by setData; null becomes an empty list so the filter can always
     * iterate it.
     */
    private List<CdtpContact> mContacts;
    /**
     * The current matches, owned by the adapter; only publishResults changes its contents.
     */
    private final List<CdtpContact> mShown = new ArrayList<>();
    private int mInputIndex;
    private boolean mDomainTip = true;
    private Filter mFilter;

    public TemailInputTipAdapter(Context context, int layoutRes, List<CdtpContact> contacts) {
        mContext = context;
        mLayoutRes = layoutRes;
        mContacts = contacts == null ? new ArrayList<CdtpContact>() : contacts;
    }

    public void setData(List<CdtpContact> contacts) {
        mContacts = contacts == null ? new ArrayList<CdtpContact>() : contacts;
        // Redraws the current matches only; mShown keeps its old contacts until the filter runs
        // again.
        notifyDataSetChanged();
    }

    /** Where the typed text starts; what comes before it are entered recipients. */
    public void setInputIndex(int inputIndex) {
        // A negative index is taken as 0, so the whole text is matched.
        mInputIndex = Math.max(0, inputIndex);
    }

    public void setDomainTip(boolean isShow) {
        mDomainTip = isShow;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public CdtpContact getItem(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < mShown.size() ? mShown.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
        }
        CdtpContact contact = mShown.get(position);
        TextView name = convertView.findViewById(R.id.tv_auto_list_name);
        TextView address = convertView.findViewById(R.id.tv_auto_list_temail);
        // A contact with no name shows its address as the name.
        name.setText(TextUtils.isEmpty(contact.getName()) ? contact.getTemail() : contact.getName());
        address.setText(contact.getTemail());
        address.setVisibility(mDomainTip ? View.VISIBLE : View.GONE);
        IMSkinUtils.setTextColor(name, "text_main_color");
        IMSkinUtils.setTextColor(address, "text_subtitle_color");
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<CdtpContact> matches = new ArrayList<>();
                    String text = constraint == null ? "" : constraint.toString();
                    String typed = (mInputIndex < text.length() ? text.substring(mInputIndex) : "")
                            .trim().toLowerCase(Locale.US);
                    if (!typed.isEmpty()) {
                        // Iterates a snapshot of the source list, since this runs on the filter's
                        // worker thread rather than the main thread.
                        for (CdtpContact contact : new ArrayList<>(mContacts)) {
                            if (contains(contact.getTemail(), typed) || contains(contact.getName(), typed)) {
                                matches.add(contact);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread; clearing first means an empty or null result leaves
                    // no rows.
                    mShown.clear();
                    if (results.values != null) {
                        mShown.addAll((List<CdtpContact>) results.values);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // A chosen contact is written into the field as its address; anything else as
                    // empty text.
                    return resultValue instanceof CdtpContact ? ((CdtpContact) resultValue).getTemail() : "";
                }
            };
        }
        return mFilter;
    }

    private static boolean contains(String value, String typed) {
        // Null fields never match; typed is already lower case, so the match ignores case.
        return value != null && value.toLowerCase(Locale.US).contains(typed);
    }
}
