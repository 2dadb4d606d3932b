/*
 * Lets the user pick a member of a group chat from a letter-indexed list with search. initView
 * builds the contact adapter and a ChatAtMemberPresenter and asks it for the members, using the
 * ids read in initDataFromFront. The presenter answers through showMembers, setListSection and
 * showSearchResult. The recycler view switches between the contact adapter and the inherited
 * search adapter, and resetAdapter restores the contact list and letter index after a search. Taps
 * in either adapter go to the presenter's onChooseMember.
 */
package com.garlatro.chat.group.groupRelate;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AdapterView;

import com.email.t.message.R;
import com.garlatro.bean.SearchGroupInfoBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.group.ChatChooseContactAdapter;
import com.garlatro.chat.group.ChatChooseSendSearchAdapter;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toon.view.alphabetical.LetterView;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

import java.util.List;

public class ChatAtMemberFragment extends ChooseWithSearchFragment implements ChatAtMemberContract.View {

    /**
     * Argument key for the flag passed as isCreate to getChatGroupMembers; a missing key reads as
     * false.
     */
    public static final String IS_CREATE = "is_create";
    private String mMyTmail;
    private String mGroupTmail;
    private boolean mIsCreate;
    private ChatChooseContactAdapter mAdapter;
    private ChatAtMemberContract.Presenter mPresenter;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setTitle("选择群聊成员");
        builder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return builder;
    }

    @Override
    void initView(android.view.View contentView) {
        mAdapter = new ChatChooseContactAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The presenter is made here rather than received through setPresenter. setViewListener
        // reads mAdapter and mPresenter, so it relies on initView having run first.
        mPresenter = new ChatAtMemberPresenter(this);
        mPresenter.getChatGroupMembers(mMyTmail, mGroupTmail, mIsCreate);
    }

    @Override
    public void initDataFromFront() {
        if (getArguments() != null) {
            mMyTmail = getArguments().getString("myTmail");
            // The group id comes from the "talkerTmail" argument.
            mGroupTmail = getArguments().getString("talkerTmail");
            mIsCreate = getArguments().getBoolean(IS_CREATE,false);
        }
    }

    @Override
    public void setViewListener() {
        super.setViewListener();
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (mPresenter != null) {
                    // The presenter receives null if the adapter is gone.
                    mPresenter.onChooseMember(mAdapter != null ? (TmailDetail) mAdapter.getItem(position) : null);
                }
            }
        });
        mSearchAdapter.setChatSendSearchListener(new ChatChooseSendSearchAdapter.OnChatSendSearchListener() {
            @Override
            public void onChatSendMessage(TmailDetail item, TNPGroupChat groupChat) {
                if (mPresenter != null) {
                    mPresenter.onChooseMember(item);
                }
            }

            @Override
            public void onGoChooseContact(List<TmailDetail> tmailList) {

            }

            @Override
            public void onGoChooseChatGroup(List<SearchGroupInfoBean> groupInfoList) {

            }

        });
        mLetterListView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter, int section) {
                // The presenter looks the letter up in the full contact list and answers through
                // setListSection.
                mPresenter.setListSection(mAdapter.getList(), letter);
            }
        });
    }

    @Override
    public void showMembers(List<TmailDetail> members) {
        if (members == null || members.size() == 0) {
            // With no members, the empty view with the chat_empty_contact text replaces the list.
            showEmptyView(false, R.string.chat_empty_contact, 0);
        } else {
            mEmptyView.setVisibility(android.view.View.GONE);
            mRecyclerView.setVisibility(android.view.View.VISIBLE);
            mAdapter.replaceList(members);
        }
    }

    @Override
    public void showSearchResult(String type, List<TmailDetail> obtainContactList) {
        if (obtainContactList != null && obtainContactList.size() != 0) {
            // Results for a word other than the current search text are dropped, so an older,
            // slower search cannot overwrite newer results.
            if(!TextUtils.equals(type, mEtSearch.getText().toString())) return;
            mEmptyView.setVisibility(android.view.View.GONE);
            mRecyclerView.setVisibility(android.view.View.VISIBLE);
            mSearchAdapter.setSearchContent(type);
            // The search adapter is attached only on the first result of a search; later results
            // just update its data.
            if (!(mRecyclerView.getAdapter() instanceof ChatChooseSendSearchAdapter)) {
                mRecyclerView.setAdapter(mSearchAdapter);
            }
            mSearchAdapter.setSearchResult(1, obtainContactList);
            // The letter index is hidden while search results are shown, and resetAdapter brings
            // it back.
            mLetterListView.setVisibility(android.view.View.GONE);
        } else{
            showEmptyView(true, R.string.chat_empty_contact, 0);
        }
    }

    @Override
    protected void resetAdapter() {
        super.resetAdapter();
        // Restores the contact adapter only if the search adapter replaced it.
        if (!(mRecyclerView.getAdapter() instanceof ChatChooseContactAdapter)) {
            mRecyclerView.setAdapter(mAdapter);
        }
        // An empty contact list shows the empty view instead of the letter index.
        if (mAdapter.getItemCount() == 0) {
            showEmptyView(false, R.string.chat_empty_contact, 0);
        } else {
            mLetterListView.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void showGetMembersLoadingDialog() {
        // Reuses the base class's search loading dialog with an empty message.
        showSearchLoadingDialog("");
    }

    @Override
    public void cancelGetMembersLoadingDialog() {

    }

    @Override
    public void setListSection(int section) {
        setSection(section);
    }

    @Override
    public void setPresenter(ChatAtMemberContract.Presenter presenter) {

    }

    @Override
    public Context getContext() {
        // The host activity serves as the context, so this is null while the fragment is detached.
        return getActivity();
    }
}
