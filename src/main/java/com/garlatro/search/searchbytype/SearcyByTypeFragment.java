/*
 * Shows search results of one category and lets the user search again or open a result.
 * initDataFromFront binds the fragment to the action dispatcher and reads the preloaded results,
 * key and category from the arguments. onCreateContentView themes the views and either shows those
 * results or dispatches a fresh search. Results come back through showSearchData, failures through
 * reject, and both dismiss the loading dialog that each dispatch opens. Tapping an item branches
 * on its type: it opens a chat, a contact, or a per-session search screen. onDestroyView undoes
 * the binding made in initDataFromFront.
 */
package com.garlatro.search.searchbytype;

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
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.notification.view.NoticeViewGroup;
import com.garlatro.search.localsearch.TmailSearchFragment;
import com.garlatro.search.searchallcategories.TmailSearchAllTypesAdapter;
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

/**
 * 按类型搜索界面
 */
public class SearcyByTypeFragment extends BaseTitleFragment implements View.OnClickListener, Promise {

    private LinearLayout parentView;
    private RelativeLayout titleview;
    private TextView type_title;
    private View title_view_line;

    private RelativeLayout search_view;
    private ImageView back_view, search_all_type_icon;
    private TextView mTvCancel;
    private LinearLayout search_all_type_input_view;
    private ClearEditText mEtSearchInput;
    private NoticeViewGroup mViewGroup;
    private View search_line;
    private RecyclerView mRvResult;
    private TmailSearchAllTypesAdapter adapter;
    private LinearLayout mLlEmpty;

    private Drawable searchIcon;
    private List<CdtpAllTypeSearchSubItem> receiveData;

    private String searchKey;
    private int searchType;
    /**
     * Category codes compared against searchType and against each tapped item's getType(); apart
     * from the first, each is double the one before, up to 256, with the app code set apart as
     * 4000.
     */
    private int FTSDataType_Session = 1;
    private int FTSDataType_MsgText = 2;
    private int FTSDataType_Group = 4;
    private int FTSDataType_GMember = 8;
    private int FTSDataType_Contact = 16;
    private int FTSDataType_Card = 32;
    private int FTSDataType_File = 64;
    private int FTSDataType_EmlTitle = 128;
    private int FTSDataType_Topic = 256;
    private int FTSDataType_App = 4000;

    /**
     * Tracks whether this fragment last asked for the keyboard to be shown, so a touch on the
     * result area only hides it when needed.
     */
    private boolean mIsShowKeyBoard = false;
    /**
     * 用来处理双击事件最近点击时间
     */
    private static long lastClickTime;
    /**
     * 设置两次点击具体间隔时间,这里设置2秒相差时间即2秒.
     */
    private static int spaceTime = 2000;

