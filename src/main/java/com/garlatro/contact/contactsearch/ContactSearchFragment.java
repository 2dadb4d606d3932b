/*
 * Runs the contact search screen. Every change to the input, and the keyboard's search key,
 * dispatches a ContactSearchAction carrying the current text. showSearchResult takes each reply
 * and drops it if its key no longer matches the input. Otherwise it passes the list to a
 * ContactSearchAdapter built with source 1 and keeps the per-type map. Item taps go through the
 * isClick throttle, then open the more screen, a contact or group detail page, or a chat, chosen
 * by jump code and item type. The fragment binds itself to the dispatcher in initDataFromFront and
 * unbinds in onDestroyView.
 */
package com.garlatro.contact.contactsearch;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.garlatro.chat.customviews.ClearEditText;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.common.OpenContactAssist;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.notification.view.NoticeViewGroup;
import com.garlatro.service.entitys.CdtpAllMiniElement;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ThemeUtil;
import com.syvero.tutils.ui.StatusBarUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;
import java.util.Map;

/**
 * Des：通讯录搜索界面
 */
public class ContactSearchFragment extends BaseTitleFragment implements View.OnClickListener, Promise {

    private RelativeLayout search_view;
    private LinearLayout search_all_type_input_view;
    private ImageView search_all_type_icon;
    private ClearEditText mEtSearchInput;
    private TextView mTvCancel;
    private RecyclerView mRvResult;
    private LinearLayout mLlEmpty;
    private LinearLayout parentView;
    private NoticeViewGroup mViewGroup;
    private View search_line;

    private boolean mIsShowKeyBoard = false;
    private ContactSearchAdapter adapter;
    private Drawable searchIcon;
    private String searchKey;
    /**
     * The minimum gap in milliseconds between accepted item taps. lastClickTime is static, so
     * every instance of this fragment shares the last accepted tap time, and onShow resets it to
     * 0.
     */
    private static int spaceTime = 2000;
    private static long lastClickTime;
    /**
     * Item type values that match the adapter's: 4 for group, 8 for discussion and 16 for contact.
     */
    private int FTSDataType_Group = 4;
    private int FTSDataType_Discuss = 8;
    private int FTSDataType_Contact = 16;
    /**
     * Per-type result lists from the last reply that had results. A more tap opens the more screen
     * only when this map holds the tapped item's type.
     */
    private Map<Integer, List<CdtpAllTypeSearchSubItem>> resultmap;
    /**
     * Jump codes the adapter sends with each tap. They must match the adapter's values 1, 2 and 3.
     */
    private int jump_type_click = 1;
    private int jump_type_more = 2;
    private int jump_type_avatar = 3;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {
        navigationBuilder.setDividerVisibility(View.GONE);
        return navigationBuilder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Registers this fragment as the promise for ContactSearchAction together with
        // ContactSearchViewState. The matching unBind is in onDestroyView.
        ActionDispatcher.getInstance().bind(ContactSearchAction.class, ContactSearchViewState.class, this);
    }

