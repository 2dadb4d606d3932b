/*
 * Shows the user's group chats and lets them open one, pick one, or pick several, then hands the
 * picks back through a router promise found by tag. initDataFromFront reads the arguments and
 * binds the fragment to the action dispatcher. onCreateContentView builds the views and, 300 ms
 * later, dispatches the list load. Results come back to the @ActionResolve methods, which fill the
 * main and search adapters and the selected panel. Picks live in mCheckGroupList, removals of
 * pre-checked groups in mUnCheckGroupList, and onComfirm sends both before going back.
 * onDestroyView unbinds.
 */
package com.garlatro.chat.group.selectgroupchat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.utils.ConvertContactUtils;
import com.garlatro.contact.base.utils.DrawableSelectorUtils;
import com.garlatro.contact.base.utils.SoftInputUtils;
import com.garlatro.contact.base.view.SearchBar;
import com.garlatro.contact.base.view.StatusBarUtils;
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.contact.interfaces.OnImageClickListener;
import com.garlatro.contact.selectedcontact.OnSelectedPanelListener;
import com.garlatro.contact.selectedcontact.SelectedContactPanel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.VPromise;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row clicks from the group list adapter come in through the AdapterView listener, and clicks on
 * the search controls come in through the View listener.
 */
public class ChatGroupListFragment extends BaseTitleFragment implements Promise, AdapterView.OnItemClickListener, View.OnClickListener {
    private LinearLayout mDataView;
    private RecyclerView mListView;
    private ChatGroupListAdapter mAdapter;
    private String myTmail;
    private int groupType;
    /**
     * 选择类型
     * 0 正常显示
     * 1 单选择
     * 2 多选择
     */
    private int selectType;
    private RelativeLayout rlSearch;
    private RelativeLayout mTopSearch;
    private LinearLayout mTopSearchHint;
    private TextView tvSearchHint;
    private View mSearchBottomLine;
    private ListView mSearchListView;
    private View vMaskLayer;
    private SearchBar mSearchbar;
    private View mSearchSeparator;
    private TextView tvSearchCancel;
    private EditText etSearch;
    private SearchGroupListAdapter mSearchAdapter;
    private ImageView ivCloseIcon;
    private View vSearchEmpty;
    private ImageView ivSearchEmpty;
    private TextView tvSearchEmptyTip;
    private View searchHeader;
    private NavigationBuilder mNavBuilder;

