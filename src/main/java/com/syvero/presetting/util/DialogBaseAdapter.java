/*
 * Builds the operation dialog's rows as plain TextViews made in code. getCount sizes the list from
 * the data. getView styles each row, takes its text from the override map or the data list, and
 * sets its left icon from the icon list by position.
 */
package com.syvero.presetting.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;
import java.util.Map;

/**
 * Rows of the operation dialog: each text with its icon on the left; visibleDatas replaces the text
 * of the rows it names.
 */
class DialogBaseAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mDatas;
    private final Map<Integer, String> mVisibleDatas;
    private final List<Integer> mIcons;
    /**
     * 0 centres the row text; any other value centres it vertically only.
     */
    private final int mOrientation;

    DialogBaseAdapter(Context context, List<String> datas, Map<Integer, String> visibleDatas, List<Integer> icons,
                      int orientation) {
        mContext = context;
        mDatas = datas;
        mVisibleDatas = visibleDatas;
        mIcons = icons;
        mOrientation = orientation;
    }

    @Override
    public int getCount() {
        // A null data list gives an empty dialog.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView. Every property is set again below, so nothing from the row
        // it last showed carries over.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        text.setGravity(mOrientation == 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = ScreenUtil.dp2px(14);
        text.setPadding(padding, padding, padding, padding);
        // An entry for this position in visibleDatas wins over the data text; for example, rows
        // "Copy" and "Delete" with {1:"Remove"} show "Copy" and "Remove".
        text.setText(mVisibleDatas != null && mVisibleDatas.containsKey(position) ? mVisibleDatas.get(position) : mDatas.get(position));
        // Rows past the end of the icon list get 0, which means no drawable; with three rows and
        // two icons, the third row has none.
        int icon = mIcons != null && position < mIcons.size() ? mIcons.get(position) : 0;
        text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // The gap is half the padding by integer division, so a padding of 37 px gives an 18 px
        // gap.
        text.setCompoundDrawablePadding(padding / 2);
        return text;
    }
}
