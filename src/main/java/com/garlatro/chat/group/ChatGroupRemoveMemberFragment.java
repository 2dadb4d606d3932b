/*
 * Shows a contact or group-member list with search, a letter index and an empty view, and lets the
 * user pick members or open a member's vCard. initDataFromFront binds this fragment as the Promise
 * for ChatGroupRemoveMemberAction and dispatches an init action carrying the parameter map from
 * SelectContactHelper. resolve passes the returned list to showList, and search results arrive
 * through showSearchResult. mSelectType, read from that map, sets the behaviour: 2 shows
 * checkboxes and builds mCheckList behind a counted finish button, 1 returns the tapped member at
 * once, and any other value opens the vCard reader. Selections leave through disposeSelectData,
 * and onDestroyView undoes the dispatcher binding.
 */
package com.garlatro.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.contact.base.view.adapter.BaseSearchAdapter;
import com.garlatro.contact.base.view.adapter.BaseSearchFragment;
import com.garlatro.chat.interfaces.ITmailRelationDetail;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.PinyinUtils;
import com.garlatro.chat.utils.SoftInputMethod;
import com.garlatro.chat.utils.SoftKeyboardStateHelper;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.message.TmailDetail;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.StringsUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.solbeto.router.AndroidRouter;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements Promise so ActionDispatcher can deliver the results of actions dispatched from here
 * to resolve and reject.
 */
public class ChatGroupRemoveMemberFragment extends BaseSearchFragment implements Promise {

    private static final String TAG = ChatGroupRemoveMemberFragment.class.getSimpleName();
    /**
     * Set on the ChatReaderBean in openVcardReader; onActivityResult ignores any result that does
     * not carry this code.
     */
    private static final int OPEN_READER_REQUEST_CODE = 101;
    /**
     * Filled from the "myTmail" argument, then overwritten by "my_tmail" whenever the parameter
     * map is non-empty. initView falls back to the first address from getMyTemailList if it is
     * still empty.
     */
    protected String mMyTmail;
    private int mSelectType = 0;
    protected LinearLayout mTopView;
    /**
     * Members checked in select type 2. The same instance is handed to the adapter through
     * setCheckList, counted by changeNavRight and passed to disposeSelectData by the finish
     * button.
     */
    private List<TmailDetail> mCheckList = new ArrayList<TmailDetail>();
    /**
     * These three flags drive showViewStatus. All 0 leaves the views untouched and all 1 shows the
     * empty view; in this class only showList sets them, to 1, when it gets an empty list.
     */
    private int mobile_status = 0;
    private int source_status = 0;
    private int friend_status = 0;
    private Boolean imported = false;
    private View emptyDataView;
    protected ChatContactAdapter mContactAdapter;
    protected BaseSearchAdapter mSearchAdapter;
    private TextView tvMobileContact, tvImport;
    protected NavigationBuilder mNavBuilder;

    private InputMethodManager mInputManager;

    /**
     * Addresses to pre-check. showList matches them against the loaded members.
     */
    private List<String> mSelectedList;

