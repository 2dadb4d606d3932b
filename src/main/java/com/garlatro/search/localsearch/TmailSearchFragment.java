/*
 * Runs a search screen: it builds a themed search bar, a result list and an empty view, reads the
 * session context from its arguments, and turns each non-empty text change or IME search into a
 * TmailSearchAction chosen by mSearchType. That action goes out through ActionDispatcher. Results
 * come back through the @ActionResolve methods into refreshSearchResult, which shows either the
 * adapter list or the empty view. Taps on results pass a two-second throttle shared through static
 * fields, then open a chat, a reply thread, the assistant or a vcard reader, depending on the
 * search type and the item. The fragment binds to the dispatcher in initDataFromFront and unbinds
 * in onDestroyView.
 */
package com.garlatro.search.localsearch;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.chat.customviews.ClearEditText;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.notification.view.NoticeViewGroup;
import com.garlatro.search.TmailSearchBean;
import com.garlatro.search.cloudsearch.TmailCloudsSearchFragment;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.TNMessage;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ThemeUtil;
import com.syvero.tutils.ui.StatusBarUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;

public class TmailSearchFragment extends BaseTitleFragment implements View.OnClickListener,Promise {

    private static final String TAG = "TmailSearchFragment";

    public static final String EXTRA_SEARCH_TYPE = "a_search_type";

    private ClearEditText mEtSearchInput;
    private TextView mTvCancel;
    private LinearLayout mLlEmpty;
    private RecyclerView mRvResult;
    private TmailSearchAdapter mAdapter;

    private String mCurTmail;
    private String mSessionId;
    private String mTalkerTemail;
    /**
     * This default is also the fallback when the arguments carry no session flag, so both paths
     * give the same value.
     */
    private int mCurSessionFlag = 4096;
    private int mSearchType;

    /**
     * Static, so it is shared by every instance of this fragment; isClick compares against it
     * using the spaceTime window in milliseconds.
     */
    private static long lastClickTime;
    private static int spaceTime = 2000;

    private TextView more_search_result_text;

