/*
 * Shows the group chats of one tmail account in a list, and lets the user search them, open one,
 * or remove and quit one by long press. initView builds the empty-state view, the presenter and
 * both adapters; the presenter then pushes full lists into showTotalData and search results into
 * showSearchData. The recycler view is switched between the group adapter and the search adapter
 * depending on which list is on screen. Touching the search box collapses the navigation bar,
 * narrows the search hint and slides its icon in one 300 ms animation, and clearing focus plays
 * the reverse. Back presses and the search root's intercept check are refused while either
 * animation runs.
 */
package com.garlatro.chat.group.groupRelate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.bean.SearchGroupInfoBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.customviews.MultiVerticLineDialog;
import com.garlatro.chat.customviews.SearchRootView;
import com.garlatro.chat.group.ChatChooseSendSearchAdapter;
import com.garlatro.chat.group.ChatTotalGroupAdapter;
import com.garlatro.chat.utils.IMCustomizationUtils;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;

import java.util.ArrayList;
import java.util.List;

public class ChatTotalGroupFragment extends ChooseWithSearchFragment implements ChatTotalGroupContract.View {

    private View mNoneView;
    private TextView mCreateChatGroupView;
    private ChatTotalGroupAdapter mAdapter;
    private ChatTotalGroupContract.Presenter mPresenter;
    protected NavigationBuilder mNavBuilder;
    private String mCurTmail = "";
    private TNPGroupChat mCurQuitGroupChat;
    private MultiVerticLineDialog mQuitDialog;