    /**
     * Must run before onCreateContentView, which reads searchType, searchKey and receiveData; with
     * no arguments all three stay at their defaults (0, null, null), so no title is set and a
     * search is dispatched with a null key.
     */
    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Registers this fragment as the promise for the action handled by SearcyByTypeViewState;
        // onDestroyView removes it, so results after the view is gone are not delivered here.
        ActionDispatcher.getInstance().bind(SearchByTypeAction.class, SearcyByTypeViewState.class, this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            receiveData = (List<CdtpAllTypeSearchSubItem>) bundle.getSerializable("searchResult");
            searchKey = bundle.getString("searchKey");
            searchType = bundle.getInt("searchType");
        }
    }

    @Override
    public View onCreateContentView() {
        setHeaderVisibility(View.GONE);

        View view = View.inflate(getActivity(), R.layout.tmail_search_by_type_fragment, null);
        parentView = (LinearLayout) view.findViewById(R.id.parentView);
        search_view = (RelativeLayout) view.findViewById(R.id.search_all_type_view);
        back_view = view.findViewById(R.id.back_view);
        mTvCancel = view.findViewById(R.id.search_all_type_cancel);
        search_all_type_input_view = view.findViewById(R.id.search_all_type_input_view);
        search_all_type_icon = view.findViewById(R.id.search_all_type_icon);
        mEtSearchInput = view.findViewById(R.id.search_all_type_input);
        search_line = view.findViewById(R.id.search_all_type_line_view);
        searchIcon = ThemeConfigUtil.getDrawableWithColor("search_icon_input", "navBar_rightButtonTintColor");

        Drawable drawable = ThemeConfigUtil.getDrawableWithColor("icon_navigation_bar_back", "navBar_leftTitleColor");
        back_view.setImageDrawable(drawable);
        // The input box background is recoloured only when it is a GradientDrawable; any other
        // drawable keeps its layout colour.
        if (search_all_type_input_view.getBackground() instanceof GradientDrawable) {
            GradientDrawable background = (GradientDrawable) search_all_type_input_view.getBackground();
            int color = ThemeConfigUtil.getColor("navBar_searchBackgroundColor");
            background.setColor(color);
        }

        titleview = (RelativeLayout) view.findViewById(R.id.titleview);
        type_title = view.findViewById(R.id.type_title);
        title_view_line = view.findViewById(R.id.title_view_line);

        IMSkinUtils.setTextColor(type_title, "text_main_color3");
        IMSkinUtils.setViewBgColor(title_view_line, "separator_color");

        mViewGroup = view.findViewById(R.id.search_all_type_view_group);
        // One adapter instance lives for the whole view; both preloaded and freshly searched
        // results are pushed into it with refreshData, and clearing the input empties it.
        adapter = new TmailSearchAllTypesAdapter(getContext(), 2);
        mRvResult = view.findViewById(R.id.search_all_type_result);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRvResult.setLayoutManager(manager);
        mRvResult.setAdapter(adapter);
        mLlEmpty = view.findViewById(R.id.search_all_type_empty);
        TextView name = view.findViewById(R.id.tv_search_all_type_emtpy);

        IMSkinUtils.setViewBgColor(mLlEmpty, "backgroundColor");
        IMSkinUtils.setTextColor(name, "text_subtitle_color");
        Drawable LeftDrawable = IMThemeUtil.getDrawableWithThemeColor(getResources().getDrawable(R.drawable.icon_search_empty));
        name.setCompoundDrawablesWithIntrinsicBounds(null, LeftDrawable, null, null);


        // Only five categories get a title; any other searchType, including the default 0, leaves
        // the layout's own title text.
        if (searchType == FTSDataType_Contact) {
            type_title.setText(getContext().getResources().getString(R.string.search_type_contact));
        } else if (searchType == FTSDataType_Group) {
            type_title.setText(getContext().getResources().getString(R.string.search_type_group));
        } else if (searchType == FTSDataType_Session) {
            type_title.setText(getContext().getResources().getString(R.string.search_type_session));
        } else if (searchType == FTSDataType_File) {
            type_title.setText(getContext().getResources().getString(R.string.search_type_file));
        } else if (searchType == FTSDataType_App) {
            type_title.setText(getContext().getResources().getString(R.string.search_type_app));
        }

        IMSkinUtils.setViewBgColor(parentView, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(titleview, "backgroundColor");
        IMSkinUtils.setViewBgColor(mRvResult, "backgroundColor");
        IMSkinUtils.setViewBgColor(search_line, "separator_color");
        IMSkinUtils.setViewBgColor(search_view, "navBar_backgroundColor");
        IMSkinUtils.setTextColor(mTvCancel, "text_main_color");
        IMSkinUtils.setEditTextCursor(mEtSearchInput);
        IMSkinUtils.setEditTextColor(mEtSearchInput, "navBar_searchTitleColor", "navBar_searchPlaceholderColor");

        // Puts the cursor after the last character of the restored key so further typing appends
        // to it.
        if (!TextUtils.isEmpty(searchKey)) {
            mEtSearchInput.setText(searchKey);
            mEtSearchInput.setSelection(mEtSearchInput.getText().toString().length());
        }
        initViewListener();

        // A new search is dispatched only when the arguments carried no result list. The loading
        // dialog opened here is dismissed in showSearchData or reject.
        if (receiveData == null || receiveData.size() == 0) {
            showLoadingDialog(true);
            ActionDispatcher.getInstance().dispatch(SearchByTypeAction.searchAction(searchKey, searchType));
        } else {
            adapter.refreshData(receiveData, searchKey);
        }

        return view;
    }

    /**
     * Resets the shared tap timestamp so the first item tap after the screen reappears is never
     * swallowed by isClick.
     */
    @Override
    public void onShow() {
        super.onShow();
        lastClickTime = 0;
    }

    @Override
    protected void setStatusBar() {
        int color = ThemeConfigUtil.getColor("navBar_backgroundColor");
        StatusBarUtil.setColorNoTranslucentWithSkin(getActivity(), color);
    }

    private void showSoftInput() {
        mEtSearchInput.requestFocus();
        mEtSearchInput.setFocusable(true);
        showOrHideSoft(true);
    }

    /**
     * Hides the keyboard as well as the list, so the empty message is not covered.
     */
    public void showEmpty() {
        showOrHideSoft(false);
        mRvResult.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Records the requested state before calling the system helper, so the intercept listener
     * later knows whether a hide is needed.
     */
    public void showOrHideSoft(boolean show) {
        mIsShowKeyBoard = show;
        if (show) {
            TSystemUtil.showKeyBoard(getContext());
        } else {
            TSystemUtil.dismissKeyBoard(getContext());
        }
    }

    /**
     * Receives the result resolved under this code by the view state; a null or empty list falls
     * through to showEmpty.
     */
    @ActionResolve("SearchByTypeAction_return_search_result")
    public void showSearchData(LightBundle data) {
        dismissLoadingDialog();
        List<CdtpAllTypeSearchSubItem> result = (List<CdtpAllTypeSearchSubItem>) data.getValue("SearchByTypeAction_search_result");
        if (result != null && result.size() != 0) {
            // The key is refreshed only on a non-empty result; it is the key later sent to the
            // per-session search screen.
            searchKey = (String) data.getValue("SearchByTypeAction_search_key");
            // Both visibilities are set again because an earlier empty result may have hidden the
            // list.
            mRvResult.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.GONE);
            adapter.refreshData(result, searchKey);
        } else {
            showEmpty();
        }
    }

    /**
     * Always closes the loading dialog; the empty view is shown only for the search result code
     * with error -1, which the view state sends when there are no own temail accounts.
     */
    @Override
    public void reject(String actionCode, int errorCode, String message) {
        dismissLoadingDialog();
        if ("SearchByTypeAction_return_search_result".equals(actionCode) && -1 == errorCode) {
            dismissLoadingDialog();
            showEmpty();
        }
    }

    @Override
    public void resolve(String actionCode, LightBundle data) {
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewListener() {
        // On every finger-down inside the result area the keyboard is dismissed if shown;
        // returning false lets the touch still reach the list items.
        mViewGroup.setInterceptTouchListener(new NoticeViewGroup.InterceptTouchListener() {
            @Override
            public boolean setInterceptTouchListener(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mIsShowKeyBoard) {
                        showOrHideSoft(false);
                    }
                }
                return false;
            }
        });
        // Searching happens only on the IME search key, not while typing; returning false leaves
        // the default editor action handling in place.
        mEtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showOrHideSoft(false);
                    // An empty input hides the keyboard but dispatches nothing, so no loading
                    // dialog is left open.
                    if (TextUtils.isEmpty(mEtSearchInput.getText())) {
                        return false;
                    }
                    showLoadingDialog(true);
                    ActionDispatcher.getInstance().dispatch(SearchByTypeAction.searchAction(mEtSearchInput.getText().toString(), searchType));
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
                // Clearing the text resets the icon and empties the list, while the last
                // dispatched search is not cancelled.
                if (TextUtils.isEmpty(s)) {
                    search_all_type_icon.setImageResource(R.drawable.t_notice_search);
                    adapter.clearDate();
                } else {
                    search_all_type_icon.setImageDrawable(searchIcon);
                }
            }
        });

        adapter.setSearchListener(new TmailSearchAllTypesAdapter.OnSearchItemListener() {
            @Override
            public void onItemListener(CdtpAllTypeSearchSubItem searchItem, int position) {

                // Taps closer than spaceTime apart are dropped to avoid opening the same target
                // twice.
                if (!isClick())
                    return;

                // The item's own type decides the target, so one result list could mix categories.
                int typeS = searchItem.getType();
                if (typeS == FTSDataType_Contact) {
                    CdtpAllMiniElement objData = searchItem.getObjData();
                    MessageModel.getInstance().openTmailTarget(getActivity(), objData.getTemail(), 3);
                } else if (typeS == FTSDataType_Group) {
                    CdtpAllMiniElement objData = searchItem.getObjData();
                    int chatType;
                    // An empty group temail skips both prefix checks and ends in the group app
                    // branch.
                    if (!TextUtils.isEmpty(objData.getGroupTemail()) && GlobalConstant.isStartWithDDot(objData.getGroupTemail())) {
                        //clouds
                        chatType = MsgConstants.CHAT_DISCUSS_MSG;
                    } else if (!TextUtils.isEmpty(objData.getGroupTemail()) && GlobalConstant.isStartWithCDot(objData.getGroupTemail())) {
                        chatType = MsgConstants.CHAT_GROUP_MSG;
                    } else {
                        chatType = MsgConstants.CHAT_GROUP_APP_MSG;
                    }
                    // openChat silently does nothing if the group temail or own temail is empty.
                    openChat(objData.getGroupName(), objData.getMyTemail(), objData.getGroupTemail(), chatType, objData.getMsgId());
                } else if (typeS == FTSDataType_Session) {
                    CdtpAllMiniElement objData = searchItem.getObjData();
                    JumpChatTypeSearch(objData);
                } else if (typeS == FTSDataType_File) {
                    CdtpAllMiniElement objData = searchItem.getObjData();
                    // File results open the chat where the file was sent, positioned at its
                    // message id.
                    openChat(objData.getTitle(), objData.getFrom(), objData.getTo(), objData.getChatType(), objData.getMsgId());
                } else if (typeS == FTSDataType_App) {
                    CdtpAllMiniElement objData = searchItem.getObjData();
                    // App results are opened with a chat type of 0.
                    openChat(objData.getTitle(), objData.getMyTemail(), objData.getTemail(), 0, objData.getMsgId());
                }
            }
        });

        mTvCancel.setOnClickListener(this);
        back_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Back hides the keyboard first, then delegates to the activity's back handling; cancel
        // instead returns to the main activity.
        if (v.getId() == R.id.back_view) {
            showOrHideSoft(false);
            if (getActivity() != null){
                getActivity().onBackPressed();
            }
        } else if (v.getId() == R.id.search_all_type_cancel) {
            MessageModel.getInstance().openMainActivity(getContext());
        }
    }

    /**
     * Both addresses are required; a missing talker or own temail means no chat is opened and no
     * message is shown.
     */
    private void openChat(String talkerName, String myTemail, String talker, int chatType, String msgId) {
        if (!TextUtils.isEmpty(talker) && !TextUtils.isEmpty(myTemail)) {
            MessageModel.getInstance().openChatFragment(getContext(), talkerName, myTemail, talker, chatType, 1, msgId);
        }
    }

    /**
     * 按聊天记录名称搜索跳转到聊天会话搜索界面
     */
    private void JumpChatTypeSearch(CdtpAllMiniElement receiveItem) {
        Bundle JumpBundle = new Bundle();
        String fromS = "";
        String toS = "";
        // The type stays -1 for any other chat type, and that case still opens the session search
        // screen with empty from and to values.
        int type = -1;
        if (receiveItem.getChatType() == MsgConstants.CHAT_SINGLE_MSG) {
            type = 1001;
            fromS = receiveItem.getMyTemail();
            toS = receiveItem.getTalkerTemail();
        } else if (receiveItem.getChatType() == MsgConstants.CHAT_TOPIC_MSG) {
            type = 1001;
            fromS = receiveItem.getMyTemail();
            // For topics the talker value is derived from the session id by ChatUtils rather than
            // read from the item.
            toS = ChatUtils.getInstance().parseTopicSessionIds(receiveItem.getSessionId());
        } else if (receiveItem.getChatType() == MsgConstants.CHAT_GROUP_MSG || receiveItem.getChatType() == MsgConstants.CHAT_DISCUSS_MSG || receiveItem.getChatType() == MsgConstants.CHAT_GROUP_APP_MSG) {
            type = 1002;
            // A group-like session with no session id opens nothing at all.
            if(TextUtils.isEmpty(receiveItem.getSessionId())){
                return;
            }
            // The session id is expected as two parts joined by a colon, e.g. "x:y" gives from "x"
            // and to "y"; any other part count leaves both as empty strings.
            String[] strings = receiveItem.getSessionId().split(":");
            if (strings != null && strings.length == 2) {
                fromS = strings[0];
                toS = strings[1];
            }
        }
        JumpBundle.putString("a_session_search_key", searchKey);
        JumpBundle.putString("a_my_temail", fromS);
        JumpBundle.putString("a_talker_temail", toS);
        JumpBundle.putString("a_session_id", receiveItem.getSessionId());
        JumpBundle.putInt("a_search_type", type);
        MessageModel.getInstance().openSingleFragment(getContext(), "", JumpBundle, TmailSearchFragment.class);
    }

    /**
     * lastClickTime is static, so the window is shared by every instance; e.g. taps at 10000 ms
     * and 11500 ms give a 1500 ms gap, not above 2000, so the second is refused, while a tap at
     * 12001 ms passes and becomes the new reference.
     */
    private boolean isClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime > spaceTime) {
            lastClickTime = currentTime;
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        return isAllowClick;
    }

    /**
     * Undoes the bind made in initDataFromFront.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionDispatcher.getInstance().unBind(SearchByTypeAction.class, this);
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }
}
