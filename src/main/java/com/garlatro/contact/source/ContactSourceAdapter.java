/*
 * Feeds an expandable list in which each group is a department name and its children are the
 * contacts stored under that name in a map. Rows are recycled through convertView, and every
 * themed colour, text and icon is set again on each bind. With check mode on, each contact row
 * shows a greyed, checked or unchecked mark by matching its temail against two lists, with greyed
 * taking precedence. With check mode off, the mark is hidden and avatar taps go to
 * OnImageClickListener with the row's positions. replaceList, setCheckList and setGraySelectList
 * each refresh the list.
 */
package com.garlatro.contact.source;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ViewHolder;

import java.util.List;
import java.util.Map;

public class ContactSourceAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Group order; each name is also the key into mContactMap.
     */
    private List<String> mDeptList;
    /**
     * Contacts currently checked, compared by temail only; null means none are checked.
     */
    private List<CdtpContact> mCheckList;
    /**
     * Temails that cannot be picked; null or empty means none.
     */
    private List<String> mGraySelectList;
    private Map<String, List<CdtpContact>> mContactMap;
    /**
     * Themed check mark built by setShowCheck. While it is null, the bundled
     * contact_select_mark_icon is used instead.
     */
    private Drawable selectDrawable;
    /**
     * Off by default, so rows start without marks and with clickable avatars.
     */
    private boolean isShowCheck = false;
    private OnImageClickListener mOnImageClickListener;

    public ContactSourceAdapter(Context context, List<String> deptList, Map<String, List<CdtpContact>> data) {
        mContext = context;
        mDeptList = deptList;
        mContactMap = data;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.mOnImageClickListener = onImageClickListener;
    }

    /**
     * Swaps the group list and the map together, since group names index the map, then redraws.
     */
    public void replaceList(List<String> deptList, Map<String, List<CdtpContact>> data) {
        this.mDeptList = deptList;
        this.mContactMap = data;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so rows already bound keep their old look until the next refresh.
     * The themed drawable is only built when choose_icon_color yields a value other than -1;
     * otherwise any earlier drawable stays.
     */
    public void setShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
        if (ThemeConfigUtil.getColor("choose_icon_color") != -1) {
            selectDrawable = ThemeConfigUtil.getDrawableWithColor("contact_select_mark_icon", "choose_icon_color");
        }
    }

    public void setCheckList(List<CdtpContact> checkList) {
        this.mCheckList = checkList;
        notifyDataSetChanged();
    }

    public void setGraySelectList(List<String> graySelectList) {
        this.mGraySelectList = graySelectList;
        notifyDataSetChanged();
    }

    /**
     * Linear scan with exact string matching. An empty or null temail, or an empty or null list,
     * gives false.
     */
    public boolean isGraySelect(String temail) {
        if (!TextUtils.isEmpty(temail)) {
            if (mGraySelectList != null && mGraySelectList.size() > 0) {
                for (String item : mGraySelectList) {
                    if (TextUtils.equals(item, temail)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scan over mCheckList, comparing each contact's temail. It runs for every bound row in
     * check mode that is not greyed.
     */
    public boolean isCheck(String temail) {
        if (!TextUtils.isEmpty(temail)) {
            if (mCheckList != null && mCheckList.size() > 0) {
                for (CdtpContact contact : mCheckList) {
                    if (TextUtils.equals(contact.getTemail(), temail)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int getGroupCount() {
        return mDeptList != null ? mDeptList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the group's name in the map. A null name, or a name with no entry, gives 0
        // children; for example, a department listed but absent from the map shows with nothing
        // under it.
        return (mContactMap != null && mDeptList.get(groupPosition) != null && mContactMap.get(mDeptList.get(groupPosition)) != null) ? mContactMap.get(mDeptList.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDeptList != null ? mDeptList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Same lookup as getChildrenCount, returning null wherever that method would count 0.
        return (mContactMap != null && mDeptList.get(groupPosition) != null && mContactMap.get(mDeptList.get(groupPosition)) != null) ? mContactMap.get(mDeptList.get(groupPosition)).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the child's position within its group, so rows in different groups share
        // ids; hasStableIds declares them unstable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; after that the row is reused through convertView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_source_group, null);
        }
        TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
        ImageView iv_arrow = ViewHolder.get(convertView, R.id.iv_arrow);
        View view = ViewHolder.get(convertView, R.id.view_line);
        String ditTitle = mDeptList.get(groupPosition);
        // An empty title still clears the text, since a recycled view may hold another
        // department's name.
        if (!TextUtils.isEmpty(ditTitle)) {
            tvName.setText(ditTitle);
            UISizeChangeUtils.changeTextSize(tvName,"DX1", 16);
        } else {
            tvName.setText("");
        }

        // Up arrow for an expanded group, down arrow for a collapsed one.
        if (isExpanded) {
            iv_arrow.setBackgroundResource(R.drawable.common_arrow_up);
        } else {
            iv_arrow.setBackgroundResource(R.drawable.common_arrow_down);
        }
        convertView.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color",R.color.c20));
        tvName.setTextColor(ThemeConfigUtil.getColor("text_main_color",R.color.color_222222));
        view.setBackgroundColor(ThemeConfigUtil.getColor("separator_color",R.color.contact_gray_line));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_source_child, null);
        }
        ImageView ivCheck = ViewHolder.get(convertView, R.id.iv_org_select_icon);
        AvatarView ivAvatar = ViewHolder.get(convertView, R.id.iv_org_avatar);
        TextView tvTitle = ViewHolder.get(convertView, R.id.tv_org_title);
        TextView tvSubTitle = ViewHolder.get(convertView, R.id.tv_org_subtitle);
        View view = ViewHolder.get(convertView, R.id.view_org_line);
        // A null contact, from a missing map entry, leaves the recycled row as it was last bound.
        CdtpContact contact = (CdtpContact) getChild(groupPosition, childPosition);
        if (contact != null) {
            if (isShowCheck) {
                ivCheck.setVisibility(View.VISIBLE);
                // Grey is tested before checked, so a temail in both lists shows
                // contact_select_cannot_icon.
                if (isGraySelect(contact.getTemail())) {
                    ivCheck.setBackground(mContext.getResources().getDrawable(R.drawable.contact_select_cannot_icon));
                } else if (isCheck(contact.getTemail())) {
                    if (selectDrawable != null) {
                        ivCheck.setBackground(selectDrawable);
                    } else {
                        ivCheck.setBackground(mContext.getResources().getDrawable(R.drawable.contact_select_mark_icon));
                    }

                } else {
                    ivCheck.setBackground(mContext.getResources().getDrawable(R.drawable.contact_select_not_icon));
                }
                UISizeChangeUtils.changeImageSize(ivCheck,"DX1", 22);
            } else {
                ivCheck.setVisibility(View.GONE);
                // A new listener is attached on each bind, capturing this row's group and child
                // positions. In check mode no listener is set here.
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnImageClickListener != null) {
                            mOnImageClickListener.onImageClick(groupPosition, childPosition);
                        }
                    }
                });
            }

            // Every row uses the VISTOR_TMAIL_ORGANIZE type, whatever the contact.
            Avatar.showAvatar(contact.getAvartar(), MsgConstants.ImageShowType.VISTOR_TMAIL_ORGANIZE, contact.getTemail(), ivAvatar,"list_background_color");

            // Without a name, the title falls back to the name ContactTools derives from the
            // temail. The subtitle likewise falls back to the temail when there is no title.
            if (!TextUtils.isEmpty(contact.getName())) {
                tvTitle.setText(contact.getName());
            } else {
                tvTitle.setText(ContactTools.getTemailName(contact.getTemail()));
            }

            if (!TextUtils.isEmpty(contact.getTitle())) {
                tvSubTitle.setText(contact.getTitle());
            } else {
                tvSubTitle.setText(contact.getTemail());
            }
            // The bound contact is stored on the title view so code holding the row can read it
            // back.
            tvTitle.setTag(contact);

            UISizeChangeUtils.changeImageSize(ivAvatar,"DX1", 46);
            UISizeChangeUtils.changeTextSize(tvTitle,"DX1", 16);
            UISizeChangeUtils.changeTextSize(tvSubTitle,"DX1",14);

            // Colours are reapplied on every bind, each from a theme key with a resource colour as
            // the second argument.
            convertView.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color",R.color.c20));
            tvTitle.setTextColor(ThemeConfigUtil.getColor("text_main_color",R.color.contact_item_text_color));
            tvSubTitle.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color",R.color.contact_colleague_head_end));
            view.setBackgroundColor(ThemeConfigUtil.getColor("separator_color",R.color.contact_gray_line));

        }
        return convertView;
    }

    public interface OnImageClickListener {
        void onImageClick(int groupPosition, int childPosition);
    }

}
