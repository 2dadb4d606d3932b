/*
 * Shows a filtered list of chat sessions, together with a left drawer of menu panels, a top add
 * menu, search, pull to refresh, empty and loading views, and network tips. User actions and
 * lifecycle events dispatch BusinessNoticeAction objects through ActionDispatcher, and results
 * come back to the methods annotated with ActionResolve and ActionReject. Those methods update the
 * helper's session cache, then filter it by the shared pair mCurSessionFlag/mCurTmail and refresh
 * the adapter, titles and menu counts. A drawer selection is applied only in onDrawerClosed, and
 * list updates that arrive while the drawer is moving are held in mCurrentData until then.
 * onCreateContentView must run first, because it binds the dispatcher and builds the helper and
 * views; onDestroy undoes both.
 */
package com.garlatro.chat.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.RightMenuPopWindow;
import com.garlatro.base.ui.XDrawerLayout;
import com.garlatro.base.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.garlatro.base.ui.customView.CommonDialogView;
import com.garlatro.base.ui.panel.PanelItem;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.base.utils.SharedPreferencesUtil;
import com.garlatro.chat.session.aggregation.AggregationSessionHelper;
import com.garlatro.chat.session.helper.AppHelperProvider;
import com.garlatro.chat.session.helper.HelperDialog;
import com.garlatro.chat.session.holder.MenuViewHolder;
import com.garlatro.chat.session.nettip.NetErrorTipFragment;
import com.garlatro.chat.session.util.AssistantUtils;
import com.garlatro.chat.session.util.NoticeMenuUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.email.sender.FocusLinearLayoutManager;
import com.garlatro.global.GarlatroTabPlugin;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MessageProvider;
import com.garlatro.module.TemailProvider;
import com.garlatro.module.TmailInitManager;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.performance.view.DebugHelperView;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.garlatro.user.entry.TemailEntryFragment;
import com.garlatro.user.setting.TmailSettingFragment;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.RefreshLoadLayout;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionReject;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.Collections;
import java.util.List;

/**
 * The Promise methods at the bottom of the class are empty. The results this class reacts to
 * arrive through the methods annotated with ActionResolve and ActionReject, which are bound in
 * onCreateContentView and unbound in onDestroy.
 */
public class BusinessNoticeFragment extends BaseTitleFragment implements View.OnClickListener, Promise, IBusinessNotice {

    private static final String TAG = BusinessNoticeFragment.class.getSimpleName();

    private View containerView;
    /*Menu*/
    private PanelItem mSelectedPanelItem;
    private BusinessMenuAdapter mMenuAdapter;
    private BusinessMenuDecoration mMenuDecoration;
    private RecyclerView mRvList;
    private View mRefreshHead;
    private RefreshLoadLayout mRefreshLoadLayout;
    /**
     * Set to true when a drawer open or close is requested and back to false in the drawer
     * callbacks. While it is true, menu adapter data is left untouched and incoming session lists
     * are parked in mCurrentData.
     */
    private boolean isMenuAnimation;
    /**
     * Written only by showWithoutNetTip. When it is true, the inbox title shows the disconnected
     * suffix instead of the unread count.
     */
    private boolean mErrorNetWork = false;
    private View mDrawerContent;
    private View mMenuTitleLayout;
    /**
     * Scroll menu
     */
    private RecyclerView mNavigationView;

    private ImageView mTopLeftMenu;
    private ImageView mTopRightAdd;
    private TextView mSessionSearch;
    private View mSessionHeaderDivider;
    /*头部Navigation*/
    private View mHeaderView;

    private View mSessionContentLayout;
    private BusinessTipView mBusinessTipView;

    private XDrawerLayout mDrawerLayout;
    /**
     * 内容列表
     */
    private BusinessNoticeAdapter mSessionAdapter;
    private View mEmptyView;
    private ImageView mEmptySessionImage;
    private TextView mEmptyDesMain;
    private TextView mEmptyDesSub;

    private TextView mFunctionTitle;
    private BusinessNoticeHelper mHelper;
    private String mPreLanguage;
    private CommonDialogView mActiveDialog;
    /**
     * Skin resource id captured when the fragment is created. onResume compares it with the
     * current one to decide whether refreshSkin must run again.
     */
    String resId = ThemeConfigUtil.getCurrentResId();
    /**
     * Update time of the last full session list that was applied. updateSession drops a full list
     * whose time is not newer than this value.
     */
    private long timestamp = System.currentTimeMillis();
    /**
     * 帮助
     */
    private HelperDialog mHelperDialog;
    /**
     * The latest load_session_action bundle that arrived while the drawer was animating. Only the
     * most recent one is kept, and onDrawerClosed replays it.
     */
    private LightBundle mCurrentData;

    /**
     * Window in milliseconds within which COUNTS taps on the title must fall to open the debug
     * helper view.
     */
    static final long DURATION = 2000L;
    public static final String SESSION_FLAG_KEY = "session_flag";
    public static final int BACK_UP_REQUEST = 1002;
    private String mCurFunName;
    /**
     * 加载动画
     */
    private View mLoadingLayout;
    private LottieAnimationView mLoadingAnimationView;
    private LottieAnimationView mPullToRefreshAnimationView;

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs the fragment. loadSession(String, boolean) uses it to merge repeated requests for
     * the same session.
     */
    Handler mLoadSessionHandler = new LoadSessionHandler();
    private NetBroadcastReceive mNetChangeReceive;
    /**
     * tab 快速点击
     */
    private long lastClickTimestamp = 0;
    /**
     * Address part of the list filter. An empty string together with flag 4096 is the starting
     * filter, and logoutTemail falls back to it.
     */
    private String mCurTmail = "";
    private int mCurSessionFlag = 4096;

    /**
     * Built on first use from the first known address. It stays null while no address exists.
     */
    DebugHelperView mHelperView;
    /**
     * Number of title taps needed to open the debug view. onCreateContentView overwrites it from
     * preferences and falls back to 10 when the stored value is not positive.
     */
    private int COUNTS = 10;//点击次数
    /**
     * Sliding window of the last COUNTS tap times. It is allocated at the end of
     * onCreateContentView, before any tap can reach the listener.
     */
    long[] mHits ;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateContentView() {
        // Removes the window background drawable, so only the backgrounds of this layout are
        // drawn.
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setBackgroundDrawable(null);
        }
        containerView = View.inflate(getContext(), R.layout.activity_message_centre_layout, null);
        // Binding happens before the helper is created and before any load is dispatched, so
        // results of those first actions can reach this instance.
        ActionDispatcher.getInstance().bind(BusinessNoticeAction.class, BusinessNoticeViewState.class, this);
        mHelper = new BusinessNoticeHelper(this);
        mHelper.initPanelData(getContext());
        // Hides the base class header, because this layout has its own navigation row.
        setHeaderVisibility(View.GONE);
        mCurFunName = getString(R.string.tmail_left_inbox_title);
        mHeaderView = containerView.findViewById(R.id.session_navigation_view);
        mSessionHeaderDivider = containerView.findViewById(R.id.session_head_divider);
        mTopLeftMenu = containerView.findViewById(R.id.notice_top_left);
        mTopRightAdd = containerView.findViewById(R.id.notice_top_right_add);
        mSessionSearch = containerView.findViewById(R.id.chat_session_search);
        mTopLeftMenu.setOnClickListener(this);
        mTopRightAdd.setOnClickListener(this);
        mSessionSearch.setOnClickListener(this);

