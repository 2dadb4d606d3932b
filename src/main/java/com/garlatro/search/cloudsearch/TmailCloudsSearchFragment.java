/*
 * Hosts the in-group cloud message search screen: a search box, a pull-to-refresh result list and
 * an empty view. onCreateContentView builds the views, binds this fragment to the action
 * dispatcher, then runs a first search with whatever searchkey holds. Searches, refreshes and page
 * loads all build a group search action and dispatch it; the matching view state answers into
 * onSearchGroupChatResult, which replaces or appends rows depending on pageNum. searchkey, pageNum
 * and total form the shared paging state, and onDestroyView unbinds the dispatcher and drops the
 * handler.
 */
package com.garlatro.search.cloudsearch;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.customView.pulltorefresh.PullToRefreshBase;
import com.garlatro.base.ui.customView.pulltorefresh.PullToRefreshListView;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.chat.customviews.ClearEditText;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.search.TmailSearchBean;
import com.garlatro.service.entitys.CdtpGroupSearchResult;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

public class TmailCloudsSearchFragment extends BaseTitleFragment implements Promise, AdapterView.OnItemClickListener,View.OnClickListener {
    private ClearEditText cet_tmail_search_input;
    private TextView tv_tmail_search_cancel;
    private PullToRefreshListView mListView;
    private LinearLayout mLlEmpty;
    private String searchkey;
    private String mTmail;
    private String gTmail;
    private String mSessionId;
    /**
     * The page requested most recently, starting at 1; page 1 results replace the list and later
     * pages are added to it.
     */
    private int pageNum = 1;
    private RelativeLayout search_view;
    private TextView more_search_result;
    private TmailChatGroupCloudsSearchAdapter adapter;
    private TextView tv_tmail_search_emtpy;
    /**
     * Total hit count from the last result. Pull-up loads another page only while this exceeds the
     * rows in the adapter.
     */
    private int total;
    /**
     * This field is static, so all instances share it. isClick uses it with spaceTime, in
     * milliseconds, to drop item clicks that come within two seconds of the last accepted one.
     */
    private static long lastClickTime = 0;
    private static int spaceTime = 2000;

