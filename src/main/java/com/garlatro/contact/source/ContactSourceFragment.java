/*
 * Shows a picker of contacts grouped by department, with a search mode, and talks to its logic
 * only through an action dispatcher. initDataFromFront reads the fragment arguments, binds this
 * fragment to the dispatcher and sends the init action. initView builds the views and asks for the
 * contact list. Results come back to the ActionResolve methods, matched by action name, and those
 * methods fill the expandable list, the search list and the selected-contacts panel. Entering
 * search animates the navigation bar height to zero and shows an overlay; leaving animates the
 * height back. Rejections from the dispatcher show a max-count dialog or the empty state.
 */
package com.garlatro.contact.source;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.contact.export.router.MessageModuleRouter;
import com.garlatro.contact.selectedcontact.OnSelectedPanelListener;
import com.garlatro.contact.selectedcontact.SelectedContactPanel;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;
import java.util.Map;

/**
 * Implements Promise so the dispatcher can call reject with an action name; resolve is empty, and
 * real results arrive at the methods annotated with ActionResolve.
 */
public class ContactSourceFragment extends BaseTitleFragment implements View.OnClickListener, Promise {

    /**
     * Holds the builder returned by onCreateNavigationBarByBuilder; setRightBtnEnable writes the
     * right-button text into it.
     */
    private NavigationBuilder mNavBuilder;
    /**
     * setRightBtnEnable does nothing while this is null.
     */
    private NavigationBar mNavBar;

    /**
     * Made visible only when mSelectType is 2; showSelectedPanel fills it with mCheckList and its
     * size.
     */
    protected SelectedContactPanel selectedPanel;

    //选择模式，0会话发起，1单人选择，2多人选择
    private int mSelectType;
    //全选模式
    private int mSelectedMode;
    //选择最大个数
    private int mSelectMaxCount;
    private String mTitle;
    //promise tag
    private String mTag;
    /**
     * Sent with the contact load and search actions, and used as the first address argument of
     * openChat.
     */
    private String mTemail;

    //已选列表
    private List<CdtpContact> mCheckList;
    //删除列表
    private List<CdtpContact> mUnCheckList;
    //灰色选择
    private List<String> mSelectedList;

    /**
     * 普通列表
     */
    private ExpandableListView mExListView;
    /**
     * Created on the first non-empty contact load; later loads call replaceList, so the click
     * listeners are attached only once.
     */
    private ContactSourceAdapter mContactAdapter;
    /**
     * Shown when the loaded contact map is null or empty, or when the dispatcher rejects with
     * SHOW_EMPTY_DATA.
     */
    private View mEmptyView;

    /**
     * 搜索结果
     */
    private List<CdtpContact> mSearchResult;
    /**
     * Set only when a search returns a non-empty list, so item positions in the click handlers
     * always index the last non-empty result.
     */
    private ListView mSearchListView;
    private SourceSearchAdapter mSearchAdapter;

    /**
     * 顶部搜索
     */
    private RelativeLayout mTopSearch;
    private LinearLayout mTopSearchHint;
    private TextView tvSearchHint;
    private View mSearchBottomLine;
    //搜索栏layout
    private View searchHeader;
    private SearchBar mSearchbar;
    private EditText etSearch;
    private ImageView ivCloseIcon;
    private TextView tvSearchCancel;
    private View mSearchSeparator;
    private RelativeLayout rlSearch;
    private View vMaskLayer;
    private View vSearchEmpty;

    //空状态
    private ImageView ivDataEmpty;
    private TextView tvDataEmptyTip;
    private ImageView ivSearchEmpty;
    private TextView tvSearchEmptyTip;
    /**
     * Navigation bar height saved when search starts, so exitSearchAnim can animate back to the
     * same height.
     */
    private int titleHeight;
    /**
     * A new set is built on every toggleAnim call and this field is overwritten.
     */
    private AnimatorSet animSet;

    /**
     * Root of the inflated layout; setSkin paints its background.
     */
    private View mView;

