/*
 * Shows a group's blacklist with a search box above it, and drives both lists through the
 * ActionDispatcher. onShow dispatches a load action and afterTextChanged dispatches a search
 * action. A confirmed long press dispatches a removal. The results come back into the
 * @ActionResolve methods, which refill the main adapter or the search adapter and switch the two
 * empty views. The session, user and group ids are read from the arguments when the navigation bar
 * is built, then passed to every action and to the add-blacklist screen. Binding happens in
 * initDataFromFront and unbinding in onDestroyView.
 */
package com.garlatro.chat.group.view.chatgroupblacklist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.card.export.router.ViewModuleRouter;
import com.garlatro.chat.customviews.ClearEditText;
import com.garlatro.chat.group.view.chatgroupaddblacklist.ChatGroupAddBlacklistFragment;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the long-press listener for the main adapter, the click listener for the search widgets,
 * the clear-button callback of the search box, and the Promise that receives dispatch results.
 */
public class ChatGroupBlackListFragment extends BaseTitleFragment implements ChatGroupBlackListAdapter.OnBlackListItemClickListener, View.OnClickListener, ClearEditText.OnClearText, Promise {

    private RecyclerView group_black_list_result;
    private RecyclerView group_black_list_search_result;
    private ChatGroupBlackListAdapter adapter;
    private ChatGroupBlackListSearchAdapter searchAdapter;
    private String mTmail;
    private String groupTmail;
    private String sessionID;
    private ClearEditText clearEditText;
    private TextView search_textview;
    private NavigationBuilder mNavBuilder;
    /**
     * Written from the search box's focus state after each show or hide of search, and just before
     * the add screen is opened.
     */
    private boolean editTextStatus = false;
    private LinearLayout emptyView;
    private RelativeLayout search_blacklist_view;
    private RelativeLayout search_view;
    private RelativeLayout parentView;
    /**
     * Stays false until the first onShow finishes, so the cursor hiding in onShow is skipped on
     * the first display.
     */
    private boolean isFrist = false;