    /**
     * Any message ends the loading state: it dismisses the dialog and stops the list's refresh
     * animation.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoadingDialog();
            mListView.onRefreshComplete();
        }
    };

    @Override
    public void resolve(String s, LightBundle lightBundle) {

    }

    @Override
    public void reject(String s, int i, String s1) {

    }

    /**
     * Besides building the bar, this reads the arguments into searchkey, mTmail, gTmail and
     * mSessionId; gTmail is sent as the group id with every search. Back hides the keyboard before
     * passing to the activity.
     */
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchkey = bundle.getString("key");
            mTmail = bundle.getString("mCurTmail");
            gTmail = bundle.getString("mTalkerTemail");
            mSessionId = bundle.getString("mSessionId");
        }
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        builder.setTitle(getString(R.string.group_chat_search_title));
        builder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                showOrHideSoft(false);
                if(getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        builder.setType(1);
        return builder;
    }

    @Override
    public View onCreateContentView() {
        adapter = new TmailChatGroupCloudsSearchAdapter(getContext());
        View view = View.inflate(getActivity(), R.layout.tmail_clouds_search_fragment, null);
        search_view = (RelativeLayout) view.findViewById(R.id.search_view);
        tv_tmail_search_cancel = (TextView) view.findViewById(R.id.tv_tmail_search_cancel);
        cet_tmail_search_input = (ClearEditText) view.findViewById(R.id.cet_tmail_search_input);
        // A key from the arguments is filled into the box with the cursor placed after it.
        if (!TextUtils.isEmpty(searchkey)) {
            cet_tmail_search_input.setText(searchkey);
            cet_tmail_search_input.setSelection(searchkey.length());
        }
        IMSkinUtils.setViewBgColor(search_view, "backgroundColor");
        IMSkinUtils.setTextColor(tv_tmail_search_cancel, "text_main_color");
        //设置输入框光标为正常颜色，不要为透明色
        IMSkinUtils.setEditTextCursor(cet_tmail_search_input);
        IMSkinUtils.setEditTextColor(cet_tmail_search_input,"navBar_searchTitleColor","navBar_searchPlaceholderColor");
        if(cet_tmail_search_input.getBackground() instanceof GradientDrawable){
            ((GradientDrawable)cet_tmail_search_input.getBackground()).setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        }
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_tmail_search_empty);
        tv_tmail_search_emtpy = (TextView) view.findViewById(R.id.tv_tmail_search_emtpy);
        IMSkinUtils.setViewBgColor(mLlEmpty, "backgroundColor");
        IMSkinUtils.setTextColor(tv_tmail_search_emtpy, "text_subtitle_color");
        tv_tmail_search_emtpy.setCompoundDrawablesWithIntrinsicBounds(null, IMThemeUtil.getDrawableWithThemeColor(getResources().getDrawable(R.drawable.icon_search_empty)), null, null);
        more_search_result = (TextView)view.findViewById(R.id.more_search_result);
        IMSkinUtils.setTextColor(more_search_result, "text_main_color");
        // The total-count label is updated by each result but is kept hidden here.
        more_search_result.setVisibility(View.GONE);
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Mode BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView actualListView = mListView.getRefreshableView();
        actualListView.setDivider(null);
        actualListView.setCacheColorHint(0);
        actualListView.setSelector(new ColorDrawable(0));
        actualListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        cet_tmail_search_input.setOnEditorActionListener(editListentr);
        showSoftInput();
        initViewListener();
        // The dispatcher is bound before the first gotoSearch, so this fragment is registered when
        // that result comes back.
        ActionDispatcher.getInstance().bind(TmailCloudsSearchAction.class, TmailCloudsSearchViewState.class, this);
        gotoSearch();
        return view;
    }

    private void showSoftInput(){
        cet_tmail_search_input.requestFocus();
        cet_tmail_search_input.setFocusable(true);
        showOrHideSoft(true);
    }

    /**
     * Only editor action id 3 with non-empty input starts a new search from page 1 and consumes
     * the event; any other action returns false and is left to default handling.
     */
    private TextView.OnEditorActionListener editListentr = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == 3 && !TextUtils.isEmpty(cet_tmail_search_input.getText())) {
                searchkey = cet_tmail_search_input.getText().toString();
                pageNum = 1;
                gotoSearch();
                return true;
            }
            return false;
        }
    };

    public void showOrHideSoft(boolean isSHow){
        if(isSHow){
            TSystemUtil.showKeyBoard(getActivity());
        }else{
            TSystemUtil.dismissKeyBoard(getActivity());
        }
    }

    /**
     * Hides the keyboard, then dispatches a search for searchkey at the current pageNum. An empty
     * key does nothing, so no loading dialog is shown.
     */
    private void gotoSearch(){
        if (getActivity() != null) {
            KeyBoardUtil.hideSoftInput(getActivity());
        }
        if (!TextUtils.isEmpty(searchkey)) {
            showLoadingDialog(true);
            TmailCloudsSearchAction searchAction = TmailCloudsSearchAction.excuteSearchAction(mTmail,gTmail,pageNum,searchkey);
            ActionDispatcher.getInstance().dispatch(searchAction);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewListener() {
        tv_tmail_search_cancel.setOnClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1. The handler message is sent straight after
                // dispatch, so the dialog and animation end at that point; the result handler ends
                // them again when the answer arrives.
                pageNum = 1;
                showLoadingDialog(true);
                TmailCloudsSearchAction searchAction = TmailCloudsSearchAction.excuteSearchAction(mTmail, gTmail, pageNum, searchkey);
                ActionDispatcher.getInstance().dispatch(searchAction);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // More pages are requested only while total exceeds the loaded rows. With total 40
                // and 15 rows, page 2 is requested; with 40 of 40 loaded, the handler just stops
                // the spinner.
                if (total > adapter.getCount()) {
                    pageNum += 1;
                    showLoadingDialog(true);
                    TmailCloudsSearchAction searchAction = TmailCloudsSearchAction.excuteSearchAction(mTmail, gTmail, pageNum, searchkey);
                    ActionDispatcher.getInstance().dispatch(searchAction);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Hides the list and shows the empty view; a later non-empty result swaps them back.
     */
    public void showEmpty() {
        mListView.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);
    }

    @ActionResolve(TmailCloudsSearchAction.SINGLE_CHAT_SEARCH_ACTION)
    public void onSearchSingleChatResult(LightBundle bundle) {

    }

    @ActionResolve(TmailCloudsSearchAction.TMAIL_SEARCH_ACTION)
    public void onSearchResult(LightBundle bundle){

    }

    @ActionResolve(TmailCloudsSearchAction.GROUP_CHAT_SEARCH_ACTION)
    public void onSearchGroupChatResult(LightBundle bundle) {
        // The view state always resolves the bundle. When the server returned nothing, the result
        // and list keys are never put into it, and the else branch shows the empty view.
        CdtpGroupSearchResult result = (CdtpGroupSearchResult) bundle.getValue(TmailCloudsSearchAction.Keys.S_SEARCH_RESULT);
        List<TmailSearchBean> datas = (List<TmailSearchBean>) bundle.getValue(TmailCloudsSearchAction.Keys.S_SEARCH_RESULT_LIST);
        // The key echoed back from the request is used for highlighting, so rows are marked with
        // the term that produced them.
        String keyword = (String) bundle.getValue(TmailCloudsSearchAction.Keys.KEY);
        if (result != null) {
            total = result.getTotal();
            more_search_result.setText(getResources().getString(R.string.total_result, total + ""));
            adapter.setmKeyword(keyword);
            // An empty later page keeps the rows already shown. The empty view appears when page 1
            // is empty or nothing is loaded at all.
            if(datas == null  || datas.isEmpty()){
                if(pageNum == 1 || adapter.getCount() == 0){
                    showEmpty();
                }
            }else {
                // The adapter setter is chosen from the pageNum field at the time of the result,
                // not from the page echoed in the bundle, so pageNum must not change between
                // dispatch and result.
                if(pageNum == 1){
                    adapter.setList((ArrayList<TmailSearchBean>)datas);
                }else {
                    adapter.setLists((ArrayList<TmailSearchBean>)datas);
                }
                mListView.setVisibility(View.VISIBLE);
                mLlEmpty.setVisibility(View.GONE);
            }
        }else {
            showEmpty();
        }
        // The dialog and the pull-up spinner end for every result, including the null case.
        dismissLoadingDialog();
        mListView.onRefreshComplete();
    }

    /**
     * Only the cancel text view is registered here. It searches again only when the input is
     * non-empty and differs from the current key, resetting page and total first.
     */
    @Override
    public void onClick(View view) {
        String input = cet_tmail_search_input.getText().toString();
        if (TextUtils.isEmpty(input) || TextUtils.equals(input, searchkey)) return;
        searchkey = input;
        pageNum = 1;
        total = 0;
        gotoSearch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<TmailSearchBean> datas = adapter.getList();
        if (getActivity() != null) {
            KeyBoardUtil.hideSoftInput(getActivity());
        }
        // isClick throttles repeated clicks. The list position is one ahead of the adapter index,
        // so the row is read at position - 1.
        if (datas != null && datas.size() > 0 && isClick()) {
            TmailSearchBean search = datas.get(position - 1);
            if (search != null) {
                if (search == null) return;
                String talkerTemail = search.getTalkerTemail();
                String toonEmail = "";
                if(talkerTemail.contains("@")){
                    String[] emails = talkerTemail.split("@");
                    if(emails.length > 0){
                        toonEmail = emails[0];
                    }
                }
                // Opens the chat at the matched message. The recipient, type and message id all
                // come from the stored CTNMessage, and the search title becomes the chat title.
                CTNMessage cMesssage = search.getcMesssage();
                MessageModel.getInstance().openChatFragment(getActivity(),search.getTitle(), mTmail, cMesssage.getTo(), cMesssage.getType(),
                        3, cMesssage.getMsgId());
            }
        }
    }

    /**
     * Example: after an accepted click at 10000 ms, a click at 11500 ms is rejected because 1500
     * is not above 2000, and one at 12100 ms is accepted and becomes the new reference.
     */
    private boolean isClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > spaceTime) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 0 means the first item click after returning to the screen is never
        // throttled.
        lastClickTime = 0L;
        setStatusBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding and clearing queued messages keep late results and handler messages from
        // reaching views that are gone; the handler is nulled afterwards.
        ActionDispatcher.getInstance().unBind(TmailCloudsSearchAction.class, this);
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
