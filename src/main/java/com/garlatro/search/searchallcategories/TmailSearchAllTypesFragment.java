/*
 * Shows a search box and a sectioned list of results from several categories at once, and opens a
 * follow-up screen when a result is tapped. Pressing the keyboard's search key dispatches a
 * TmailSearchAllTypesAction through ActionDispatcher. initDataFromFront binds that dispatcher to
 * TmailSearchAllTypesViewState and onDestroyView unbinds it. The outcome returns either to
 * showSearchResult, which fills the adapter and keeps the per-category map and keyword, or to
 * reject, which can show the empty view. Taps on results are throttled by a static timestamp, then
 * routed by category to a chat, a per-session search or a per-category search.
 */
package com.garlatro.search.searchallcategories;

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
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.notification.view.NoticeViewGroup;
import com.garlatro.search.localsearch.TmailSearchFragment;
import com.garlatro.search.searchbytype.SearcyByTypeFragment;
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

/*
*1、搜索全部分类页面
 */
public class TmailSearchAllTypesFragment extends BaseTitleFragment implements View.OnClickListener, Promise {
    /**
     * Per-category results from the last non-empty search, keyed by the same type numbers as the
     * FTSDataType fields. It is read only to check that a "more" row's category exists before
     * opening the by-type search.
     */
    private Map<Integer, List<CdtpAllTypeSearchSubItem>> resultmap;
    private NoticeViewGroup mViewGroup;
    private ClearEditText mEtSearchInput;
    private TextView mTvCancel;
    /**
     * Last keyboard state requested through showOrHideSoft, not measured from the window. The
     * touch interceptor reads it to decide whether a touch should hide the keyboard.
     */
    private boolean mIsShowKeyBoard = false;
    private RecyclerView mRvResult;
    private LinearLayout mLlEmpty;

    private View search_line;
    private ImageView search_all_type_icon;
    private RelativeLayout search_view;
    private LinearLayout parentView;

    private LinearLayout search_all_type_input_view;
    private Drawable searchIcon;

    /**
     * Keyword echoed back in the result bundle. It is passed on to the per-category and
     * per-session searches so they repeat the same query.
     */
    private String searchKey;
    /**
     * Category codes compared with CdtpAllTypeSearchSubItem.getType(). All of them except the app
     * code are distinct single-bit values.
     */
    private int FTSDataType_Session = 1;
            //会话
    private int FTSDataType_MsgText = 2;
            //消息正文
    private int FTSDataType_Group=4;
            //群关联
    private int FTSDataType_GMember=8;
            //群成员
    private int FTSDataType_Contact=16;
            //联系人
    private int FTSDataType_Card=32;
            //名片
    private int FTSDataType_File=64;
            //文件
    private int FTSDataType_EmlTitle=128;
            //邮件标题
    private int FTSDataType_Topic=256;
    private int FTSDataType_App = 4000;
    /**
     * Values of the second argument of OnSearchItemListener.onItemListener. Only jump_type_more is
     * compared; any other value is handled as a tap on the result itself.
     */
    private int jump_type_click = 1;
    private int jump_type_more = 2;