    /**
     * 搜索框监听
     */
    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString();
            if (!TextUtils.isEmpty(key)) {
                ActionDispatcher.getInstance().dispatch(ChatGroupBlackListAction.searchOfBlacklist(key));
            }
        }
    };

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {
        // The three ids are captured here and reused by every dispatched action and by the add
        // screen; if there are no arguments they stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sessionID = bundle.getString("sessionID");
            mTmail = bundle.getString("mTmail");
            groupTmail = bundle.getString("groupTmail");
        }
        if (navigationBuilder == null) {
            navigationBuilder = new NavigationBuilder();
        }
        navigationBuilder.setType(3)
                .setTitle(getString(R.string.activity_detail_blacklist))
                .setRightResName("contact_right_add")
                .setDividerVisibility(View.GONE)
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onBackClick() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        // The keyboard is dismissed before the click guard is checked, so even a
                        // throttled tap closes it.
                        showOrHideSoft(false);
                        // Opens the add screen only if more than spaceTime ms have passed since
                        // the last accepted tap; the ids are forwarded under the same keys this
                        // fragment reads.
                        if (isClick()) {
                            editTextStatus = clearEditText.isFocused();
                            Bundle args = new Bundle();
                            args.putString("mTmail", mTmail);
                            args.putString("groupTmail", groupTmail);
                            args.putString("sessionID", sessionID);
                            MessageModel.getInstance().openSingleFragment(getContext(), args, ChatGroupAddBlacklistFragment.class);
                        }
                    }

                    @Override
                    public void onTitleClick(String tag) {

                    }
                });
        // The builder is applied to the inherited navigation bar and kept in mNavBuilder as well
        // as returned.
        mNavigationBar.init(navigationBuilder);
        mNavBuilder = navigationBuilder;
        return mNavBuilder;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Binding routes results of ChatGroupBlackListAction to the @ActionResolve methods and to
        // resolve/reject here; onDestroyView undoes it.
        ActionDispatcher.getInstance().bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, this);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Resetting the shared click time lets the add button work at once after coming back from
        // the add screen.
        lastClickTime=0;
        // On every show after the first, the cursor is hidden unless the search results overlay is
        // on screen; tapping the box turns it back on in onClick.
        if (isFrist && !search_blacklist_view.isShown()) {
            clearEditText.setCursorVisible(false);
        }

        isFrist = true;

        // Reloads the blacklist on every show, so entries added on the add screen appear on
        // return.
        ActionDispatcher.getInstance().dispatch(ChatGroupBlackListAction.getAction(sessionID, mTmail, groupTmail));
    }

    @Override
    public View onCreateContentView() {

        View contentView = View.inflate(getActivity(), R.layout.fragemnt_group_blacklist, null);
        parentView = contentView.findViewById(R.id.parentView);
        search_view = contentView.findViewById(R.id.search_view);
        group_black_list_result = contentView.findViewById(R.id.group_black_list_result);
        group_black_list_result.setLayoutManager(new LinearLayoutManager(getContext()));

        clearEditText = contentView.findViewById(R.id.cet_tmail_search_input);
        search_textview = contentView.findViewById(R.id.cet_tmail_search_input_textview);
        search_blacklist_view = contentView.findViewById(R.id.search_blacklist_view);

        group_black_list_search_result = contentView.findViewById(R.id.group_black_list_search_result);
        group_black_list_search_result.setLayoutManager(new LinearLayoutManager(getContext()));

        initBlackListEmptyView(contentView);

        IMSkinUtils.setViewBgColor(parentView, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(search_blacklist_view, "backgroundColor_dark");
        IMSkinUtils.setViewBgColor(search_view, "navBar_backgroundColor");
        IMSkinUtils.setViewBgColor(group_black_list_result, "backgroundColor");
        IMSkinUtils.setViewBgColor(group_black_list_search_result, "backgroundColor");
        IMSkinUtils.setEditTextCursor(clearEditText);
        IMSkinUtils.setTextColor(search_textview, "navBar_searchPlaceholderColor");
        IMSkinUtils.setEditTextColor(clearEditText, "navBar_searchTitleColor", "navBar_searchPlaceholderColor");
        // The search box fill is tinted only when its background is a GradientDrawable; any other
        // background is left unchanged.
        if (clearEditText.getBackground() instanceof GradientDrawable) {
            GradientDrawable myGrad = (GradientDrawable) (clearEditText.getBackground());
            myGrad.setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        }
        // Both adapters start with a null list and report zero items until refreshData. The main
        // list's long presses come here directly, while the search list uses searchLongClick,
        // which checks the network first.
        adapter = new ChatGroupBlackListAdapter(getActivity(), null, this);
        group_black_list_result.setAdapter(adapter);
        searchAdapter = new ChatGroupBlackListSearchAdapter(getActivity(), null, searchLongClick);
        group_black_list_search_result.setAdapter(searchAdapter);
        onClickInit();
        // Starts with search hidden: this empties the search adapter, removes focus and hides the
        // keyboard, the results overlay and the search empty view.
        showSoftInput(false);
        return contentView;
    }

    private LinearLayout search_emptyView;
    private ImageView search_empty_icon;
    private TextView search_bl_empty_title;
    private ImageView empty_icon;
    private TextView bl_empty_title;

    /**
     * 初始化黑名单列表数据为空的提示view
     *
     * @param contentView 内容视图
     */
    private void initBlackListEmptyView(View contentView) {
        // The main and search empty views get the same icon, tint and text.
        emptyView = contentView.findViewById(R.id.emptyView);
        empty_icon = contentView.findViewById(R.id.empty_icon);
        bl_empty_title = contentView.findViewById(R.id.bl_empty_title);

        search_emptyView = contentView.findViewById(R.id.search_emptyView);
        search_empty_icon = contentView.findViewById(R.id.search_empty_icon);
        search_bl_empty_title = contentView.findViewById(R.id.search_bl_empty_title);

        IMSkinUtils.setViewBgColor(emptyView, "backgroundColor");

        Drawable emptyIcon = getResources().getDrawable(R.drawable.icon_empty_tmail_contact);
        empty_icon.setImageDrawable(IMThemeUtil.getDrawableWithColor(emptyIcon, "choose_icon_color"));
        bl_empty_title.setText(getResources().getString(R.string.tmail_black_list_empty));
        IMSkinUtils.setTextColor(bl_empty_title, "text_subtitle_color");

        IMSkinUtils.setViewBgColor(search_emptyView, "backgroundColor");

        Drawable search_emptyIcon = getResources().getDrawable(R.drawable.icon_empty_tmail_contact);
        search_empty_icon.setImageDrawable(IMThemeUtil.getDrawableWithColor(search_emptyIcon, "choose_icon_color"));
        search_bl_empty_title.setText(getResources().getString(R.string.tmail_black_list_empty));
        IMSkinUtils.setTextColor(search_bl_empty_title, "text_subtitle_color");

    }

    /**
     * The text watcher is attached last, after the clear callback, so typing dispatches searches
     * from here on.
     */
    private void onClickInit() {
        search_textview.setOnClickListener(this);
        search_blacklist_view.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        search_emptyView.setOnClickListener(this);
        clearEditText.setOnClickListener(this);
        clearEditText.setOnClearText(this);
        clearEditText.addTextChangedListener(textChangeListener);


    }

    @Override
    public void onClick(View v) {

        // The placeholder text opens the keyboard. A tap on the overlay background closes search.
        // A tap on the search empty view also empties the box. A tap on the box itself turns focus
        // and cursor back on.
        if (v.getId() == R.id.cet_tmail_search_input_textview) {
            showSoftInput(true);
        } else if (v.getId() == R.id.search_blacklist_view) {
            showSoftInput(false);
        } else if (v.getId() == R.id.search_emptyView) {
            // Setting empty text fires afterTextChanged with an empty key, which dispatches
            // nothing.
            clearEditText.setText("");
            showSoftInput(false);
        } else if (v.getId() == R.id.cet_tmail_search_input) {
            clearEditText.requestFocus();
            clearEditText.setFocusable(true);
            clearEditText.setFocusableInTouchMode(true);
            clearEditText.setCursorVisible(true);
        }
    }

    /**
     * 提交黑名单到服务器
     *
     * @param finalTmail 要加入黑名单的Tmail号
     */
    public void blackListPromptDialog(final String finalTmail) {
        ViewModuleRouter router = new ViewModuleRouter();
        router.dialogUtils(getContext(), getString(R.string.tmail_lacklist_prompt), getString(R.string.cancel),
                getString(R.string.confirm), true, 0, 0).call((Resolve<Object>) obj -> {
            if (obj instanceof String) {
                String index = (String) obj;
                if (TextUtils.equals(index, "0")) {
                    if (!TextUtils.isEmpty(finalTmail)) {
                        List<String> blackList = new ArrayList<>();
                        blackList.add(finalTmail);
                        CdtpError cdtpError = NativeApiServices.GroupServer.setGroupEntryBlackList(mTmail, groupTmail, blackList, true);
                        if (cdtpError != null && cdtpError.getErrorCode() == 0) {
                            ActionDispatcher.getInstance().dispatch(ChatGroupBlackListAction.getAction(sessionID, mTmail, groupTmail));
                        }
                    }
                }
            }
        });

    }

    /**
     * True focuses the box and shows the keyboard. False empties the search results, drops focus,
     * hides the keyboard and both search views, but keeps the typed text. Either way
     * editTextStatus is refreshed afterwards.
     */
    private void showSoftInput(boolean visable) {
        if (visable) {
            clearEditText.requestFocus();
            clearEditText.setFocusable(true);
            clearEditText.setFocusableInTouchMode(true);
            showOrHideSoft(true);
        } else {
            searchAdapter.clearData();
            clearEditText.clearFocus();
            showOrHideSoft(false);
            search_blacklist_view.setVisibility(View.GONE);
            search_emptyView.setVisibility(View.GONE);
        }
        editTextStatus = clearEditText.isFocused();
    }

    public void showOrHideSoft(boolean isShow) {
        Context context = getContext();
        // A detached fragment has no context, so the keyboard is left alone.
        if (context == null) return;
        if (isShow) {
            TSystemUtil.showKeyBoard(context);
        } else {
            TSystemUtil.dismissKeyBoard(context);
        }
    }

    @Override
    public void OnDelTextListener() {
        showSoftInput(false);
    }

    /***   黑名单 action   **********************************************************************************************************/
    @ActionResolve("ChatGroupBlackListActionblacklist")
    public void getBlackList(LightBundle lightBundle) {
        dismissLoadingDialog();
        // A null or empty result shows the empty view only when no rows are loaded yet, so a
        // failed reload keeps the list already on screen.
        if (lightBundle == null || lightBundle.size() == 0) {
            if (adapter != null && adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        emptyView.setVisibility(View.GONE);
        // The bundle holds the full id list; a non-empty list replaces the rows, and an empty one
        // clears them and shows the empty view.
        List<String> tmails = (List<String>) lightBundle.getValue("ChatGroupBlackListActionblack_list");
        if (tmails != null && tmails.size() > 0) {
            adapter.refreshData(tmails);
        } else {
            adapter.clearData();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /***   黑名单搜索   ****************************************************************************************************/
    @ActionResolve("ChatGroupBlackListActionsearch_of_blacklist")
    public void getSearchResult(LightBundle lightBundle) {
        dismissLoadingDialog();

        // A null or empty bundle shows the search empty view only if the search adapter has no
        // rows.
        if (lightBundle == null || lightBundle.size() == 0) {
            if (searchAdapter != null && searchAdapter.getItemCount() == 0) {
                search_emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }

        search_emptyView.setVisibility(View.GONE);
        // The overlay becomes visible for any non-empty bundle, even one whose result list turns
        // out empty.
        search_blacklist_view.setVisibility(View.VISIBLE);
        String key = (String) lightBundle.getValue("ChatGroupBlackListActionsearch_key");
        List<String> tmails = (List<String>) lightBundle.getValue("ChatGroupBlackListActionsearch_result");
        if (tmails != null && tmails.size() > 0) {
            // The key is set before refreshData, because the refresh's rebind uses it to highlight
            // matches.
            searchAdapter.setKey(key);
            searchAdapter.refreshData(tmails);
        } else {
            if (searchAdapter != null) {
                searchAdapter.clearData();
                search_emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 从黑名单中移除
     * @param lightBundle
     */
    @ActionResolve("ChatGroupBlackListActionremove_from_blacklist")
    public void removeFromBlacklist(LightBundle lightBundle) {
        dismissLoadingDialog();

        if (lightBundle == null || lightBundle.size() == 0) {
            return;
        }

        List<String> resultLists = (List<String>) lightBundle.getValue("ChatGroupBlackListActionblack_list");
        List<String> tmails = (List<String>) lightBundle.getValue("ChatGroupBlackListActiontemails");

        if (search_view.isShown()) {
            if (tmails != null && tmails.size() > 0) {
                List<String> searchTmailLists = searchAdapter.getmTmailDetailList();
                // Only the first removed id is handled; both long-press handlers here dispatch a
                // single id.
                if (searchTmailLists != null && searchTmailLists.size() > 0 && searchTmailLists.contains(tmails.get(0))) {
                    // getmTmailDetailList returns the adapter's own list, so this edits the
                    // adapter's data in place before the view is refreshed.
                    searchTmailLists.remove(tmails.get(0));

                    if (searchTmailLists != null && searchTmailLists.size() > 0) {
                        // copy, since refreshData clears the adapter's own list before adding
                        searchAdapter.refreshData(new ArrayList<>(searchTmailLists));
                    } else {
                        searchAdapter.clearData();
                        search_emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // An empty updated list clears both adapters, hides the search empty view and shows the
        // main empty view.
        if (resultLists != null && resultLists.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.refreshData(resultLists);
        } else {
            adapter.clearData();
            searchAdapter.clearData();
            search_emptyView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resolve(String method, LightBundle lightBundle) {
        dismissLoadingDialog();
    }

    @Override
    public void reject(String method, int code, String message) {
        dismissLoadingDialog();
        if ("ChatGroupBlackListActionblacklist".equals(method)) {
            if (adapter != null && adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }else if(TextUtils.equals("ChatGroupBlackListActionremove_from_blacklist", method)){
            ToastUtil.showTextViewPrompt(R.string.notification_common_handle_fail);
        }
    }


    /**
     * Static, so the last click time and the 2000 ms gap are shared by every instance of this
     * fragment.
     */
    private static long lastClickTime;
    private static int spaceTime = 2000;

    @Override
    public void onLongClick(String tmail) {
        MessageModel.getInstance().showDialogWithNoTitle(getActivity(), getString(R.string.black_list_delete),
                getString(R.string.cancel), getString(R.string.ensure), new Resolve<Integer>() {
                    @Override
                    public void call(Integer selection) {
                        if (1 == selection.intValue()) {
                            showLoadingDialog(true);
                            List<String> tmails = new ArrayList<>();
                            tmails.add(tmail);
                            ActionDispatcher.getInstance().dispatch(ChatGroupBlackListAction.removeFromBlacklist(sessionID, mTmail, groupTmail, tmails));
                        }
                    }
                });
    }

    private ChatGroupBlackListSearchAdapter.OnBlackListItemClickListener searchLongClick = new ChatGroupBlackListSearchAdapter.OnBlackListItemClickListener() {
        @Override
        public void onLongClick(String tmail) {

            // When offline, a toast is shown and no confirmation dialog opens.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtil.showTextViewPrompt(R.string.no_net_notice);
                return;
            }

            MessageModel.getInstance().showDialogWithNoTitle(getActivity(), getString(R.string.black_list_delete),
                    getString(R.string.cancel), getString(R.string.ensure), new Resolve<Integer>() {
                        @Override
                        public void call(Integer selection) {
                            if (1 == selection.intValue()) {
                                showLoadingDialog(true);
                                List<String> tmails = new ArrayList<>();
                                tmails.add(tmail);
                                ActionDispatcher.getInstance().dispatch(ChatGroupBlackListAction.removeFromBlacklist(sessionID, mTmail, groupTmail, tmails));
                            }
                        }
                    });
        }
    };


    /**
     * Accepts a tap only if more than spaceTime ms have passed, and records it. For example, with
     * an accepted tap at 10,000 ms, a tap at 11,500 is rejected (1,500 ≤ 2,000) and one at 12,100
     * is accepted (2,100 > 2,000).
     */
    private boolean isClick() {
        boolean status = false;
        long currentClick = System.currentTimeMillis();

        if ((currentClick - lastClickTime) > spaceTime) {
            status = true;
            lastClickTime = currentClick;
        }
        return status;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding stops action results from reaching this fragment after its views are gone.
        ActionDispatcher.getInstance().unBind(ChatGroupBlackListAction.class, this);
    }
}
