/*
 * Binds group join requests to list rows. Each row shows the applicant's title, avatar and request
 * remark, plus a status label styled from the status GroupChatManager reports for that member.
 * Only rows in the "applying" state get a tappable agree button, which hands the member to the
 * registered OnBtnClickListener; the listener's owner decides what happens next. Theme colours are
 * read again on every bind, while the agree button's rounded background is built once in the
 * constructor and shared by all rows.
 */
package com.garlatro.chat.group.applylist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.view.adapter.BaseRecyclerAdapter;
import com.garlatro.global.Avatar;
import com.garlatro.service.chat.GroupChatManager;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupApplyAdapter extends BaseRecyclerAdapter<TNPGroupChatMember> {
    /**
     * getMemberList returns this very instance, so callers that change the returned list change
     * this field.
     */
    private List<TNPGroupChatMember> memberList = new ArrayList<>();
    private OnBtnClickListener mListener;
    private String mMyTmail;
    private  String mGroupTmail;

    /**
     * A single drawable shared by every agree button, filled with the main button colour and given
     * 2dp corners.
     */
    private GradientDrawable mApplyShape;

    /**
     * Receives the member whose agree button was tapped; only rows in the applying state ever call
     * it.
     */
    interface OnBtnClickListener {
        void onApply(TNPGroupChatMember member);
    }

    public ChatGroupApplyAdapter(Context context, String myTmail, String groupTmail) {
        super(context);
        this.mMyTmail = myTmail;
        this.mGroupTmail = groupTmail;
        mApplyShape = new GradientDrawable();
        mApplyShape.setShape(GradientDrawable.RECTANGLE);
        mApplyShape.setColor(ThemeConfigUtil.getColor("button_MainColor"));
        mApplyShape.setCornerRadius(ScreenUtil.dp2px(2));
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mListener = listener;
    }

    public List<TNPGroupChatMember> getMemberList() {
        return memberList;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        holder.getConvertView().setBackgroundColor(ThemeConfigUtil.getColor("list_background_color", R.color.c20));
        AvatarView ivAvatar = (AvatarView) holder.get(R.id.iv_avatar);
        TextView tvTitle = (TextView) holder.get(R.id.tv_title);
        TextView tvMsg = (TextView) holder.get(R.id.tv_apply_msg);
        TextView tvApply = (TextView) holder.get(R.id.tv_apply);
        View separatorLine = holder.get(R.id.separator_line);
        TNPGroupChatMember member = getItem(position);
        // A position with no item keeps the theme background set above, but its other views are
        // left as last bound.
        if(member == null) {
            return;
        }
        // Falls back to the member's tmail when the title is null or empty, so an untitled
        // applicant still gets a label.
        tvTitle.setText(TextUtils.isEmpty(member.getTitle()) ? member.getMemberTmail() : member.getTitle());
        UISizeChangeUtils.changeTextSize(tvTitle,"DX1",17);
        tvTitle.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        tvMsg.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color"));
        separatorLine.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));

        Avatar.showAvatar(member.getAvatarId(),
                Avatar.getAvatarType(0, mMyTmail, member.getMemberTmail()),
                member.getMemberTmail(), ivAvatar,"list_background_color");

        String memberState = GroupChatManager.getInstance().getGroupApplyStatus(member);
        String strApplyMsg = GroupChatManager.getGroupApplyRemark(member);
        // A recycled row may still hold the previous member's handler, so it is cleared first.
        // Only the applying branch sets a new one, and setOnClickListener makes the view clickable
        // again.
        tvApply.setOnClickListener(null);
        tvApply.setClickable(false);
        if (TextUtils.equals(memberState, "rejected")) {
            tvApply.setText(mContext.getResources().getString(R.string.group_rejected));
            tvApply.setBackgroundColor(Color.TRANSPARENT);
            tvApply.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color"));
        } else if (TextUtils.equals(memberState, "approved")) {
            tvApply.setText(mContext.getResources().getString(R.string.group_agreed));
            tvApply.setBackgroundColor(Color.TRANSPARENT);
            tvApply.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color"));
        } else if (TextUtils.equals(memberState, "applying")) {
            tvApply.setText(mContext.getResources().getString(R.string.group_agree));
            tvApply.setBackground(mApplyShape);
            tvApply.setTextColor(ThemeConfigUtil.getColor("button_textColor"));
            // The lambda captures this row's member, so a tap reports the member bound here; with
            // no listener set, the tap does nothing.
            tvApply.setOnClickListener(v -> {
                if(mListener != null) {
                    mListener.onApply(member);
                }
            });
        } else {
            // Any other status, including null, leaves the label blank and transparent, and its
            // text colour stays whatever an earlier binding set.
            tvApply.setText("");
            tvApply.setBackgroundColor(Color.TRANSPARENT);
        }
        tvMsg.setText(strApplyMsg);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_group_apply_list;
    }
}