    private TmailSearchAllTypesAdapter adapter;
    /**
     * Minimum gap in milliseconds between accepted result taps. lastClickTime is static, so the
     * throttle is shared by every instance of this fragment.
     */
    private static int spaceTime = 2000;
    private static long lastClickTime;

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Pairs the search action with its view state and registers this fragment as the Promise
        // that receives the outcome. onDestroyView removes the binding.
        ActionDispatcher.getInstance().bind(TmailSearchAllTypesAction.class, TmailSearchAllTypesViewState.class, this);

    }

    @Override
    public View onCreateContentView() {
        setHeaderVisibility(View.GONE);
        View view = View.inflate(getActivity(), R.layout.tmail_search_all_types_fragment, null);
        parentView = view.findViewById(R.id.parentView);
        search_view = view.findViewById(R.id.search_all_type_view);
        mTvCancel = view.findViewById(R.id.search_all_type_cancel);
        search_all_type_input_view = view.findViewById(R.id.search_all_type_input_view);
        search_all_type_icon = view.findViewById(R.id.search_all_type_icon);
        mEtSearchInput = view.findViewById(R.id.search_all_type_input);
        search_line = view.findViewById(R.id.search_all_type_line_view);
        searchIcon = ThemeConfigUtil.getDrawableWithColor("search_icon_input", "navBar_rightButtonTintColor");

        // The themed search-field colour is applied only when the background is a
        // GradientDrawable; any other background keeps its own colour.
        if (search_all_type_input_view.getBackground() instanceof GradientDrawable) {
            GradientDrawable bgShape = (GradientDrawable) search_all_type_input_view.getBackground();
            bgShape.setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        }

        mViewGroup = view.findViewById(R.id.search_all_type_view_group);
        // The adapter is created once per view; showSearchResult and the text watcher both refresh
        // it in place.
        adapter = new TmailSearchAllTypesAdapter(getContext(), 1);
        mRvResult = view.findViewById(R.id.search_all_type_result);
        mRvResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvResult.setAdapter(adapter);
        mLlEmpty = view.findViewById(R.id.search_all_type_empty);
        TextView tvEmpty = view.findViewById(R.id.tv_search_all_type_emtpy);

        IMSkinUtils.setViewBgColor(mLlEmpty, "backgroundColor");
        IMSkinUtils.setTextColor(tvEmpty, "text_subtitle_color");
        Drawable emptyDrawable = ThemeUtil.getDrawableWithColor("icon_search_empty", "emptyColor");
        tvEmpty.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);

        IMSkinUtils.setViewBgColor(parentView, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(mRvResult, "backgroundColor");
        IMSkinUtils.setViewBgColor(search_line, "separator_color");
        IMSkinUtils.setViewBgColor(search_view, "navBar_backgroundColor");
        IMSkinUtils.setTextColor(mTvCancel, "text_main_color");
        IMSkinUtils.setEditTextCursor(mEtSearchInput);
        IMSkinUtils.setEditTextColor(mEtSearchInput, "navBar_searchTitleColor", "navBar_searchPlaceholderColor");

        initViewListener();
        //延迟弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 350);

        return view;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Resetting the shared tap timestamp makes sure the first tap after the page is shown
        // again passes isClick.
        lastClickTime=0;
    }

    @Override
    protected void setStatusBar() {
        int statusBarColor = ThemeConfigUtil.getColor("navBar_backgroundColor");
        StatusBarUtil.setColorNoTranslucentWithSkin(getActivity(),statusBarColor);
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }

    private void showSoftInput() {
        mEtSearchInput.requestFocus();
        mEtSearchInput.setFocusable(true);
        mEtSearchInput.setFocusableInTouchMode(true);
        showOrHideSoft(true);
    }

    /**
     * Hides the keyboard and swaps the list for the empty view. It is reached when the result list
     * is null or empty, and when the search is rejected with code -1.
     */
    public void showEmpty() {
        showOrHideSoft(false);
        mRvResult.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);
    }

    @ActionResolve(value = "TmailSearchAllTypesAction_search_all_types_result")
    public void showSearchResult(LightBundle bundle) {
        // The loading dialog opened at dispatch is closed first, whatever the result.
        dismissLoadingDialog();
        // The view state puts its flat, already-sorted list under this key and the per-category
        // map under the map key. The keyword comes back under the key the action supplied, because
        // the view state resolves with its own input bundle.
        List<CdtpAllTypeSearchSubItem> searchResultBeans=(List<CdtpAllTypeSearchSubItem>)bundle.getValue("TmailSearchAllTypesAction_search_result");
        if(searchResultBeans==null||searchResultBeans.size()==0){
            showEmpty();
        }else {
            // Keyword and map are replaced only on a non-empty result; after an empty one they
            // still hold the previous search's values.
            searchKey=(String)bundle.getValue("TmailSearchAllTypesAction_search_key");
            resultmap = (Map<Integer, List<CdtpAllTypeSearchSubItem>>)bundle.getValue("TmailSearchAllTypesAction_search_result_map");
            mRvResult.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.GONE);
            adapter.refreshData(searchResultBeans,searchKey);
        }
    }

    @Override
    public void reject(String actionName, int code, String errorInfo) {
        dismissLoadingDialog();
        // Only a rejection of the all-types search with code -1 shows the empty view; the view
        // state sends that code when ContactManager's address list is null or empty. Other
        // rejections just close the dialog.
        if("TmailSearchAllTypesAction_search_all_types_result".equals(actionName)){
            if(code==-1){
                showEmpty();
            }
        }
    }

    @Override
    public void resolve(String actionName, LightBundle outBundle) {

    }

    /**
     * The flag is set before the context check, so it records the request even when there is no
     * context and nothing is shown or hidden.
     */
    public void showOrHideSoft(boolean show) {
        mIsShowKeyBoard = show;
        if (getContext() == null) {
            return;
        }
        if (show) {
            TSystemUtil.showKeyBoard(getContext());
        } else {
            TSystemUtil.dismissKeyBoard(getContext());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_all_type_cancel) {
            showOrHideSoft(false);
            if (getActivity() == null) {
                return;
            }
            getActivity().onBackPressed();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewListener() {
        mViewGroup.setInterceptTouchListener(new NoticeViewGroup.InterceptTouchListener() {
            @Override
            public boolean setInterceptTouchListener(MotionEvent event) {
                // Each touch-down hides the keyboard, but only when it was last requested shown.
                // The listener returns false in every case.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mIsShowKeyBoard) {
                        showOrHideSoft(false);
                    }
                }
                return false;
            }
        });

        mEtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a query. The keyboard is hidden even when the
                // field is empty; in that case nothing is dispatched and no dialog is shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showOrHideSoft(false);
                    if (TextUtils.isEmpty(mEtSearchInput.getText())) {
                        return false;
                    }
                    showLoadingDialog(true);
                    // The bound view state handles this action; its answer arrives in
                    // showSearchResult or reject.
                    TmailSearchAllTypesAction action = TmailSearchAllTypesAction.excuteSearchAction(mEtSearchInput.getText().toString());
                    ActionDispatcher.getInstance().dispatch(action);
                }
                return false;
            }
        });

        mEtSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field empties the result list and restores the default icon. Typing
                // text only switches to the themed icon; a search runs only on the IME action.
                if(TextUtils.isEmpty(s)){
                    search_all_type_icon.setImageResource(R.drawable.t_notice_search);
                    adapter.clearDate();
                }else {
                    search_all_type_icon.setImageDrawable(searchIcon);
                }
            }
        });
        adapter.setSearchListener(new TmailSearchAllTypesAdapter.OnSearchItemListener() {
            @Override
            public void onItemListener(CdtpAllTypeSearchSubItem resultItem,int type) {
                // Throttled taps are dropped before any branch, "more" rows included.
                if(!isClick()){
                    return;
                }
                // A "more" row opens the per-category search with the same keyword and the row's
                // category. If that category is not in the last result map, the tap does nothing.
                if(type==jump_type_more){
                    if(resultmap.containsKey(resultItem.getType())){
                        List<CdtpAllTypeSearchSubItem> list=resultmap.get(resultItem.getType());
                        Bundle bundle = new Bundle();
                        bundle.putString("searchKey",searchKey);
                        bundle.putInt("searchType",resultItem.getType());
                        MessageModel.getInstance().openSingleFragment(getContext(),bundle,SearcyByTypeFragment.class);
                    }
                    return;
                }
                int searchType=resultItem.getType();
                //查看联系人的消息
                if(searchType==FTSDataType_Contact){
                    CdtpAllMiniElement onClickModel=resultItem.getObjData();
                    MessageModel.getInstance().openTmailTarget(getActivity(), onClickModel.getTemail(), 3);
                }
                else if(searchType==FTSDataType_Group){
                    CdtpAllMiniElement onClickModel=resultItem.getObjData();
                    // 群聊
                    int chatType = !TextUtils.isEmpty(onClickModel.getGroupTemail()) && GlobalConstant.isStartWithDDot(onClickModel.getGroupTemail()) ? 4 :
                            !TextUtils.isEmpty(onClickModel.getGroupTemail()) && GlobalConstant.isStartWithCDot(onClickModel.getGroupTemail()) ? 1 :
                                    5;
                    openChat(onClickModel.getGroupName(), onClickModel.getMyTemail(), onClickModel.getGroupTemail(),chatType,onClickModel.getMsgId());
                }else if(searchType==FTSDataType_Session){
                    CdtpAllMiniElement onClickModel=resultItem.getObjData();
                    JumpChatTypeSearch(onClickModel);
                }else if(searchType==FTSDataType_File){
                    CdtpAllMiniElement onClickModel=resultItem.getObjData();
                    // File results open their chat with the element's own from, to and chat type
                    // values, not a derived type.
                    openChat(onClickModel.getTitle(),onClickModel.getFrom(),onClickModel.getTo(),onClickModel.getChatType(),onClickModel.getMsgId());
                }else if(searchType==FTSDataType_App){
                    CdtpAllMiniElement onClickModel=resultItem.getObjData();
                    // App results always open with chat type 0, from getMyTemail to getTemail.
                    openChat(onClickModel.getTitle(), onClickModel.getMyTemail(), onClickModel.getTemail(),0,onClickModel.getMsgId());
                }
            }
        });
        mTvCancel.setOnClickListener(this);
    }

    /**
     * Does nothing when either address is empty. Otherwise it opens the chat with the fixed extra
     * argument 1 and the result's message id.
     */
    private void openChat(String name, String myTemail, String temail, int type,String msgId) {
        if(TextUtils.isEmpty(temail)||TextUtils.isEmpty(myTemail)){
            return;
        }
        MessageModel.getInstance().openChatFragment(getContext(), name, myTemail, temail, type, 1, msgId);
    }

    /**
     * Builds the arguments for a search inside one session. Single and topic sessions use search
     * type 1001; group, discuss and group-app sessions use 1002. Any other chat type gets -1 with
     * both addresses left empty.
     */
    private void JumpChatTypeSearch(CdtpAllMiniElement itemBean) {
        String myTemail = "";
        String talkerTemail="";
        Bundle bundle = new Bundle();
        int searchType=1001;
        if(itemBean.getChatType() == MsgConstants.CHAT_SINGLE_MSG ){
            myTemail = itemBean.getMyTemail();
            talkerTemail = itemBean.getTalkerTemail();
        }
        else if(itemBean.getChatType()==MsgConstants.CHAT_TOPIC_MSG){
            myTemail = itemBean.getMyTemail();
            // For topic sessions the talker address is parsed from the session id by ChatUtils
            // rather than read from the element.
            talkerTemail = ChatUtils.getInstance().parseTopicSessionIds(itemBean.getSessionId());
        }
        else if(itemBean.getChatType() == MsgConstants.CHAT_GROUP_MSG ||itemBean.getChatType() == MsgConstants.CHAT_DISCUSS_MSG
                ||itemBean.getChatType() == MsgConstants.CHAT_GROUP_APP_MSG){
            // A group-like session without a session id opens nothing.
            if (TextUtils.isEmpty(itemBean.getSessionId())) {
                return;
            }
            // The id must split on ':' into exactly two parts; for example "a:b" gives my address
            // "a" and talker "b". Any other shape leaves both addresses empty but still opens the
            // search with type 1002.
            String[] arrayStr = itemBean.getSessionId().split(":");
            if (arrayStr.length == 2) {
                myTemail = arrayStr[0];
                talkerTemail = arrayStr[1];
            }
            searchType=1002;
        }else {
            searchType=-1;
        }
        bundle.putString("a_session_search_key", searchKey);
        bundle.putString("a_my_temail", myTemail);
        bundle.putString("a_talker_temail", talkerTemail);
        bundle.putString("a_session_id", itemBean.getSessionId());
        bundle.putInt("a_search_type", searchType);
        MessageModel.getInstance().openSingleFragment(getContext(),"",bundle,TmailSearchFragment.class);
    }

    /**
     * Accepts a tap only if more than spaceTime has passed since the last accepted one, then
     * records its time. Example: after a tap accepted at 10000 ms, a tap at 11500 ms is ignored
     * (gap 1500) and one at 12100 ms is accepted (gap 2100). Rejected taps do not move the
     * timestamp.
     */
    private boolean isClick() {
        boolean isClick = false;
        long time = System.currentTimeMillis();
        if (time - lastClickTime > spaceTime) {
            lastClickTime = time;
            isClick = true;
        }
        return isClick;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionDispatcher.getInstance().unBind(TmailSearchAllTypesAction.class, this);
    }
}