    /**
     * Without arguments, mSelectType and mSelectedMode stay 0, mSelectMaxCount stays 0 and the
     * lists stay null, and those values are still passed to initData.
     */
    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
            mTemail = bundle.getString("temail");
            mSelectType = bundle.getInt("selectType", 0);
            mSelectedMode = bundle.getInt("selectedMode", 0);
            // The check list travels as a Serializable and is cast without a check, so anything
            // other than a List here fails at its first use.
            mCheckList = (List<CdtpContact>) bundle.getSerializable("checkList");
            mSelectedList = bundle.getStringArrayList("selectedList");
            mSelectMaxCount = bundle.getInt("selectMaxCount");
            mTag = bundle.getString("promiseTag");
        }

        // Binding must come before the dispatch below so that the results and rejections of
        // initData reach this fragment; onDestroyView undoes it.
        ActionDispatcher.getInstance().bind(ContactSourceActions.class, ContactSourceViewState.class, this);
        ActionDispatcher.getInstance().dispatch(ContactSourceActions.
                initData(getActivity(), mSelectedMode, mCheckList, mSelectedList, mSelectMaxCount, mTag));
    }

    /**
     * Reuses the builder passed in or makes a new one, sets a fixed title from a string resource,
     * hides the divider and sends back clicks to onBack.
     */
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder mNavBuilder) {
        if (mNavBuilder == null) {
            mNavBuilder = new NavigationBuilder();
        }
        mNavBuilder.setDividerVisibility(View.GONE);
        this.mNavBuilder = mNavBuilder;
        this.mNavBuilder.setTitle(getString(R.string.contact_organization_contacts));
        this.mNavBuilder.setType(1);
        this.mNavBuilder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                onBack();
            }
        });

        return this.mNavBuilder;
    }


    /**
     * Hides the keyboard before popping so it does not stay open over the previous screen; the
     * activity null check covers a detached fragment.
     */
    public void onBack() {
        SoftInputUtils.dismissKeyBoard(getContext());
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Delegates to the contact adapter, so it needs showContactList to have already created that
     * adapter from a non-empty load.
     */
    public boolean isGraySelect(String tmail) {
        return mContactAdapter.isGraySelect(tmail);
    }

    @Override
    public View onCreateContentView() {
        return initView();
    }

    /**
     * The order matters: all views are looked up first, because setSkin and setViewListener
     * dereference them; only then is the contact load dispatched, and its result arrives in
     * showContactList.
     */
    private View initView() {
        mView = View.inflate(getActivity(), R.layout.activity_contact_source_view, null);
        rlSearch = mView.findViewById(R.id.rl_contact_source_search);
        // The search overlay stays hidden until enterSearchAnim finishes.
        rlSearch.setVisibility(View.GONE);

        mTopSearch = mView.findViewById(R.id.rl_top_search);
        mTopSearchHint = mView.findViewById(R.id.search_hint_view);
        tvSearchHint = mView.findViewById(R.id.tv_search);
        mSearchBottomLine = mTopSearch.findViewById(R.id.search_bottom_line);

        mExListView = mView.findViewById(R.id.elv_contact);

        mEmptyView = mView.findViewById(R.id.contact_source_empty);
        ivDataEmpty = mView.findViewById(R.id.iv_data_empty);
        tvDataEmptyTip = mView.findViewById(R.id.tv_data_empty_tip);
        UISizeChangeUtils.changeTextSize(tvDataEmptyTip, "DX1", 15);

        mSearchListView = mView.findViewById(R.id.lv_contact_source_search_result);

        vSearchEmpty = mView.findViewById(R.id.contact_main_source_search_empty);
        vSearchEmpty.setVisibility(View.GONE);
        ivSearchEmpty = mView.findViewById(R.id.iv_search_source_empty);
        tvSearchEmptyTip = mView.findViewById(R.id.tv_search_empty_tip);
        UISizeChangeUtils.changeTextSize(tvSearchEmptyTip, "DX1", 15);

        searchHeader = mView.findViewById(R.id.contact_search_header);
        mSearchSeparator = searchHeader.findViewById(R.id.search_separator);
        mSearchbar = searchHeader.findViewById(R.id.search_bar);
        tvSearchCancel = searchHeader.findViewById(R.id.tv_cancel);
        etSearch = searchHeader.findViewById(R.id.et_tcontact_search);
        ivCloseIcon = searchHeader.findViewById(R.id.iv_search_close_icon);
        StatusBarUtils statusBarUtils = new StatusBarUtils(mSearchbar);
        statusBarUtils.processActionBar();

        vMaskLayer = mView.findViewById(R.id.v_contact_source_masklayer_view);
        selectedPanel = mView.findViewById(R.id.view_selected_panel);

        setSkin();
        setViewListener();

        if (mSelectType == 2) {
            selectedPanel.setVisibility(View.VISIBLE);
        }

        // Uses mTemail, mSelectType and mCheckList as filled by initDataFromFront.
        ActionDispatcher.getInstance().dispatch(ContactSourceActions.getSourceContact(mTemail, mSelectType, mCheckList));

        return mView;
    }


    /**
     * A getColor result of -1 is treated as no theme value, so the tinted empty-state and cursor
     * drawables are skipped; the two-argument getColor calls fall back to the given resource
     * color.
     */
    private void setSkin() {
        int emptyColor = ThemeConfigUtil.getColor("emptyColor");
        if (ivDataEmpty != null && emptyColor != -1) {
            Drawable drawable = ThemeConfigUtil.getDrawableWithColor("contact_no_data_icon", "emptyColor");
            if (drawable != null) {
                ivDataEmpty.setBackground(drawable);
            }
        }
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
        mView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));
        mNavigationBar.setBackgroundColor(ThemeConfigUtil.getColor("navBar_backgroundColor", R.color.c20));
        mTopSearch.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchOutBackgroundColor", R.color.c20));
        // The search hint background is built in code: a rectangle with 4dp corners filled with
        // the theme search color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        gradientDrawable.setCornerRadius(ScreenUtil.dp2px(4.0F));
        mTopSearchHint.setBackground(gradientDrawable);
        tvSearchHint.setTextColor(ThemeConfigUtil.getColor("navBar_searchPlaceholderColor", R.color.c8));
        mSearchBottomLine.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchSeparatorColor", R.color.c6));

        searchHeader.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchOutBackgroundColor", R.color.c20));
        mSearchbar.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchOutBackgroundColor", R.color.color_f3f5f9));
        mSearchSeparator.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchSeparatorColor", R.color.c36));
        etSearch.setTextColor(ThemeConfigUtil.getColor("navBar_searchTitleColor", R.color.c8));
        etSearch.setHintTextColor(ThemeConfigUtil.getColor("navBar_searchPlaceholderColor", R.color.c8));
        mSearchListView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.contact_bg_color));

        mEmptyView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));
        vSearchEmpty.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));

        tvDataEmptyTip.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c12));
        tvSearchEmptyTip.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c12));

    }

    /**
     * The four clickable views share this fragment's onClick, which tells them apart by view id.
     */
    public void setViewListener() {
        ivCloseIcon.setOnClickListener(this);
        vMaskLayer.setOnClickListener(this);
        tvSearchCancel.setOnClickListener(this);
        mTopSearch.setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so a query of only spaces counts as empty: it hides the
                // close icon and restores the normal list without dispatching a search.
                String content = editable.toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ivCloseIcon.setVisibility(View.GONE);
                    showNoSearch();
                } else {
                    ivCloseIcon.setVisibility(View.VISIBLE);
                    // Every non-empty edit dispatches a new search; its result comes back in
                    // showSearchResult.
                    ActionDispatcher.getInstance().dispatch(ContactSourceActions.searchSourceContact(mTemail, content));
                }
            }
        });

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Select type 0 opens a chat with the tapped contact. Other types dispatch
                // onItemClick with the search flag true, so showSelectContact refreshes the search
                // adapter.
                if (mSelectType == 0) {
                    MessageModuleRouter messageRouter = new MessageModuleRouter();
                    messageRouter.openChat(getActivity(), mTemail, mSearchResult.get(position).getTemail(), "", 1);
                } else {
                    ActionDispatcher.getInstance().dispatch(ContactSourceActions.onItemClick(mSearchResult.get(position), true));
                }
            }
        });
        selectedPanel.setOnSelectedPanelListener(new OnSelectedPanelListener() {
            @Override
            public void OnAvatarClick() {
                // Clearing the text fires afterTextChanged, which restores the normal list; the
                // overlay is closed only if it is open.
                etSearch.setText("");
                if (rlSearch.getVisibility() == View.VISIBLE) {
                    onClickMasklayer();
                }
            }

            @Override
            public void OnSelected(List<CdtpContact> list) {
                // Removes the deselected contacts from the local list and reports them through
                // setUnCheckContact, then refreshes the panel and the list checkboxes.
                mCheckList.removeAll(list);
                ActionDispatcher.getInstance().dispatch(ContactSourceActions.setUnCheckContact(list));
                showSelectedPanel();
                if (mContactAdapter != null) {
                    mContactAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnComplete() {
                // The result is handed to the action layer before onBack leaves the screen.
                ActionDispatcher.getInstance().dispatch(ContactSourceActions.setSelectResult());
                onBack();
            }
        });
    }

    /**
     * Needs mCheckList to be non-null.
     */
    private void showSelectedPanel() {
        selectedPanel.setContactList(mCheckList);
        selectedPanel.setSelectNum(mCheckList.size());
    }

    /**
     * Replaces mCheckList with the list from the action layer, so this fragment and its adapters
     * share that list from here on.
     */
    @ActionResolve("ContactSourceActions_GET_SOURCE_CONTACT")
    public void showContactList(LightBundle data) {
        List departments = (List) data.getValue("S_DEPT_LIST");
        Map contactMap = (Map) data.getValue("S_CONTACT_MAP");
        mCheckList = (List<CdtpContact>) data.getValue("S_SELECT_LIST");

        vSearchEmpty.setVisibility(View.GONE);
        // A null or empty contact map hides both the search entry and the list and shows the empty
        // view instead.
        if (contactMap == null || contactMap.size() == 0) {
            mTopSearch.setVisibility(View.GONE);
            mExListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mTopSearch.setVisibility(View.VISIBLE);
            mExListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            if (mContactAdapter == null) {
                mContactAdapter = new ContactSourceAdapter(getActivity(), departments, contactMap);
                // Checkboxes appear only in multi-select mode, type 2.
                mContactAdapter.setShowCheck(mSelectType == 2);
                mContactAdapter.setCheckList(mCheckList);
                mContactAdapter.setGraySelectList(mSelectedList);

                mExListView.setAdapter(mContactAdapter);

                mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        CdtpContact item = (CdtpContact) mContactAdapter.getChild(groupPosition, childPosition);
                        if (mSelectType == 0 && item != null) {
                            MessageModuleRouter messageRouter = new MessageModuleRouter();
                            messageRouter.openChat(getActivity(), mTemail, item.getTemail(), "", 1);
                        } else {
                            ActionDispatcher.getInstance().dispatch(ContactSourceActions.onItemClick(item, false));
                        }
                        // Returning false leaves the click unconsumed, so the view's own child
                        // click handling still runs.
                        return false;
                    }
                });

                // Tapping an avatar always dispatches onItemClick, even in type 0, where tapping
                // the row opens a chat instead.
                mContactAdapter.setOnImageClickListener(new ContactSourceAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(int groupPosition, int childPosition) {
                        CdtpContact item = (CdtpContact) mContactAdapter.getChild(groupPosition, childPosition);
                        ActionDispatcher.getInstance().dispatch(ContactSourceActions.onItemClick(item, false));
                    }
                });
            } else {
                // Later loads only swap the departments and the contact map; the check list and
                // gray list stay as they were set at creation.
                mContactAdapter.replaceList(departments, contactMap);
            }
        }

        if (mSelectType == 2) {
            showSelectedPanel();
        }
    }

    /**
     * An empty or null result shows the search empty view and leaves mSearchResult unchanged. For
     * example, 3 hits after a previous 5 replace the adapter list, and the view scrolls back to
     * row 0.
     */
    @ActionResolve("ContactSourceActions_SEARCH_SOURCE_CONTACT")
    public void showSearchResult(LightBundle data) {
        List<CdtpContact> contactList = (List<CdtpContact>) data.getValue("S_SEARCH_RESULT");
        String keyword = (String) data.getValue("S_SEARCH");

        if (contactList == null || contactList.size() == 0) {
            vSearchEmpty.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
        } else {
            vSearchEmpty.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
            if (mSearchAdapter == null) {
                mSearchAdapter = new SourceSearchAdapter(getActivity(), contactList);
                mSearchAdapter.setSearchContent(keyword);
                // Checkboxes and the gray list are set only in type 2 when the adapter is created;
                // on later searches the check list is refreshed whatever the type.
                if (mSelectType == 2) {
                    mSearchAdapter.setCheckList(mCheckList);
                    mSearchAdapter.setGraySelectList(mSelectedList);
                    mSearchAdapter.setShowCheck(true);
                }
                mSearchListView.setAdapter(mSearchAdapter);

                mSearchAdapter.setOnImageClickListener(new SourceSearchAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position) {
                        ActionDispatcher.getInstance().dispatch(ContactSourceActions.onItemClick(mSearchResult.get(position), true));
                    }
                });
            } else {
                mSearchAdapter.setSearchContent(keyword);
                mSearchAdapter.setList(contactList);
                mSearchAdapter.setCheckList(mCheckList);
            }
            // Jumps back to the top for each new result set.
            mSearchListView.setSelection(0);
            // Assigned after the adapter is updated; both search click handlers index into this
            // list.
            mSearchResult = contactList;
        }
    }

    /**
     * In single-select mode (type 1) the screen closes right after a pick. Otherwise it takes the
     * updated list, refreshes only the adapter named by the search flag, and always refreshes the
     * panel.
     */
    @ActionResolve("ContactSourceActions_ON_ITEM_CLICK")
    public void showSelectContact(LightBundle data) {
        if (mSelectType == 1) {
            onBack();
        } else {
            mCheckList = (List<CdtpContact>) data.getValue("S_SELECT_LIST");
            boolean isSearch = (Boolean) data.getValue("S_IS_SEARCH");
            //刷新数据
            if (isSearch) {
                if (mSearchAdapter != null) {
                    mSearchAdapter.setCheckList(mCheckList);
                }
            } else {
                if (mContactAdapter != null) {
                    mContactAdapter.setCheckList(mCheckList);
                }
            }
            showSelectedPanel();
        }
    }

    /**
     * 搜索内容为空时恢复普通列表
     */
    public void showNoSearch() {
        mExListView.setVisibility(View.VISIBLE);
        vSearchEmpty.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
    }

    /**
     * The top search bar enters search. Cancel and the mask layer clear the text and leave search.
     * The close icon only clears the text, so the user stays in search and afterTextChanged
     * restores the list.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (R.id.rl_top_search == i) {
            enterSearchAnim();
        } else if (R.id.tv_cancel == i || R.id.v_contact_source_masklayer_view == i) {
            etSearch.setText("");
            onClickMasklayer();

        } else if (R.id.iv_search_close_icon == i) {
            etSearch.setText("");
        }
    }

    /**
     * ObjectAnimator calls this by reflection for the "titleViewHeight" property in toggleAnim, so
     * it must stay public with this name and a single int parameter.
     */
    public void setTitleViewHeight(int height) {
        if (mNavigationBar == null) return;
        ViewGroup.LayoutParams layoutParams = mNavigationBar.getLayoutParams();
        layoutParams.height = height;
        mNavigationBar.setLayoutParams(layoutParams);
    }

    /**
     * Animates the navigation bar height from start to end over 240 ms at constant speed; the
     * optional listener runs the steps that follow.
     */
    private void toggleAnim(int start, int end, Animator.AnimatorListener listener) {
        animSet = new AnimatorSet();
        ObjectAnimator titleBarAnim = ObjectAnimator.ofInt(this, "titleViewHeight", start, end);
        animSet.playTogether(titleBarAnim);
        animSet.setDuration(240);
        animSet.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            animSet.addListener(listener);
        }
        animSet.start();
    }

    /**
     * Starts from the current layout height, or 52dp if none is known. For example, a height of
     * 144px animates 144 to 0, and only at the end are the overlay, the focus and the keyboard
     * shown.
     */
    private void enterSearchAnim() {
        if (getActivity() == null) return;
        int start = mNavigationBar != null && mNavigationBar.getLayoutParams() != null ?
                mNavigationBar.getLayoutParams().height : ScreenUtil.dp2px(52.0F);

        titleHeight = start;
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
     * Animates from 0 back to the height saved when search started.
     */
    private void exitSearchAnim() {
        toggleAnim(0, titleHeight, null);
    }

    /**
     * Hides the keyboard and the overlay and shows the navigation bar before its height is
     * animated back.
     */
    private void onClickMasklayer() {
        showOrHideSoft(false);
        mSearchListView.setVisibility(View.GONE);
        rlSearch.setVisibility(View.GONE);
        mNavigationBar.setVisibility(View.VISIBLE);
        exitSearchAnim();
    }

    public void showOrHideSoft(boolean flag) {
        if (flag) {
            SoftInputUtils.showKeyBoard(getContext());
        } else {
            SoftInputUtils.dismissKeyBoard(getContext());
        }
    }

    /**
     * A positive count enables the right button with the formatted label; for example, 3 fills
     * contact_commit_num with "3". Zero or less shows the plain label and disables the button.
     */
    public void setCommitNum(int num) {
        if (num > 0) {
            setRightBtnEnable(String.format(getString(R.string.contact_commit_num), String.valueOf(num)), true);
        } else {
            setRightBtnEnable(getString(R.string.contact_commit), false);
        }
    }

    /**
     * An empty text keeps the current right label and only changes whether the button is enabled.
     */
    private void setRightBtnEnable(String text, boolean isEnable) {
        if (mNavBar != null) {
            if (!TextUtils.isEmpty(text)) {
                mNavBuilder.setRight(text);
            }
            if (isEnable) {
                mNavBar.enableRight();
            } else {
                mNavBar.disableRight();
            }
        }
    }

    /**
     * Rejections act as a signal channel here: only the two action names below are handled, and
     * any others are ignored.
     */
    @Override
    public void reject(String actionName, int code, String message) {
        if (TextUtils.equals(actionName, "ContactSourceActions_SHOW_SELECT_MAX_COUNT")) {
            // The dialog shows the limit taken from the selectMaxCount argument.
            OpenContactAssist.getInstance().showSelectMaxCountDialog(getContext(), mSelectMaxCount);
        }else if (TextUtils.equals(actionName, "ContactSourceActions_SHOW_EMPTY_DATA")) {
            // The same empty state that showContactList shows for an empty contact map.
            mTopSearch.setVisibility(View.GONE);
            mExListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty because results are delivered to the ActionResolve methods instead.
     */
    @Override
    public void resolve(String actionName, LightBundle data) {

    }

    /**
     * Unbinding stops the dispatcher from delivering results to views that have been destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionDispatcher.getInstance().unBind(ContactSourceActions.class, this);
    }

}
