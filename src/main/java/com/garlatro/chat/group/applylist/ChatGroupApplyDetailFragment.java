/*
 * Shows one join request in detail and lets the user approve or reject it. initDataFromFront reads
 * the arguments, derives the request status and remark, and binds this fragment to the action and
 * view-state pair. onCreateContentView builds and themes the views, then fills them from those
 * fields. Tapping reject or agree shows a loading dialog and dispatches an audit action. The view
 * state's answer arrives in onAuditResult, which closes the screen on success or shows the error
 * as a toast, and onDestroyView releases the binding.
 */
package com.garlatro.chat.group.applylist;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.global.Avatar;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpError;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

public class ChatGroupApplyDetailFragment extends BaseTitleFragment implements View.OnClickListener, Promise {

    private String mMyTmail;
    private String mGroupTmail;
    private TNPGroupChatMember mGroupMember;

    private AvatarView ivAvatar;
    private TextView tvTitle;
    private TextView tvTmail;
    private TextView tvReject;
    private TextView tvAgree;
    private EditText tvMsg;
    private RelativeLayout rlInfo;
    private NavigationBuilder mNavBuilder;

    /**
     * These are filled only when a member arrives in the arguments. showDataView compares the
     * status with "applying" and shows the remark only when it is non-empty.
     */
    private String mApplyStatus = "";
    private String mApplyRemark = "";

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // Falls back to a new builder when none is passed, so the title, type and back handling
        // are still applied.
        mNavBuilder = builder == null ? new NavigationBuilder() : builder;
        mNavBuilder.setTitle(getString(R.string.group_apply_detail));
        mNavBuilder.setType(3);
        mNavBuilder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return mNavBuilder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its member and status fields, when the configuration changes
        // instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateContentView() {
        View v = View.inflate(getActivity(), R.layout.fragment_group_apply_detail, null);
        rlInfo = (RelativeLayout) v.findViewById(R.id.rl_info);
        ivAvatar = (AvatarView) v.findViewById(R.id.iv_avatar);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTmail = (TextView) v.findViewById(R.id.tv_tmail);
        tvMsg = (EditText) v.findViewById(R.id.tv_msg);
        tvReject = (TextView) v.findViewById(R.id.tv_reject);
        tvAgree = (TextView) v.findViewById(R.id.tv_agree);
        v.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        rlInfo.setBackgroundColor(ThemeConfigUtil.getColor("list_topSticky_color"));
        tvMsg.setBackgroundColor(ThemeConfigUtil.getColor("list_topSticky_color"));
        tvTitle.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        tvTmail.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color"));
        tvMsg.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        GradientDrawable rejectGd = new GradientDrawable();
        rejectGd.setShape(GradientDrawable.RECTANGLE);
        rejectGd.setColor(Color.TRANSPARENT);
        // Reject gets an outlined, transparent button and agree a filled one, both with 2dp
        // corners.
        rejectGd.setStroke(1,ThemeConfigUtil.getColor("button_DisableColor"));
        rejectGd.setCornerRadius(ScreenUtil.dp2px(2));
        tvReject.setBackground(rejectGd);
        tvReject.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        GradientDrawable agreeGd = new GradientDrawable();
        agreeGd.setShape(GradientDrawable.RECTANGLE);
        agreeGd.setColor(ThemeConfigUtil.getColor("button_MainColor"));
        agreeGd.setCornerRadius(ScreenUtil.dp2px(2));
        tvAgree.setBackground(agreeGd);
        tvAgree.setTextColor(ThemeConfigUtil.getColor("button_TextColor"));

        tvReject.setOnClickListener(this);
        tvAgree.setOnClickListener(this);

        // Reads fields set in initDataFromFront; if they were not set, mGroupMember is null and
        // the views stay unfilled.
        showDataView();

        return v;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMyTmail = bundle.getString("myTmail");
            mGroupTmail = bundle.getString("groupTmail");
            // The member must be passed as a Serializable under "groupMember"; without it, the
            // status and remark stay empty strings.
            mGroupMember = (TNPGroupChatMember) bundle.getSerializable("groupMember");
            if (mGroupMember != null) {
                mApplyStatus = GroupChatManager.getInstance().getGroupApplyStatus(mGroupMember);
                mApplyRemark = GroupChatManager.getGroupApplyRemark(mGroupMember);
            }
        }
        // Registers this fragment as the promise for ChatGroupApplyDetailAction handled by
        // ChatGroupApplyDetailViewState; onDestroyView unbinds it.
        ActionDispatcher.getInstance().bind(ChatGroupApplyDetailAction.class, ChatGroupApplyDetailViewState.class, this);
    }

    public void showDataView() {
        if (mGroupMember != null) {
            tvTitle.setText(mGroupMember.getTitle());
            tvTmail.setText(mGroupMember.getMemberTmail());
            Avatar.showAvatar(mGroupMember.getAvatarId(),
                    Avatar.getAvatarType(0, mMyTmail, mGroupMember.getMemberTmail()),
                    mGroupMember.getMemberTmail(), ivAvatar,"list_topSticky_color");
            // Any status other than "applying" (approved, rejected or anything else) hides both
            // buttons, so a decided request cannot be audited again from here.
            if (!TextUtils.equals(mApplyStatus, "applying")) {
                tvReject.setVisibility(View.GONE);
                tvAgree.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mApplyRemark)) {
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(mApplyRemark);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons send the same action and differ only in the approved flag. The loading
        // dialog stays up until onAuditResult dismisses it.
        int id = v.getId();
        if (id == R.id.tv_reject) {
            showLoadingDialog(true);
            ActionDispatcher.getInstance().dispatch(ChatGroupApplyDetailAction.auditApplyJoinGroup(mMyTmail, mGroupTmail, mGroupMember, false));
        } else if (id == R.id.tv_agree) {
            showLoadingDialog(true);
            ActionDispatcher.getInstance().dispatch(ChatGroupApplyDetailAction.auditApplyJoinGroup(mMyTmail, mGroupTmail, mGroupMember, true));
        }
    }

    /**
     * Receives the view state's bundle for REJECT_APPLY. The view state writes the result under
     * ChatGroupApplyListAction.Keys too, so these keys match.
     */
    @ActionResolve(ChatGroupApplyDetailAction.REJECT_APPLY)
    public void onAuditResult(LightBundle bundle) {
        dismissLoadingDialog();
        TNPGroupChatMember groupMember = (TNPGroupChatMember) bundle.getValue(ChatGroupApplyListAction.Keys.S_GROUP_MEMBER);
        CdtpError cdtpError = (CdtpError) bundle.getValue(ChatGroupApplyListAction.Keys.S_ERROR);
        // Error code 0 means success, and going back leaves the screen. Any other code, or no
        // attached activity, shows the error description as a toast.
        if(getActivity() != null && cdtpError.getErrorCode() == 0) {
            getActivity().onBackPressed();
        } else {
            ToastUtil.showTextViewPrompt(cdtpError.getDescription());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionDispatcher.getInstance().unBind(ChatGroupApplyDetailAction.class, this);
    }

    @Override
    public void resolve(String action, LightBundle lightBundle) {

    }

    @Override
    public void reject(String action, int resultCode, String errorMessage) {

    }
}
