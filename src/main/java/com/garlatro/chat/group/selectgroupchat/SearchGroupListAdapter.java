/*
 * Fills list rows from TNPGroupChat items using adapter_group_item. The setters store the search
 * word, check mode, gray list and image listener, and getView reads them for every row it binds,
 * new or recycled. Only setList calls notifyDataSetChanged, so the other setters take effect at
 * the next bind; call them before setList or notify afterwards.
 */
package com.garlatro.chat.group.selectgroupchat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.global.Avatar;
import com.garlatro.search.utils.TmailSearchHighlightUtil;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.tutils.ThemeConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results of the group-chat picker: the rows of {@link ChatGroupListAdapter} with the search
 * word highlighted in the group name. Groups of the gray list are shown as already chosen.
 */
public class SearchGroupListAdapter extends BaseAdapter {

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    private final Activity mActivity;
    private List<TNPGroupChat> mList;
    private String mSearchContent;
    private List<CdtpContact> mCheckList;
    private List<String> mGraySelectList;
    private boolean mShowCheck;
    private OnImageClickListener mOnImageClickListener;

    public SearchGroupListAdapter(Activity activity, List<TNPGroupChat> list) {
        mActivity = activity;
        // A null list becomes an empty one, here and in setList, so getCount and getView never see
        // null.
        mList = list == null ? new ArrayList<TNPGroupChat>() : list;
    }

    public void setList(List<TNPGroupChat> list) {
        mList = list == null ? new ArrayList<TNPGroupChat>() : list;
        notifyDataSetChanged();
    }

    public void setSearchContent(String searchContent) {
        mSearchContent = searchContent;
    }

    public void setCheckList(List<CdtpContact> checkList) {
        mCheckList = checkList;
    }

    public void setGraySelectList(List<String> graySelectList) {
        mGraySelectList = graySelectList;
    }

    public void setShowCheck(boolean showCheck) {
        mShowCheck = showCheck;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        mOnImageClickListener = listener;
    }

    public boolean isGraySelect(String groupTmail) {
        // A null gray list means no group is gray. Matching is by group temail through
        // List.contains, so it compares the strings with equals.
        return mGraySelectList != null && mGraySelectList.contains(groupTmail);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of an exception; getView indexes mList directly
        // and relies on a valid position.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every view in it is set again below, so no state from an
        // earlier group stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_group_item, parent, false);
        }
        ImageView selectIcon = convertView.findViewById(R.id.select_icon);
        AvatarView headPic = convertView.findViewById(R.id.head_pic);
        TextView groupName = convertView.findViewById(R.id.group_name);
        TextView memberNumber = convertView.findViewById(R.id.member_number);
        View line = convertView.findViewById(R.id.lineview);
        TNPGroupChat bean = mList.get(position);

        TmailSearchHighlightUtil.setHighLightLocal(bean.getGroupName(), groupName, "", mSearchContent, true, false);
        memberNumber.setText(mActivity.getString(R.string.contact_group_member_number, bean.getCurrNum()));
        Avatar.showAvatar(bean.getGroupChatHeadImage(), bean.getAvatarType(), bean.getGroupTmail(), headPic, "list_background_color");
        // The divider is hidden only on the last row: with three groups, rows 0 and 1 show it and
        // row 2 does not.
        line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        if (mShowCheck) {
            selectIcon.setVisibility(View.VISIBLE);
            Drawable icon;
            // The gray list is checked before bean.isChecked(), so a gray group shows the fixed
            // selected icon even when it is not checked.
            if (isGraySelect(bean.getGroupTmail())) {
                icon = mActivity.getResources().getDrawable(R.drawable.company_selected_const);
            } else if (bean.isChecked()) {
                icon = ThemeConfigUtil.getDrawableWithColor("contact_select_mark_icon", "choose_icon_color");
            } else {
                icon = ThemeConfigUtil.getDrawableWithColor("contact_select_not_icon", "choose_icon_color");
            }
            selectIcon.setImageDrawable(icon);
        } else {
            selectIcon.setVisibility(View.GONE);
        }
        // The listener is set on every bind, and set to null when none is registered, so a
        // recycled avatar never keeps an earlier row's handler. The final position is captured per
        // bind.
        headPic.setOnClickListener(mOnImageClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnImageClickListener.onImageClick(position);
            }
        });
        return convertView;
    }
}