    private NoticeViewGroup mViewGroup;
    /**
     * Records what showOrHideSoft last requested, not the real IME state; the touch interceptor
     * reads it to decide whether to hide the keyboard.
     */
    private boolean mIsShowKeyBoard = false;
    private RelativeLayout more_search_result;
    /**
     * Latest input text, set on every change even when empty, and sent as "key" to the
     * cloud-search fragment.
     */
    private String searchkey;
    private View more_result_line;
    private RelativeLayout search_view;
    private View search_line;
    /**
     * Key echoed back in the result bundle, overwritten by each of the three result handlers.
     */
    private String currentSearchKey;

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Registers this fragment as the target for TmailSearchAction results with
        // TmailSearchViewState; the matching unBind is in onDestroyView.
        ActionDispatcher.getInstance().bind(TmailSearchAction.class, TmailSearchViewState.class, this);
    }

    @Override
    public void reject(String s, int i, String s1) {

    }

    @Override
    public void resolve(String s, LightBundle lightBundle) {

    }

    @Override
    public View onCreateContentView() {
        // The base title header is hidden and the layout's own search_view row stands in for it.
        setHeaderVisibility(View.GONE);
        View root = View.inflate(getActivity(), R.layout.tmail_search_fragment, null);
        mViewGroup = (NoticeViewGroup) root.findViewById(R.id.tmail_search_view_group);
        search_view = (RelativeLayout) root.findViewById(R.id.search_view);
        mTvCancel = (TextView) root.findViewById(R.id.tv_tmail_search_cancel);
        mEtSearchInput = (ClearEditText) root.findViewById(R.id.cet_tmail_search_input);
        search_line = root.findViewById(R.id.search_line);
        IMSkinUtils.setViewBgColor(search_line,"separator_color");
        IMSkinUtils.setViewBgColor(search_view,"navBar_backgroundColor");
        IMSkinUtils.setTextColor(mTvCancel,"text_main_color");
        IMSkinUtils.setEditTextCursor(mEtSearchInput);
        IMSkinUtils.setEditTextColor(mEtSearchInput,"navBar_searchTitleColor", "navBar_searchPlaceholderColor");
        // The input background is recolored only when it is a GradientDrawable; any other drawable
        // keeps its own color.
        if(mEtSearchInput.getBackground() instanceof GradientDrawable){
            GradientDrawable gradientDrawable = (GradientDrawable) mEtSearchInput.getBackground();
            gradientDrawable.setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        }

        more_result_line = root.findViewById(R.id.more_result_line);
        IMSkinUtils.setViewBgColor(more_result_line,"separator_color");
        more_search_result = (RelativeLayout) root.findViewById(R.id.more_search_result);
        more_search_result_text = (TextView) root.findViewById(R.id.more_search_result_text);
        IMSkinUtils.setTextColor(more_search_result_text,"text_subtitle_color");

        mLlEmpty = (LinearLayout) root.findViewById(R.id.ll_tmail_search_empty);
        TextView emptyText = (TextView) root.findViewById(R.id.tv_tmail_search_emtpy);
        IMSkinUtils.setViewBgColor(mLlEmpty,"backgroundColor");
        IMSkinUtils.setTextColor(emptyText,"text_subtitle_color");
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, ThemeUtil.getDrawableWithColor("icon_search_empty", "emptyColor"), null, null);
        mRvResult = (RecyclerView) root.findViewById(R.id.rv_tmail_search_result);
        mRvResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new TmailSearchAdapter(getContext());
        mAdapter.setSearchListener(mSearchListener);
        mRvResult.setAdapter(mAdapter);

        // Order matters: listeners are attached before initPresenter, so the setText in
        // setSearchkey fires the TextWatcher and runs the initial search; the keyboard is
        // requested last.
        initViewListener();
        initPresenter();
        showSoftInput();

        return root;
    }

    public void showOrHideSoft(boolean isShow){
        // The flag is stored before the keyboard call so the touch interceptor sees the new state.
        mIsShowKeyBoard = isShow;
        if (mIsShowKeyBoard) {
            TSystemUtil.showKeyBoard(getContext());
        } else {
            TSystemUtil.dismissKeyBoard(getContext());
        }
    }

    private void initPresenter() {
        if(getArguments()!=null){
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            String key = bundle.getString("a_session_search_key");
            mCurTmail = bundle.getString("a_my_temail");
            mSessionId = bundle.getString("a_session_id");
            mCurSessionFlag = bundle.getInt("a_session_flag", 4096);
            // The fast-entry branch in onClick writes this same key through EXTRA_SEARCH_TYPE.
            mSearchType = bundle.getInt("a_search_type");
            mTalkerTemail = bundle.getString("a_talker_temail");
            if(!TextUtils.isEmpty(key)){
                // mSearchType and the session fields are assigned above, so the search triggered
                // by this setText already uses them.
                setSearchkey(key);
            }

            // showMoreResult(true) shows the cloud-search row. Only type 1003 shows it; every
            // other type hides it.
            if(mSearchType == TmailSearchAction.Keys.SYNERGY_CHAT_TYPE){
                showMoreResult(true);
            }else{
                showMoreResult(false);
            }

        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViewListener() {
        mViewGroup.setInterceptTouchListener(new NoticeViewGroup.InterceptTouchListener() {
            @Override
            public boolean setInterceptTouchListener(MotionEvent ev) {
                // On any ACTION_DOWN inside the view group the keyboard is hidden if it was shown;
                // returning false means the touch is never intercepted and children still receive
                // it.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mIsShowKeyBoard) {
                            showOrHideSoft(false);
                        }
                        break;
                }
                return false;
            }
        });

        mEtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the IME search key hides the keyboard and, for non-empty input, repeats
                // the query that the TextWatcher already dispatched; false is returned on every
                // path.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showOrHideSoft(false);
                    if (TextUtils.isEmpty(mEtSearchInput.getText())) {
                        return false;
                    }
                    gotoSearch(mEtSearchInput.getText().toString());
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
                searchkey = s.toString();
                if(!TextUtils.isEmpty(s)) {
                    gotoSearch(s.toString());
                    return;
                }
                // Clearing the text empties the adapter without dispatching a search, and does not
                // toggle the empty view.
                mAdapter.clearDate();
            }
        });

        mTvCancel.setOnClickListener(this);
        more_search_result.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v == null) {
            LogUtils.i(TAG, "onClick view is null, return...");
            return;
        }
        // Guard keyed by view id: on a fast double click the stored time is cleared and this click
        // is dropped.
        if (NoticeFastClickUtils.isFastDoubleClick(v.getId())) {
            NoticeFastClickUtils.clearLastClickTime();
            return;
        }
        if (v.getId() == R.id.tv_tmail_search_cancel) {
            showOrHideSoft(false);
            if(getActivity() != null){
                getActivity().onBackPressed();
            }

        } else if (v.getId() == R.id.tv_tmail_search_fast_tmail || v.getId() == R.id.tv_tmail_search_fast_card) {
            Bundle bundle = new Bundle();
            if (v.getId() == R.id.tv_tmail_search_fast_tmail) {
                bundle.putInt(EXTRA_SEARCH_TYPE, 0);
            }
            bundle.putString("a_my_temail", mCurTmail);
            MessageModel.getInstance().openSingleFragment(getActivity(), "", bundle, TmailSearchFragment.class);
        }else if(v.getId() == R.id.more_search_result){
                    // The cloud-search fragment receives plain keys ("key", "mCurTmail", …), not
                    // the a_-prefixed keys this fragment reads, along with the latest typed text.
                    showOrHideSoft(false);
                    final Bundle bundle = new Bundle();
                    bundle.putString("key", searchkey);
                    bundle.putString("mCurTmail", mCurTmail);
                    bundle.putString("mTalkerTemail", mTalkerTemail);
                    bundle.putString("mSessionId", mSessionId);
                    MessageModel.getInstance().openSingleFragment(getContext(),bundle, TmailCloudsSearchFragment.class);
        }
    }

    public void refreshSearchResult(List<TmailSearchBean> data, String key) {

        // A null or empty list only swaps in the empty view; the adapter keeps its previous data.
        if (data == null || data.size() == 0) {
            showEmpty();
        } else {
            mRvResult.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.GONE);
            // The key is passed along with the data so the adapter can use it when rendering rows.
            mAdapter.refreshData(data, key);
        }
    }

    public void showEmpty() {
        mRvResult.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);
    }

    public void dismissKeyBoard() {
        showOrHideSoft(false);
    }

    private void showSoftInput() {
        // Focus is taken before the keyboard is requested so the IME attaches to the search field.
        mEtSearchInput.requestFocus();
        mEtSearchInput.setFocusable(true);
        showOrHideSoft(true);
    }

    public void showMoreResult(boolean isShow){
        // The null check covers calls made before onCreateContentView has looked up the row.
        if(more_search_result != null){
            if(isShow){
                more_search_result.setVisibility(View.VISIBLE);
            }else{
                more_search_result.setVisibility(View.GONE);
            }
        }

    }

    public void setSearchkey(String key){
        // A non-empty key set here fires the TextWatcher, which dispatches a search; an empty key
        // leaves the field and results untouched.
        if(!TextUtils.isEmpty(key)) {
            mEtSearchInput.setText(key);
        }
    }


    private TmailSearchAdapter.OnSearchItemListener mSearchListener
            = new TmailSearchAdapter.OnSearchItemListener() {

        @Override
        public void onItemListener(TmailSearchBean item) {
            // The throttle runs before the null check, so even a null item consumes the two-second
            // window.
            if (!isClick()) {
                return;
            }
            dismissKeyBoard(); // 隐藏键盘
            if(item == null){
                return;
            }
            switch (mSearchType) {
                case TmailSearchAction.Keys.SESSION_TYPE:
                    // In session search, items whose own search type is 1004 open the contact's
                    // card; every other item opens by its session type.
                    if(item.getSearchType() == 1004){
                        CdtpContact contact = item.getContact();
                        openVcardReader(contact);
                    }else {
                        int chatType = item.getSession().getType();
                        if (chatType == MsgConstants.ASSISTANT_MSG) {
                            MessageModel.getInstance().clickAssistant(getActivity());
                        } else {
                            MessageModel.getInstance().openChatFragment(getActivity(), item.getTitle(), item.getMyTemail(), item.getTalkerTemail(), chatType, 1);
                        }
                    }
                    break;
                case TmailSearchAction.Keys.SINGLE_CHAT_TYPE:
                case TmailSearchAction.Keys.GROUP_CHAT_TYPE:
                case TmailSearchAction.Keys.SYNERGY_CHAT_TYPE:
                    openChat(item);
                    break;
            }
        }
    };

    private boolean isClick() {
        boolean isClick = false;
        long currentTime = System.currentTimeMillis();
        // Strict comparison: with the last accepted tap at 10000 ms, a tap at 11500 (difference
        // 1500) or at exactly 12000 is rejected, and a tap at 12001 is accepted and becomes the
        // new lastClickTime.
        if (currentTime - lastClickTime > spaceTime) {
            isClick = true;
            lastClickTime = currentTime;
        }
        return isClick;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 0 makes the first tap after returning to this screen pass isClick, since
        // the current time is far beyond 2000 ms.
        lastClickTime = 0;
        setStatusBar();
    }

    @Override
    protected void setStatusBar(){
        int color = ThemeConfigUtil.getColor("navBar_backgroundColor");
        StatusBarUtil.setColorNoTranslucentWithSkin(getActivity(), color);
    }
    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops delivery of TmailSearchAction results to this fragment once its views are gone.
        ActionDispatcher.getInstance().unBind(TmailSearchAction.class, this);
    }

    @ActionResolve(value = "single_chat_search_action")
    public void onSearchSingleChatResult(LightBundle lightBundle) {
        // Unchecked cast; all three handlers read the same "s_search_result" and
        // "a_session_search_key" entries and differ only in the action name they resolve.
        List<TmailSearchBean> data = (List<TmailSearchBean>) lightBundle.getValue("s_search_result");
        currentSearchKey = (String) lightBundle.getValue("a_session_search_key");
        refreshSearchResult(data, currentSearchKey);
    }

    @ActionResolve(value = "group_chat_search_action")
    public void onSearchGroupChatResult(LightBundle lightBundle) {
        List<TmailSearchBean> data = (List<TmailSearchBean>) lightBundle.getValue("s_search_result");
        currentSearchKey = (String) lightBundle.getValue("a_session_search_key");
        refreshSearchResult(data, currentSearchKey);
    }

    @ActionResolve(value = "tmail_search_action")
    public void onSearchResult(LightBundle lightBundle) {
        List<TmailSearchBean> data = (List<TmailSearchBean>) lightBundle.getValue("s_search_result");
        currentSearchKey = (String) lightBundle.getValue("a_session_search_key");
        refreshSearchResult(data, currentSearchKey);
    }

    /**
     * Chooses the action factory by mSearchType; group and synergy searches share
     * groupChatSearchAction, and an unknown type dispatches nothing.
     */
    public void gotoSearch(String key){
        TmailSearchAction action;
        switch (mSearchType) {
            case TmailSearchAction.Keys.SESSION_TYPE:
                // Session search is scoped by flag and mailbox only; talker and session id are
                // used by the chat-level searches.
                action = TmailSearchAction.excuteSearchAction(key, mCurSessionFlag, mCurTmail);
                ActionDispatcher.getInstance().dispatch(action);
                break;
            case TmailSearchAction.Keys.SINGLE_CHAT_TYPE:
                action = TmailSearchAction.singleChatSearchAction(key, mCurTmail, mTalkerTemail, mSessionId);
                ActionDispatcher.getInstance().dispatch(action);
                break;
            case TmailSearchAction.Keys.GROUP_CHAT_TYPE:
            case TmailSearchAction.Keys.SYNERGY_CHAT_TYPE:
                action = TmailSearchAction.groupChatSearchAction(key, mCurTmail, mTalkerTemail, mSessionId);
                ActionDispatcher.getInstance().dispatch(action);
                break;
            default:
                break;
        }
    }

    protected void openVcardReader(CdtpContact contact) {
        if (contact == null) {
            return;
        }
        String card = contact.getCardContent();
        // A contact without card content opens nothing.
        if (TextUtils.isEmpty(card)) {
            return;
        }
        ChatReaderBean bean = new ChatReaderBean();
        bean.setMyTemail(contact.getMyTemail());
        bean.setTargetTmail(contact.getTemail());
        bean.setCardid(-1);
        bean.setVcardInfo(card);
        bean.setEdit(false);
        bean.setIsmSelf(false);
        bean.setRequestCode(101);
        String avartar = contact.getAvartar();
        if (TextUtils.isEmpty(avartar)) {
            // When the contact has no avatar, a URL is built by ContactManager from the two
            // mailbox addresses, with empty strings for the other arguments.
            avartar = ContactManager.getInstance().getAvatarUrl("", contact.getMyTemail(), contact.getTemail(), "");
        }
        bean.setAvartar(avartar);
        MessageModel.getInstance().openVcardReader(getActivity(), bean, null);
    }

    private void openChat(TmailSearchBean item){
        // An item without a message does nothing, so results from session search would not open
        // here.
        TNMessage message = item.getMessage();
        if(message == null){
            return;
        }
        // Topic messages open the reply fragment at their session and message id; every other type
        // opens the chat fragment with the message id.
        if(message.getType() == MsgConstants.CHAT_TOPIC_MSG){
            MessageModel.getInstance().openChatReplyFragment(getActivity(),item.getMyTemail(),item.getTalkerTemail(),MsgConstants.CHAT_TOPIC_MSG,message.getSessionId(),message.getMsgId(),1);
        }else{
            MessageModel.getInstance().openChatFragment(getActivity(), item.getTitle(), item.getMyTemail(), item.getTalkerTemail(), message.getType(), 0, message.getMsgId());
        }
    }
}