    /**
     * Bottom panel listing the picked groups as contacts. It is made visible only when mSelectType
     * is 2.
     */
    protected SelectedContactPanel selectedPanel;
    /**
     * Starts as the "checkList" argument. showSelectedPanel later rebuilds it from
     * mCheckGroupList, so from then on searches and isCheckGroupChat compare against the current
     * picks rather than the initial ones.
     */
    private List<CdtpContact> mCheckList;
    /**
     * Checked groups as last reported by an action result. onComfirm returns them under "check".
     */
    private List<TNPGroupChat> mCheckGroupList;
    /**
     * Groups unchecked here that isCheckGroupChat matched at the time. onComfirm returns them
     * under "uncheck". The list is created only when mSelectType is 2, which is also the only mode
     * in which the panel that feeds setCheckedGroup is shown.
     */
    private List<TNPGroupChat> mUnCheckGroupList;
    /**
     * Read from the same "selectType" argument as selectType, defaulting to 0. This copy drives
     * titles, panel visibility and search adapter setup, while selectType drives the click
     * branches.
     */
    private int mSelectType;
    /**
     * Passed to the list adapter together with mSelectedList.
     */
    private int mSelectedMode;
    /**
     * Group addresses treated as gray. In multi-select, clicks on those groups are ignored.
     */
    private List<String> mSelectedList;
    /**
     * Key used in onComfirm to look up the router promise to resolve. When it is empty, nothing is
     * resolved.
     */
    private String promiseTag;
    /**
     * Last non-empty search result. Search list positions index into this list, so it must match
     * what mSearchAdapter shows.
     */
    private List<TNPGroupChat> mSearchResult;
    /**
     * Starts as the size of the initial checked list plus the size of the gray list. For example,
     * 2 checked and 1 gray give 3, so with a max of 5 only 2 more picks are allowed.
     */
    private int mSelectCount = 0;//选中人数
    /**
     * The limit applies only when this is above 0. A value of 0 (the default when the argument is
     * absent) means no limit.
     */
    private int mSelectMaxCount;
    /**
     * When set, a single-select click dispatches openOperateUrl instead of marking the group and
     * confirming.
     */
    private String mOperateUrl;
    private Object extraData;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder mNavBuilder){
        if (mNavBuilder == null) {
            mNavBuilder = new NavigationBuilder();
        }
        mNavBuilder.setDividerVisibility(View.GONE);
        mNavBuilder.setType(1)
                .setTitle(getString(R.string.tmail_select_chatgroups))
                .setRight(getString(R.string.create_new_chat_title_send))
                .setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        onComfirm();
                    }

                    @Override
                    public void onBackClick() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onTitleClick(String tag) {
                    }
                });
        // Mode 0 only browses the list, so it gets a plain list title. Any other mode gets a
        // "select" title.
        if (mSelectType == 0) {
            if(groupType == MsgConstants.CHAT_DISCUSS_MSG){
                mNavBuilder.setTitle(getString(R.string.tmail_chatgroups_title));
            }else{
                mNavBuilder.setTitle(getString(R.string.tmail_collaboration_title));
            }
        } else {
            if(groupType == MsgConstants.CHAT_DISCUSS_MSG){
                mNavBuilder.setTitle(getString(R.string.tmail_select_chatgroups));
            }else{
                mNavBuilder.setTitle(getString(R.string.tmail_select_collaboration));
            }
        }
        mNavigationBar.init(mNavBuilder);
        // Kept so the same builder can be reused later.
        this.mNavBuilder = mNavBuilder;
        return this.mNavBuilder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle extras = getArguments();
        if (extras != null) {
            myTmail = extras.getString("myTmail");
            groupType = extras.getInt("groupType");
            selectType = extras.getInt("selectType");
            mSelectType = extras.getInt("selectType", 0);
            mSelectedMode = extras.getInt("selectedMode", 0);
            mCheckList = (List<CdtpContact>) extras.getSerializable("checkList");
            mSelectedList = extras.getStringArrayList("selectedList");
            mSelectMaxCount = extras.getInt("selectMaxCount");
            mOperateUrl = extras.getString("operateUrl");
            extraData = extras.getSerializable("extraData");
            promiseTag = extras.getString("promiseTag");
        }
        // A null list counts as 0. For example, 2 checked contacts and no gray list give a count
        // of 2.
        mSelectCount = (mCheckList == null ? 0 : mCheckList.size()) + (mSelectedList == null ? 0 : mSelectedList.size());
        ActionDispatcher.getInstance().bind(ChatGroupListAction.class, ChatGroupListViewState.class, this);
    }

    /**
     * Resolves the promise with a map whose "check" and "uncheck" entries are the picked and
     * removed groups converted to contacts, then goes back. It goes back even when no promise is
     * found for the tag.
     */
    private void onComfirm() {
        if (!TextUtils.isEmpty(promiseTag)) {
            VPromise promise = AndroidRouter.findPromiseByTag(promiseTag);
            if (null != promise) {
                Map map = new HashMap<>();
                map.put("check", ConvertContactUtils.convertGroup2Contact(mCheckGroupList));
                map.put("uncheck", ConvertContactUtils.convertGroup2Contact(mUnCheckGroupList));
                promise.resolve(map);
            }
        }
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Navigation bar height saved when search opens and restored when it closes.
     */
    private int titleHeight;

    @Override
    public View onCreateContentView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View rootView = inflater.inflate(R.layout.activity_chat_group_list, null);
        mDataView = rootView.findViewById(R.id.ll_contact_source_data);
        mListView = rootView.findViewById(R.id.chat_group_list);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        mListView.setLayoutManager(lm);

        rlSearch = rootView.findViewById(R.id.rl_contact_source_search);
        // The search overlay stays hidden until the top search bar is tapped and the enter
        // animation ends.
        rlSearch.setVisibility(View.GONE);

        mTopSearch = rootView.findViewById(R.id.rl_top_search);
        mTopSearchHint = rootView.findViewById(R.id.search_hint_view);
        tvSearchHint = rootView.findViewById(R.id.tv_search);

        mSearchBottomLine = mTopSearch.findViewById(R.id.search_bottom_line);
        mSearchListView = rootView.findViewById(R.id.lv_contact_source_search_result);

        vSearchEmpty = rootView.findViewById(R.id.contact_main_source_search_empty);
        vSearchEmpty.setVisibility(View.GONE);
        ivSearchEmpty = rootView.findViewById(R.id.iv_search_source_empty);
        tvSearchEmptyTip = rootView.findViewById(R.id.tv_search_empty_tip);
        UISizeChangeUtils.changeTextSize(tvSearchEmptyTip, "DX1", 15);

        searchHeader = rootView.findViewById(R.id.contact_search_header);
        mSearchSeparator = searchHeader.findViewById(R.id.search_separator);
        mSearchbar = searchHeader.findViewById(R.id.search_bar);
        tvSearchCancel = searchHeader.findViewById(R.id.tv_cancel);
        etSearch = searchHeader.findViewById(R.id.et_tcontact_search);
        ivCloseIcon = searchHeader.findViewById(R.id.iv_search_close_icon);

        StatusBarUtils statusBarUtils = new StatusBarUtils(mSearchbar);
        statusBarUtils.processActionBar();

        vMaskLayer = rootView.findViewById(R.id.v_contact_source_masklayer_view);
        selectedPanel = rootView.findViewById(R.id.view_selected_panel);
        selectedPanel.setButtonText(getResources().getString(R.string.contact_comfirm_text));
        // Only the right action's color changes; it stays clickable.
        checkTitleBtnStatus(false);
        if (mSelectType == 2) {
            mUnCheckGroupList = new ArrayList<>();
            selectedPanel.setVisibility(View.VISIBLE);
        }
        setSkin();
        setViewListener();
        showLoadingDialog(true);
        // The load action is dispatched 300 ms later on the main thread. It carries the account,
        // the group type and the initial checked contacts.
        TaskDispatcher.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                ActionDispatcher.getInstance().dispatch(ChatGroupListAction.getGroupChatList(myTmail, groupType, mCheckList));
            }
        }, 300);
        return rootView;
    }


    /**
     * Applies theme colors to the search and list views. For the empty-state icon and the cursor,
     * a theme color of -1 means none is set and the view is left alone. The other colors use the
     * fallback resource given with each key.
     */
    private void setSkin() {
        int emptyColor = ThemeConfigUtil.getColor("emptyColor");
        if (ivSearchEmpty != null && emptyColor != -1) {
            Drawable drawable = ThemeConfigUtil.getDrawableWithColor("contact_search_empty_icon", "emptyColor");
            if (drawable != null) {
                ivSearchEmpty.setBackground(drawable);
            }
        }
        if (etSearch != null) {
            int cursorColor = ThemeConfigUtil.getColor("com_cursorColor");
            if (cursorColor != -1) {
                DrawableSelectorUtils.setCursorDrawableColor(etSearch, cursorColor);
            }
        }
        mDataView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor_dark"));
        mTopSearch.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchOutBackgroundColor", R.color.c20));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        drawable.setCornerRadius(ScreenUtil.dp2px(4f));

        mTopSearchHint.setBackground(drawable);
        tvSearchHint.setTextColor(ThemeConfigUtil.getColor("navBar_searchPlaceholderColor", R.color.c8));
        mSearchBottomLine.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchSeparatorColor", R.color.c6));

        searchHeader.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchOutBackgroundColor", R.color.c20));
        mSearchbar.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchOutBackgroundColor", R.color.color_f3f5f9));
        mSearchSeparator.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchSeparatorColor", R.color.c36));
        etSearch.setTextColor(ThemeConfigUtil.getColor("navBar_searchTitleColor", R.color.c8));
        etSearch.setHintTextColor(ThemeConfigUtil.getColor("navBar_searchPlaceholderColor", R.color.c8));
        mSearchListView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.contact_bg_color));
        vSearchEmpty.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));
        tvSearchEmptyTip.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c12));
    }

    /**
     * Wires the search box, the search result clicks and the selected-panel callbacks. It must run
     * after onCreateContentView has found the views.
     */
    public void setViewListener() {
        ivCloseIcon.setOnClickListener(this);
        vMaskLayer.setOnClickListener(this);
        tvSearchCancel.setOnClickListener(this);
        mTopSearch.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty. Empty input hides the clear icon and both
                // the result list and the empty view.
                String searchStr = s.toString().trim();
                if (TextUtils.isEmpty(searchStr)) {
                    ivCloseIcon.setVisibility(View.GONE);
                    showNoSearch();
                } else {
                    ivCloseIcon.setVisibility(View.VISIBLE);
                    // The search runs over the whole loaded list. If nothing has loaded yet, it
                    // runs over an empty list.
                    ActionDispatcher.getInstance().dispatch(ChatGroupListAction.searchGroupChat(mAdapter == null ? new ArrayList<TNPGroupChat>() : mAdapter.getList(), mCheckList, searchStr));
                }
            }
        });

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Handles a tap on a search result. Mode 0 closes the keyboard and opens the chat.
                // Any other mode ignores null rows and gray rows, then follows the same
                // single-select or multi-select rules as onItemClick.
                if (mSelectType == 0) {
                    showOrHideSoft(false);
                    OpenContactAssist.getInstance().openGroupChat(getActivity(), mSearchResult.get(position));
                } else {
                    TNPGroupChat data = mSearchResult.get(position);
                    if (data == null || mSearchAdapter.isGraySelect(data.getGroupTmail())) {
                        return;
                    }
                    if (selectType == 1) {
                        if (!TextUtils.isEmpty(mOperateUrl)) {
                            ActionDispatcher.getInstance().dispatch(ChatGroupListAction.openOperateUrl(getActivity(), mOperateUrl, data, data.getMyMemberTmail(), extraData));
                        } else {
                            data.setChecked(true);
                            ActionDispatcher.getInstance().dispatch(ChatGroupListAction.setCheckGroupChat(data));
                            onComfirm();
                        }
                    } else if (selectType == 2) {
                        if (!data.isChecked()) {
                            // Only a new pick is checked against the limit; unchecking always
                            // succeeds. For example, with a max of 3 and a count of 3, tapping an
                            // unchecked group shows the dialog and nothing changes.
                            if (mSelectMaxCount > 0 && mSelectCount >= mSelectMaxCount) {
                                OpenContactAssist.getInstance().showSelectMaxCountDialog(getContext(), mSelectMaxCount);
                                return;
                            } else {
                                mSelectCount++;
                            }
                        } else {
                            mSelectCount--;
                        }
                        data.setChecked(!data.isChecked());
                        // The search row and the main list row are looked up separately by group
                        // address, and each is flipped. The main list row is the one that gets
                        // dispatched and tracked.
                        TNPGroupChat listGroup = mAdapter.getGroupByTemail(data.getGroupTmail());
                        listGroup.setChecked(!listGroup.isChecked());
                        if (!listGroup.isChecked()) {
                            if (isCheckGroupChat(listGroup.getGroupTmail()) && !mUnCheckGroupList.contains(listGroup)) {
                                mUnCheckGroupList.add(listGroup);
                            }
                        } else {
                            mUnCheckGroupList.remove(listGroup);
                        }
                        ActionDispatcher.getInstance().dispatch(ChatGroupListAction.setCheckGroupChat(listGroup));
                        mAdapter.notifyDataSetChanged();
                        // Both adapters are refreshed so the check mark matches in the overlay and
                        // in the list beneath it.
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        selectedPanel.setOnSelectedPanelListener(new OnSelectedPanelListener() {
            @Override
            public void OnAvatarClick() {
                // Tapping an avatar in the panel clears the search and, if the overlay is open,
                // closes it.
                etSearch.setText("");
                if (rlSearch.getVisibility() == View.VISIBLE) {
                    onClickMasklayer();
                }
            }

            @Override
            public void OnSelected(List<CdtpContact> contacts) {
                // Contacts passed here are the ones removed from the panel; setCheckedGroup
                // unchecks them in the list.
                setCheckedGroup(contacts);
                showSelectedPanel();
            }

            @Override
            public void OnComplete() {
                onComfirm();
            }
        });
    }

    /**
     * Scans mCheckList for a contact whose address equals chatTmail. It returns false for an empty
     * address or an empty or null list.
     */
    public boolean isCheckGroupChat(String chatTmail) {
        if (!TextUtils.isEmpty(chatTmail) && mCheckList != null && mCheckList.size() > 0) {
            for (CdtpContact cdtpContact : mCheckList) {
                if (TextUtils.equals(cdtpContact.getTemail(), chatTmail)) {
                    return true;
                }
            }
        }
        return false;
    }

    @ActionResolve("ChatGroupListAction_GET_GROUP_CHAT_LIST")
    public void refreshChatGroupListView(LightBundle data) {
        dismissLoadingDialog();
        mCheckGroupList = (List<TNPGroupChat>) data.getValue("S_CHECK_GROUP_LIST");
        List<TNPGroupChat> result = (List<TNPGroupChat>) data.getValue("S_GROUP_CHAT_LIST");
        if (result != null && result.size() != 0) {
            // The adapter is rebuilt on each non-empty result and receives the gray list and the
            // selected mode.
            mAdapter = new ChatGroupListAdapter(getContext(), result, selectType);
            mAdapter.setSelectedList(mSelectedList, mSelectedMode);
            mAdapter.setOnItemClickListener(this);
            mListView.setAdapter(mAdapter);
            if (mSelectType == 0) {
                // In browse mode, tapping a group's image opens the group detail instead of the
                // chat.
                mAdapter.setOnImageClickListener(new OnImageClickListener() {
                    @Override
                    public void onImageClick(Object data, int position) {
                        TNPGroupChat tnpGroupChat = (TNPGroupChat) data;
                        OpenContactAssist.getInstance().openGroupDetail(getActivity(), tnpGroupChat);
                    }
                });
            }
            showSelectedPanel();
        }
    }

    @ActionResolve("ChatGroupListAction_SEARCH_GROUP_CHAT")
    public void showSearchResult(LightBundle data) {
        List<TNPGroupChat> result = (List<TNPGroupChat>) data.getValue("S_SEARCH_RESULT");
        String searchStr = (String) data.getValue("S_SEARCH");
        if (result != null && result.size() != 0) {
            vSearchEmpty.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
            if (mSearchAdapter == null) {
                mSearchAdapter = new SearchGroupListAdapter(getActivity(), result);
                mSearchAdapter.setSearchContent(searchStr);
                if (mSelectType == 2) {
                    mSearchAdapter.setCheckList(mCheckList);
                    mSearchAdapter.setGraySelectList(mSelectedList);
                    mSearchAdapter.setShowCheck(true);
                } else if (mSelectType == 0) {
                    mSearchAdapter.setOnImageClickListener(new SearchGroupListAdapter.OnImageClickListener() {
                        @Override
                        public void onImageClick(int position) {
                            TNPGroupChat groupChat = (TNPGroupChat) mSearchAdapter.getItem(position);
                            OpenContactAssist.getInstance().openGroupDetail(getActivity(), groupChat);
                        }
                    });
                }
                mSearchListView.setAdapter(mSearchAdapter);
            } else {
                mSearchAdapter.setSearchContent(searchStr);
                mSearchAdapter.setList(result);
                mSearchAdapter.setCheckList(mCheckList);
            }
            mSearchResult = result;
        } else {
            vSearchEmpty.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the right action between the disabled and the normal theme color.
     */
    public void checkTitleBtnStatus(boolean enable) {
        if (!enable) {
            mNavigationBar.refreshRightColorName("navBar_titleDisableColor");
        } else {
            mNavigationBar.refreshRightColorName("navBar_rightTitleColor");
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<TNPGroupChat> groupChats = mAdapter.getList();
        if (groupChats != null && groupChats.size() > 0) {
            TNPGroupChat chat = groupChats.get(position);
            if (selectType == 1) {
                if (!TextUtils.isEmpty(mOperateUrl)) {
                    ActionDispatcher.getInstance().dispatch(ChatGroupListAction.openOperateUrl(getActivity(), mOperateUrl, chat, chat.getMyMemberTmail(), extraData));
                } else {
                    chat.setChecked(true);
                    ActionDispatcher.getInstance().dispatch(ChatGroupListAction.setCheckGroupChat(chat));
                    onComfirm();
                }
            } else if (selectType == 2) {
                if (chat == null || mAdapter.isGraySelect(chat.getGroupTmail())) {
                    return;
                }
                if (!chat.isChecked()) {
                    // For example, with a max of 2 and a count of 1, a pick raises the count to 2;
                    // the next new pick shows the dialog.
                    if (mSelectMaxCount > 0 && mSelectCount >= mSelectMaxCount) {
                        OpenContactAssist.getInstance().showSelectMaxCountDialog(getContext(), mSelectMaxCount);
                        return;
                    } else {
                        mSelectCount++;
                    }
                } else {
                    mSelectCount--;
                }
                chat.setChecked(!chat.isChecked());
                if (!chat.isChecked()) {
                    // A re-checked group is taken off the unchecked list, and the same group is
                    // never added twice.
                    if (isCheckGroupChat(chat.getGroupTmail()) && !mUnCheckGroupList.contains(chat)) {
                        mUnCheckGroupList.add(chat);
                    }
                } else {
                    mUnCheckGroupList.remove(chat);
                }
                ActionDispatcher.getInstance().dispatch(ChatGroupListAction.setCheckGroupChat(chat));
                mAdapter.replaceItem(chat, position);
            } else {
                if (mSelectType == 0) {
                    OpenContactAssist.getInstance().openGroupChat(getActivity(), chat);
                }
            }
        }
    }

    /**
     * Unchecks every loaded group whose address matches one of the given contacts. The count is
     * lowered only for groups that were checked. Each matched group goes onto the unchecked list,
     * and the remaining checked groups are sent as the new checked list. For example, with A, B
     * and C checked, removing B dispatches A and C and lowers the count by 1.
     */
    private void setCheckedGroup(List<CdtpContact> contacts) {
        List<TNPGroupChat> checkList = new ArrayList<>();
        List<TNPGroupChat> groupChats = mAdapter.getList();
        if (groupChats != null && groupChats.size() > 0) {
            for (TNPGroupChat session : groupChats) {
                if (contacts != null && contacts.size() > 0) {
                    for (CdtpContact contact : contacts) {
                        if (TextUtils.equals(session.getGroupTmail(), contact.getTemail())) {
                            if (session.isChecked()) {
                                mSelectCount--;
                            }
                            session.setChecked(false);
                            mUnCheckGroupList.add(session);
                            // A group matches at most one contact, so the scan stops at the first
                            // match.
                            break;
                        }
                    }
                }
                if (session.isChecked()) {
                    checkList.add(session);
                }
            }
        }
        ActionDispatcher.getInstance().dispatch(ChatGroupListAction.setCheckGroupList(checkList));
        mAdapter.notifyDataSetChanged();
    }

    @ActionResolve("ChatGroupListAction_SET_CHECK_GROUP_CHAT")
    public void setCheckGroupChat(LightBundle data) {
        mCheckGroupList = (List<TNPGroupChat>) data.getValue("S_CHECK_GROUP_LIST");
        showSelectedPanel();
    }

    @ActionResolve("ChatGroupListAction_SET_CHECK_GROUP_LIST")
    public void setCheckGroupList(LightBundle data) {
        mCheckGroupList = (List<TNPGroupChat>) data.getValue("S_CHECK_GROUP_LIST");
        showSelectedPanel();
    }

    private void showSelectedPanel() {
        // Only multi-select shows the panel. The conversion below also replaces mCheckList, so
        // later searches mark the current picks.
        if (mSelectType != 2) return;
        mCheckList = ConvertContactUtils.convertGroup2Contact(mCheckGroupList);
        selectedPanel.setContactList(mCheckList);
        selectedPanel.setSelectNum(mCheckList.size());
    }

    public void showNoSearch() {
        vSearchEmpty.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (R.id.rl_top_search == v.getId()) {
            enterSearchAnim();
        } else if (R.id.tv_cancel == v.getId() || R.id.v_contact_source_masklayer_view == v.getId()) {
            etSearch.setText("");
            onClickMasklayer();
        } else if (R.id.iv_search_close_icon == v.getId()) {
            etSearch.setText("");
        }
    }

    @Override
    public void reject(String tag, int resultCode, String message) {

    }

    @Override
    public void resolve(String tag, LightBundle data) {
    }

    @ActionResolve("ChatGroupListAction_OPEN_OPERATE_URL")
    public void openOperateUrl() {
        getActivity().onBackPressed();
    }

    /**
     * Setter for the "titleViewHeight" property that ObjectAnimator drives by name in toggleAnim,
     * so it must stay public with this name. It does nothing before the navigation bar exists.
     */
    public void setTitleViewHeight(int height) {
        if (mNavigationBar == null) return;
        ViewGroup.LayoutParams params = mNavigationBar.getLayoutParams();
        params.height = height;
        mNavigationBar.setLayoutParams(params);
    }

    private AnimatorSet animSet;

    /**
     * Animates the navigation bar height linearly over 240 ms. Each call starts a new AnimatorSet,
     * and the optional listener runs on its events.
     */
    private void toggleAnim(int titleHeightFrom, int titleHeightTo, Animator.AnimatorListener listener) {
        animSet = new AnimatorSet();
        ObjectAnimator titleAnimator = ObjectAnimator.ofInt(this, "titleViewHeight", titleHeightFrom, titleHeightTo);
        animSet.playTogether(titleAnimator);
        animSet.setDuration(240);
        animSet.setInterpolator(new LinearInterpolator());
        if (listener != null) animSet.addListener(listener);
        animSet.start();
    }

    /**
     * Saves the current bar height, or 52 dp when no layout params exist, and collapses the bar to
     * 0. Only when the collapse ends does it show the overlay, focus the field and raise the
     * keyboard.
     */
    private void enterSearchAnim() {
        if (getActivity() == null) {
            return;
        }
        if (mNavigationBar != null && mNavigationBar.getLayoutParams() != null) {
            titleHeight = mNavigationBar.getLayoutParams().height;
        } else {
            titleHeight = ScreenUtil.dp2px(52f);
        }
        toggleAnim(titleHeight, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSearchListView.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
                etSearch.requestFocus();
                etSearch.setFocusable(true);
                showOrHideSoft(true);
            }
        });
    }

    private void exitSearchAnim() {
        // Grows the bar back to the height saved by enterSearchAnim. If search was never opened,
        // that height is 0.
        toggleAnim(0, titleHeight, null);
    }

    public void showOrHideSoft(boolean show) {
        if (show) {
            SoftInputUtils.showKeyBoard(getContext());
        } else {
            SoftInputUtils.dismissKeyBoard(getContext());
        }
    }

    /**
     * Hides the keyboard and the overlay, makes the bar visible again, and animates it back to
     * full height.
     */
    private void onClickMasklayer() {
        showOrHideSoft(false);
        mSearchListView.setVisibility(View.GONE);
        rlSearch.setVisibility(View.GONE);
        mNavigationBar.setVisibility(View.VISIBLE);
        exitSearchAnim();
    }

    @Override
    public void onShow() {
        super.onShow();
        setStatusBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCheckGroupList != null) {
            mCheckGroupList.clear();
            mCheckGroupList = null;
        }
        ActionDispatcher.getInstance().unBind(ChatGroupListAction.class, this);
    }
}
