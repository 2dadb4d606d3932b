/*
 * Shows a group's members with pending invitations and opens a member's card on tap. The fragment
 * binds itself to ActionDispatcher with ChatGroupInvitationListState and dispatches a
 * getInviteData action when its content view is built. refreshListView receives the loaded members
 * and fills ChatGroupInviteListAdapter; a rejected action shows an error toast instead. The
 * binding is made while the navigation bar is created and removed in onDestroyView.
 */
package com.garlatro.chat.group;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.customviews.ClearEditText;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageModel;
import com.syvero.toon.view.navigationBar.INavigationBarBTListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;

public class ChatGroupInvitationListFragment extends BaseTitleFragment implements Promise {

    private ChatGroupInviteListAdapter adapter;
    private RecyclerView rv_tmail_invite_result;
    private String groupTmail;
    private String groupId;
    private String mMyTmail;
    private ClearEditText cet_tmail_search_input;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // Registers this fragment to receive results of ChatGroupInvitationListAction handled by
        // ChatGroupInvitationListState; unBind in onDestroyView removes it.
        ActionDispatcher.getInstance().bind(ChatGroupInvitationListAction.class, ChatGroupInvitationListState.class, this);
        Bundle arguments = getArguments();
        // These arguments fill mMyTmail and groupTmail, which onCreateContentView passes to the
        // adapter and to the action; without arguments both stay null.
        if (arguments != null) {
            mMyTmail = arguments.getString("myTmail");
            groupTmail = arguments.getString("talkerTmail");
            groupId = arguments.getString("session_id");
        }
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setType(1)
                .setTitle(getString(R.string.group_setting_invitation_title))
                .setNavigationBarListener(new INavigationBarBTListener() {
                    @Override
                    public void onBackClick() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                });
        mNavigationBar.init(builder);
        return builder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
    }

    /**
     * 邀请列表点击事件回调
     */
    private ChatGroupInviteListAdapter.InviteListener inviteOnclickListener = new ChatGroupInviteListAdapter.InviteListener() {

        @Override
        public void inviteOnClickListener(TNPGroupChatMember groupChatMember) {
            if (groupChatMember != null) {
                openVcardReader(groupChatMember);
            }
        }
    };

    @Override
    public View onCreateContentView() {
        // The adapter is created before the action is dispatched below, so refreshListView has a
        // target when the result arrives.
        adapter = new ChatGroupInviteListAdapter(getContext(), mMyTmail, groupTmail);
        adapter.setOnclicklistener(inviteOnclickListener);
        View view = View.inflate(getContext(), R.layout.tmail_invite_fragment, null);
        cet_tmail_search_input = (ClearEditText) view.findViewById(R.id.cet_tmail_search_input);
        rv_tmail_invite_result = (RecyclerView) view.findViewById(R.id.rv_tmail_invite_result);
        IMSkinUtils.setViewBgColor(rv_tmail_invite_result, "backgroundColor_dark");
        rv_tmail_invite_result.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_tmail_invite_result.setAdapter(adapter);
        IMSkinUtils.setViewBgColor(cet_tmail_search_input, "navBar_searchBackgroundColor");
        // Requests the invitations with this user's tmail and the group tmail; the outcome comes
        // back through refreshListView or reject.
        ActionDispatcher.getInstance().dispatch(ChatGroupInvitationListAction.getInviteData(mMyTmail, groupTmail));
        return view;
    }

    @ActionResolve(ChatGroupInvitationListAction.ACTIOIN_INVITE_MY_INVITE_DATA)
    public void refreshListView(LightBundle lightBundle) {
        if (lightBundle != null && lightBundle.size() > 0 && lightBundle.containsKey(ChatGroupInvitationListAction.KEY_INVITE_DATA)) {
            List<TNPGroupChatMember> groupChatInviteMChatMembers = (List<TNPGroupChatMember>) lightBundle.getValue(ChatGroupInvitationListAction.KEY_INVITE_DATA);
            if (groupChatInviteMChatMembers != null && !groupChatInviteMChatMembers.isEmpty()) {
                adapter.setDataList(groupChatInviteMChatMembers);
            }
        }
    }

    /**
     * 打开名片详情
     *
     * @param contactInfo 用户联系人
     */
    protected void openVcardReader(TNPGroupChatMember contactInfo) {
        if (!TextUtils.isEmpty(contactInfo.getMemberTmail())) {
            ChatReaderBean bean = new ChatReaderBean();
            bean.setMyTemail(mMyTmail);
            bean.setTargetTmail(contactInfo.getMemberTmail());
            bean.setVcardInfo(contactInfo.getMemberVCard());
            bean.setCardid((int) contactInfo.getMemberCardId());
            bean.setEdit(false);
            bean.setIsmSelf(false);
            bean.setNameInGroup(TextUtils.isEmpty(contactInfo.getNickname()) ? ChatUtils.getTmailSuffix(contactInfo.getMemberTmail()) : contactInfo.getNickname());
            bean.setAvartar(contactInfo.getAvatarId(contactInfo.getMemberTmail()));
            bean.setTmailInGroup(contactInfo.getMemberTmail());
            bean.setSource(2);
            MessageModel.getInstance().openVcardReader(getActivity(), bean, null);

        }
    }


    @Override
    public void resolve(String actionType, LightBundle data) {

    }

    @Override
    public void reject(String actionType, int code, String message) {
        ToastUtil.showErrorToast(getResources().getString(R.string.error_get_my_vcard));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the binding made in onCreateNavigationBarByBuilder so results stop reaching a
        // fragment whose view is gone.
        ActionDispatcher.getInstance().unBind(ChatGroupInvitationListAction.class, this);
    }
}