        mBusinessTipView = containerView.findViewById(R.id.chat_business_tip_view);

        mFunctionTitle = containerView.findViewById(R.id.tmail_function_title);
        mFunctionTitle.setOnClickListener(v -> {
                // Shifts the window left by one slot and puts the current uptime in the last slot.
                // With COUNTS 10, mHits[0] then holds the time of the tap nine taps back. If that
                // time is within DURATION of now, ten taps fell inside 2000 ms.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //获得开机时间
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                //延时处理
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    // The window is replaced with zeros, so the next trigger needs another full
                    // run of COUNTS taps.
                    mHits = new long[COUNTS];
                    ToastUtil.showTextViewPromptLong("连续点击了" + COUNTS + "次");
                    if (mHelperView == null) {
                        List<String> temails = new TmailInitManager().getTemails();
                        if (temails.size() > 0) {
                            mHelperView = new DebugHelperView(getActivity(), temails.get(0));
                        }
                    }
                    if (mHelperView != null && !mHelperView.isShowing()) {
                        mHelperView.show(mRvList);
                    }
                }
        });
        mLoadingLayout = containerView.findViewById(R.id.session_loading_layout);
        mLoadingAnimationView = containerView.findViewById(R.id.session_loading_animation);
        mPullToRefreshAnimationView = containerView.findViewById(R.id.pull_to_refresh_loading_animation);

        mDrawerContent = containerView.findViewById(R.id.notice_navigation_bar);
        mDrawerLayout = containerView.findViewById(R.id.notice_drawer_layout);
        // Locking closed stops edge swipes from opening the drawer. The drawer is opened only
        // through openDrawer in onNavigationLeftClick.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        /*label*/
        mNavigationView = containerView.findViewById(R.id.notice_navigation);
        mMenuTitleLayout = containerView.findViewById(R.id.notice_navigation_title);
        mMenuTitleLayout.setOnClickListener(this);
        mNavigationView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, the frequent notifyDataSetChanged calls redraw menu rows without
        // animation.
        mNavigationView.setItemAnimator(null);

        mDrawerLayout.addDrawerListener(mSimpleDrawerListener);
        // getPanelAdapter builds the adapter once. Later calls return the same instance and ignore
        // their argument.
        mNavigationView.setAdapter(getPanelAdapter(mCurFunName));

        mSessionContentLayout = containerView.findViewById(R.id.session_content_layout);
        /*content*/
        mRefreshLoadLayout = containerView.findViewById(R.id.session_refresh_load_layout);
        mRefreshHead = containerView.findViewById(R.id.id_refresh_view);
        mRvList = containerView.findViewById(R.id.id_content_view);
        mRvList.setHasFixedSize(true);
        // Asks the layout manager to lay out 300 extra pixels of rows beyond the visible area, so
        // nearby rows are ready before they scroll in.
        mRvList.setLayoutManager(new FocusLinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        });
        // A cache of 30 item views, no item animator and drawing cache keep scrolling and
        // full-list refreshes from rebinding or animating rows.
        mRvList.setItemViewCacheSize(30);
        mRvList.setItemAnimator(null);
        mRvList.setDrawingCacheEnabled(true);
        mRvList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        /*viewHolder*/
        initSessionAdapter();
        initSessionTip();
        // The wrapper adds only a footer after the data rows. Data index n is therefore also
        // adapter position n, and the footer sits at position count. doubleClickTab relies on
        // that.
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mSessionAdapter);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_my_divider, null, false);
        headerAndFooterRecyclerViewAdapter.addFooterView(footerView);
        mRvList.setAdapter(headerAndFooterRecyclerViewAdapter);

        mEmptyView = containerView.findViewById(R.id.session_empty);
        mEmptySessionImage = containerView.findViewById(R.id.session_empty_icon);
        mEmptyDesMain = containerView.findViewById(R.id.session_empty_main_title);
        mEmptyDesSub = containerView.findViewById(R.id.session_empty_sub_title);

        if (activity != null) {
            mHelperDialog = new HelperDialog(activity);
        }
        refreshSkin();
        // Refreshes menu counts once, five seconds after the view is built.
        TaskDispatcher.postMainDelayed(this::refreshInBoxTemail, 5000);
        mRefreshLoadLayout.setIsEnablePtlOrPtll(true);
        mRefreshLoadLayout.setIsEnablePtr(true);
        registerRefreshLoadListener();
        registerConnection();

        // When the helper reports preloaded data it can use, the list is filtered from that cache
        // directly. Otherwise a load is dispatched on the main thread.
        if (BusinessNoticeHelper.preLoadUse()) {
            mHelper.filterAndShow(mCurSessionFlag, mCurTmail, true);
        } else {
            loadSession(true);
        }

        // Dispatches an initial connectivity check, so the network tip matches the current state
        // without waiting for a broadcast.
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.connectivityChanged(getContext()));
        // The stored tap count replaces the default. For example, a stored 0 becomes 10 on the
        // next line, while a stored 5 lets five quick taps open the debug view.
        COUNTS = SharedPreferencesUtil.getInstance().getSpInteger("param_rb_value");
        COUNTS = COUNTS > 0 ? COUNTS : 10;
        mHits = new long[COUNTS];

        return containerView;
    }

    private void initSessionAdapter() {
        mSessionAdapter = new BusinessNoticeAdapter(getContext(), new BusinessNoticeAdapter.OnSessionAdapterListener() {
            // A row whose tag is a custom view hands the content of its cell to that view. A
            // custom view without a TNNoticeCustomCell tag ignores the click. Any other row opens
            // the session detail through the helper.
            @Override
            public void onItemClick(View view, CTNSession ctnSession) {
                if (view != null && view.getTag() != null && view.getTag() instanceof TNNoticeCustomView) {
                    TNNoticeCustomView tnNoticeCustomView = (TNNoticeCustomView) view.getTag();
                    if (tnNoticeCustomView.getTag() == null || !(tnNoticeCustomView.getTag() instanceof TNNoticeCustomCell)) {
                        return;
                    }
                    TNNoticeCustomCell tnNoticeCustomCell = (TNNoticeCustomCell) tnNoticeCustomView.getTag();
                    tnNoticeCustomView.didSelectCustomClick(tnNoticeCustomCell.getContent());
                } else {
                    mHelper.clickToSessionDetail(getActivity(), ctnSession);
                }
            }

            @Override
            public void onItemLongClick(View view, CTNSession ctnSession) {
                // Long press routes custom views to the helper's custom handler. Other rows go to
                // the normal handler, together with the current address filter.
                if (view.getTag() instanceof TNNoticeCustomView) {
                    mHelper.onCustomItemLongClick(getContext(), (TNNoticeCustomView) view.getTag());
                } else {
                    mHelper.onItemLongClick(getActivity(), ctnSession, mCurTmail);
                }
            }
        });
    }

    /**
     * Listens for system connectivity broadcasts on the activity. onDestroy unregisters the
     * receiver.
     */
    private void registerConnection() {
        mNetChangeReceive = new NetBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetChangeReceive, filter);
    }

    private void registerRefreshLoadListener() {
        mRefreshLoadLayout.setRefreshListener(new RefreshLoadLayout.EmptyRefreshListener() {
            @Override
            public void onStateChanged(RefreshLoadLayout rll, int state, int flag) {
                // Both states start the pull animation if it is not already playing. Only
                // STATE_REFRESHING reloads, off the main thread. resetRefreshLayout ends the
                // refresh when the result arrives, and cancelAnimate stops the animation.
                switch (state) {
                    case RefreshLoadLayout.STATE_REFRESHING:
                        if (!mPullToRefreshAnimationView.isAnimating()) {
                            mPullToRefreshAnimationView.playAnimation();
                        }
                        loadSession(false);
                        break;
                    case RefreshLoadLayout.STATE_READY:
                        if (!mPullToRefreshAnimationView.isAnimating()) {
                            mPullToRefreshAnimationView.playAnimation();
                        }
                        break;
                }
            }

            @Override
            public boolean updateRefreshView(View mRefreshView, int action) {
                // Returns true whenever the refresh header view was found, so the superclass
                // update runs only when mRefreshHead is null.
                return mRefreshHead != null || super.updateRefreshView(mRefreshView, action);
            }
        });
    }

    private void initSessionTip() {
        mBusinessTipView.setTipListener(new BusinessTipView.OnSessionTipClick() {
            @Override
            public void onSessionTipClick(View view, int tipType) {
                // Tip type 1 opens the network error page. Tip type 2 gathers the sessions with
                // flag 4118 across all addresses (empty address), opens them as one aggregated
                // list, and then closes that tip.
                if (tipType == 1) {
                    MessageModel.getInstance().openSingleFragment(getActivity(), "", null, NetErrorTipFragment.class);
                } else if (tipType == 2) {
                    List<CTNSession> unfamiliarSessions = mHelper.filter(4118, "");
                    AggregationSessionHelper.openAggregationSession(getActivity(), 4118, unfamiliarSessions);
                    mBusinessTipView.closeTip(mCurSessionFlag, 2);
                }
            }

            @Override
            public void onSessionTipCloseClick(View view) {
                mBusinessTipView.closeTip(mCurSessionFlag, 2);
            }
        });
    }

    /**
     * The click listener updates the title and highlight, remembers the item and closes the
     * drawer. It also dispatches a login attempt for address panels. The actual list switch waits
     * for onDrawerClosed.
     */
    public RecyclerView.Adapter<MenuViewHolder> getPanelAdapter(String funName) {
        if (mMenuAdapter != null) {
            return mMenuAdapter;
        }
        mMenuAdapter = new BusinessMenuAdapter(getContext(), mHelper.getPanelItems(), funName);
        mMenuAdapter.setOnItemClickListener(item -> {
            mCurFunName = item.getTitle();
            mMenuAdapter.updateCurId(mCurFunName);
            mSelectedPanelItem = item;
            mMenuAdapter.notifyDataSetChanged();
            closeMenu();
            checkLogin(item);
        });

        return mMenuAdapter;
    }

    /**
     * Panels without an argument id dispatch nothing. Only panels that carry an address trigger
     * tryLogin.
     */
    private void checkLogin(PanelItem item) {
        String temail = item.getArgId();
        if (TextUtils.isEmpty(temail)) {
            return;
        }
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.tryLogin(temail));
    }

    /**
     * 执行左菜单的跳转操作 （非快速点击）
     */
    private void onClickFunction(PanelItem item) {
        // A flag becomes the new filter only if the helper says its data is shown in this list.
        // Other panels leave the current filter unchanged but are still passed to
        // handleCardSelected.
        int funTypeId = item.getIntValue(SESSION_FLAG_KEY);
        if (BusinessNoticeHelper.isShowDataCurrent(funTypeId)) {
            mCurSessionFlag = funTypeId;
            mCurTmail = item.getArgId();
        }
        if (mHelper != null) {
            mHelper.handleCardSelected(getActivity(), item);
        }
        // Panels with show_title report the current address to the unread topic. Flag 4112 reports
        // the address and flag 4096 reports an empty string.
        if (item.getBooleanValue("show_title")) {
            if (mCurSessionFlag == 4112) {
                BusinessNoticeHelper.onUnreadMessageChangeTopic.onTmailChange(mCurTmail);
            } else if (mCurSessionFlag == 4096) {
                BusinessNoticeHelper.onUnreadMessageChangeTopic.onTmailChange("");
            }
        }
        // Dispatches with mSelectedPanelItem, not the item argument. When called from
        // onDrawerClosed they are the same, because the field is cleared only after this call
        // returns.
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.clickMenuItemAction(mSelectedPanelItem));
    }

    @Override
    public void onClick(View v) {
        // A second quick click on the same view id is ignored, and the utility's stored click time
        // is cleared.
        if (NoticeFastClickUtils.isFastDoubleClick(v.getId())) {
            NoticeFastClickUtils.clearLastClickTime();
            return;
        }
        if (getActivity() == null) {
            LogUtils.i(TAG, "fragment can not get activity");
            return;
        }
        if (v.getId() == R.id.notice_top_left) {/*left menu*/
            onNavigationLeftClick();
        } else if (v.getId() == R.id.notice_top_right_add) {/*right add menu*/
            onNavigationAddClick(v);
        } else if (v.getId() == R.id.notice_navigation_title) {
            closeMenu();
        } else if (v.getId() == R.id.session_empty_sub_title) {
            AssistantUtils.createGroup(getActivity(), mCurTmail);
        } else if (v.getId() == R.id.chat_session_search) {
            AssistantUtils.openSearch(getActivity());
        }
    }

    /**
     * Keeps the drawer state in GarlatroTabPlugin.isDrawerOpen and ends the animation flag.
     * Opening refreshes menu counts. Closing applies the pending selection and replays any parked
     * list.
     */
    private XDrawerLayout.SimpleDrawerListener mSimpleDrawerListener = new XDrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            GarlatroTabPlugin.isDrawerOpen = true;
            isMenuAnimation = false;
            refreshInBoxTemail();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            GarlatroTabPlugin.isDrawerOpen = false;
            if (mSelectedPanelItem != null) {
                // Runs before the parked data is replayed below, so that list is filtered with the
                // newly chosen flag and address.
                onClickFunction(mSelectedPanelItem);
                mSelectedPanelItem = null;
            }
            isMenuAnimation = false;
            if (mCurrentData != null) {
                updateSession(mCurrentData);
                mCurrentData = null;
            }

            if (mMenuAdapter != null) {
                mMenuAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * isMenuAnimation stays true until onDrawerClosed fires, which holds back menu and list
     * updates during the close.
     */
    private void closeMenu() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            isMenuAnimation = true;
        }
    }

    private void onNavigationLeftClick() {
        List<String> temails = new TmailInitManager().getTemails();
        // With no address registered, the drawer is not opened. The login entry page opens
        // instead, with "from" set to "session".
        if (temails.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "session");
            MessageModel.getInstance().openSingleFragment(getContext(), "", bundle, TemailEntryFragment.class);
            return;
        }
        isMenuAnimation = true;
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Builds the top right popup menu from NoticeMenuUtils entries. A null entry is ignored, and
     * the flag of any other entry is handled by handleClick.
     */
    private void onNavigationAddClick(View v) {
        Context context = getContext();
        if (v == null || context == null) {
            return;
        }
        RightMenuPopWindow mRightMenuPopWindow = new RightMenuPopWindow(getActivity(), v);
        mRightMenuPopWindow.setWindowWidth(162);
        mRightMenuPopWindow.closeTopArrow();
        mRightMenuPopWindow.setBackgroundColor(R.color.c20);
        mRightMenuPopWindow.setTextColor(R.color.color_222222);
        mRightMenuPopWindow.setItemDrawable(R.color.c20, R.color.c20);
        mRightMenuPopWindow.setMenuData(NoticeMenuUtils.getBusinessRightMenuData(context));
        mRightMenuPopWindow.setOnMenuClickListener(bean -> {
            if (bean == null) {
                return;
            }
            handleClick(bean.getFlag());
        });
        mRightMenuPopWindow.showMenu();
    }

    private void handleClick(int flag) {
        // Flags 1 to 4 each open one action through a provider. Any other flag does nothing.
        switch (flag) {
            case 1:
                new AppHelperProvider().createOldGroup(getActivity());
                break;
            case 2:
                new AppHelperProvider().newContact(getActivity());
                break;
            case 3:
                new TemailProvider().invitingCustomer(getActivity());
                break;
            case 4:
                new AppHelperProvider().scan(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        if (mHelper == null || mHelper.getPanelItems() == null) {
            return;
        }

        // the requested session type selects the matching menu panel; type 7 opens the settings page
        int sessionType = intent.getIntExtra("sessionType", 1);
        String temail = intent.getStringExtra("temail"); // the inbox of that own address
        PanelItem panelItem = null;
        for (PanelItem item : mHelper.getPanelItems()) {
            int sessionFlag = item.getIntValue(SESSION_FLAG_KEY);
            if (sessionType == 1 && (TextUtils.isEmpty(temail) ? sessionFlag == 4096
                    : sessionFlag == 4112 && TextUtils.equals(temail, item.getArgId()))) {
                panelItem = item;
                break;
            } else if (sessionType == 2 && sessionFlag == 4117) {
                panelItem = item;
                break;
            } else if (sessionType == 3 && sessionFlag == 4097) {
                panelItem = item;
                break;
            } else if (sessionType == 4 && sessionFlag == 4116) {
                panelItem = item;
                break;
            } else if (sessionType == 5 && sessionFlag == 4098) {
                panelItem = item;
                break;
            } else if (sessionType == 6 && sessionFlag == 4115) {
                panelItem = item;
                break;
            } else if (sessionType == 7 && sessionFlag == 4101) {
                MessageModel.getInstance().openSingleFragment(getActivity(), getString(R.string.tmail_setting), new Bundle(), TmailSettingFragment.class);
                return;
            }
        }
        if (panelItem != null) {
            onClickFunction(panelItem);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检测显示空视图
     */
    private void checkEmpty() {
        // Uses the item count of the inner adapter, so the footer added by the wrapper never
        // counts as data.
        if (mSessionAdapter == null) {
            return;
        }
        if (mSessionAdapter.getItemCount() == 0) {
            showViewType(2);
        } else {
            showViewType(1);
        }
    }

    /**
     * 定位
     */
    public void scrollToPosition(int pos) {
        // Casts to LinearLayoutManager, which the FocusLinearLayoutManager set in
        // onCreateContentView must satisfy. Offset 0 puts the row at the top edge.
        if (mRvList != null && mRvList.getLayoutManager() != null) {
            ((LinearLayoutManager) mRvList.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
        }
    }

    @Override
    public void onShow() {
        onSessionShow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onSessionShow();
        }
    }

    /**
     * Does work only when the language differs from the one seen last time. mPreLanguage starts
     * null, so the first call with a non-null language counts as a change and rebuilds the menu,
     * the empty view and the list.
     */
    private void onSessionShow() {
        String currentLanguage = MultilingualUtil.currentLanguage();
        boolean isLanguageChange = false;
        if (!TextUtils.equals(currentLanguage, mPreLanguage)) {
            isLanguageChange = true;
            mPreLanguage = currentLanguage;
        }
        if (isLanguageChange) {
            refreshInBoxTemail();
            refreshEmptyView();
            showData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onSessionShow();
        // The skin is reapplied only when the theme resource id changed since creation or since
        // the last reapply.
        if (ThemeConfigUtil.isSkinChange(resId)) {
            resId = ThemeConfigUtil.getCurrentResId();
            refreshSkin();
        }

        refreshLanguage();
        MessageModel.getInstance().updateAssistant();
    }

    /**
     * Recolors the drawer, content area, header, title, divider and icons from the current theme
     * keys, then redraws both adapters and the empty view.
     */
    private void refreshSkin() {
        IMSkinUtils.setViewBgColor(mDrawerContent, "sideMenu_background_color");
        IMSkinUtils.setViewBgColor(mSessionContentLayout, "backgroundColor");
        /*navigation*/
        IMSkinUtils.setViewBgColor(mHeaderView, "navBar_backgroundColor");

        IMSkinUtils.setTextColor(mFunctionTitle, "text_main_color");

        IMSkinUtils.setViewBgColor(mSessionHeaderDivider, "separator_color");

        IMSkinUtils.setViewBgColor(mMenuTitleLayout, "sideMenu_background_color");

        IMSkinUtils.setImageColor(mTopRightAdd, R.drawable.icon_add_chat_business, R.color.navBar_backButtonTintColor);
        IMSkinUtils.setTextColor(mSessionSearch, "", "navBar_searchPlaceholderColor");

        // Only a GradientDrawable background is recolored, in place with the theme's search color.
        // Other background types keep their colors.
        if (mSessionSearch.getBackground() instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) mSessionSearch.getBackground();
            int color = ThemeConfigUtil.getColor("navBar_searchBackgroundColor");
            drawable.setColor(color);
            mSessionSearch.setBackground(drawable);
        }

        mBusinessTipView.refreshSkin();
        if (mSessionAdapter != null) {
            mSessionAdapter.notifyDataSetChanged();
        }
        if (mMenuAdapter != null) {
            mMenuAdapter.notifyDataSetChanged();
        }
        refreshEmptyView();
        setStatusBar();
        if (mHelperDialog != null) {
            // The helper dialog blur is deferred 300 ms on the main thread and reads mRvList at
            // that time.
            TaskDispatcher.postMainDelayed(() -> mHelperDialog.setBlur(mRvList), 300);
            mHelperDialog.refreshSkin();
        }

        // The old decoration is removed before a new one is added, so repeated skin changes do not
        // stack separators.
        if (mMenuDecoration != null) {/*移除旧的分割线*/
            mNavigationView.removeItemDecoration(mMenuDecoration);
        }
        mMenuDecoration = new BusinessMenuDecoration();
        mNavigationView.addItemDecoration(mMenuDecoration);
    }

    private void refreshLanguage() {
        if (mSessionSearch != null) {
            mSessionSearch.setHint(R.string.search_text);
        }
    }

    /**
     * When no address exists, the main text becomes a login link that opens the entry page with
     * "from" set to "Setting". Otherwise the icon and text follow mCurSessionFlag. For example,
     * flag 4097 shows the group icon and session_empty_main, while 4096 and unknown flags show
     * only the icon.
     */
    private void refreshEmptyView() {
        if (mEmptyView == null) {
            return;
        }
        int resId = R.drawable.icon_tmail_inbox_empty;
        TmailInitManager manager = new TmailInitManager();
        List<String> temails = manager.getTemails();
        if (temails == null || temails.size() == 0) {
            mEmptyDesMain.setVisibility(View.VISIBLE);
            mEmptyDesMain.setText(R.string.login_tmail);
            mEmptyDesMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_17));
            mEmptyDesMain.setTextColor(getResources().getColor(R.color.color_3A98FF));
            mEmptyDesMain.setOnClickListener(new OnClickListenerThrottle() {
                @Override
                public void onClickBack(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "Setting");
                    MessageModel.getInstance().openSingleFragment(getContext(), "", bundle, TemailEntryFragment.class);
                }
            });
            mEmptyDesSub.setVisibility(View.GONE);
            mEmptyDesSub.setOnClickListener(null);
        } else {
            // empty icon and tip depend on the current session flag
            switch (mCurSessionFlag) {
                case 4096:
                    resId = R.drawable.icon_tmail_inbox_empty;
                    mEmptyDesMain.setVisibility(View.GONE);
                    mEmptyDesMain.setOnClickListener(null);
                    mEmptyDesSub.setVisibility(View.GONE);
                    mEmptyDesSub.setOnClickListener(null);
                    break;
                case 4117:
                    resId = R.drawable.icon_tmail_collaboration_empty;
                    setEmptyView(R.string.session_empty_collaboration);
                    break;
                case 4116:
                    resId = R.drawable.icon_tmail_topic_empty;
                    setEmptyView(R.string.business_session_empty_topic);
                    break;
                case 4118:
                    resId = R.drawable.icon_tmail_unfamiliar_empty;
                    setEmptyView(R.string.session_empty_unfamiliar_main);
                    break;
                case 4119:
                    resId = R.drawable.icon_tmail_spam_empty;
                    setEmptyView(R.string.session_empty_spam_main);
                    break;
                case 4098:
                    resId = R.drawable.icon_tmail_vip_empty;
                    setEmptyView(R.string.session_empty_vip_main);
                    break;
                case 4097:
                    resId = R.drawable.icon_tmail_group_empty;
                    setEmptyView(R.string.session_empty_main);
                    break;
                case 4104:
                    resId = R.drawable.icon_tmail_app_empty;
                    setEmptyView(R.string.session_empty_app_main);
                    break;
                case 4115:
                    resId = R.drawable.icon_tmail_archived_empty;
                    setEmptyView(R.string.business_archived_empty_tip);
                    break;
                default:
                    resId = R.drawable.icon_tmail_inbox_empty;
                    mEmptyDesMain.setVisibility(View.GONE);
                    mEmptyDesMain.setOnClickListener(null);
                    mEmptyDesSub.setVisibility(View.GONE);
                    mEmptyDesSub.setOnClickListener(null);
                    break;
            }
        }
        // Whichever icon was chosen is tinted with the emptyColor theme key.
        mEmptySessionImage.setImageDrawable(IMThemeUtil.getDrawableWithColor(getResources().getDrawable(resId), "emptyColor"));
    }

    /**
     * Shows one line of plain subtitle text at size 15, without a click action, and hides the
     * second line.
     */
    private void setEmptyView(@StringRes int stringRes) {
        mEmptyDesMain.setVisibility(View.VISIBLE);
        mEmptyDesMain.setText(stringRes);
        mEmptyDesMain.setOnClickListener(null);
        IMSkinUtils.setTextColor(mEmptyDesMain, "text_subtitle_color");
        textSize(mEmptyDesMain, 15);
        mEmptyDesSub.setVisibility(View.GONE);
        mEmptyDesSub.setOnClickListener(null);
    }

    private void textSize(TextView textView, int textSize) {
        // Size changes go through UISizeChangeUtils with the "DX1" key instead of setting the size
        // directly.
        UISizeChangeUtils.changeTextSize(textView, "DX1", textSize);
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity != null && mNetChangeReceive != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so failures are caught and only printed.
            try {
                activity.unregisterReceiver(mNetChangeReceive);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        ActionDispatcher.getInstance().unBind(BusinessNoticeAction.class, this);
        isMenuAnimation = false;
        if (mDrawerLayout != null && mSimpleDrawerListener != null) {
            mDrawerLayout.removeDrawerListener(mSimpleDrawerListener);
        }
        if (mSessionAdapter != null) {
            // Empties the adapter before view references are nulled and the helper is destroyed.
            mSessionAdapter.replaceList(Collections.emptyList());
        }
        containerView = null;
        mRvList = null;
        if (mHelper != null) {
            mHelper.onDestroy();
            mHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }


    /**
     * Shows or closes tip type 1 for the current flag. The title changes only when the inbox flag
     * 4096 is active.
     */
    public void showWithoutNetTip(boolean show) {
        mErrorNetWork = show;
        if (mBusinessTipView != null) {
            if (show) {
                mBusinessTipView.showTip(mCurSessionFlag, 1);
            } else {
                mBusinessTipView.closeTip(mCurSessionFlag, 1);
            }
            containerView.invalidate();
        }
        updateSessionTitle();
    }

    private void updateSessionTitle() {
        if (mCurSessionFlag == 4096) {
            updateInboxTitle();
        }
    }

    /**
     * Type 1 shows the list, type 2 shows the empty view after refilling it, and type 3 shows the
     * loading animation. Any other value does nothing. The method also returns early when views
     * are not bound, for example after onDestroy nulls mRvList.
     */
    public void showViewType(int type) {
        if (mRvList == null || mEmptyView == null || mLoadingLayout == null || mLoadingAnimationView == null) {
            return;
        }
        switch (type) {
            case 1:
                mRefreshLoadLayout.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingAnimationView.cancelAnimation();
                break;
            case 2:
                refreshEmptyView();
                mRefreshLoadLayout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingAnimationView.cancelAnimation();
                break;
            case 3:
                mRefreshLoadLayout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingAnimationView.playAnimation();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelAnimate();
    }

    /**
     * Two re-clicks of the tab within the system double-tap timeout jump the list. A single
     * re-click only records its time. Nothing happens while the empty view is visible.
     */
    @Override
    public void onTabClickAgain() {
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mRvList == null || mRvList.getLayoutManager() == null) {
            return;
        }

        if ((System.currentTimeMillis() - lastClickTimestamp) < ViewConfiguration.getDoubleTapTimeout()) {
            LinearLayoutManager mLayoutManager = ((LinearLayoutManager) mRvList.getLayoutManager());
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            // The child index is the position offset from the first visible row. For example,
            // first 3 and last 9 read child 6. If that row extends below the list bottom, it is
            // only partly visible and the previous position is used instead.
            View lastView = mLayoutManager.getChildAt(lastVisibleItem - firstVisibleItem);
            if (lastView == null) {
                return;
            }
            int currentPosition = lastVisibleItem;
            if (lastView.getBottom() > mRvList.getBottom()) {
                currentPosition = lastVisibleItem - 1;
            }
            doubleClickTab(firstVisibleItem, currentPosition);
            lastClickTimestamp = 0;
        } else {
            lastClickTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Jumps to the next session with unread messages below the first visible row, or wraps to the
     * first unread one at or above it. Muted unread sessions are used only when no normal unread
     * session exists.
     */
    public void doubleClickTab(int firstVisibleItem, int lastVisibleItem) {
        if (mSessionAdapter != null) {
            List<CTNSession> list = mSessionAdapter.getData();
            if (list == null || list.size() == 0) {
                return;
            }
            int count = list.size();
            // A value equal to count means the footer row is visible. The search point then moves
            // to the end, so no later row exists and the jump wraps back to the first unread row.
            if (lastVisibleItem == count) {
                firstVisibleItem = lastVisibleItem;
            }
            boolean hasUnRead = false;
            boolean hasNoDisturb = false;
            int firstUnreadIndex = -1;
            int firstNotDisturbIndex = -1;
            int firstUnreadIndexNext = -1;
            int firstNotDisturbIndexNext = -1;
            for (int i = 0; i < count; i++) {
                CTNSession ctnSession = list.get(i);
                // Normal unread rows record the first match at or above the search point and the
                // first below it. For example, unread rows 2 and 7 with search point 4 jump to 7,
                // and with search point 8 they wrap to 2.
                if (ctnSession.getUnreadCount() > 0 && !ctnSession.isNoDisturb()) {
                    if (firstUnreadIndex < 0 && i <= firstVisibleItem) {
                        firstUnreadIndex = i;
                    } else if (i > firstVisibleItem && firstUnreadIndexNext < 0) {
                        firstUnreadIndexNext = i;
                    }
                    hasUnRead = true;
                } else if (!hasUnRead && ctnSession.isNoDisturb() && ctnSession.getUnreadCount() > 0) {
                    if (firstNotDisturbIndex < 0 && i <= firstVisibleItem) {
                        firstNotDisturbIndex = i;
                    } else if (i > firstVisibleItem && firstNotDisturbIndexNext < 0) {
                        firstNotDisturbIndexNext = i;
                    }
                    hasNoDisturb = true;
                }
            }
            if (hasUnRead) {
                if (firstUnreadIndexNext < 0) {
                    scrollToPosition(firstUnreadIndex >= 0 ? firstUnreadIndex : 0);
                } else {
                    scrollToPosition(firstUnreadIndexNext);
                }
            } else if (hasNoDisturb) {
                if (firstNotDisturbIndexNext < 0) {
                    scrollToPosition(firstNotDisturbIndex >= 0 ? firstNotDisturbIndex : 0);
                } else {
                    scrollToPosition(firstNotDisturbIndexNext);
                }
            } else {
                scrollToPosition(0);
            }
        } else {
            scrollToPosition(0);
        }
    }

    /**
     * Back closes an open drawer and reports the key as consumed. Any other key, or back with the
     * drawer closed, returns false so the caller handles it.
     */
    public boolean onKeyDown(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    closeMenu();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 取消动画
     */
    private void cancelAnimate() {
        if (mPullToRefreshAnimationView != null && mPullToRefreshAnimationView.isAnimating()) {
            mPullToRefreshAnimationView.cancelAnimation();
        }
    }

    /**
     * 更新左菜单信息
     */
    private void refreshInBoxTemail() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        mHelper.updateSessionCount();
        if (!isMenuAnimation) {
            mMenuAdapter.updateData(mHelper.getPanelItems());
            mMenuAdapter.notifyDataSetChanged();
        }
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.clickMenuAction(context));
    }

    /**
     * 加载会话
     */
    @Override
    public void loadSession(boolean isMainThread) {
        // The result arrives in updateSessionList, or in the ActionReject method for
        // load_session_action on failure.
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(isMainThread));
    }

    @Override
    public void loadSession(String chatId, boolean isLoadGroupInfo) {
        // The key is the hash of the id joined with the boolean text. For example, "abc" and true
        // give "abctrue".hashCode(). While a message with that what value is still queued, repeats
        // are dropped, and so are different keys that share the same hash.
        int hashCode = (chatId + isLoadGroupInfo).hashCode();
        if (mLoadSessionHandler.hasMessages(hashCode)) {
            return;
        }
        Message message = mLoadSessionHandler.obtainMessage();
        message.what = hashCode;
        Bundle bundle = new Bundle();
        bundle.putString("a_session_id", chatId);
        bundle.putBoolean("load_group_info_from_server", isLoadGroupInfo);
        message.setData(bundle);
        mLoadSessionHandler.sendMessage(message);
    }

    @Override
    public void deleteSessionItem(String sessionId) {
        // Removes the session from the helper cache and the adapter, then refreshes counts and
        // titles without scrolling.
        mHelper.removeSessionCache(sessionId);
        if (mSessionAdapter != null) {
            mSessionAdapter.deleteItem(sessionId);
        }
        updateTitleAndUnread(false);
    }

    /**
     * 显示数据
     */
    @Override
    public void showData(boolean isToTop) {
        if (mHelper == null || mSessionAdapter == null) {
            return;
        }
        List<CTNSession> oldList = mHelper.filter(mCurSessionFlag, mCurTmail);
        mSessionAdapter.replaceList(oldList);
        updateTitleAndUnread(isToTop);
    }

    @Override
    public void fetchTemailDetail(CTNSession ctnSession) {
        // The loading dialog is dismissed by fetchDetailFromServer or by its ActionReject
        // counterpart.
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.fetchDetailFromServer(ctnSession));
        showLoadingDialog(true);
    }

    /**
     * 更新标题和 汇总信息
     */
    private void updateTitleAndUnread(boolean isToTop) {
        List<CTNSession> datas = mSessionAdapter.getData();
        if (datas == null || datas.size() == 0) {
            showViewType(2);
        } else {
            showViewType(1);
            if (isToTop) {
                mRvList.scrollToPosition(0);
            }
        }
        mHelper.updateUnReadCount();
        mHelper.updateSessionCount();
        mHelper.updateMenuData(getContext());
        updateTitle();
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mMenuAdapter.updateData(mHelper.getPanelItems());
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    private void updateTitle() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The left menu icon shows the unread mark when the count stored for flag 4118 or flag
        // 4119 is positive. A missing entry counts as zero.
        String unreadAIKey = BusinessNoticeHelper.getUnReadKey(4118, "");
        String unreadSpamKey = BusinessNoticeHelper.getUnReadKey(4119, "");
        Integer AIMessageCount = NoticeMenuUtils.hasUnreadMaps.get(unreadAIKey);
        Integer spamMessageCount = NoticeMenuUtils.hasUnreadMaps.get(unreadSpamKey);
        if ((AIMessageCount != null && AIMessageCount > 0) || (spamMessageCount != null && spamMessageCount > 0)) {
            mTopLeftMenu.setImageResource(R.drawable.icon_tmail_left_inbox_unread);
        } else {
            mTopLeftMenu.setImageResource(R.drawable.icon_tmail_left_inbox);
        }
        // Flags the helper does not show as list data leave the title unchanged.
        if (!BusinessNoticeHelper.isShowDataCurrent(mCurSessionFlag)) {
            return;
        }
        if (mCurSessionFlag == 4096) {
            updateInboxTitle();
        } else if (mCurSessionFlag == 4112) {
            String key = BusinessNoticeHelper.getUnReadKey(4112, mCurTmail);
            Integer personalTmailCount = NoticeMenuUtils.hasUnreadMaps.get(key);
            String unreadStr = mHelper.getUnreadText(personalTmailCount);
            // Uses the cached display name when one exists. On a miss, it shows the raw address
            // first and then fetches display_name on the IO thread, falling back to the address.
            String privateName = NoticeMenuUtils.privateNameMaps.get(mCurTmail);
            if (!TextUtils.isEmpty(privateName)) {
                mFunctionTitle.setText(String.valueOf(privateName + unreadStr));
            } else {
                mFunctionTitle.setText(String.valueOf(mCurTmail + unreadStr));
                String tmail = mCurTmail;
                TaskDispatcher.postIOThread(() -> {
                    String name = NativeApiServices.ContactServer.getPrivateSetting(tmail, "display_name");
                    if (TextUtils.isEmpty(name)) {
                        name = tmail;
                    }
                    String displayName = name;
                    TaskDispatcher.postMain(() -> {
                        NoticeMenuUtils.privateNameMaps.put(tmail, displayName);
                        // The fetched name is cached in any case, but shown only if the filter is
                        // still 4112 for the same address, since the user may have switched panels
                        // meanwhile. The unread text is the one computed before the fetch.
                        if (mCurSessionFlag == 4112 && TextUtils.equals(tmail, mCurTmail)) {
                            mFunctionTitle.setText(String.valueOf(displayName + unreadStr));
                        }
                    });
                });
            }
        } else {
            String typeName = NoticeMenuUtils.getMenuTitle(context, mCurSessionFlag);
            mFunctionTitle.setText(typeName);
        }
    }

    private void updateInboxTitle() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String typeName = NoticeMenuUtils.getMenuTitle(context, mCurSessionFlag);
        // While disconnected, the inbox title shows the disconnected suffix in place of the unread
        // count.
        if (mErrorNetWork) {
            mFunctionTitle.setText(String.valueOf(typeName + getString(R.string.chat_session_disconnected)));
        } else {
            String key = BusinessNoticeHelper.getUnReadKey(mCurSessionFlag, "");
            Integer num = NoticeMenuUtils.hasUnreadMaps.get(key);
            String unreadStr = mHelper.getUnreadText(num);
            mFunctionTitle.setText(String.valueOf(typeName + unreadStr));
        }
    }

    /**********************   Action Interfaces  **********************/

    @ActionResolve("CLOSE_DRAWER")
    public void closeDrawer(LightBundle bundle) {
        // Closes the drawer only if it is open, so closeMenu does not set isMenuAnimation when no
        // close callback will follow.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeMenu();
        }
    }

    @ActionResolve("net_status_change")
    public void onCDTPConnectStatusChange(LightBundle data) {
        // Only a restored connection acts here, by closing the tip. The tip is shown from
        // connectivityAction.
        boolean isConnected = (boolean) data.getValue("a_net_status_change");
        if (isConnected) { // 网络正常时，关闭网络异常提示。
            showWithoutNetTip(false);
        }
    }

    @ActionResolve("connectivity_action")
    public void connectivityAction(LightBundle bundle) {
        boolean available = (boolean) bundle.getValue("s_connection");
        if (available) {
            showWithoutNetTip(false);
        } else {
            showWithoutNetTip(true);
        }
    }

    @ActionResolve("try_login")
    public void tryLogin(LightBundle bundle) {
        // Clearing the dialog reference lets the next status change show a new continue dialog.
        resetActiveDialog();
    }

    @ActionResolve("connection_status_change")
    public void onLoginStatusChange(LightBundle bundle) {
        // Records the connection state of each address for the menu. While the drawer is open, the
        // menu refresh is dispatched again.
        String temail = (String) bundle.getValue("a_temail");
        boolean connectionStatus = bundle.getBoolean("a_connection_status", false);
        NoticeMenuUtils.temailStatus.put(temail, connectionStatus);
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.clickMenuAction(getContext()));
        }
        // A missing value defaults to 1, which continueRegisterOrActive ignores.
        int activityStatus = bundle.getInt("s_check_activity_status", 1);
        continueRegisterOrActive(temail, activityStatus);
    }

    private void continueRegisterOrActive(String temail, int statusCode) {
        // Only status 0 and -1 lead to a dialog, and the address is appended as " {address}".
        if (statusCode != 0 && statusCode != -1) {
            return;
        }
        String contentTail = " {" + temail + "}";
        String content;
        String cancel;
        String confirm;
        if (statusCode == 0) {
            content = getString(R.string.garlatro_continue_active_content) + contentTail;
            cancel = getString(R.string.garlatro_continue_cancel);
            confirm = getString(R.string.garlatro_continue_active_confirm);
        } else {
            content = getString(R.string.garlatro_continue_register_content) + contentTail;
            cancel = getString(R.string.garlatro_continue_cancel);
            confirm = getString(R.string.garlatro_continue_register_confirm);
        }
        // Only one dialog is kept. While mActiveDialog is set, later statuses are ignored until
        // try_login clears it.
        if (mActiveDialog != null) {
            return;
        }
        mActiveDialog = new CommonDialogView(getContext(), true, content, 0, 0, new CommonDialogView.DialogViews_ask() {
            @Override
            public void doOk() {
                openRegisterOrActive(temail, statusCode);
            }

            @Override
            public void doCancel() {
                // Cancelling removes the address from TmailInitManager.
                removeTmail(temail);
            }

            @Override
            public void doDismiss() {
            }
        });
        mActiveDialog.confirm.setText(confirm);
        mActiveDialog.cancel.setText(cancel);
        mActiveDialog.show();

    }

    private void resetActiveDialog() {
        mActiveDialog = null;
    }

    private void openRegisterOrActive(String temail, int statusCode) {
        if (statusCode == 0) {// 0已注册，非激活TMail
            TmailInitManager.sLogin_mode = "has_account_login";
            new MessageProvider().JumpIdentifyCodeFragment(getActivity(), temail);
        } else if (statusCode == -1) {//temail未注册
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.register(getContext(), temail));
        }
    }

    private void removeTmail(String temail) {
        TmailInitManager manager = new TmailInitManager();
        manager.removeTemail(temail);
    }


    /**
     * 左菜单数据更新
     */
    @ActionResolve("click_menu_action")
    public void onMenuClick(LightBundle bundle) {
        dealMenuClick(bundle);
    }

    /**
     * Updates menu data only when the drawer is still. Otherwise onDrawerClosed refreshes the
     * adapter.
     */
    private void dealMenuClick(LightBundle bundle) {
        if (mNavigationView == null) {
            return;
        }
        if (!isMenuAnimation) {
            mMenuAdapter.updateData(mHelper.getPanelItems());
        }
    }

    @ActionResolve("click_menu_item_action")
    public void onMenuItemClick(LightBundle bundle) {
        if (mNavigationView == null) {
            return;
        }
        if (!isMenuAnimation) {
            mMenuAdapter.updateData(mHelper.getPanelItems());
        }
    }

    @ActionResolve("load_session_action")
    public void updateSessionList(LightBundle bundle) {
        cancelAnimate();
        // While the drawer animates, the bundle is parked and replaced by any later one.
        // onDrawerClosed applies it.
        if (!isMenuAnimation) {
            updateSession(bundle);
        } else {
            mCurrentData = bundle;
        }
    }

    private void updateSession(LightBundle bundle) {
        if (mHelper == null) {
            return;
        }
        // The refresh spinner is reset before the staleness check, so a pull to refresh ends even
        // when the result is dropped.
        resetRefreshLayout();
        List<String> sessionIds = (List<String>) bundle.getValue("a_session_id_list");
        long update = bundle.getLong("a_session_update_time", System.currentTimeMillis());
        // Full lists with no id list are dropped unless newer. For example, with timestamp 1000, a
        // full list at 900 is ignored, while a list of ids at 900 is applied and sets timestamp to
        // 900. A bundle without a time counts as now.
        if (update <= timestamp && sessionIds == null) {
            return;
        }
        timestamp = update;
        List<CTNSession> updateSession = (List<CTNSession>) bundle.getValue("s_update_session");
        // A null or empty id list replaces the whole cache. Otherwise the listed removals are
        // applied and the given sessions are merged in.
        if (sessionIds == null || sessionIds.isEmpty()) {
            mHelper.setSessionCache(updateSession);
        } else {
            List<String> deleteWaitList = (List<String>) bundle.getValue("s_remove_session_list");
            mHelper.removeSessionCache(deleteWaitList);
            mHelper.updateSessionCatche(updateSession);
        }
        mHelper.filterAndShow(mCurSessionFlag, mCurTmail, false);
    }

    private void resetRefreshLayout() {
        if (mRefreshLoadLayout != null) {
            mRefreshLoadLayout.setIsEnablePtlOrPtll(true);
            mRefreshLoadLayout.setIsEnablePtr(true);
            // Calls finishRefresh only when the layout is in the refreshing state.
            int action = mRefreshLoadLayout.getFlagMasked(RefreshLoadLayout.MASK_ACTION);
            if (action == RefreshLoadLayout.STATE_REFRESHING) {
                mRefreshLoadLayout.finishRefresh();
            }
        }
    }

    @ActionResolve("delete_session_by_talker_temail")
    public void deleteSessionByTalkerTemail(LightBundle bundle) {
        // Drops all cached sessions with that talker, then rebuilds the list without scrolling.
        String talkerTemail = (String) bundle.getValue("a_talker_temail");
        mHelper.removeSessionCacheByTalkerTmail(talkerTemail);
        showData(false);
    }

    @ActionReject("load_session_action")
    public void updateSession(int code, String msg) {
        TLog.logD(TAG, "updateSession failure error code = " + code + " msg " + msg);
        cancelAnimate();
        showViewType(2);
    }

    @ActionResolve("fill_title_avatar")
    public void fillTitleAvatar(LightBundle bundle) {
        List<CTNSession> updateSession = (List<CTNSession>) bundle.getValue("s_update_session");
        // Reapplies the bundle only when it asks for a refresh and carries sessions. It then goes
        // through the same staleness check as a list load.
        boolean refresh = (boolean) bundle.getValue("s_refresh_title_avatar");
        if (!refresh || updateSession == null || updateSession.isEmpty()) {
            return;
        }
        updateSession(bundle);
    }

    @ActionResolve("refresh_empty_action")
    public void refreshEmpty(LightBundle bundle) {
        refreshEmptyView();
    }

    @ActionResolve("business_notice_archive_action")
    public void sessionArchive(LightBundle bundle) {
        String sessionId = (String) bundle.getValue("a_session_id");
        // Asks for that single session to be loaded again. The result comes back through
        // updateSessionList.
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
    }

    @ActionResolve("business_notice_top_state_action")
    public void setTopStatus(LightBundle bundle) {
        String sessionId = (String) bundle.getValue("a_session_id");
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
    }

    @ActionResolve("business_notice_delete_item_action")
    public void deleteItem(LightBundle bundle) {
        // Deletes only when a non-empty session id is given.
        String sessionId = bundle.getString("a_session_id", "");
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        deleteSessionItem(sessionId);
    }

    @ActionResolve("business_notice_logout_action")
    public void logoutTemail(LightBundle bundle) {
        String logoutTemail = bundle.getString("a_logout_temail", "");
        // Reloads the assistant session and removes the cached sessions of the logged-out address.
        // If that address was the current filter, the list falls back to flag 4096 and scrolls to
        // the top.
        String sessionId = AssistantUtils.getAssistantSessionId();
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
        mHelper.removeSessionCacheByTmail(logoutTemail);
        if (TextUtils.equals(logoutTemail, mCurTmail)) {
            mCurSessionFlag = 4096;
            mCurTmail = "";
            showData(true);
        } else {
            showData(false);
        }
        if (mMenuAdapter != null) {
            mMenuAdapter.removeTmail(logoutTemail);
        }
    }

    @ActionResolve("business_notice_avatar_change")
    public void onAvatarChange(LightBundle bundle) {
        String talkerTemail = bundle.getString("a_talker_temail", "");
        // The adapter's indices are data indices, which equal wrapper positions because the
        // wrapper has only a footer. Null entries are skipped.
        List<Integer> changeIndexs = mSessionAdapter.getIndex(talkerTemail);
        if (changeIndexs == null || changeIndexs.isEmpty()) {
            return;
        }
        for (Integer index : changeIndexs) {
            if (index == null) {
                continue;
            }
            mSessionAdapter.notifyItemChanged(index);
        }
    }

    @ActionResolve("business_notice_refresh")
    public void refreshByTalker(LightBundle bundle) {
        String talkerTmail = bundle.getString("a_talker_temail", "");
        // Asks the helper for every session id with that talker and reloads them in one action.
        List<String> sessionIds = mHelper.getSessionIdListByTalker(talkerTmail);
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionIds));
    }

    @ActionReject("business_notice_delete_item_action")
    public void deleteItemFail(int code, String msg) {
        ToastUtil.showErrorToast(getString(R.string.delete_fail));
    }

    @ActionResolve("helper_dialog_get_data")
    public void helperGetData(LightBundle bundle) {
        // The data is passed on as a raw List. If the dialog was never created, it is ignored.
        List helperData = (List) bundle.getValue("s_helper_data");
        if (mHelperDialog == null) {
            return;
        }
        mHelperDialog.setData(helperData);
        mHelperDialog.showLoading(false);
    }

    @ActionResolve("business_notice_register")
    public void register(LightBundle bundle) {
        String temail = bundle.getString("a_temail", "");
        if (TextUtils.isEmpty(temail)) {
            return;
        }
        MessageProvider messageProvider = new MessageProvider();
        messageProvider.LoginRegistersuccess(getActivity(), temail);
    }

    @ActionResolve("business_load_temail_detail")
    public void fetchDetailFromServer(LightBundle bundle) {
        CTNSession ctnSession = (CTNSession) bundle.getValue("a_session");
        // Dismisses the loading dialog that fetchTemailDetail showed, then opens the chat using
        // the fields of the returned session.
        dismissLoadingDialog();
        MessageModel.getInstance().openChatFragment(getActivity(), ctnSession.getTitle(), ctnSession.getMyTmail(), ctnSession.getTalkerTmail(), ctnSession.getType(), 1);
    }

    @ActionResolve("business_notice_check_unfamiliar_tip")
    public void checkUnfamiliarTip(LightBundle bundle) {
        if (mBusinessTipView == null) {
            return;
        }
        // Shows tip type 2 for the current flag and stores 1 under sp_unfamiliar_tip_key.
        mBusinessTipView.showTip(mCurSessionFlag, 2);
        SPUtils.getInstance().put("sp_unfamiliar_tip_key", 1);
    }

    @ActionReject("business_load_temail_detail")
    public void fetchDetailFromServerFailure(int code, String msg) {
        dismissLoadingDialog();
    }

    @ActionReject("business_notice_register")
    public void registerError(int code, String msg) {
        ToastUtil.showErrorToast(msg);
    }

    @ActionReject("helper_dialog_get_data")
    public void helperGetDataFailure(int code, String msg) {
        ToastUtil.showTextViewPrompt(getString(R.string.chat_session_helper_error_tip));
        if (mHelperDialog == null) {
            return;
        }
        mHelperDialog.showLoading(false);
    }

    /**
     * As a static nested class it holds no reference to the fragment. It rebuilds the load action
     * from the bundle fields written by loadSession(String, boolean) and dispatches it when the
     * message is handled.
     */
    public static class LoadSessionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            BusinessNoticeAction action = BusinessNoticeAction.loadSessionAction(data.getString("a_session_id"), data.getBoolean("load_group_info_from_server"));
            ActionDispatcher.getInstance().dispatch(action);
        }
    }

    @Override
    public void resolve(String tag, LightBundle bundle) {

    }

    @Override
    public void reject(String tag, int errorCode, String errorMessage) {

    }
}
