/*
 * Shows one row per group chat in a RecyclerView, with avatar, name, member count and a check
 * icon. selectType sets the row layout: 0 means no check icon and a clickable avatar, 1 means
 * single select and 2 means multi select. setSelectedList gives a list of temails and a mode. In
 * mode 0 those temails are drawn with a gray, disabled check, and in mode 1 they are removed from
 * the list. The bind code reads both the bean's checked flag and this pre-selected list for each
 * row.
 */
package com.garlatro.chat.group.selectgroupchat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.view.adapter.BaseRecyclerAdapter;
import com.garlatro.contact.interfaces.OnImageClickListener;
import com.garlatro.global.Avatar;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.font.FontConvertUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupListAdapter extends BaseRecyclerAdapter<TNPGroupChat> {
    /**
     * Group temails given by setSelectedList; how they are treated depends on selectedMode.
     */
    private List<String> mSelectedList;
    /**
     * 0 grays out the entries in mSelectedList and 1 hides them; the default is 0.
     */
    private int selectedMode = 0;
    private int selectType;
    private Drawable checkDrawable;
    private Drawable unCheckDrawable;
    private Drawable grayCheckDrawable;
    
    private OnImageClickListener mOnImageClickListener;

    public ChatGroupListAdapter(Context context, List<TNPGroupChat> list, int selectType) {
        super(context, list);
        this.selectType = selectType;
        // Both check icons are tinted with the theme color under "choose_icon_color", while the
        // gray icon comes straight from a drawable resource.
        checkDrawable = ThemeConfigUtil.getDrawableWithColor("contact_select_mark_icon", "choose_icon_color");
        unCheckDrawable = ThemeConfigUtil.getDrawableWithColor("contact_select_not_icon", "choose_icon_color");
        grayCheckDrawable = mContext.getResources().getDrawable(R.drawable.company_selected_const);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.adapter_group_item;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        RelativeLayout rl_item_root = (RelativeLayout) viewHolder.get(R.id.rl_item_root);
        ImageView selectIcon = (ImageView) viewHolder.get(R.id.select_icon);
        AvatarView headPic = (AvatarView) viewHolder.get(R.id.head_pic);
        TextView group_name = (TextView) viewHolder.get(R.id.group_name);
        TextView member_number = (TextView) viewHolder.get(R.id.member_number);
        View lineview = (View) viewHolder.get(R.id.lineview);
        lineview.setVisibility(View.VISIBLE);

        UISizeChangeUtils.changeTextSize(group_name, "DX1", 17);
        UISizeChangeUtils.changeTextSize(member_number, "DX1", 14);
        UISizeChangeUtils.changeImageSize(headPic, "DX3",46);

        IMSkinUtils.setTextColor(group_name, "text_main_color");
        IMSkinUtils.setTextColor(member_number, "text_subtitle_color");

        IMSkinUtils.setViewBgColor(rl_item_root, "list_background_color");
        IMSkinUtils.setViewBgColor(lineview, "separator_color");

        // The icon is chosen in priority order: a pre-selected temail in gray mode wins over the
        // bean's checked flag, so such a row always shows the gray icon.
        final TNPGroupChat bean = getItem(position);
        if (bean != null) {
            if (isGraySelect(bean.getGroupTmail())) {
                selectIcon.setImageDrawable(grayCheckDrawable);
            } else if (bean.isChecked()) {
                selectIcon.setImageDrawable(checkDrawable);
            } else {
                selectIcon.setImageDrawable(unCheckDrawable);
            }
            // An empty name clears the name TextView.
            if (!TextUtils.isEmpty(bean.getGroupName())) {
                float fontSize = FontConvertUtil.getRealFloatValue("DX1",17);
                group_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize);
                group_name.setText(bean.getGroupName());
            } else {
                group_name.setText("");
            }
            // Runs after the divider was made visible at the top, so only the last row ends up
            // hidden; a null bean leaves the divider visible.
            commonDividerLine(position, lineview);
            member_number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConvertUtil.getRealFloatValue("DX1",14));
            // The member count is formatted into the contact_group_member_number string resource.
            member_number.setText(mContext.getResources().getString(R.string.contact_group_member_number, bean.getCurrNum()));
            Avatar.showAvatar(bean.getGroupChatHeadImage(), bean.getAvatarType(), bean.getGroupTmail(), headPic,"list_background_color");
        }

        // Both vertical margins are 11dp around the avatar; dp2px turns them into pixels for the
        // current screen, so on a density of 2.0 they come to 22px each.
        int topMargin = ScreenUtil.dp2px(11F);
        int bottomMargin = ScreenUtil.dp2px(11F);
        int line_group_margin = ScreenUtil.dp2px(12F);

        // Rows always get a 16dp left padding; only multi select adds a further 12dp margin before
        // the avatar, which makes room for the visible check icon.
        rl_item_root.setPadding(ScreenUtil.dp2px(16),0,0,0);
        RelativeLayout.LayoutParams headPic_layout = (RelativeLayout.LayoutParams) headPic.getLayoutParams();
        if (selectType == 1) {
            // single select: no check icon
            selectIcon.setVisibility(View.GONE);
            headPic_layout.setMargins(0, topMargin, 0, bottomMargin);

        } else if (selectType == 2) {
            // multi select: show check icon
            selectIcon.setVisibility(View.VISIBLE);
            headPic_layout.setMargins(line_group_margin, topMargin, 0, bottomMargin);

        } else if (selectType == 0) {
            // no selection: avatar is clickable
            selectIcon.setVisibility(View.GONE);
            headPic_layout.setMargins(0, topMargin, 0, bottomMargin);

            headPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bound bean and its adapter position; the listener must have been
                    // set through setOnImageClickListener before a row in mode 0 is tapped.
                    mOnImageClickListener.onImageClick(bean, position);
                }
            });
        }
        headPic.setLayoutParams(headPic_layout);

    }


    @Override
    public void replaceList(List<TNPGroupChat> list) {
        this.mList.clear();
        if (list != null) {
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * In mode 1 with a non-empty list, this drops the matching groups from mList for good. Groups
     * that come back through replaceList stay visible until this is called again. The mode and
     * list are kept for isGraySelect and isHideSelect, which run each time a row is bound.
     */
    public void setSelectedList(List<String> selectedList, int selectedMode) {
        this.mSelectedList = selectedList;
        this.selectedMode = selectedMode;
        if(selectedList != null && selectedList.size()>0) {
            List<TNPGroupChat> list = new ArrayList<>();
            if(mList != null) {
                for (TNPGroupChat group : mList) {
                    if(!isHideSelect(group.getGroupTmail())) {
                        list.add(group);
                    }
                }
                mList.clear();
                mList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isGraySelect(String temail) {
        // mode 0: selected entries are shown disabled
        if (selectedMode == 0
                && mSelectedList != null && mSelectedList.size() > 0) {
            for (String mSelectedLi : mSelectedList) {
                if (TextUtils.equals(mSelectedLi, temail)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHideSelect(String temail) {
        // mode 1: selected entries are hidden
        if (selectedMode == 1
                && mSelectedList != null && mSelectedList.size() > 0) {
            for (String mSelectedLi : mSelectedList) {
                if (TextUtils.equals(mSelectedLi, temail)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first row whose group temail equals the argument, or null when nothing matches
     * or the list is empty.
     */
    public TNPGroupChat getGroupByTemail(String temail) {
        if(mList != null && mList.size() > 0) {
            for (TNPGroupChat group : mList) {
                if(TextUtils.equals(group.getGroupTmail(),temail)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * 公用小分隔线
     *
     * @param position
     * @param line
     */
    private void commonDividerLine(final int position, View line) {

        if (position == getItemCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

    public void setOnImageClickListener(OnImageClickListener mOnImageClickListener) {
        this.mOnImageClickListener = mOnImageClickListener;
    }
}
