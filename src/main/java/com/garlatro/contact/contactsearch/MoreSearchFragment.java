/*
 * Shows the full result list for one search category (contact, group or discussion) and lets the
 * user change the query in place. initDataFromFront binds this fragment and MoreSearchViewState to
 * the ActionDispatcher and reads the key, type and any ready results from the arguments.
 * onCreateContentView shows those results, or starts a search when none came. Each non-empty edit
 * or search-key press sends a new search action. Replies arrive in showSearchData, which drops any
 * reply whose key no longer matches the box, and in reject on failure. Tapping a result opens a
 * detail page or a chat, limited by a two-second click gate; onDestroyView unbinds.
 */
package com.garlatro.contact.contactsearch;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.chat.customviews.ClearEditText;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.notification.view.NoticeViewGroup;
import com.garlatro.search.localsearch.TmailSearchFragment;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.StatusBarUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;

public class MoreSearchFragment extends BaseTitleFragment implements View.OnClickListener, Promise {
    private RelativeLayout search_view;
    private ImageView back_view;
    private TextView mTvCancel;
    private LinearLayout search_all_type_input_view;
    private ImageView search_all_type_icon;
    private ClearEditText mEtSearchInput;
    private NoticeViewGroup mViewGroup;
    private RecyclerView mRvResult;
    private LinearLayout mLlEmpty;
    private ContactSearchAdapter adapter;
    private Drawable searchIcon;
    private View title_view_line, search_line;
    private RelativeLayout titleview;
    private TextView type_title;
    private LinearLayout parentView;

    /**
     * Results handed in under the "searchResult" argument; when null or empty the fragment runs
     * its own search instead.
     */
    private List<CdtpAllTypeSearchSubItem> receiveData;