    private String emptyTip;
    private int emptyResId = 0;
    private String mOperateUrl;
    private int mOperateType;
    private String mNavTitle;
    /**
     * Counted toward the finish-button total in changeNavRight and forwarded as "postData" to the
     * operate route.
     */
    private Object mPostData;
    private Object mExtraData;
    private Map<String, Object> mParamMap;
    private Subscription mSubscription;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navBuilder) {
        // mSelectType must already hold the value from the parameter map by this point, or the
        // plain contact bar is built instead of the selection bar.
        if (mSelectType == 2) {
            return onCreateSelectNavigationBar(navBuilder);
        }
        return onCreateContactNavigationBar(navBuilder);
    }

    private NavigationBuilder onCreateContactNavigationBar(NavigationBuilder navBuilder) {
        mNavBuilder = navBuilder == null ? new NavigationBuilder() : navBuilder;
        storeTitleView(mNavigationBar);

        mNavBuilder.setTitle(getContactTitle());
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

    private NavigationBuilder onCreateSelectNavigationBar(NavigationBuilder navBuilder) {
        // The input manager is initialised only on the selection-bar path.
        mInputManager = SoftInputMethod.initSoftInputMethod(getActivity());
        mNavBuilder = navBuilder == null ? new NavigationBuilder() : navBuilder;
        storeTitleView(mNavigationBar);

        mNavBuilder.setTitle(getString(R.string.chat_create_group_choose_contact));
        ImageView ivBack = new ImageView(getActivity());
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(20), ScreenUtil.dp2px(20));
        backParams.setMargins(ScreenUtil.dp2px(12), 0, ScreenUtil.dp2px(12), 0);
        ivBack.setLayoutParams(backParams);
        ivBack.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("icon_navigation_bar_back", "navBar_backButtonTintColor"));
        ivBack.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                    // The selection listener hears of the back press after the activity has
                    // handled it, so the caller learns the selection was left without a result.
                    SelectContactHelper.SelectContactListener listener = SelectContactHelper.getInstance().getSelectContactListener();
                    if (listener != null) {
                        listener.onBack();
                    }
                }
            }
        });
        mNavBuilder.setCustomLeft(ivBack);

        TextView tvOK = new TextView(getActivity());
        tvOK.setId(R.id.member_choose_friend_ok_id);
        tvOK.setMinWidth(ScreenUtil.dp2px(70));
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okParams.setMargins(0, 0, ScreenUtil.dp2px(12), 0);
        tvOK.setLayoutParams(okParams);
        tvOK.setGravity(Gravity.RIGHT);
        tvOK.setText(getString(R.string.finish));
        tvOK.setTextColor(ThemeConfigUtil.getColor("navBar_bubble_backgroundColor"));
        tvOK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the live mCheckList rather than a copy.
                disposeSelectData(mCheckList);
            }
        });
        mNavBuilder.setCustomRight(tvOK);
        mNavBuilder.setType(6);
        // Sets the starting label and enabled state. With nothing checked and no post data the
        // button starts disabled, unless mOperateType is 1.
        changeNavRight();
        return mNavBuilder;
    }

    protected String getContactTitle() {
        return getString(R.string.tmail_left_contact_title);
    }

    /**
     * Expects the TextView that onCreateSelectNavigationBar set as the custom right view. The
     * count is the checked members plus mPostData, where a List adds its size and any other
     * non-null object adds one. For example, 2 checked and a post-data list of 3 give the finish
     * label followed by "(5)". A count of 0 shows the bare label, and the button stays enabled
     * only when mOperateType is 1.
     */
    private void changeNavRight() {
        TextView tvOK = (TextView) mNavBuilder.getCustomRight();
        StringBuilder title = new StringBuilder(getString(R.string.finish));
        int count = 0;
        if (mCheckList != null && mCheckList.size() > 0) {
            count = mCheckList.size();
        }
        if (mPostData != null) {
            if (mPostData instanceof List) {
                count = count + ((List) mPostData).size();
            } else {
                count++;
            }
        }
        if (count > 0) {
            tvOK.setTextColor(ThemeConfigUtil.getColor("navBar_rightTitleColor"));
            tvOK.setEnabled(true);
            title.append("(");
            title.append(count);
            title.append(")");
        } else {
            if (mOperateType == 1) {
                tvOK.setTextColor(ThemeConfigUtil.getColor("navBar_rightTitleColor"));
                tvOK.setEnabled(true);
            } else {
                tvOK.setTextColor(ThemeConfigUtil.getColor("navBar_bubble_backgroundColor"));
                tvOK.setEnabled(false);
            }
        }
        tvOK.setText(title.toString());
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        // A "title" from the parameter map replaces the title the base class set.
        if (mNavigationBar != null && !TextUtils.isEmpty(mNavTitle)) {
            mNavigationBar.refreshTitle(mNavTitle);
        }
        // Closing the soft keyboard also closes the search dialog.
        new SoftKeyboardStateHelper(root).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                closeSearchDialog();
            }
        });

        showLoading("");
        // Used when neither the arguments nor the parameter map supplied an address.
        if (TextUtils.isEmpty(mMyTmail)) {
            List<String> list = ContactManager.getInstance().getMyTemailList();
            if (list != null && list.size() > 0) {
                mMyTmail = list.get(0);
            }
        }
        // Must run after the fields from initDataFromFront are set, because the layout chosen
        // depends on mSelectType, emptyTip and emptyResId.
        addContactEmptyView();
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMyTmail = bundle.getString("myTmail");
        }
        // Binding happens before the dispatch, so resolve is registered to receive the init
        // result.
        ActionDispatcher.getInstance().bind(ChatGroupRemoveMemberAction.class, ChatGroupRemoveMemberState.class, this);
        mParamMap = (Map<String, Object>) SelectContactHelper.getInstance().getParamMap();
        // The map is dispatched even when it is null or empty; the fields below are read from it
        // only when it has entries.
        ActionDispatcher.getInstance().dispatch(ChatGroupRemoveMemberAction.makeInitDataAction(mParamMap));

        // "my_tmail", "title", the empty-view icon and the tip are read unconditionally. The
        // remaining keys keep their defaults when absent, for example mSelectType stays 0.
        if (mParamMap != null && mParamMap.size() > 0) {
            mMyTmail = (String) mParamMap.get("my_tmail");
            mNavTitle = (String) mParamMap.get("title");
            emptyResId = (int) mParamMap.get("bundle_empty_view_resid");
            emptyTip = (String) mParamMap.get("bundle_empty_view_tip");
            if (mParamMap.get("selected_list") != null)
                mSelectedList = (List<String>) mParamMap.get("selected_list");
            if (mParamMap.get("operateType") != null)
                mOperateType = (int) mParamMap.get("operateType");
            if (mParamMap.get("operateUrl") != null)
                mOperateUrl = (String) mParamMap.get("operateUrl");
            if (mParamMap.get("item_select_type") != null)
                mSelectType = (int) mParamMap.get("item_select_type");
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSelectLetterStr(String letterStr) {
        if (mContactAdapter != null) {
            // A negative section means no member starts with that letter, and the list is not
            // moved.
            int sectionNum = getLetterSection(mContactAdapter.getList(), letterStr);
            if (sectionNum > -1) {
                setListSection(sectionNum);
            }
        }
    }

    /**
     * 通过首字母获得相应第一条数据的位置
     *
     * @param list  数据集合
     * @param letter 首字母
     */
    private int getLetterSection(List<ITmailRelationDetail> list, String letter) {
        if (list == null || TextUtils.isEmpty(letter)) {
            return -1;
        }
        // Linear scan that returns the index of the first match, or -1. Each member's key is the
        // first character of its nickname spelling. A missing spelling or a non-English first
        // character becomes "#", and the comparison ignores case. For example, "zhang" gives "z",
        // which matches "Z", and "3abc" gives "#". Items without a passive detail are skipped.
        for (int i = 0; i < list.size(); i++) {
            ITmailRelationDetail item = list.get(i);
            if (item == null || item.getPassiveTmail() == null) {
                continue;
            }
            String spell = item.getPassiveTmail().getNicknamespell();
            if (spell != null && !TextUtils.isEmpty(spell) && spell.length() > 0) {
                spell = spell.substring(0, 1);
                if (!StringsUtils.isEnglish(spell.charAt(0))) {
                    spell = "#";
                }
            } else {
                spell = "#";
            }
            if (spell.equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected BaseSearchAdapter getSearchAdapter() {
        // Created once and kept, so it keeps whatever mMyTmail held on first use.
        if (mSearchAdapter == null) {
            mSearchAdapter = new SearchContactAdapter(getActivity(), mMyTmail);
            mSearchAdapter.setClickCallBack(new BaseSearchAdapter.ClickCallBack() {
                @Override
                public void onItemClick(Object bean, int position) {
                    onSearchItemClick(bean, position);
                }

                @Override
                public void onItemLongClick(Object bean, int position) {
                    // Long presses reach onSearchItemLongClick only in select type 0.
                    if (mSelectType != 0) {
                        return;
                    }
                    onSearchItemLongClick(bean, position);
                }
            });
        }
        return mSearchAdapter;
    }

    @Override
    protected LinearLayout getCustomView() {
        return getTopView();
    }

    /**
     * Creating the header also creates the contact adapter and attaches the header to it, so
     * mContactAdapter exists once the base class has asked for the custom view.
     */
    public LinearLayout getTopView() {
        if (mTopView == null) {
            mTopView = new LinearLayout(getContext());
            mTopView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTopView.setOrientation(LinearLayout.VERTICAL);
            mContactAdapter = getContactAdapter();
            mContactAdapter.setHeaderView(mTopView);
        }
        return mTopView;
    }

    public void addContactEmptyView() {
        // The earlier view is removed first, so repeated calls never stack two empty views in
        // rootLayout.
        if (emptyDataView != null) {
            rootLayout.removeView(emptyDataView);
        }
        // Select type 0 without an import gets the layout with the import button. Every other case
        // gets the member empty view, which can carry the tip and icon from the parameter map.
        boolean isMultipleChoice = mSelectType == 0 && (imported == null || !imported);
        if (!isMultipleChoice) {
            emptyDataView = LayoutInflater.from(getContext()).inflate(R.layout.group_member_empty_view, null);
            TextView textView = (TextView) emptyDataView.findViewById(R.id.tv_empty_contact);
            ImageView imageView = (ImageView) emptyDataView.findViewById(R.id.iv_empty_contact);
            if (!TextUtils.isEmpty(emptyTip)) {
                textView.setText(emptyTip);
            }
            if (emptyResId > 0) {
                imageView.setImageResource(emptyResId);
            }
            UISizeChangeUtils.changeTextSize(textView, "DX1", 15);
            IMSkinUtils.setTextColor(textView, "text_subtitle_color");
            IMSkinUtils.setViewBgColor(emptyDataView, "backgroundColor");
            ThemeConfigUtil.getDrawableWithColor((imageView).getDrawable(), "choose_icon_color");
            // Both layouts start hidden; showViewStatus shows them.
            emptyDataView.setVisibility(View.GONE);
        } else {
            emptyDataView = LayoutInflater.from(getContext()).inflate(R.layout.chat_contact_empty_view, null);
            TextView tips = (TextView) emptyDataView.findViewById(R.id.tv_import_tip);
            UISizeChangeUtils.changeTextSize(tips, "DX1", 16);
            tvImport = (TextView) emptyDataView.findViewById(R.id.btn_contact_import);
            emptyDataView.setVisibility(View.GONE);
        }
        rootLayout.addView(emptyDataView);
    }

    public void showList(List<ITmailRelationDetail> list) {
        // Only an empty or null list changes the flags. A non-empty list leaves them as they are,
        // so while they are still 0 showViewStatus returns without toggling anything.
        if (list == null || list.size() == 0) {
            friend_status = 1;
            mobile_status = 1;
            source_status = 1;
        }
        showViewStatus();
        mContactAdapter = getContactAdapter();
        // Re-setting the same adapter would needlessly reset the ListView, so it is attached only
        // when it differs.
        if (contactList.getAdapter() != mContactAdapter) {
            contactList.setAdapter(mContactAdapter);
        }
        // The adapter receives a fresh list, never the caller's list.
        List<ITmailRelationDetail> mDatas = new ArrayList<>();
        if (list != null && list.size() > 0) {
            mDatas.addAll(list);
        }
        mContactAdapter.replaceList(mDatas);

        if (mSelectedList != null && mSelectedList.size() > 0) {
            // The selected addresses go into a set for constant-time lookup. The members are then
            // walked in list order, so the pre-checked entries keep the list's order and addresses
            // not in the list are dropped.
            Set<String> tmailFilter = new HashSet<>();
            List<TmailDetail> tmailDetailList = new ArrayList<>();
            for (int i = 0; i < mSelectedList.size(); i++) {
                tmailFilter.add(mSelectedList.get(i));
            }
            for (ITmailRelationDetail detail : mDatas) {
                TmailDetail tmailDetail = detail.getPassiveTmail();
                if (tmailDetail != null && tmailFilter.contains(tmailDetail.getTmail())) {
                    tmailDetailList.add(tmailDetail);
                }
            }
            // clear and addAll keep the same mCheckList instance that the adapter and the finish
            // button share.
            mCheckList.clear();
            mCheckList.addAll(tmailDetailList);
            mContactAdapter.setCheckList(mCheckList);
            changeNavRight();
        }
    }

    private ChatContactAdapter getContactAdapter() {
        if (mContactAdapter == null) {
            mContactAdapter = new ChatContactAdapter(getContext(), mMyTmail, null);
            mContactAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChatGroupRemoveMemberFragment.this.onItemClick(mContactAdapter.getItem(position), position);
                }
            });
            // Checkbox display is decided only when the adapter is first created; a later change
            // to mSelectType does not reach it.
            if (mSelectType == 2) {
                mContactAdapter.setShowCheck(true);
            } else {
                mContactAdapter.setShowCheck(false);
            }
        }
        return mContactAdapter;
    }

    protected void showViewStatus() {
        //通讯录没有这种状态
        if (friend_status == 0 && mobile_status == 0 && source_status == 0) {
            return;
        }
        //全部都没有,显示empty页面
        if (friend_status == 1 && mobile_status == 1 && source_status == 1) {
            if (emptyDataView != null) {
                emptyDataView.setVisibility(View.VISIBLE);
            }
            if (tvMobileContact != null) {
                tvMobileContact.setVisibility(View.GONE);
            }
            toggleEmptyView(true);
            toggleDataView(false);
        } else {//显示数据
            if (emptyDataView != null) {
                emptyDataView.setVisibility(View.GONE);
            }
            if (tvMobileContact != null) {
                tvMobileContact.setVisibility(mobile_status == 1 ? View.VISIBLE : View.GONE);
            }
            toggleEmptyView(false);
            toggleDataView(true);
        }
    }

    @Override
    public void setListSection(int section) {
        super.setListSection(section);
    }

    //--------------------------------------------搜索--------------------------------------------------------
    @ActionResolve("action_search_content")
    public void showSearchResult(LightBundle bundle) {
        // The search key is passed along with the results, so the base class receives both.
        cancelLoading();
        setSearchData((String) bundle.getValue("key_search_key"), (List<ITmailRelationDetail>) bundle.getValue("key_search_data"));
    }

    protected void onSearchItemClick(Object bean, int position) {
        if (!(bean instanceof ITmailRelationDetail)) {
            return;
        }
        ITmailRelationDetail relationDetail = (ITmailRelationDetail) bean;
        if (relationDetail.getPassiveTmail() == null) {
            return;
        }
        // A search tap in select type 2 only adds a member and never unchecks one. Gray-selected
        // members are ignored. The dialog closes after any handled tap, but not on the early
        // returns above.
        if (mSelectType == 2) {
            if (mCheckList == null) {
                mCheckList = new ArrayList<TmailDetail>();
            }
            if (!mContactAdapter.isGraySelect(relationDetail.getPassiveTmail().getTmail())) {
                TmailDetail checkTmail = mContactAdapter.getCheckTmail(relationDetail.getPassiveTmail().getTmail());
                if (checkTmail == null) {
                    // checkTmail is null here, so the member is not yet checked; getDistinctTmail
                    // still compares by address before adding.
                    mCheckList = getDistinctTmail(relationDetail.getPassiveTmail(), mCheckList);
                }
                mContactAdapter.setCheckList(mCheckList);
                changeNavRight();
            }
        } else if (mSelectType == 1) {
            List<TmailDetail> list = new ArrayList<>();
            list.add(relationDetail.getPassiveTmail());
            disposeSelectData(list);
        } else {
            openVcardReader(relationDetail);
        }
        closeSearchDialog();
    }

    protected void onSearchItemLongClick(Object bean, int position) {

    }

    /**
     * Returns the same list after appending add when no entry has an equal address;
     * TextUtils.equals treats two null addresses as equal. A null oldList gives a new one-element
     * list, and a null add returns oldList unchanged.
     */
    private List<TmailDetail> getDistinctTmail(TmailDetail add, List<TmailDetail> oldList) {
        if (add != null) {
            if (oldList != null) {
                boolean contain = false;
                for (TmailDetail tmailDetail : oldList) {
                    if (TextUtils.equals(add.getTmail(), tmailDetail.getTmail())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    oldList.add(add);
                }
            } else {
                oldList = new ArrayList<>();
                oldList.add(add);
            }
        }
        return oldList;
    }

    @Override
    protected void obtainSearchResult(String keyWord) {
        showLoading("");
        // The results come back through showSearchResult, which also calls cancelLoading.
        ActionDispatcher.getInstance().dispatch(ChatGroupRemoveMemberAction.searchContact(keyWord));
    }

    protected void onItemClick(ITmailRelationDetail friendInfo, int position) {
        if (friendInfo == null || friendInfo.getPassiveTmail() == null) {
            return;
        }
        // Unlike a search tap, a list tap toggles. An unchecked member is appended, and a checked
        // one is removed through the instance the adapter reports for that address. Gray-selected
        // members cannot change.
        if (mSelectType == 2) {
            if (mCheckList == null) {
                mCheckList = new ArrayList<TmailDetail>();
            }
            if (mContactAdapter.isGraySelect(friendInfo.getPassiveTmail().getTmail())) {
                return;
            }
            TmailDetail checkTmail = mContactAdapter.getCheckTmail(friendInfo.getPassiveTmail().getTmail());
            if (checkTmail == null) {
                mCheckList.add(friendInfo.getPassiveTmail());
            } else {
                mCheckList.remove(checkTmail);
            }
            mContactAdapter.setCheckList(mCheckList);
            changeNavRight();
        } else if (mSelectType == 1) {
            // Select type 1 finishes at once with a one-element list.
            List<TmailDetail> list = new ArrayList<>();
            list.add(friendInfo.getPassiveTmail());
            disposeSelectData(list);
        } else {
            openVcardReader(friendInfo);
        }
    }

    protected void openVcardReader(ITmailRelationDetail friendInfo) {
        // Members without an info URL are not opened, since the reader is given that URL as its
        // card data.
        if (friendInfo.getPassiveTmail() == null || TextUtils.isEmpty(friendInfo.getPassiveTmail().getInfourl())) {
            return;
        }
        ChatReaderBean bean = new ChatReaderBean();
        bean.setMyTemail(friendInfo.getActiveTmail().getTmail());
        bean.setTargetTmail(friendInfo.getPassiveTmail().getTmail());
        bean.setCardid(-1);
        bean.setVcardInfo(friendInfo.getPassiveTmail().getInfourl());
        // Only src 0 opens the card as editable, with source 4. Src 2 and 1 map to sources 5 and
        // 6, and any other src gets source 4 without editing. onActivityResult updates the contact
        // only when source 4 comes back.
        if (friendInfo.getPassiveTmail().getSrc() == 0) {
            bean.setEdit(true);
            bean.setSource(4);
        } else if (friendInfo.getPassiveTmail().getSrc() == 2) {
            bean.setEdit(false);
            bean.setSource(5);
        } else if (friendInfo.getPassiveTmail().getSrc() == 1) {
            bean.setEdit(false);
            bean.setSource(6);
        } else {
            bean.setEdit(false);
            bean.setSource(4);
        }
        bean.setIsmSelf(false);
        bean.setRequestCode(OPEN_READER_REQUEST_CODE);
        // Uses the member's own avatar when set, otherwise a URL that ContactManager builds from
        // the two addresses.
        bean.setAvartar(!TextUtils.isEmpty(friendInfo.getPassiveTmail().getAvatar()) ? friendInfo.getPassiveTmail().getAvatar() : ContactManager.getInstance().getAvatarUrl("", friendInfo.getActiveTmail().getTmail(), friendInfo.getPassiveTmail().getTmail(), ""));

        MessageModel.getInstance().openVcardReader(getActivity(), bean, null);
    }

    public void disposeSelectData(List<TmailDetail> selects) {
        // Two independent outputs that can both fire. The listener receives the selection as JSON
        // together with the activity. A non-empty mOperateUrl is also opened through the router
        // with the raw list, the activity, mMyTmail, mPostData and mExtraData.
        SelectContactHelper.SelectContactListener listener = SelectContactHelper.getInstance().getSelectContactListener();
        if (listener != null) {
            listener.onResult(JsonConversionUtil.toJson(selects), getActivity());
        }

        if (!TextUtils.isEmpty(mOperateUrl)) {
            Map<String, Object> parames = new HashMap<>();
            parames.put("activity", getActivity());
            parames.put("myTmail", mMyTmail);
            parames.put("selectContact", selects);
            parames.put("postData", mPostData);
            parames.put("extraData", mExtraData);
            AndroidRouter.open(mOperateUrl, parames).call();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the vCard reader with data attached is handled.
        if (data == null || requestCode != OPEN_READER_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }
        String myTemail = data.getStringExtra("myTemail");
        String targetTmail = data.getStringExtra("targetTmail");
        // A missing source reads as 0, which never triggers an update.
        int source = data.getIntExtra("vcard_source", 0);
        String vCardInfo = data.getStringExtra("vCardInfo");
        if (source == 4 && !TextUtils.isEmpty(vCardInfo)) {
            //vcard变化，更新联系人
            updateContact(myTemail, targetTmail, vCardInfo);
        }
    }

    /**
     * Parses the card on a computation thread and applies it on the main thread. Only non-empty
     * fields overwrite the contact. The pinyin comes from X_GARLATRO_SPELL when present, otherwise
     * it is derived from the name. A parse failure is only logged.
     */
    protected void updateContact(String myTemail, String targetTmail, String vcardInfo) {
        // Both addresses must be present.
        if (TextUtils.isEmpty(myTemail) || TextUtils.isEmpty(targetTmail)) {
            return;
        }
        Observable.fromCallable(new Callable<CdtpVCardInfo>() {
            @Override
            public CdtpVCardInfo call() throws Exception {
                return ContactManager.getInstance().parseVcard(vcardInfo);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CdtpVCardInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.logE("parse vcf to bean failed！！！");
                    }

                    @Override
                    public void onNext(CdtpVCardInfo bean) {
                        if (bean != null) {
                            // The lookup pairs targetTmail with the field mMyTmail, not with the
                            // myTemail argument.
                            CdtpContact contact = ContactManager.getInstance().getContact(targetTmail, mMyTmail);
                            if (bean.EMAIL != null && bean.EMAIL.size() > 0) {
                                // Only the first EMAIL entry is used, and only when it is
                                // non-empty.
                                String tmail = bean.EMAIL.get(0).m_value;
                                if (!TextUtils.isEmpty(tmail))
                                    contact.setTemail(tmail);
                            }
                            if (bean.N != null && !TextUtils.isEmpty(bean.N.m_value)) {
                                contact.setName(bean.N.m_value);
                            }
                            if (bean.PHOTO != null && !TextUtils.isEmpty(bean.PHOTO.m_value)) {
                                contact.setAvartar(bean.PHOTO.m_value);
                            }
                            if (bean.TITLE != null && !TextUtils.isEmpty(bean.TITLE.m_value)) {
                                contact.setTitle(bean.TITLE.m_value);
                            }
                            if (bean.ORG != null && !TextUtils.isEmpty(bean.ORG.m_value)) {
                                contact.setOrg(bean.ORG.m_value);
                            }
                            if (bean.X_GARLATRO_SPELL != null && !TextUtils.isEmpty(bean.X_GARLATRO_SPELL.m_value)) {
                                contact.setNamePinyin(bean.X_GARLATRO_SPELL.m_value);
                            } else if (!TextUtils.isEmpty(contact.getName())) {
                                // Pinyin is derived from the name as it stands after the name
                                // update above.
                                contact.setNamePinyin(PinyinUtils.getIntance().getPinyin(contact.getName()));
                            }

                        }
                    }
                });
    }

    @Override
    public void resolve(String action, LightBundle value) {
        if ("action_init_data".equals(action)) {
            // Only the init action is handled, and its list goes straight to showList.
            showList((List<ITmailRelationDetail>) value.getValue("key_group_membe_list"));
        }
    }

    @Override
    public void reject(String action, int code, String databody) {

    }

    public void showLoading(String message) {

    }

    public void cancelLoading() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding stops the dispatcher from calling back into this view after it is destroyed.
        // The parameter map is then emptied and dropped.
        ActionDispatcher.getInstance().unBind(ChatGroupRemoveMemberAction.class, this);
        if (mParamMap != null) {
            mParamMap.clear();
            mParamMap = null;
        }
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
