/*
 * Binds mail-group contacts to rows of a RecyclerView list, choosing each row's check icon, name,
 * address and avatar and laying out the row by selectType. setSelectedList stores addresses
 * already selected elsewhere: in mode 0 their rows show a gray check icon, and in mode 1 they are
 * removed from the list. In selectType 0 a tap on the avatar goes to the listener set with
 * setOnImageClickListener.
 */
package com.garlatro.contact.mailgroup;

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
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.view.adapter.BaseRecyclerAdapter;
import com.garlatro.contact.interfaces.OnImageClickListener;
import com.garlatro.global.Avatar;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.font.FontConvertUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MailGroupAdapter extends BaseRecyclerAdapter<CdtpContact> {

    /**
     * Themed icons for checked and unchecked rows, plus a fixed drawable for rows that were
     * selected before and show gray.
     */
    private Drawable checkDrawable;
    private Drawable unCheckDrawable;
    private Drawable grayCheckDrawable;
    /**
     * Row layout mode from the constructor: 1 and 0 hide the check icon, 2 shows it, and only 0
     * makes the avatar clickable.
     */
    private int selectType;
    private List<String> mSelectedList;
    private OnImageClickListener mOnImageClickListener;
    //0:置灰模式
    //1:隐藏模式
    private int selectedMode = 0;

    public MailGroupAdapter(Context context, List<CdtpContact> list, int mode) {
        super(context, list);
        this.selectType = mode;

        checkDrawable = ThemeConfigUtil.getDrawableWithColor("contact_select_mark_icon", "choose_icon_color");
        unCheckDrawable = ThemeConfigUtil.getDrawableWithColor("contact_select_not_icon", "choose_icon_color");
        grayCheckDrawable = mContext.getResources().getDrawable(R.drawable.company_selected_const);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        RelativeLayout rlRoot = (RelativeLayout) holder.get(R.id.rl_item_root);
        final ImageView imgCheck = (ImageView) holder.get(R.id.iv_check);
        final AvatarView imgAvatar = (AvatarView) holder.get(R.id.iv_avatar);
        TextView txtName = (TextView) holder.get(R.id.tv_name);
        TextView txtTemail = (TextView) holder.get(R.id.tv_temail);
        View dividerLine = holder.get(R.id.divider_line);
        dividerLine.setVisibility(View.VISIBLE);

        UISizeChangeUtils.changeTextSize(txtName, "DX1", 17);
        UISizeChangeUtils.changeTextSize(txtTemail, "DX1", 14);

        UISizeChangeUtils.changeImageSize(imgAvatar, "DX3", 46);

        IMSkinUtils.setTextColor(txtName, "text_main_color");
        IMSkinUtils.setTextColor(txtTemail, "text_subtitle_color");

        IMSkinUtils.setViewBgColor(rlRoot, "list_background_color");
        IMSkinUtils.setViewBgColor(dividerLine,"separator_color");

        final CdtpContact contact = getItem(position);
        if (contact != null) {
            // The gray state wins over the contact's own checked flag, so a preselected address
            // shows gray even if isChecked() is true.
            if (isGraySelect(contact.getTemail())) {
                imgCheck.setImageDrawable(grayCheckDrawable);
            } else if (contact.isChecked()) {
                imgCheck.setImageDrawable(checkDrawable);
            } else {
                imgCheck.setImageDrawable(unCheckDrawable);
            }
            if (!TextUtils.isEmpty(contact.getName())) {
                // The text size is set here again from FontConvertUtil after the changeTextSize
                // call above, so this later value is the one the view keeps.
                txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConvertUtil.getRealFloatValue("DX1", 17));
                txtName.setText(contact.getName());
            } else {
                txtName.setText("");
            }
            txtTemail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConvertUtil.getRealFloatValue("DX1", 14));
            txtTemail.setText(contact.getTemail());
            Avatar.showAvatar(contact.getAvartar(), MsgConstants.ImageShowType.VISTOR_MAIL_GROUP, contact.getTemail(), imgAvatar, "list_background_color");

            // Runs after the line was made visible above, so it decides the final divider state
            // for rows that have a contact.
            commonDividerLine(position, dividerLine);
        }

        // The layout params are cast to RelativeLayout's, so the avatar must sit in a
        // RelativeLayout in adapter_mail_group_item. For a selectType other than 0, 1 or 2, the
        // margin and check icon keep whatever the recycled view had.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgAvatar.getLayoutParams();
        if (selectType == 1) {
            imgCheck.setVisibility(View.GONE);
            lp.leftMargin = ScreenUtil.dp2px(16);
            imgAvatar.setLayoutParams(lp);
        } else if (selectType == 2) {
            imgCheck.setVisibility(View.VISIBLE);
            lp.leftMargin = ScreenUtil.dp2px(12);
            imgAvatar.setLayoutParams(lp);
        } else if (selectType == 0) {
            imgCheck.setVisibility(View.GONE);
            lp.leftMargin = ScreenUtil.dp2px(16);
            imgAvatar.setLayoutParams(lp);
            imgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contact and position are captured on each bind, so a recycled view reports
                    // the item it was last bound to.
                    mOnImageClickListener.onImageClick(contact, position);
                }
            });
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.adapter_mail_group_item;
    }

    @Override
    public void replaceList(List<CdtpContact> list) {
        // A null list leaves the adapter empty. Rows hidden by setSelectedList are not filtered
        // out again here, so setSelectedList must run after the list is replaced for hiding to
        // apply.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Example: with list addresses a, b, c and selectedList [b], mode 1 leaves a and c in mList,
     * while mode 0 keeps all three and b shows the gray icon. An empty or null selectedList
     * removes nothing.
     */
    public void setSelectedList(List<String> selectedList, int selectedMode) {
        this.mSelectedList = selectedList;
        this.selectedMode = selectedMode;
        if (mSelectedList != null && mSelectedList.size() > 0) {
            List<CdtpContact> list = new ArrayList<>();
            if (mList != null) {
                for (CdtpContact contact : mList) {
                    if (!isHideSelect(contact.getTemail())) {
                        list.add(contact);
                    }
                }
                mList.clear();
                mList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True only in mode 0 when tmail is in the selected list; TextUtils.equals makes two nulls
     * match.
     */
    public boolean isGraySelect(String tmail) {
        if (selectedMode == 0) {
            if (mSelectedList != null && mSelectedList.size() > 0) {
                for (String s : mSelectedList) {
                    if (TextUtils.equals(s, tmail)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mirror of isGraySelect for mode 1; setSelectedList uses it to drop rows.
     */
    public boolean isHideSelect(String tmail) {
        if (selectedMode == 1) {
            if (mSelectedList != null && mSelectedList.size() > 0) {
                for (String s : mSelectedList) {
                    if (TextUtils.equals(s, tmail)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 分割线显示方式   中间显示分割线，最后一个不显示
     *
     * @param position
     * @param dividerLine
     */
    private void commonDividerLine(int position, View dividerLine) {
        // With 5 items, only position 4 hides its line.
        if (position == getItemCount() - 1) {
            dividerLine.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    public  void setOnImageClickListener(OnImageClickListener listener){
        this.mOnImageClickListener = listener;
    }
}