    @Override
    public View onCreateContentView() {
        // The base title header is hidden, and the layout's own search bar with its cancel button
        // takes its place.
        setHeaderVisibility(View.GONE);
        View view = View.inflate(getActivity(), R.layout.fragment_contact_search, null);
        parentView = (LinearLayout) view.findViewById(R.id.parentView);
        search_view = (RelativeLayout) view.findViewById(R.id.search_all_type_view);
        mTvCancel = (TextView) view.findViewById(R.id.search_all_type_cancel);
        search_all_type_input_view = (LinearLayout) view.findViewById(R.id.search_all_type_input_view);
        search_all_type_icon = (ImageView) view.findViewById(R.id.search_all_type_icon);
        mEtSearchInput = (ClearEditText) view.findViewById(R.id.search_all_type_input);
        search_line = (View) view.findViewById(R.id.search_all_type_line_view);
        searchIcon = ThemeConfigUtil.getDrawableWithColor("search_icon_input", "navBar_rightButtonTintColor");
        // The background can be recoloured in place only when it is a GradientDrawable. Any other
        // background keeps its own colour.
        if (search_all_type_input_view.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) search_all_type_input_view.getBackground()).setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        }

        mViewGroup = (NoticeViewGroup) view.findViewById(R.id.search_all_type_view_group);

        // Source 1 makes the adapter draw separators only between items of the same type.
        adapter = new ContactSearchAdapter(getContext(), 1);
        mRvResult = (RecyclerView) view.findViewById(R.id.search_all_type_result);
        mRvResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvResult.setAdapter(adapter);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.search_all_type_empty);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_search_all_type_emtpy);
        IMSkinUtils.setViewBgColor(mLlEmpty, "backgroundColor");
        IMSkinUtils.setTextColor(tvEmpty, "text_subtitle_color");
        tvEmpty.setCompoundDrawablesWithIntrinsicBounds(null, ThemeUtil.getDrawableWithColor("icon_search_empty","emptyColor"), null, null);
        IMSkinUtils.setViewBgColor(parentView, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(mRvResult, "backgroundColor");
        IMSkinUtils.setViewBgColor(search_line, "navBar_searchSeparatorColor");
        IMSkinUtils.setViewBgColor(search_view, "navBar_backgroundColor");
        IMSkinUtils.setTextColor(mTvCancel, "text_main_color");
        IMSkinUtils.setEditTextCursor(mEtSearchInput);
        IMSkinUtils.setEditTextColor(mEtSearchInput, "navBar_searchTitleColor", "navBar_searchPlaceholderColor");
        initViewListener();
        // Focus and the keyboard are requested 350 ms after the view is built, through a Handler
        // on the current thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showSoftInput();
            }
        }, 350);
        return view;
    }

    @Override
    public void onShow() {
        super.onShow();
        setStatusBar();
        // Resetting the shared tap time lets the first tap after the screen shows pass isClick
        // straight away.
        lastClickTime =0;
    }

    @Override
    protected void setStatusBar() {
        int statusId = ThemeConfigUtil.getColor("navBar_backgroundColor");
        StatusBarUtil.setColorNoTranslucentWithSkin(getActivity(), statusId);
    }

    private void showSoftInput() {
        mEtSearchInput.requestFocus();
        mEtSearchInput.setFocusable(true);
        mEtSearchInput.setFocusableInTouchMode(true);
        showOrHideSoft(true);
    }


    public void showEmpty() {
        mRvResult.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);
    }

    @ActionResolve(ContactSearchAction.SEARCH_RESULT)
    public void showSearchResult(LightBundle bundle) {
        searchKey = (String) bundle.getValue(ContactSearchAction.Keys.S_SEARCH_KEY);
        String key = mEtSearchInput.getText().toString();
        // A reply whose key differs from the current input is stale and is dropped. For example, a
        // result for "ab" that arrives after the user has typed "abc" is ignored.
        if (!TextUtils.equals(searchKey,key)) {
            return;
        }
        List<CdtpAllTypeSearchSubItem> resList = (List<CdtpAllTypeSearchSubItem>) bundle.getValue(ContactSearchAction.Keys.S_RESULT_LIST);
        // An empty or missing list shows the empty view. The previous resultmap and adapter rows
        // are kept, hidden behind it.
        if (resList == null || resList.size() == 0) {
            showEmpty();
            return;
        }
        resultmap = (Map<Integer, List<CdtpAllTypeSearchSubItem>>) bundle.getValue(ContactSearchAction.Keys.S_RESULT_MAP);
        mRvResult.setVisibility(View.VISIBLE);
        mLlEmpty.setVisibility(View.GONE);
        adapter.refreshData(resList, searchKey);
    }

    @Override
    public void reject(String action, int code, String msg) {
        // Every rejection closes the loading dialog. Only code -1 on SEARCH_RESULT switches to the
        // empty view.
        dismissLoadingDialog();
        if (ContactSearchAction.SEARCH_RESULT.equals(action) && code == -1) {
            showEmpty();
        }
    }

    @Override
    public void resolve(String s, LightBundle lightBundle) {

    }

    public void showOrHideSoft(boolean isShow) {
        // The flag is updated even when no context is attached, in which case the keyboard call
        // itself is skipped.
        mIsShowKeyBoard = isShow;
        if (getContext() != null) {
            if (isShow) {
                TSystemUtil.showKeyBoard(getContext());
            } else {
                TSystemUtil.dismissKeyBoard(getContext());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel hides the keyboard first, then goes back through the activity if one is attached.
        if (view.getId() == R.id.search_all_type_cancel) {
            showOrHideSoft(false);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewListener() {
        mViewGroup.setInterceptTouchListener(new NoticeViewGroup.InterceptTouchListener() {
            @Override
            public boolean setInterceptTouchListener(MotionEvent ev) {
                // Touching down anywhere in the group hides an open keyboard. Returning false for
                // every event leaves the touch to the children, so taps on results still work.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mIsShowKeyBoard) {
                            showOrHideSoft(false);
                        }
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });

        mEtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key repeats the same search as typing does, and empty text returns to
                // the blank state with neither the list nor the empty view shown. Returning false
                // keeps the editor's default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        showOrHideSoft(false);
                        if (TextUtils.isEmpty(mEtSearchInput.getText())) {
                            mRvResult.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.GONE);
                        } else {
                            String editKey = mEtSearchInput.getText().toString();
                            ContactSearchAction action = ContactSearchAction.searchData(editKey);
                            ActionDispatcher.getInstance().dispatch(action);
                        }
                        break;
                    default:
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
                // A search runs on every edit using the full current text, so several replies can
                // be in flight at once. showSearchResult drops any reply whose key no longer
                // matches the input.
                if (TextUtils.isEmpty(s.toString())) {
                    mRvResult.setVisibility(View.GONE);
                    mLlEmpty.setVisibility(View.GONE);
                } else {
                    search_all_type_icon.setImageDrawable(searchIcon);
                    String editKey = mEtSearchInput.getText().toString();
                    ContactSearchAction action = ContactSearchAction.searchData(editKey);
                    ActionDispatcher.getInstance().dispatch(action);
                }
            }
        });
        adapter.setSearchListener(new ContactSearchAdapter.OnSearchItemListener() {
            @Override
            public void onItemListener(CdtpAllTypeSearchSubItem bean, int type) {
                // Taps within two seconds of the last accepted tap are ignored, which keeps a
                // double tap from opening two screens.
                if (!isClick()) {
                    return;
                }
                showOrHideSoft(false);
                int itemType = bean.getType();
                CdtpAllMiniElement objData = bean.getObjData();
                if (type == jump_type_more) {//更多
                    // The more screen receives only the key and the type. It opens only when the
                    // last reply with results had a list for that type.
                    if (resultmap.containsKey(bean.getType())) {
                        List<CdtpAllTypeSearchSubItem> data = resultmap.get(bean.getType());
                        Bundle bundle = new Bundle();
                        bundle.putString("searchKey", searchKey);
                        bundle.putInt("searchType", bean.getType());
                        MessageModel.getInstance().openSingleFragment(getContext(), bundle, MoreSearchFragment.class);
                    }
                } else if (type == jump_type_avatar) {//头像
                    //通讯录
                    if (itemType == FTSDataType_Contact) {
                        // Tapping a contact's avatar opens its detail page using the user's own
                        // address and the contact's address. Group and discussion avatars open the
                        // group detail page with the chat type, addresses and group name.
                        OpenContactAssist.getInstance().openContactDetail(getActivity(), objData.getMyTemail(), objData.getTemail());
                    }
                    //群聊
                    else if (itemType == FTSDataType_Group || itemType == FTSDataType_Discuss) {
                        //群聊跳群详情
                        OpenContactAssist.getInstance().openGroupDetail(getActivity(),objData.getChatType(), objData.getMyTemail(), objData.getGroupTemail(), objData.getGroupName());
                    }
                } else {//跳聊天
                    //通讯录
                    if (itemType == FTSDataType_Contact) {
                        // Tapping a contact row opens the target for its address. Group and
                        // discussion rows open a chat instead.
                        MessageModel.getInstance().openTmailTarget(getActivity(),objData.getTemail(),3);
                    }
                    //群聊
                    else if (itemType == FTSDataType_Group || itemType == FTSDataType_Discuss) {
                        //按群地址前缀确定会话类型
                        String toTemail = objData.getGroupTemail();
                        // The chat type comes from the group address. isStartWithDDot gives a
                        // discussion chat, isStartWithCDot gives a group chat, and any other
                        // address gives a group app chat, so the starting single-chat value is
                        // always replaced.
                        int chatType = MsgConstants.CHAT_SINGLE_MSG;
                        if (GlobalConstant.isStartWithDDot(toTemail)) {
                            chatType = MsgConstants.CHAT_DISCUSS_MSG;
                        } else if (GlobalConstant.isStartWithCDot(toTemail)) {
                            chatType = MsgConstants.CHAT_GROUP_MSG;
                        } else {
                            chatType = MsgConstants.CHAT_GROUP_APP_MSG;
                        }
                        openChat(objData.getGroupName(), objData.getMyTemail(), objData.getGroupTemail(), chatType, objData.getMsgId());
                    }
                }
            }
        });

        mTvCancel.setOnClickListener(this);
    }

    private void openChat(String feedName, String fromTemailId, String toTemail, int chatType, String msgId) {
        // A chat opens only when both the target address and the user's own address are non-empty.
        // Otherwise the tap does nothing.
        if (!TextUtils.isEmpty(toTemail) && !TextUtils.isEmpty(fromTemailId)) {
            MessageModel.getInstance().openChatFragment(getContext(), feedName, fromTemailId, toTemail, chatType, 1, msgId);
        }
    }


    private boolean isClick() {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        // More than 2000 ms must pass. If a tap was accepted at t, a tap at t+1500 is refused and
        // leaves the time unchanged, while a tap at t+2100 is accepted and becomes the new
        // reference.
        if ((currentTime - lastClickTime) > spaceTime) {
            lastClickTime = currentTime;
            flag = true;
        }
        return flag;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here stops results from reaching the fragment once its views are gone.
        ActionDispatcher.getInstance().unBind(ContactSearchAction.class, this);
    }
}
