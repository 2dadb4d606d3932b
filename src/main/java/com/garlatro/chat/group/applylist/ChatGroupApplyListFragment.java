/*
 * Shows the pending requests to join a group and lets the user approve or delete them. The
 * fragment dispatches ChatGroupApplyListAction requests through ActionDispatcher, and the results
 * come back in the @ActionResolve methods whose names match the @Action handlers of
 * ChatGroupApplyListViewState. The binding made in initDataFromFront must therefore exist before
 * any dispatch, and it is dropped in onDestroyView. mMemberList is the shared state: the adapter
 * shows it, clicks index into it, and each reload or removal posts the new pending count on RxBus
 * as an EventGroupApplyChange. Each request shows the loading dialog, which a result method or
 * reject later closes.
 */
package com.garlatro.chat.group.applylist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.group.event.EventGroupApplyChange;
import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpError;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupApplyListFragment extends BaseTitleFragment implements Promise {

    private String mMyTmail;
    private String mGroupTmail;
    /**
     * Pending applicants. This is null until it arrives in the "groupMember" argument or a list
     * request loads it.
     */
    private List<TNPGroupChatMember> mMemberList;
    private ChatGroupApplyAdapter mApplyAdapter;
    private RecyclerView recyclerView;
    private NavigationBuilder mNavBuilder;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // Uses a fresh builder when none is passed in, and keeps the reference in mNavBuilder.
        mNavBuilder = builder == null ? new NavigationBuilder() : builder;
        mNavBuilder.setTitle(getString(R.string.group_apply));
        mNavBuilder.setType(3);
        mNavBuilder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
        });
        return mNavBuilder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes preserves mMemberList and the ids, so
        // a recreated view reuses the list already loaded.
        setRetainInstance(true);
    }

    @Override
    public View onCreateContentView() {
        View contentView = View.inflate(getActivity(), R.layout.fragment_group_apply_list, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color"));
        // The adapter takes the ids as they are at this point, so initDataFromFront must already
        // have read them from the arguments.
        mApplyAdapter = new ChatGroupApplyAdapter(getContext(), mMyTmail, mGroupTmail);
        mApplyAdapter.replaceList(mMemberList);
        recyclerView.setAdapter(mApplyAdapter);
        mApplyAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mMemberList directly, so the adapter's rows must stay in the
                // same order as that list.
                MessageModel.getInstance().openGroupApplyDetail(getActivity(),mMyTmail,mGroupTmail,mMemberList.get(position));
            }
        });

        mApplyAdapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemDeletePop(position);
                return true;
            }
        });

        mApplyAdapter.setOnBtnClickListener(new ChatGroupApplyAdapter.OnBtnClickListener() {
            @Override
            public void onApply(TNPGroupChatMember member) {
                // Only approval is offered here: the final true is the approved flag. The loading
                // dialog stays up until the audit result and the reload after it arrive.
                showLoadingDialog(true);
                ActionDispatcher.getInstance().dispatch(ChatGroupApplyListAction.auditApplyJoinGroup(mMyTmail, mGroupTmail,member, true));
            }
        });

        // A request is made here only when no list came in the arguments. onShow requests a fresh
        // list as well.
        if(mMemberList == null){
            getApplyMemberList();
        }

        return contentView;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if(bundle != null){
            mMyTmail = bundle.getString("myTmail");
            mGroupTmail = bundle.getString("groupTmail");
            mMemberList = (List)bundle.getSerializable("groupMember");
        }

        // Binding routes the results of ChatGroupApplyListAction, handled in
        // ChatGroupApplyListViewState, back to this fragment's @ActionResolve methods.
        ActionDispatcher.getInstance().bind(ChatGroupApplyListAction.class, ChatGroupApplyListViewState.class,this);
    }

    private void getApplyMemberList(){
        showLoadingDialog(true);
        ActionDispatcher.getInstance().dispatch(ChatGroupApplyListAction.getApplyMemberList(mMyTmail, mGroupTmail));
    }

    @ActionResolve("ChatGroupApplyListActionGET_APPLY_MEMBER_LIST")
    public void showMemberList(LightBundle lightBundle){
        dismissLoadingDialog();
        mMemberList = (List)lightBundle.getValue("S_MEMBER_LIST");
        // A null or empty list leaves the adapter's rows unchanged, while mMemberList and the
        // posted count still follow the new value.
        if(mMemberList != null && mMemberList.size() > 0){
            mApplyAdapter.replaceList(mMemberList);
        }
        RxBus.getInstance().send(new EventGroupApplyChange(GroupChatManager.getGroupApplyNumber(mMemberList)));
    }

    @ActionResolve("ChatGroupApplyListActionREJECT_APPLY")
    public void showAuditResult(LightBundle lightBundle){
        TNPGroupChatMember member = (TNPGroupChatMember) lightBundle.getValue("S_GROUP_MEMBER");
        CdtpError cdtpError = (CdtpError)lightBundle.getValue("S_ERROR");
        // Error code 0 means success. The list is then requested again, and the loading dialog
        // stays until showMemberList or reject closes it. On failure the dialog closes and the
        // error description is shown.
        if(cdtpError.getErrorCode() == 0){
            ActionDispatcher.getInstance().dispatch(ChatGroupApplyListAction.getApplyMemberList(mMyTmail, mGroupTmail));
        }else{
            dismissLoadingDialog();
            ToastUtil.showTextViewPrompt(cdtpError.getDescription());
        }
    }

    @ActionResolve("ChatGroupApplyListActionREMOVE_APPLY")
    public void showRemoveResult(LightBundle lightBundle){
        dismissLoadingDialog();
        TNPGroupChatMember member = (TNPGroupChatMember) lightBundle.getValue("S_GROUP_MEMBER");
        CdtpError cdtpError = (CdtpError)lightBundle.getValue("S_ERROR");
        if(cdtpError.getErrorCode() == 0){
            // On success the returned member is removed from both the field list and the adapter,
            // and then the lower count is posted.
            mMemberList.remove(member);
            mApplyAdapter.remove(member);
            RxBus.getInstance().send(new EventGroupApplyChange(GroupChatManager.getGroupApplyNumber(mMemberList)));
        }else{
            ToastUtil.showTextViewPrompt(cdtpError.getDescription());
        }
    }

    private void showItemDeletePop(int position){
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.notice_delete));
        // The dialog has one entry, delete, and the callback ignores which entry was chosen. The
        // position captured at the long press picks the member from mMemberList when the choice is
        // made.
        MessageModel.getInstance().showOperateDialog(getContext(), list, null, 0, false, which -> {
            showLoadingDialog(true);
            ActionDispatcher.getInstance().dispatch(ChatGroupApplyListAction.removeApplyMember(mMyTmail, mGroupTmail,mMemberList.get(position)));
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        // The list is refreshed each time the fragment comes to the front, also when the request's
        // details over it close.
        getApplyMemberList();
    }

    @Override
    public void resolve(String action, LightBundle lightBundle) {

    }

    @Override
    public void reject(String action, int resultCode, String errorMessage) {
        // In the ViewState only the list handler rejects: when an id is missing, when there is no
        // local group, or when no one is waiting. A rejection here only closes the loading dialog.
        dismissLoadingDialog();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in initDataFromFront, so the dispatcher stops delivering results
        // once the view is gone.
        ActionDispatcher.getInstance().unBind(ChatGroupApplyListAction.class,this);
    }
}