    private String searchKey;
    /**
     * One of the FTSDataType values 4, 8 or 16 below; it picks the title text and is sent with
     * every search action so the view state runs the matching query.
     */
    private int searchType;
    /**
     * These values must match the ones in MoreSearchViewState, since the type travels between them
     * inside the action and comes back on each result item.
     */
    private int FTSDataType_Group = 4;
    private int FTSDataType_Discuss = 8;          //讨论组
    private int FTSDataType_Contact = 16;     //联系人
    /**
     * actionType value from the adapter for an avatar tap, which opens a detail page; any other
     * actionType opens a chat instead.
     */
    private int jump_type_avatar = 3;
    /**
     * Static, so the click gate is shared by every instance of this fragment; onShow resets it to
     * 0 so the first tap after showing always passes.
     */
    private static long lastClickTime = 0;
    private static int spaceTime = 2000;//2s点击间隔
    /**
     * Holds the last value passed to showOrHideSoft, not the keyboard's real state; the touch
     * interceptor reads it to skip a dismiss call when none was requested.
     */
    private boolean mIsShowKeyBoard = false;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        builder.setDividerVisibility(View.GONE);
        return builder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // The fields read below are used by onCreateContentView for the title and the first
        // search, and the binding must exist before that search is dispatched or its reply has
        // nowhere to go.
        ActionDispatcher.getInstance().bind(MoreSearchAction.class, MoreSearchViewState.class, this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast is unchecked, so a list holding other element types would only fail when
            // the adapter reads its items.
            receiveData = (List<CdtpAllTypeSearchSubItem>) bundle.getSerializable("searchResult");
            searchKey = bundle.getString("searchKey");
            searchType = bundle.getInt("searchType");
        }
    }

    @Override
    public View onCreateContentView() {
        setHeaderVisibility(View.GONE);
        View rootView = View.inflate(getActivity(), R.layout.tmail_search_by_type_fragment, null);
        parentView = (LinearLayout) rootView.findViewById(R.id.parentView);
        search_view = (RelativeLayout) rootView.findViewById(R.id.search_all_type_view);
        back_view = (ImageView) rootView.findViewById(R.id.back_view);
        mTvCancel = (TextView) rootView.findViewById(R.id.search_all_type_cancel);
        search_all_type_input_view = (LinearLayout) rootView.findViewById(R.id.search_all_type_input_view);
        search_all_type_icon = (ImageView) rootView.findViewById(R.id.search_all_type_icon);
        mEtSearchInput = (ClearEditText) rootView.findViewById(R.id.search_all_type_input);
        search_line = rootView.findViewById(R.id.search_all_type_line_view);

        /** 设置搜索图标、返回图标和搜索框背景颜色 **/
        searchIcon = ThemeConfigUtil.getDrawableWithColor("search_icon_input", "navBar_rightButtonTintColor");
        Drawable backIcon = ThemeConfigUtil.getDrawableWithColor("icon_navigation_bar_back", "navBar_leftTitleColor");
        back_view.setImageDrawable(backIcon);
        Drawable backgroundDrawable = search_all_type_input_view.getBackground();
        // Only a GradientDrawable background is recoloured with the theme's search colour; any
        // other drawable keeps its own colour.
        if (backgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) search_all_type_input_view.getBackground()).setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        }
        titleview = (RelativeLayout) rootView.findViewById(R.id.titleview);
        type_title = (TextView) rootView.findViewById(R.id.type_title);
        title_view_line = rootView.findViewById(R.id.title_view_line);
        IMSkinUtils.setTextColor(type_title, "text_main_color3");
        IMSkinUtils.setViewBgColor(title_view_line, "separator_color");

        mViewGroup = (NoticeViewGroup) rootView.findViewById(R.id.search_all_type_view_group);
        adapter = new ContactSearchAdapter(getContext(), 2);
        mRvResult = (RecyclerView) rootView.findViewById(R.id.search_all_type_result);
        mRvResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvResult.setAdapter(adapter);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.search_all_type_empty);

        TextView tvEmpty = (TextView) rootView.findViewById(R.id.tv_search_all_type_emtpy);
        IMSkinUtils.setViewBgColor(mLlEmpty, "backgroundColor");
        IMSkinUtils.setTextColor(tvEmpty, "text_subtitle_color");
        int emptyIconId = R.drawable.icon_search_empty;
        Drawable drawable = getResources().getDrawable(emptyIconId);
        Drawable primaryColorDrawable = IMThemeUtil.getDrawableWithThemeColor(drawable);
        tvEmpty.setCompoundDrawablesWithIntrinsicBounds(null, primaryColorDrawable, null, null);
        // The title follows searchType, e.g. 16 gives the contact title; a value outside 4, 8 and
        // 16 leaves the layout's default text.
        if (searchType == FTSDataType_Contact) {
            type_title.setText(getContext().getResources().getString(R.string.contact_search_type_contact));
        } else if (searchType == FTSDataType_Group) {
            type_title.setText(getContext().getResources().getString(R.string.contact_search_type_group));
        } else if (searchType == FTSDataType_Discuss) {
            type_title.setText(getContext().getResources().getString(R.string.contact_search_type_discuss));
        }
        IMSkinUtils.setViewBgColor(parentView, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(titleview, "backgroundColor");
        IMSkinUtils.setViewBgColor(mRvResult, "backgroundColor");
        /** toolbar 设置搜索字体颜色和背景颜色 **/
        IMSkinUtils.setViewBgColor(search_line, "navBar_searchSeparatorColor");
        IMSkinUtils.setViewBgColor(search_view, "navBar_backgroundColor");
        IMSkinUtils.setTextColor(mTvCancel, "text_main_color");
        IMSkinUtils.setEditTextCursor(mEtSearchInput);
        IMSkinUtils.setEditTextColor(mEtSearchInput, "navBar_searchTitleColor", "navBar_searchPlaceholderColor");

        // The key is written and the cursor put at its end before initViewListener runs, so this
        // setText does not trigger the text watcher and start a second search.
        if (!TextUtils.isEmpty(searchKey)) {
            mEtSearchInput.setText(searchKey);
            mEtSearchInput.setSelection(mEtSearchInput.getText().toString().length());
        }
        initViewListener();
        // A search runs only when no results came in the arguments; otherwise those results are
        // shown. showSearchData closes the loading dialog when the result arrives.
        if (receiveData == null || receiveData.size() == 0) {
            showLoadingDialog(true);
            ActionDispatcher.getInstance().dispatch(MoreSearchAction.searchData(searchKey, searchType));
        } else {
            adapter.refreshData(receiveData, searchKey);
        }
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        setStatusBar();
        lastClickTime = 0;
    }

    /**
     * 设置状态栏
     */
    @Override
    protected void setStatusBar() {
        int color = ThemeConfigUtil.getColor("navBar_backgroundColor");
        StatusBarUtil.setColorNoTranslucentWithSkin(getActivity(), color);
    }

    /**
     * 显示输入法盘
     */
    private void showSoftInput() {
        mEtSearchInput.requestFocus();
        mEtSearchInput.setFocusable(true);
        showOrHideSoft(true);
    }


    /**
     * Used both for an empty result and for a rejected search; it swaps the list for the empty
     * panel.
     */
    public void showEmpty() {
        mRvResult.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * 显示、隐藏软键盘
     */
    public void showOrHideSoft(boolean show) {
        mIsShowKeyBoard = show;
        if (mIsShowKeyBoard) {
            TSystemUtil.showKeyBoard(getContext());
        } else {
            TSystemUtil.dismissKeyBoard(getContext());
        }
    }

    /**
     * The loading dialog is closed first, so it closes even when the reply is then dropped as
     * stale. Example: the user types "ab" then "abc"; the reply for "ab" no longer equals the box
     * text "abc" and is ignored, leaving the "abc" reply to fill the list. searchKey takes the
     * reply's key before that check.
     */
    @ActionResolve("MoreSearchAction_SEARCH_RESULT")
    public void showSearchData(LightBundle bundle) {
        dismissLoadingDialog();
        searchKey = (String) bundle.getValue("S_SEARCH_KEY");
        String searchWord = mEtSearchInput.getText().toString();
        if (!TextUtils.equals(searchKey, searchWord) || TextUtils.isEmpty(searchKey)) {
            return;
        }
        List<CdtpAllTypeSearchSubItem> responseData = (List<CdtpAllTypeSearchSubItem>) bundle.getValue("S_SEARCH_RESULT");
        // A null or empty list means no hits, so the empty panel is shown instead of the list.
        if (responseData == null || responseData.size() == 0) {
            showEmpty();
            return;
        }
        // Both views are reset here because an earlier reply may have shown the empty panel.
        mRvResult.setVisibility(View.VISIBLE);
        mLlEmpty.setVisibility(View.GONE);
        adapter.refreshData(responseData, searchKey);
    }

    @Override
    public void reject(String commandId, int error, String message) {
        //搜索结果返回错误
        if ("MoreSearchAction_SEARCH_RESULT".equals(commandId)) {
            dismissLoadingDialog();
            showEmpty();
        }
    }


    @Override
    public void resolve(String commandId, LightBundle data) {

    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViewListener() {
        // On ACTION_DOWN a pending keyboard is hidden; the listener returns false for every event,
        // so touches still reach the list below for scrolling and taps.
        mViewGroup.setInterceptTouchListener(new NoticeViewGroup.InterceptTouchListener() {
            @Override
            public boolean setInterceptTouchListener(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (mIsShowKeyBoard) {
                        showOrHideSoft(false);
                    }
                    return false;
                }
                return false;
            }
        });

        mEtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For the search key: empty text hides both the list and the empty panel and sends
                // nothing; returning false in every case leaves the editor's default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showOrHideSoft(false);
                    if (TextUtils.isEmpty(mEtSearchInput.getText())) {
                        mRvResult.setVisibility(View.GONE);
                        mLlEmpty.setVisibility(View.GONE);
                        return false;
                    }
                    ActionDispatcher.getInstance().dispatch(MoreSearchAction.searchData(mEtSearchInput.getText().toString(), searchType));
                }
                return false;
            }
        });

        mEtSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box hides both views without searching; each non-empty change sends
                // a search with no loading dialog, and stale replies are filtered in
                // showSearchData.
                if (TextUtils.isEmpty(s.toString())) {
                    mRvResult.setVisibility(View.GONE);
                    mLlEmpty.setVisibility(View.GONE);
                    return;
                }
                search_all_type_icon.setImageDrawable(searchIcon);
                ActionDispatcher.getInstance().dispatch(MoreSearchAction.searchData(mEtSearchInput.getText().toString(), searchType));
            }
        });

        adapter.setSearchListener(new ContactSearchAdapter.OnSearchItemListener() {
            @Override
            public void onItemListener(CdtpAllTypeSearchSubItem data, int actionType) {
                // isClick returns false within two seconds of the last accepted tap, so repeated
                // taps open only one page.
                if (!isClick()) {//两秒点击限制一次
                    return;
                }
                showOrHideSoft(false);
                // This local searchType is the tapped item's own type and hides the field of the
                // same name, so routing follows the item rather than the fragment's category.
                int searchType = data.getType();
                CdtpAllMiniElement obj = data.getObjData();
                // An avatar tap opens a contact or group detail page; any other action opens the
                // chat with that contact, group or discussion.
                if (actionType == jump_type_avatar) {
                    if (searchType == FTSDataType_Contact) {
                        OpenContactAssist.getInstance().openContactDetail(getActivity(), obj.getMyTemail(), obj.getTemail());
                    } else if (searchType == FTSDataType_Group || searchType == FTSDataType_Discuss) {
                        OpenContactAssist.getInstance().openGroupDetail(getActivity(), obj.getChatType(), obj.getMyTemail(), obj.getGroupTemail(), obj.getGroupName());
                    }
                } else {
                    if (searchType == FTSDataType_Contact) {
                        MessageModel.getInstance().openTmailTarget(getActivity(), obj.getTemail(), 3);
                    } else if (searchType == FTSDataType_Group || searchType == FTSDataType_Discuss) {
                        int chatType;
                        // The chat type comes from the group address prefix: a DDot prefix gives a
                        // discussion chat, a CDot prefix a group chat, and anything else,
                        // including an empty address, a group app chat.
                        if (!TextUtils.isEmpty(obj.getGroupTemail()) && GlobalConstant.isStartWithDDot(obj.getGroupTemail())) {
                            chatType = MsgConstants.CHAT_DISCUSS_MSG;
                        } else if (!TextUtils.isEmpty(obj.getGroupTemail()) && GlobalConstant.isStartWithCDot(obj.getGroupTemail())) {
                            chatType = MsgConstants.CHAT_GROUP_MSG;
                        } else {
                            chatType = MsgConstants.CHAT_GROUP_APP_MSG;
                        }
                        // openChat returns without opening anything when the group address or the
                        // user's own address is empty.
                        openChat(obj.getGroupName(), obj.getMyTemail(), obj.getGroupTemail(), chatType, obj.getMsgId());
                    }
                }
            }
        });
        mTvCancel.setOnClickListener(this);
        back_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and cancel act the same: hide the keyboard, then leave through the activity's back
        // handling.
        if (v.getId() == R.id.back_view || v.getId() == R.id.search_all_type_cancel) {
            showOrHideSoft(false);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    private void openChat(String name, String myTemail, String talkerTemail, int chatType, String msgId) {
        if (TextUtils.isEmpty(talkerTemail) || TextUtils.isEmpty(myTemail)) {
            return;
        }

        MessageModel.getInstance().openChatFragment(getContext(), name, myTemail, talkerTemail, chatType, 1, msgId);
    }

    /**
     * Builds the arguments for TmailSearchFragment from a chat element: search type 1001 for
     * single and topic chats, 1002 for the group kinds, -1 for any other chat type.
     */
    private void JumpChatTypeSearch(CdtpAllMiniElement element) {
        Bundle bundle = new Bundle();
        String myTemail = "";
        String talkTemail = "";
        int searchType = 1001;
        if (element.getChatType() == MsgConstants.CHAT_SINGLE_MSG) {
            myTemail = element.getMyTemail();
            talkTemail = element.getTalkerTemail();
            searchType = 1001;
        } else if (element.getChatType() == MsgConstants.CHAT_TOPIC_MSG) {
            myTemail = element.getMyTemail();
            // For topic chats the talker comes from parsing the session id rather than from the
            // element's talker field.
            talkTemail = ChatUtils.getInstance().parseTopicSessionIds(element.getSessionId());
            searchType = 1001;
        } else if (element.getChatType() == MsgConstants.CHAT_GROUP_MSG ||
                element.getChatType() == MsgConstants.CHAT_DISCUSS_MSG ||
                element.getChatType() == MsgConstants.CHAT_GROUP_APP_MSG) {
            searchType = 1002;
            // A group-kind element without a session id opens nothing.
            if (TextUtils.isEmpty(element.getSessionId())) {
                return;
            }
            // The session id is split as "my:talker", e.g. "x:y" gives x and y; any other number
            // of parts leaves both addresses as "".
            String[] iDs = element.getSessionId().split(":");
            if (iDs.length == 2) {
                myTemail = iDs[0];
                talkTemail = iDs[1];
            }
        } else {
            searchType = -1;
        }
        bundle.putString("a_session_search_key", searchKey);
        bundle.putString("a_my_temail", myTemail);
        bundle.putString("a_talker_temail", talkTemail);
        bundle.putString("a_session_id", element.getSessionId());
        bundle.putInt("a_search_type", searchType);
        MessageModel.getInstance().openSingleFragment(getContext(), "", bundle, TmailSearchFragment.class);
    }

    /**
     * The gap must be strictly greater than spaceTime: with lastClickTime 1000, a tap at 3000 (gap
     * 2000) is refused and a tap at 3001 is accepted and becomes the new lastClickTime.
     */
    private boolean isClick() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime > spaceTime) {
            lastClickTime = currentClickTime;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding stops later results from reaching this fragment after its views are gone.
        ActionDispatcher.getInstance().unBind(MoreSearchAction.class, this);
    }
}