    private SearchRootView mSearchRootView;
    private View shadeView;
    private View mWidget;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder left) {
        // A builder passed in by the caller is reused so its earlier settings are kept; otherwise
        // a fresh one is made.
        mNavBuilder = left == null ? new NavigationBuilder() : left;
        mNavBuilder.setTitle(getString(R.string.tmail_left_total_group_title));
        mNavBuilder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        mNavBuilder.setType(1);
        return mNavBuilder;

    }

    @Override
    void initView(View v) {
        // The "no groups" view is inflated by hand and stacked over mViewGroup at full size, so
        // showing or hiding it covers the list without touching the recycler view.
        mNoneView = View.inflate(getActivity(), R.layout.activity_total_chatgroup, null);
        ImageView imageView = (ImageView) mNoneView.findViewById(R.id.iv_chat_total_group_empty_icon);
        IMThemeUtil.setDrawableBGWithThemeColor(imageView, "icon_chat_total_group_empty");
        mViewGroup.addView(mNoneView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mCreateChatGroupView = mNoneView.findViewById(R.id.tv_chat_total_group_empty_create);
        mLetterListView.setVisibility(View.GONE);
        mWidget = v.findViewById(R.id.widget_ll);
        mSearchRootView = v.findViewById(R.id.ll_chat_choose);
        // While the open or close animation is running, the search root reports that it
        // intercepts, so touches during the transition do not reach it.
        mSearchRootView.setIBack(new SearchRootView.IBack() {
            @Override
            public boolean isIntercept() {
                return isAnimatRunning();
            }
        });
        shadeView = v.findViewById(R.id.shadeView);
        initCustomization();
        // Must run last in initView, because it creates mAdapter and mSearchAdapter, which
        // initListener dereferences without a null check.
        initGroupData();
    }

    private void initCustomization() {
        // Any exception from the customization lookup is swallowed and logged, leaving the button
        // with its layout defaults instead of failing view creation.
        try {
            IMCustomizationUtils.customizationTextConfig(mCreateChatGroupView, "63_0_button_text_color", R.color.color_c5c5c5, "", 15);
            if (mCreateChatGroupView.getBackground() instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) mCreateChatGroupView.getBackground();
                drawable.setColor(getResources().getColor(R.color.c20));
                drawable.setStroke(1, getResources().getColor(R.color.color_c5c5c5));
            }
        } catch (Exception e) {
            LogUtils.i("ChatTotalGroupActivity", "initCustomization is failed");
        }
    }

    /**
     * With no "myTmail" argument, mCurTmail stays the empty string and that value is passed to the
     * presenter and later to createGroupChat.
     */
    private void initGroupData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("myTmail")) {
            mCurTmail = bundle.getString("myTmail");
        }
        mPresenter = new ChatTotalGroupPresenter(this);
        mPresenter.setTmail(mCurTmail);
        // The presenter is created here rather than through setPresenter, which is left empty;
        // onDestroyView and onDestroy release it.
        mPresenter.initRxBus();
        mAdapter = new ChatTotalGroupAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mSearchAdapter = new ChatChooseSendSearchAdapter(getActivity());
        mSearchAdapter.setChatTotalGroupSearch(true);
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        // initListener is called after the base listeners are set, and needs initView to have run
        // first so both adapters exist.
        initListener();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both guards cover clicks that arrive after onDestroyView has set the presenter
                // and adapter to null.
                if (mPresenter == null || mAdapter == null) return;
                onListItemClick((TNPGroupChat) mAdapter.getItem(position));
            }
        });

        mAdapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPresenter == null || mAdapter == null) return true;
                if (mAdapter.getItem(position) != null)
                    onListItemLongClick((TNPGroupChat) mAdapter.getItem(position));
                // Always returns true so the long press is consumed and no click follows it, even
                // when the item is null.
                return true;
            }
        });

        // Only the send callback is used here: tapping a group in the search results opens it the
        // same way as tapping it in the full list.
        mSearchAdapter.setChatSendSearchListener(new ChatChooseSendSearchAdapter.OnChatSendSearchListener() {
            @Override
            public void onChatSendMessage(TmailDetail tmailDetail, TNPGroupChat groupChat) {
                //进群聊
                if (mPresenter != null) {
                    onListItemClick(groupChat);
                }

            }

            @Override
            public void onGoChooseContact(List<TmailDetail> data) {

            }

            @Override
            public void onGoChooseChatGroup(List<SearchGroupInfoBean> data) {

            }
        });

        // Long pressing a search result opens the quit dialog only when the result is a
        // TNPGroupChat; other result types are ignored.
        mSearchAdapter.setChatSendSearchLongListener(new ChatChooseSendSearchAdapter.OnChatSendSearchLongListener() {
            @Override
            public void onLongClickListener(Object object) {
                //弹出框
                if (object instanceof TNPGroupChat) {
                    if (mPresenter != null) {
                        onListItemLongClick((TNPGroupChat) object);
                    }
                }

            }
        });


        mCreateChatGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter == null) return;
                // Passes the same tmail used to load the list, so the new group belongs to the
                // account being shown.
                mPresenter.createGroupChat(mCurTmail);
            }
        });

        // Tapping the shade behind the search box leaves search mode, with the same effect as
        // clearing focus.
        shadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearOnFocus();
            }
        });
    }

    /**
     * Both list hooks are protected so a subclass can replace what a tap or a long press does.
     */
    protected void onListItemLongClick(TNPGroupChat object){
        showItemLongClickPop((TNPGroupChat) object);
    }

    protected void onListItemClick(TNPGroupChat chatGroup){
        openChatGroup(chatGroup);
    }


    /**
     * Both animator sets are cancelled and dropped so they do not keep animating this fragment
     * after its views are gone; they are rebuilt on the next search touch.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
        if (closeAnimSet != null) {
            closeAnimSet.cancel();
            closeAnimSet = null;
        }
        if (openAnimSet != null) {
            openAnimSet.cancel();
            openAnimSet = null;
        }
        mAdapter = null;
    }

    @Override
    public void setPresenter(ChatTotalGroupContract.Presenter presenter) {

    }

    @Override
    public void showTotalData(List<TNPGroupChat> groupChatList) {
        // A null list is handled like an empty one: the adapter gets an empty list and the
        // non-search empty view is shown.
        boolean isEmpty = (groupChatList == null || groupChatList.isEmpty());
        if (isEmpty) {
            mAdapter.replaceList(new ArrayList<TNPGroupChat>());
            showEmptyView(false, 0, 0);
        } else {
            mNoneView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The group adapter is put back only if search results were on screen, so a repeated
            // update does not reset the adapter.
            if (!(mRecyclerView.getAdapter() instanceof ChatTotalGroupAdapter)) {
                mRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.replaceList(groupChatList);
        }

    }

    @Override
    public void showSearchData(List<SearchGroupInfoBean> searchGroupList, String content) {
        boolean isEmpty = (searchGroupList == null || searchGroupList.isEmpty());
        // Hides the shade whenever results arrive, so the list is visible under the search box.
        setRootBackground(false);
        if (isEmpty) {
            // The stale-query check is also applied to empty results, so an empty reply to an
            // older query does not hide newer results.
            if(!TextUtils.equals(content,mEtSearch.getText().toString())){
                return;
            }
            showEmptyView(true,R.string.chat_list_empty,R.drawable.icon_empty_group);
        }else{
            // Results, empty or not, are dropped when the query they answer no longer matches the
            // search box. This stops a slower, older reply from replacing a newer one.
            if(!TextUtils.equals(content,mEtSearch.getText().toString())){
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            mNoneView.setVisibility(View.GONE);
            mRlSearch.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mSearchAdapter.setSearchContent(content);
            if (!(mRecyclerView.getAdapter() instanceof ChatChooseSendSearchAdapter)) {
                mRecyclerView.setAdapter(mSearchAdapter);
            }
            mSearchAdapter.setSearchResult(2, searchGroupList);
        }
    }

    @Override
    protected void showEmptyView(boolean isSearch,int resId,int drawId) {
        if (!isSearch) {
            mEmptyView.setVisibility(View.GONE);
            mRlSearch.setVisibility(View.GONE);
            mNoneView.setVisibility(View.VISIBLE);
        }else{
            super.showEmptyView(isSearch,resId,drawId);
        }
    }

    @Override
    protected void resetAdapter() {
        mEmptyView.setVisibility(View.GONE);
        mNoneView.setVisibility(View.GONE);
        mRlSearch.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        setRootBackground(true);
        mSearchAdapter.setSearchContent(null);
        if (!(mRecyclerView.getAdapter() instanceof ChatTotalGroupAdapter)) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private boolean isAnimatRunning() {
        // Either set counts as running, and a set that was never built or was released in
        // onDestroyView counts as idle.
        return (openAnimSet != null && openAnimSet.isRunning()) || (closeAnimSet != null && closeAnimSet.isRunning());
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        // Normally onDestroyView has already released the presenter; this covers the case where it
        // did not.
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
        mEmptyView = null;
        mCreateChatGroupView = null;
        mAdapter = null;
        mCurTmail = null;
        mEtSearch = null;
        mCurQuitGroupChat = null;
        super.onDestroy();
    }

    private void openChatGroup(TNPGroupChat groupChat) {

        // Without a group tmail the chat type cannot be chosen, so the tap is only logged.
        if (groupChat == null || TextUtils.isEmpty(groupChat.getGroupTmail())) {
            LogUtils.i("openChatGroup", "openChatGroup.error: groupChat is null or groupId is null");
            return;
        }
        String groupTmail = groupChat.getGroupTmail();
        int chatType;
        // The chat type depends on the tmail prefix: a tmail accepted by isStartWithDDot opens a
        // discussion chat, one accepted by isStartWithCDot opens a group chat, and any other opens
        // a group app chat.
        if (GlobalConstant.isStartWithDDot(groupTmail)) {
            chatType = MsgConstants.CHAT_DISCUSS_MSG;
        } else if (GlobalConstant.isStartWithCDot(groupTmail)) {
            chatType = MsgConstants.CHAT_GROUP_MSG;
        } else {
            chatType = MsgConstants.CHAT_GROUP_APP_MSG;
        }
        MessageModel.getInstance().openChatFragment(getActivity(), groupChat.getGroupChatName(),
                groupChat.getMyMemberTmail(), groupTmail,
                chatType, 0);
    }

    private void showItemLongClickPop(TNPGroupChat chat) {

        //退群
        if (chat == null)
            return;
        if (getActivity() == null)
            return;
        // The chat is kept in a field because the dialog is built once and its listener reads
        // mCurQuitGroupChat when an item is tapped, so reusing the dialog always acts on the most
        // recently long-pressed group.
        mCurQuitGroupChat = chat;
        if (null == mQuitDialog) {
            mQuitDialog = new MultiVerticLineDialog(getActivity());
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.remove_and_quit_chat_group));
            list.add(getString(R.string.cancel));
            mQuitDialog.setItemData(list, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mQuitDialog.dismiss();
                    // Item 0 is the quit entry and item 1 is cancel, matching the order the
                    // strings were added to the list.
                    switch (position) {
                        case 0:
                            MessageModel.getInstance().showDialogWithTitle(getActivity(), getString(R.string.remove_and_quit_chat_group_tip),
                                    getString(R.string.remove_and_quit_chat_group_hint_member),
                                    getString(R.string.cancel), getString(R.string.ok), new Resolve<Integer>() {
                                        @Override
                                        public void call(Integer integer) {
                                            // The confirm dialog's buttons are cancel then ok; the
                                            // quit request goes ahead only when the callback
                                            // delivers 1.
                                            if (1 == integer) {
                                                // With no network only a toast is shown; the
                                                // presenter is asked to quit the group only when the
                                                // network is available and the presenter still
                                                // exists.
                                                if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                                                    ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
                                                } else {
                                                    if (mPresenter != null) {
                                                        mPresenter.removeAndQuitChatGroup(mCurQuitGroupChat.getGroupTmail(), mCurQuitGroupChat.getMyMemberTmail());
                                                    }
                                                }
                                            }
                                        }
                                    });
                            break;
                        case 1:
                            break;

                    }


                }
            });

        }
        mQuitDialog.show();
    }

    @Override
    public void showLoading(String message) {
        showSearchLoadingDialog(message);
    }

    @Override
    public void cancelLoading() {
        dismissLoadingDialog();
    }

    /**
     * The shade is shown while the search box has focus and hidden when results or the full list
     * should be visible.
     */
    private void setRootBackground(boolean visible) {
        if (visible) {
            shadeView.setVisibility(View.VISIBLE);
        }else{
            shadeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onTouchSearchView() {
        mLlSearchHint.setVisibility(View.VISIBLE);
        setRootBackground(true);
        // The bar animates from its current height to 0, and the keyboard opens only after the
        // animation ends, so the field gets focus once the header is gone.
        toggleHeaderView(mNavigationBar.getLayoutParams().height, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                requestEditTextFocus();
                if(getActivity() != null){
                    KeyBoardUtil.showKeyBoard(getActivity(), mEtSearch);
                }
            }
        });
    }

    @Override
    protected void clearOnFocus() {
        super.clearOnFocus();

        // After search opened the bar's height is 0, so toggleHeaderView takes the close path and
        // grows the bar back to 46 dp.
        toggleHeaderView(mNavigationBar.getLayoutParams().height, ScreenUtil.dp2px(46), new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mLlSearchHint.setVisibility(View.VISIBLE);
            }
        });
        if (!(mRecyclerView.getAdapter() instanceof ChatTotalGroupAdapter)) {
            mRecyclerView.setAdapter(mAdapter);
        }

        // show no group view when empty
        if(mAdapter.getItemCount()==0){
            mNoneView.setVisibility(View.VISIBLE);
        }

        mLetterListView.setVisibility(View.GONE);
    }



    /**
     * Called by reflection from the "headerHeight" ObjectAnimator, so it must stay public and keep
     * this name; renaming it breaks the animation.
     */
    public void setHeaderHeight(int height) {
        if (mNavigationBar == null) {
            return;
        }
        ViewGroup.LayoutParams params = mNavigationBar.getLayoutParams();
        params.height = height;

        mNavigationBar.setLayoutParams(params);
    }

    /**
     * Target of the "searchWidth" ObjectAnimator, which finds it by name like setHeaderHeight.
     */
    public void setSearchWidth(int widthPixels) {
        if (mLlSearchHint == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlSearchHint.getLayoutParams();
        params.width = widthPixels;

        mLlSearchHint.setLayoutParams(params);
    }



    /**
     * Target of the "iconSearchLeft" ObjectAnimator; it moves the search icon group horizontally
     * by setting its x position.
     */
    public void setIconSearchLeft(int widthPixels) {
        if (mWidget == null) {
            return;
        }
        mWidget.setX(widthPixels);
    }


    private AnimatorSet openAnimSet;
    private AnimatorSet closeAnimSet;
    /**
     * Fixed when the fragment is created. On a screen 1080 px wide at density 3, 32 dp is 96 px
     * and 74 dp is 222 px, so the hint animates between 984 px and 858 px.
     */
    int startWidth = ScreenUtil.widthPixels - ScreenUtil.dp2px(32);
    int endWidth = ScreenUtil.widthPixels - ScreenUtil.dp2px(74);
    /**
     * Icon start and end positions are filled on the first open animation and reused by the close
     * animation.
     */
    private int iconSearchLeftStart;
    private int iconSearchLeftEnd;


    private void openSearchView(int fromHeight, int toHeight, Animator.AnimatorListener listener) {

        setRootBackground(true);

        // The start position is read from the widget's current x only while it is still 0 or less,
        // so it is measured from the resting layout and not from a position the animation has
        // moved it to.
        if (iconSearchLeftStart <= 0) {
            iconSearchLeftStart = (int) mWidget.getX();

            iconSearchLeftEnd = ScreenUtil.dp2px(10);
        }
        // The set is built on the first call only. Later calls replay it with the first call's
        // heights and listener, and the arguments passed to those calls are ignored.
        if (openAnimSet == null) {
            ObjectAnimator headerAnim = ObjectAnimator.ofInt(this, "headerHeight", fromHeight, toHeight);
            ObjectAnimator widthAnim = ObjectAnimator.ofInt(this, "searchWidth", startWidth, endWidth);
            ObjectAnimator widthIconLeft = ObjectAnimator.ofInt(this, "iconSearchLeft", iconSearchLeftStart, iconSearchLeftEnd);
            openAnimSet = new AnimatorSet();
            openAnimSet.playTogether(headerAnim, widthAnim, widthIconLeft);
            openAnimSet.setDuration(300);
            openAnimSet.setInterpolator(new DecelerateInterpolator());
            if (listener != null) {
                openAnimSet.addListener(listener);
            }
        }
        openAnimSet.start();
    }


    /**
     * Built only once, like openAnimSet. It plays the same three properties in reverse, using the icon
     * positions captured by openSearchView.
     */
    private void closeSearchView(int fromHeight, int toHeight, Animator.AnimatorListener listener) {
        setRootBackground(false);
        if (closeAnimSet == null) {
            ObjectAnimator headerAnim = ObjectAnimator.ofInt(this, "headerHeight", fromHeight, toHeight);
            ObjectAnimator widthAnim = ObjectAnimator.ofInt(this, "searchWidth", endWidth, startWidth);
            ObjectAnimator widthIconLeft = ObjectAnimator.ofInt(this, "iconSearchLeft", iconSearchLeftEnd, iconSearchLeftStart);
            closeAnimSet = new AnimatorSet();
            closeAnimSet.playTogether(headerAnim, widthAnim, widthIconLeft);
            closeAnimSet.setDuration(300);
            closeAnimSet.setInterpolator(new DecelerateInterpolator());
            if (listener != null) {
                closeAnimSet.addListener(listener);
            }
        }
        closeAnimSet.start();
    }

    private void toggleHeaderView(int fromHeight, int toHeight, Animator.AnimatorListener listener) {
        // A bar that still has height is collapsed; a bar at height 0 or less is expanded again.
        if (fromHeight > 0) {
            openSearchView(fromHeight, toHeight, listener);
        } else {
            closeSearchView(fromHeight, toHeight, listener);
        }
    }

    @Override
    public boolean onBackPress() {
        // While an animation runs, this returns false without asking the base class, so the back
        // press is not acted on here mid-transition.
        if (isAnimatRunning()){
            return false;
        }
        return super.onBackPress();
    }
}
