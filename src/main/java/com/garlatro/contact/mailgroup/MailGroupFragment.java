/*
 * Shows the user's mail groups in a list, with a search panel that slides in over the title bar
 * and, in multi-select mode, a bottom panel of chosen groups. Loading, searching, checking and URL
 * handling are sent as MailGroupAction requests through ActionDispatcher, and the results come
 * back to the @ActionResolve methods matched by action name, which rebuild the adapters and the
 * selected panel. Selection state is shared across several lists plus a running count checked
 * against an optional maximum. Confirming resolves a router promise, found by a tag from the
 * arguments, with the checked and unchecked lists, then leaves the screen. The dispatcher binding
 * made while building the navigation bar and the RxBus subscription are both released in
 * onDestroyView.
 */
package com.garlatro.contact.mailgroup;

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
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.utils.DrawableSelectorUtils;
import com.garlatro.contact.base.utils.SoftInputUtils;
import com.garlatro.contact.base.view.SearchBar;
import com.garlatro.contact.base.view.StatusBarUtils;
import com.garlatro.contact.bean.ContactEvent;
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.contact.interfaces.OnImageClickListener;
import com.garlatro.contact.selectedcontact.OnSelectedPanelListener;
import com.garlatro.contact.selectedcontact.SelectedContactPanel;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MailGroupFragment extends BaseTitleFragment implements Promise, AdapterView.OnItemClickListener, View.OnClickListener {

    private RecyclerView mListView;
    private MailGroupAdapter mAdapter;
    /**
     * Read from the "selectType" argument, default 0; 0 makes a tap open the group's chat and 2
     * turns on the multi-select panel and unchecked tracking.
     */
    private int mSelectType;
    /**
     * Running number of selections, seeded from the two argument lists and moved by one on each
     * toggle; only checked against mSelectMaxCount when a group is being ticked.
     */
    private int mSelectCount = 0;
    private int mSelectedMode;
    /**
     * A value of zero or less disables the limit, because the limit test also requires
     * mSelectMaxCount > 0.
     */
    private int mSelectMaxCount;
    private LinearLayout mDataView;
    private RelativeLayout rlSearch;
    private ImageView ivSearchEmpty, ivCloseIcon;
    private EditText etSearch;
    private AnimatorSet animSet;
    private View vSearchEmpty;
    private TextView tvSearchEmptyTip, tvSearchHint, tvSearchCancel;
    /**
     * Title bar height captured before the enter animation collapses the bar, so the exit
     * animation can grow it back to the same size.
     */
    private int titleHeight;
    private ListView mSearchListView;
    /**
     * Last non-empty search result; search-list clicks index into it by position, so it must match
     * what the search adapter shows.
     */
    private List<CdtpContact> mSearchResult;
    private SearchMailGroupAdapter mSearchAdapter;
    /**
     * Addresses shown as gray (already chosen elsewhere); the adapters' isGraySelect check makes
     * these rows ignore taps.
     */
    private List<String> mSelectedList;
    /**
     * Starts as the default-checked groups from the arguments; showSelectedPanel later replaces it
     * with mCheckGroupList, so isCheckGroupChat compares against whichever list it currently
     * holds.
     */
    private List<CdtpContact> mCheckList;
    private View vMaskLayer;
    /**
     * Checked groups as reported back by the action layer; it is handed out under the "check" key
     * on confirm.
     */
    private List<CdtpContact> mCheckGroupList;
    private RelativeLayout mTopSearch;
    private LinearLayout mTopSearchHint;
    private View mSearchBottomLine;
    /**
     * Read from the same argument key as mSelectType, so both hold the same value; this one
     * chooses between single pick (1) and toggling (2) on item taps.
     */
    private int selectType;
    protected SelectedContactPanel selectedPanel;
    private String myTmail;
    private View searchHeader;
    private View mSearchSeparator;
    private SearchBar mSearchbar;
    /**
     * Only created when mSelectType is 2; collects groups the user unticked and is returned under
     * the "uncheck" key.
     */
    private List<CdtpContact> mUnCheckGroupList;
    private CompositeSubscription mSubscriptions;
    /**
     * When non-empty, a single pick dispatches openOperateUrl with this URL instead of returning
     * the group through the promise.
     */
    private String mOperateUrl;
    private Object extraData;
    private String promiseTag;
    private NavigationBuilder mNavBuilder;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setDividerVisibility(View.GONE);
        builder.setType(1).setTitle(getString(R.string.contact_mail_group)).setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onTitleClick(String s) {

            }

            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onRightClick() {
                onComfirm();
            }
        });
        mNavigationBar.init(builder);
        mNavBuilder = builder;
        // 绑定 Action 与 Fragment 状态
        ActionDispatcher.getInstance().bind(MailGroupAction.class, MailGroupViewState.class, this);
        return mNavBuilder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            myTmail = bundle.getString("temail");
            selectType = bundle.getInt("selectType");
            //选择类型
            mSelectType = bundle.getInt("selectType", 0);
            mSelectedMode = bundle.getInt("selectedMode", 0);
            mCheckList = (List<CdtpContact>) bundle.getSerializable("checkList");
            mSelectedList = bundle.getStringArrayList("selectedList");
            mSelectMaxCount = bundle.getInt("selectMaxCount");
            mOperateUrl = bundle.getString("operateUrl");
            extraData = bundle.getSerializable("extraData");
            promiseTag = bundle.getString("promiseTag");
        }
        mSelectCount = (mCheckList == null ? 0 : mCheckList.size()) +
                (mSelectedList == null ? 0 : mSelectedList.size());
        initRxBus();
    }

    /**
     * Builds a map with "check" and "uncheck" and resolves the tagged promise with it. The screen
     * is closed whether or not a promise was found. Outside multi-select mode, "uncheck" maps to
     * null because that list is never created.
     */
    private void onComfirm() {
        if (!TextUtils.isEmpty(promiseTag)) {
            VPromise vPromise = AndroidRouter.findPromiseByTag(promiseTag);
            if (vPromise != null) {
                Map<String, Object> result = new HashMap<>();
                result.put("check", mCheckGroupList);
                result.put("uncheck", mUnCheckGroupList);
                vPromise.resolve(result);
            }
        }
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateContentView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        // 获取视图
        View contentView = mLayoutInflater.inflate(R.layout.activity_chat_group_list, null);
        mDataView = contentView.findViewById(R.id.ll_contact_source_data);
        //聊天群组数据列表
        mListView = contentView.findViewById(R.id.chat_group_list);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        //搜索条区域
        rlSearch = contentView.findViewById(R.id.rl_contact_source_search);
        rlSearch.setVisibility(View.GONE);
        mTopSearch = contentView.findViewById(R.id.rl_top_search);
        mTopSearchHint = contentView.findViewById(R.id.search_hint_view);
        tvSearchHint = contentView.findViewById(R.id.tv_search);
        mSearchBottomLine = mTopSearch.findViewById(R.id.search_bottom_line);
        //搜索结果列表
        mSearchListView = contentView.findViewById(R.id.lv_contact_source_search_result);
        //搜索结果空提示
        vSearchEmpty = contentView.findViewById(R.id.contact_main_source_search_empty);
        vSearchEmpty.setVisibility(View.GONE);
        ivSearchEmpty = contentView.findViewById(R.id.iv_search_source_empty);
        tvSearchEmptyTip = contentView.findViewById(R.id.tv_search_empty_tip);
        UISizeChangeUtils.changeTextSize(tvSearchEmptyTip, "DX1", 15);
        searchHeader = contentView.findViewById(R.id.contact_search_header);
        mSearchSeparator = searchHeader.findViewById(R.id.search_separator);
        mSearchbar = searchHeader.findViewById(R.id.search_bar);
        tvSearchCancel = searchHeader.findViewById(R.id.tv_cancel);
        etSearch = searchHeader.findViewById(R.id.et_tcontact_search);
        ivCloseIcon = searchHeader.findViewById(R.id.iv_search_close_icon);
        StatusBarUtils statusBarUtils = new StatusBarUtils(mSearchbar);
        statusBarUtils.processActionBar();
        //遮罩
        vMaskLayer = contentView.findViewById(R.id.v_contact_source_masklayer_view);
        //已选群组面板
        selectedPanel = contentView.findViewById(R.id.view_selected_panel);
        selectedPanel.setButtonText(getResources().getString(R.string.contact_comfirm_text));
        // The right title button starts in the disabled color; nothing else in this class switches
        // it to enabled.
        checkTitleBtnStatus(false);
        showLoadingDialog(true);
        //初始化数据
        TaskDispatcher.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                ActionDispatcher.getInstance()
                        .dispatch(MailGroupAction.getMailGroupList(myTmail, mCheckList, mSelectType));
            }
        }, 300);

        if (mSelectType == 2) {
            //多选操作初始化
            this.mUnCheckGroupList = new ArrayList<>();
            selectedPanel.setVisibility(View.VISIBLE);
        }

        setSkin();//设置皮肤

        setViewListener();
        return contentView;
    }

    /**
     * Applies theme colors to the search views and backgrounds. The empty-result icon and cursor
     * color are only applied when ThemeConfigUtil.getColor does not return -1. The other views
     * take a theme color, most of them with a resource color passed as a fallback.
     */
    private void setSkin() {
        int emptyColor = ThemeConfigUtil.getColor("emptyColor");
        if (null != ivSearchEmpty && emptyColor != -1) {
            Drawable contact_search_empty_icon = ThemeConfigUtil.getDrawableWithColor("contact_search_empty_icon", "emptyColor");
            if (contact_search_empty_icon != null) {
                ivSearchEmpty.setBackground(contact_search_empty_icon);
            }
        }

        if (null != etSearch) {
            int i = ThemeConfigUtil.getColor("com_cursorColor");
            if (i != -1) {
                DrawableSelectorUtils.setCursorDrawableColor(etSearch, i);
            }
        }

        mDataView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor_dark"));
        mTopSearch.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchOutBackgroundColor", R.color.c20));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        gradientDrawable.setCornerRadius(ScreenUtil.dp2px(4));
        mTopSearchHint.setBackground(gradientDrawable);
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
     * Attaches click handlers, the search text watcher, the search-result tap handler and the
     * selected-panel callbacks; these views must already be found by onCreateContentView.
     */
    public void setViewListener() {
        ivCloseIcon.setOnClickListener(this);
        vMaskLayer.setOnClickListener(this);
        tvSearchCancel.setOnClickListener(this);
        mTopSearch.setOnClickListener(this);
        //搜索功能
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and hides both the result list and the
                // empty tip. Any other input searches the adapter's current list, or an empty list
                // if nothing has loaded, and the result arrives in showSearchResult.
                String input = s.toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ivCloseIcon.setVisibility(View.GONE);
                    showNoSearch();
                } else {
                    ivCloseIcon.setVisibility(View.VISIBLE);
                    ActionDispatcher.getInstance()
                            .dispatch(MailGroupAction.searchMailGroup(mAdapter == null ? new ArrayList<CdtpContact>() : mAdapter.getList(), input));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rules as onItemClick but for the search list, indexing mSearchResult. After
                // a toggle, both adapters are refreshed so the check marks agree in the two lists.
                if (mSelectType == 0) {
                    OpenContactAssist.getInstance().openContactChat(getActivity(), mSearchResult.get(i));
                } else {
                    CdtpContact cdtpContact = mSearchResult.get(i);
                    if (cdtpContact != null && !mSearchAdapter.isGraySelect(cdtpContact.getTemail())) {
                        if (selectType == 1) {
                            if (!TextUtils.isEmpty(mOperateUrl)) {
                                ActionDispatcher.getInstance()
                                        .dispatch(MailGroupAction.openOperateUrl(getActivity(), mOperateUrl, cdtpContact, myTmail, extraData));
                            } else {
                                cdtpContact.setChecked(true);
                                //将该项添加到选中列表
                                ActionDispatcher.getInstance().dispatch(
                                        MailGroupAction.setCheckMailGroup(cdtpContact));
                                //回到前界面并返回数据
                                onComfirm();
                            }
                        } else if (selectType == 2) {
                            if (!cdtpContact.isChecked()) {
                                // Only ticking is limited. With max 3 and count 3, the dialog
                                // shows and the method returns before anything is toggled, while
                                // unticking always proceeds and lowers the count.
                                if (mSelectMaxCount > 0 && mSelectCount >= mSelectMaxCount) {
                                    OpenContactAssist.getInstance().showSelectMaxCountDialog(getContext(), mSelectMaxCount);
                                    return;
                                }
                                mSelectCount++;
                            } else {
                                mSelectCount--;
                            }
                            cdtpContact.setChecked(!cdtpContact.isChecked());
                            // Only groups present in mCheckList are tracked as unchecked; a group
                            // the user ticks back is taken out of the list again.
                            if (isCheckGroupChat(cdtpContact.getTemail())) {
                                if (!cdtpContact.isChecked()) {
                                    mUnCheckGroupList.add(cdtpContact);
                                } else {
                                    mUnCheckGroupList.remove(cdtpContact);
                                }
                            }

                            ActionDispatcher.getInstance().dispatch(
                                    MailGroupAction.setCheckMailGroup(cdtpContact));

                            mAdapter.notifyDataSetChanged();
                            //同时更新搜索列表的状态
                            mSearchAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        selectedPanel.setOnSelectedPanelListener(new OnSelectedPanelListener() {
            @Override
            public void OnAvatarClick() {
                etSearch.setText("");
                if (rlSearch.getVisibility() == View.VISIBLE) {
                    onClickMasklayer();
                }
            }

            @Override
            public void OnSelected(List<CdtpContact> groupChatInfos) {
                setCheckedGroup(groupChatInfos);
                showSelectedPanel();
            }

            @Override
            public void OnComplete() {
                onComfirm();
            }
        });
    }

    /**
     * 判断群组是否已经被默认勾选
     */
    public boolean isCheckGroupChat(String groupId) {
        // Linear scan of mCheckList comparing temail values; returns false for an empty id or an
        // empty or null list.
        if (!TextUtils.isEmpty(groupId) && mCheckList != null && mCheckList.size() > 0) {
            for (CdtpContact item : mCheckList) {
                if (TextUtils.equals(item.getTemail(), groupId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @ActionResolve("MailGroupAction_GET_MAIL_GROUP_LIST")
    public void refreshChatGroupListView(LightBundle bundle) {
        dismissLoadingDialog();
        mCheckGroupList = (List<CdtpContact>) bundle.getValue("S_CHECK_GROUP_LIST");
        List<CdtpContact> list = (List<CdtpContact>) bundle.getValue("S_MAIL_GROUP_LIST");
        if (list == null || list.size() == 0) {
            return;
        }

        // The adapter gets selectType, which decides how rows respond; gray rows come from
        // mSelectedList and mSelectedMode.
        mAdapter = new MailGroupAdapter(getContext(), list, selectType);
        //设置灰色选择列表
        mAdapter.setSelectedList(mSelectedList, mSelectedMode);
        mAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        // Only in mode 0 does tapping an avatar open the contact card.
        if (mSelectType == 0) {
            mAdapter.setOnImageClickListener(new OnImageClickListener() {
                @Override
                public void onImageClick(Object object, int position) {
                    OpenContactAssist.getInstance().openVcardReader(getActivity(), (CdtpContact) object, 0x65);
                }
            });
        }
        showSelectedPanel();
    }

    @ActionResolve("MailGroupAction_SEARCH_MAIL_GROUP")
    public void showSearchResult(LightBundle bundle) {
        List<CdtpContact> listResult = (List<CdtpContact>) bundle.getValue("S_SEARCH_RESULT");
        String searchStr = (String) bundle.getValue("S_SEARCH");
        if (listResult == null || listResult.size() == 0) {
            vSearchEmpty.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
        } else {
            vSearchEmpty.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
            if (mSearchAdapter == null) {
                mSearchAdapter = new SearchMailGroupAdapter(getActivity(), listResult);
                mSearchAdapter.setSearchContent(searchStr);
                if (mSelectType == 2) {
                    mSearchAdapter.setCheckList(mCheckList);
                    mSearchAdapter.setGraySelectList(mSelectedList);
                    mSearchAdapter.setShowCheck(true);
                } else if (mSelectType == 0) {
                    mSearchAdapter.setOnImageClickListener(new SearchMailGroupAdapter.OnImageClickListener() {
                        @Override
                        public void onImageClick(int position) {
                            OpenContactAssist.getInstance().openVcardReader(getActivity(), (CdtpContact) mSearchAdapter.getItem(position), 0x65);
                        }
                    });
                }
                mSearchListView.setAdapter(mSearchAdapter);
            } else {
                mSearchAdapter.setSearchContent(searchStr);
                mSearchAdapter.setList(listResult);
                mSearchAdapter.setCheckList(mCheckList);
            }
            mSearchResult = listResult;
        }
    }

    /**
     * Only recolors the right title text using the theme color name; it does not change whether
     * the button responds.
     */
    public void checkTitleBtnStatus(boolean isEnable) {
        if (!isEnable) {
            mNavigationBar.refreshRightColorName("navBar_titleDisableColor");
        } else {
            mNavigationBar.refreshRightColorName("navBar_rightTitleColor");
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Both Promise callbacks do nothing in this class.
     */
    @Override
    public void resolve(String action, LightBundle data) {

    }

    @Override
    public void reject(String action, int code, String errorMsg) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        List<CdtpContact> data = mAdapter.getList();
        if (data == null || data.size() <= 0) {
            return;
        }
        CdtpContact cdtpContact = data.get(i);
        if (cdtpContact != null && !mAdapter.isGraySelect(cdtpContact.getTemail())) {
            if (selectType == 1) {
                if (!TextUtils.isEmpty(mOperateUrl)) {
                    ActionDispatcher.getInstance()
                            .dispatch(MailGroupAction.openOperateUrl(getActivity(), mOperateUrl, cdtpContact, myTmail, extraData));
                } else {
                    cdtpContact.setChecked(true);
                    //将该项添加到选中列表
                    ActionDispatcher.getInstance().dispatch(
                            MailGroupAction.setCheckMailGroup(cdtpContact));
                    //回到前界面并返回数据
                    onComfirm();
                }
            } else if (selectType == 2) {
                if (!cdtpContact.isChecked()) {
                    if (mSelectMaxCount > 0 && mSelectCount >= mSelectMaxCount) {
                        OpenContactAssist.getInstance().showSelectMaxCountDialog(getContext(), mSelectMaxCount);
                        return;
                    }
                    mSelectCount++;
                } else {
                    mSelectCount--;
                }
                cdtpContact.setChecked(!cdtpContact.isChecked());
                if (isCheckGroupChat(cdtpContact.getTemail())) {
                    // The contains check keeps a group from being added twice. Checking it again
                    // here removes it from the list.
                    if (!cdtpContact.isChecked() && !mUnCheckGroupList.contains(cdtpContact)) {
                        mUnCheckGroupList.add(cdtpContact);
                    } else if (cdtpContact.isChecked()) {
                        mUnCheckGroupList.remove(cdtpContact);
                    }
                }

                // The action layer updates its checked list and replies to setCheckGroupChat,
                // which redraws the panel; replaceItem then redraws just this row.
                ActionDispatcher.getInstance().dispatch(
                        MailGroupAction.setCheckMailGroup(cdtpContact));
                mAdapter.replaceItem(cdtpContact, i);
            } else if (mSelectType == 0) {
                OpenContactAssist.getInstance().openContactChat(getActivity(), cdtpContact);
            }
        }
    }

    /**
     * 全量更新群组选中列表
     */
    private void setCheckedGroup(List<CdtpContact> checkedGroupChatList) {
        CdtpContact item;
        List<CdtpContact> checkList = new ArrayList<>();
        List<CdtpContact> data = mAdapter.getList();
        if (data != null && data.size() > 0) {
            for (CdtpContact dataItem : data) {
                item = dataItem;
                if (checkedGroupChatList != null && checkedGroupChatList.size() > 0) {
                    for (CdtpContact checkedGroup : checkedGroupChatList) {
                        if (TextUtils.equals(item.getTemail(), checkedGroup.getTemail())) {
                            if (item.isChecked()) {
                                mSelectCount--;
                            }
                            item.setChecked(false);
                            mUnCheckGroupList.add(item);
                            break;
                        }
                    }
                }
                if (dataItem.isChecked()) {
                    checkList.add(dataItem);
                }
            }
        }
        ActionDispatcher.getInstance().dispatch(
                MailGroupAction.setCheckGroupList(checkList));
        mAdapter.notifyDataSetChanged();
    }

    @ActionResolve("MailGroupAction_SET_CHECK_MAIL_GROUP")
    public void setCheckGroupChat(LightBundle bundle) {
        mCheckGroupList = (List<CdtpContact>) bundle.getValue("S_CHECK_GROUP_LIST");
        showSelectedPanel();
    }

    @ActionResolve("MailGroupAction_SET_CHECK_GROUP_LIST")
    public void setCheckGroupList(LightBundle bundle) {
        mCheckGroupList = (List<CdtpContact>) bundle.getValue("S_CHECK_GROUP_LIST");
        showSelectedPanel();
    }

    /**
     * Only acts in multi-select mode. It points mCheckList at the same list object as
     * mCheckGroupList, so mCheckGroupList must be non-null here, and the panel count is that
     * list's size.
     */
    private void showSelectedPanel() {
        if (mSelectType != 2) {
            return;
        }
        mCheckList = mCheckGroupList;
        selectedPanel.setContactList(mCheckList);
        selectedPanel.setSelectNum(mCheckList.size());
    }

    public void showNoSearch() {
        vSearchEmpty.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (R.id.rl_top_search == view.getId()) {
            enterSearchAnim();
        } else if (R.id.tv_cancel == view.getId() ||
                R.id.v_contact_source_masklayer_view == view.getId()) {
            etSearch.setText("");
            onClickMasklayer();
        } else if (R.id.iv_search_close_icon == view.getId()) {
            etSearch.setText("");
        }
    }

    @ActionResolve("MailGroupAction_OPEN_OPERATE_URL")
    public void openOperateUrl() {
        getActivity().onBackPressed();
    }

    /**
     * Setter driven by the "titleViewHeight" property of the ObjectAnimator in toggleAnim, which
     * finds it by name through reflection, so renaming it stops the animation. The value is a
     * pixel height.
     */
    public void setTitleViewHeight(int currentMinsKey) {
        if (mNavigationBar == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mNavigationBar.getLayoutParams();
        lp.height = currentMinsKey;
        mNavigationBar.setLayoutParams(lp);
    }

    /**
     * Animates the title bar height between the two values over 240 ms at a constant rate; each
     * call replaces animSet.
     */
    private void toggleAnim(int startHeight, int endHeight, Animator.AnimatorListener listener) {
        animSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofInt(MailGroupFragment.this,
                "titleViewHeight", startHeight, endHeight);
        animSet.playTogether(animator);
        animSet.setDuration(240);
        animSet.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            animSet.addListener(listener);
        }
        animSet.start();
    }

    /**
     * 进入搜索动画
     */
    private void enterSearchAnim() {
        if (getActivity() == null) {
            return;
        }
        titleHeight = (mNavigationBar != null && mNavigationBar.getLayoutParams() != null)
                ? mNavigationBar.getLayoutParams().height
                : ScreenUtil.dp2px(52);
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

    /**
     * 退出搜索动画
     */
    private void exitSearchAnim() {
        toggleAnim(0, titleHeight, null);
    }

    /**
     * 显示或隐藏键盘
     *
     * @param showOrHide true显示键盘，false隐藏键盘
     */
    public void showOrHideSoft(boolean showOrHide) {
        if (showOrHide) {
            SoftInputUtils.showKeyBoard(getContext());
        } else {
            SoftInputUtils.dismissKeyBoard(getContext());
        }
    }

    /**
     * Hides the keyboard and the search views and makes the bar visible before animating its
     * height back.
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

    /**
     * Subscribes on the main thread to ContactEvent and acts only on events of type 32769 that
     * carry data. The data is passed as a list, with the current mCheckList and mode, to a sync
     * action.
     */
    private void initRxBus() {
        mSubscriptions = new CompositeSubscription();
        Subscription rxSubscription = RxBus.getInstance()
                .toObservable(ContactEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactEvent>() {
                    @Override
                    public void call(ContactEvent event) {
                        if (event == null ||
                                event.getType() != 32769 ||
                                event.getData() == null) {
                            return;
                        }
                        List updateList = (List) event.getData();
                        ActionDispatcher.getInstance()
                                .dispatch(MailGroupAction.syncMailGroupList(myTmail, mCheckList, mSelectType, updateList));
                    }
                });
        mSubscriptions.add(rxSubscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCheckGroupList != null) {
            mCheckGroupList.clear();
            mCheckGroupList = null;
        }

        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
            mSubscriptions = null;
        }
        // 解绑
        ActionDispatcher.getInstance().unBind(MailGroupAction.class, this);
    }
}
