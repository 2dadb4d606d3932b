/*
 * Runs the group chat screen on top of ChatBaseFragment, adding a banner for the stuck message,
 * arrow chips for @ mentions and join requests, title icons, a bottom bar for loading the group
 * config and an optional web main page. initView builds these views, starts the control bar
 * disabled and registers the app-config observer; each config it receives decides whether the user
 * may send, whether the menu button shows, which main page loads and which helpers the control bar
 * offers. initChatPresenter picks the presenter from mChatType, and click handlers and callbacks
 * use it until onDestroyView releases it. RxBus listeners and stick-jump loads share one
 * CompositeSubscription, which is unsubscribed when the view is destroyed.
 */
package com.garlatro.chat.group;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.common.chatbase.ChatBaseContract;
import com.garlatro.chat.common.chatbase.ChatBaseFragment;
import com.garlatro.chat.customviews.ChatArrowView;
import com.garlatro.chat.group.event.EventGroupApplyChange;
import com.garlatro.chat.group.event.EventGroupCardChange;
import com.garlatro.chat.group.view.ChatGroupMenuView;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.bean.HelperConfig;
import com.garlatro.chatapp.bean.InputConfig;
import com.garlatro.chatapp.bean.MenuConfig;
import com.garlatro.chatapp.bean.SessionConfig;
import com.garlatro.chatapp.inputapp.AppConfigViewModel;
import com.garlatro.discuss.ChatDiscussContract;
import com.garlatro.discuss.ChatDiscussPresenter;
import com.garlatro.global.Avatar;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.toongine.adapter.bean.ManifestBo;
import com.syvero.toongine.adapter.view.ToongineView;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements both GroupChatView and DiscussChatView, so one fragment can act as the view for
 * whichever presenter initChatPresenter creates.
 */
public class ChatGroupFragment extends ChatBaseFragment implements ChatGroupContract.GroupChatView, ChatDiscussContract.DiscussChatView {

    /**
     * Works out to "KEY_ChatGroupFragment". The stored value defaults to true, and buildReplyTip
     * writes false after the first show, so the tip dialog appears only once per stored
     * preference.
     */
    private static final String KEY_IS_SHOW_TIP_DIALOG = "KEY_" + ChatGroupFragment.class.getSimpleName();
    /**
     * Kept as a field so updateConfig can post new configs into the same LiveData that
     * addViewModelObservable observes.
     */
    private AppConfigViewModel mAppConfigViewModel;
    private ChatGroupContract.GroupChatPresenter mChatGroupPresenter;
    private ImageView doNotDisturb;
    private TextView tvAtList;
    private ChatArrowView mApplyView;
    private ChatArrowView mAtMsgView;
    /**
     * Created lazily, either by initRxBus or on the first stick-banner jump. onDestroyView
     * unsubscribes it and sets it to null.
     */
    private CompositeSubscription mSubscription;
    private LinearLayout mLlChatList;
    private LinearLayout mLlChatRight;
    private ImageView creditImage;
    private ChatGroupMenuView mMenuView;
    /**
     * The view's tag holds the CTNMessage currently stuck. updateStickMsgView sets the tag and
     * clears it on hide, and getStickMsg and the cancel button read it back.
     */
    private View mStickMessageView;
    private View mCancelStick;
    private TextView tvStickMsg;
    /**
     * Inflated on the first showLoadView call, together with mTvLoadConfig and mIvLoadConfig.
     */
    private View mLoadConfigView;
    private TextView mTvLoadConfig;
    private ImageView mIvLoadConfig;
    /**
     * Created by initMainPage the first time a main-page config with a URL arrives, then only
     * shown or hidden. It is destroyed in onDestroyView.
     */
    ToongineView mWebView;


    @Override
    protected void initView(View view) {
        mLlChatList = view.findViewById(R.id.ll_list_chat);
        mLlChatRight = view.findViewById(R.id.ll_message_right);
        // Built in code and hidden. setDoNotDisturb is what toggles it later.
        doNotDisturb = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, ScreenUtil.dp2px(2), 0);
        doNotDisturb.setLayoutParams(lp);
        doNotDisturb.setImageResource(R.drawable.icon_message_disturb);
        doNotDisturb.setVisibility(View.GONE);
        creditImage = new ImageView(getContext());
        // The credit icon is a fixed 12dp square with a 4dp right margin, and it starts hidden.
        int size = ScreenUtil.dp2px(12);
        lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(0, 0, ScreenUtil.dp2px(4), 0);
        creditImage.setLayoutParams(lp);
        creditImage.setImageResource(R.drawable.operation_credit_icon);
        creditImage.setVisibility(View.GONE);
        // Both icons are placed left of the title only if a navigation bar exists. Without one
        // they are never attached.
        if (mNavigationBar != null) {
            mNavigationBar.addViewLtOfTitle(doNotDisturb);
            mNavigationBar.addViewLtOfTitle(creditImage);
        }
        // The menu view exists before the observer is registered so that config callbacks can fill
        // it. buildStickView below needs mLlChatList from the lookup above, because it inserts the
        // banner at index 0 of that list.
        mMenuView = new ChatGroupMenuView(getContext());
        /** 置顶消息布局 */
        buildStickView();
        // Shows the one-time reply tip dialog if the stored flag is still true.
        buildReplyTip();
        // The control bar starts disabled. The app-config observer is what enables it, once it
        // knows whether this user may send (a d. group has no app config).
        if (mChatType != MsgConstants.CHAT_DISCUSS_MSG) {
            disableControlBar();
        }
        // The observer checks mChatListView, mNavigationBuilder, mMenuView and mControlBar for
        // null, so it tolerates any of them being absent when a config arrives.
        addViewModelObservable();
        super.initView(view);
    }

    private void addViewModelObservable() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the fragment and
        // its observer see the same LiveData.
        mAppConfigViewModel = ViewModelProviders.of(this).get(AppConfigViewModel.class);
        mAppConfigViewModel.getAppConfig().observe(this, appConfig -> {
            // A null config only sets up the helper view with scene 2 and no burn view. The
            // control bar keeps whatever enabled state it already had.
            if (null == appConfig) {
                initHelperView(2, null);
                return;
            }
            //是否群主
            boolean isGroupOwner = appConfig.isGroupOwner();
            // The config lists are copied into fresh ArrayLists, so adding the owner's helper
            // entry further down does not change the lists held by appConfig.
            List<MenuConfig> menuList = new ArrayList<>();
            List<HelperConfig> helperList = new ArrayList<>();
            List<InputConfig> inputList = new ArrayList<>();
            if (appConfig.getMenuConfig() != null) {
                menuList.addAll(appConfig.getMenuConfig());
            }
            if (appConfig.getHelperConfig() != null) {
                helperList.addAll(appConfig.getHelperConfig());
            }
            if (appConfig.getInputConfig() != null) {
                inputList.addAll(appConfig.getInputConfig());
            }

            SessionConfig sessionConfig = appConfig.getSessionConfig();
            // Sending rule: the owner may always send. Anyone else may send only when allowSend is
            // non-empty and not "0". For example, allowSend "1" allows sending, while "0", "" or a
            // missing sessionConfig leaves it false.
            boolean isAllowSend = isGroupOwner; //群主仍然允许发言
            if (!isAllowSend && null != sessionConfig
                    && !TextUtils.isEmpty(sessionConfig.getAllowSend())) {
                isAllowSend = !TextUtils.equals(sessionConfig.getAllowSend(), "0"); //是否被允许发言
            }
            // An effectively final copy, so the showWebMenu callback below can capture it.
            final boolean isControlEnable = isAllowSend;
            if (isAllowSend) {
                enableControlBar();
            } else {
                disableControlBar();
            }
            // The list gets the config and refreshes only when the base has created it.
            if (mChatListView != null) {
                mChatListView.setConfig(appConfig);
                updateView();
            }
            if (mNavigationBuilder != null) {
                boolean isMenuShow = true;
                // The menu button shows only when there are two or more menu entries. 0 and 8 are
                // the values of View.VISIBLE and View.GONE, so one entry or none hides it.
                if (menuList.size() <= 1) {
                    isMenuShow = false;
                }
                mNavigationBuilder.setLeftSecondVisibility(isMenuShow ? 0 : 8);
                updateNavigation(mNavigationBuilder);
            }

            //主页面
            MenuConfig mainPageConfig = null;
            // The first entry whose mainPage is non-empty and not "0" wins, and later ones are
            // ignored. If none qualifies, null is passed and initMainPage hides the web view.
            // Because this runs after the enable/disable step above, a main page leaves the
            // control bar disabled even when sending is allowed.
            for (MenuConfig item : menuList) {
                if (item != null && !TextUtils.isEmpty(item.getMainPage())
                        && !TextUtils.equals(item.getMainPage(), "0")) {
                    mainPageConfig = item;
                    break;
                }
            }
            initMainPage(mainPageConfig);
            //功能菜单
            if (mMenuView != null) {
                mMenuView.setConfig(menuList, new ChatGroupMenuView.MenuItemListener() {
                    @Override
                    public void onFunctionListener(TNPNoticeMenu item) {
                        onFunctionRequest(item);
                    }

                    @Override
                    public void showWebMenu(boolean isShow) {
                        if (mWebView != null) {
                            mWebView.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        }
                        // The bar is disabled whenever the web menu is shown or sending is not
                        // allowed. It is re-enabled only when the menu is hidden and
                        // isControlEnable is true.
                        if (isShow || !isControlEnable) {
                            disableControlBar();
                        } else {
                            enableControlBar();
                        }
                    }
                });
            }
            // Only the owner gets one extra helper entry, appended after the configured ones and
            // marked added and sortable with "1". Its URL carries both tmails as query parameters.
            if (isGroupOwner) {
                //群主添加功能配置入口
                String myTmail = mMyTmail;
                String talkerTmail = mTalkerTmail;
                HelperConfig homePage = new HelperConfig();
                homePage.setTitle(getString(R.string.input_helper_func_config));
                homePage.setAdded("1");
                homePage.setAllowSort("1");
                homePage.setUrl("http://static.chatapp.example/gappconfig/#/" + "?myTmail="
                        + myTmail + "&talkerTmail=" + talkerTmail);
                helperList.add(homePage);
            }
            // The helper list handed over here includes the owner entry when one was added.
            if (mControlBar != null) {
                mControlBar.setControlBarConfig(helperList, inputList);
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        // The status bar is applied again every time the fragment is shown.
        setStatusBar();
    }

    private void buildReplyTip() {
        // The flag is written false right after show() rather than on dismiss, so leaving the
        // screen while the dialog is still open still counts as shown.
        boolean isShow = SPUtils.getInstance().getBoolean(KEY_IS_SHOW_TIP_DIALOG, true);
        if (isShow) {
            new TipDialog(getContext()).show();
            SPUtils.getInstance().put(KEY_IS_SHOW_TIP_DIALOG, false);
        }
    }

    private void buildStickView() {
        // Inflated with no parent. It is then added as the first child of the chat list at a fixed
        // 40dp height and starts hidden until updateStickMsgView shows it.
        mStickMessageView = View.inflate(getActivity(), R.layout.view_stick_message, null);
        mStickMessageView.findViewById(R.id.container_stick_message)
                .setBackgroundColor(ThemeConfigUtil.getColor("msg_topstickyColor"));
        mCancelStick = mStickMessageView.findViewById(R.id.stick_message_del);
        tvStickMsg = (TextView) mStickMessageView.findViewById(R.id.tv_stick_tip);
        mLlChatList.addView(mStickMessageView, 0, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(40)));
        mStickMessageView.setVisibility(View.GONE);
        // Acts only while the tag holds a CTNMessage. It asks the presenter to unstick that
        // message by passing false.
        mCancelStick.setOnClickListener(view -> {
            if (mStickMessageView.getTag() instanceof CTNMessage) {
                mChatGroupPresenter.onStickMessage((CTNMessage) mStickMessageView.getTag(), false);
            }
        });
        // Tapping the banner jumps to the stuck message. The banner is hidden whenever getStickMsg
        // returns null, so an empty id ends the handler.
        mStickMessageView.setOnClickListener(view -> {
            setOfflineView(0);
            CTNMessage stickMsg = getStickMsg();
            final String msgId = stickMsg == null ? "" : stickMsg.getMsgId();
            if (TextUtils.isEmpty(msgId)) {
                return;
            }
            // A synthetic ACTION_CANCEL ends any touch gesture already in progress in the list,
            // before the list is scrolled or its content is replaced.
            mChatListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            // If the message is already loaded, the list scrolls only when the message lies
            // outside the visible range, and no reload happens. For example, with rows 10 to 20
            // visible, position 5 scrolls and position 15 does nothing.
            int scrollPosition = mChatMessageHelper.getPositionByMsgId(msgId);
            if (scrollPosition > -1) {
                int start = mChatMessageHelper.getFirstVisiblePosition();
                int end = mChatMessageHelper.getLastVisiblePosition();
                if (scrollPosition < start || scrollPosition > end) {
                    mChatMessageHelper.scrollMessagesPosition(scrollPosition);
                }
                return;
            }
            // Otherwise the presenter enters stick-click mode and the messages around the id are
            // loaded on the computation scheduler. The mode ends on error, or in
            // showPullUpMessages when a short page arrives.
            mChatGroupPresenter.isClickStick(true);
            showLoadingDialog(true);

            // A local copy for the background map step. onDestroyView can set the field to null
            // while the load is still running.
            final ChatGroupContract.GroupChatPresenter presenter = mChatGroupPresenter;
            Subscription stickSubscription = Observable.just(msgId)
                    .map(id -> presenter.locationMessagesByMsgId(id, true))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<CTNMessage>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the dialog is closed and stick mode is left, and the
                            // current list stays as it was.
                            dismissLoadingDialog();
                            mChatGroupPresenter.isClickStick(false);
                        }

                        @Override
                        public void onNext(List<CTNMessage> messages) {
                            dismissLoadingDialog();
                            // An empty result closes the dialog but keeps the current list, and
                            // isClickStick stays true.
                            if (null == messages || messages.isEmpty()) {
                                return;
                            }
                            // The list is cleared first so that the located messages replace the
                            // old ones instead of being merged into them.
                            clearCurrentChatMessages();
                            showLocationMessages(messages, msgId);
                        }
                    });
            // The field is null after onDestroyView or before initRxBus. Adding the load to it
            // lets onDestroyView cancel a load that is still pending.
            if (mSubscription == null) {
                mSubscription = new CompositeSubscription();
            }
            mSubscription.add(stickSubscription);
        });
    }

    private void buildAtMsgView(int atNumber) {
        // The chip is created once and inserted just before the last child of mLlChatRight: 36dp
        // high, with a 6dp bottom margin, aligned right. Later calls only change its visibility
        // and text.
        if (mAtMsgView == null) {
            mAtMsgView = new ChatArrowView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(36));
            params.bottomMargin = ScreenUtil.dp2px(6);
            params.gravity = Gravity.RIGHT;
            mLlChatRight.addView(mAtMsgView, mLlChatRight.getChildCount() - 1, params);
            mAtMsgView.setCallBack(() -> {
                // NoticeFastClickUtils.isFastClick, keyed by the view id, drops repeated taps.
                // Otherwise the @ message list opens with the chat type and 3.
                if (NoticeFastClickUtils.isFastClick(mAtMsgView.getId())) {
                    return;
                }
                MessageModel.getInstance().openChatAtMsgFragment(getActivity(), mMyTmail,
                        mTalkerTmail, mChatType, 3);
            });
        }
        // A count of 0 or less hides the chip. A count of 3 shows the group_at_message text
        // formatted with "3".
        if (atNumber > 0) {
            mAtMsgView.setVisibility(View.VISIBLE);
            mAtMsgView.setContent(String.format(getString(R.string.group_at_message), atNumber + ""));
        } else {
            mAtMsgView.setVisibility(View.GONE);
        }
    }

    private void buildGroupApplyView(int number) {
        // Same lazy, single-creation pattern as the @ chip. A tap opens the join-request list for
        // this group.
        if (mApplyView == null) {
            mApplyView = new ChatArrowView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(36));
            params.bottomMargin = ScreenUtil.dp2px(6);
            params.gravity = Gravity.RIGHT;
            mLlChatRight.addView(mApplyView, mLlChatRight.getChildCount() - 1, params);
            mApplyView.setCallBack(() -> {
                if (NoticeFastClickUtils.isFastClick(mApplyView.getId())) {
                    return;
                }
                MessageModel.getInstance().openGroupApplyList(getActivity(), mMyTmail, mTalkerTmail, null);
            });
        }
        if (number > 0) {
            mApplyView.setVisibility(View.VISIBLE);
            mApplyView.setContent(String.format(getString(R.string.group_apply_list), String.valueOf(number)));
        } else {
            mApplyView.setVisibility(View.GONE);
        }
    }

    @Override
    public ChatBaseContract.Presenter initChatPresenter() {
        // a d. group's chat runs through the discussion presenter, the other groups through the group one
        mChatGroupPresenter = mChatType == MsgConstants.CHAT_DISCUSS_MSG ? new ChatDiscussPresenter(this) : new ChatGroupPresenter(this);
        return mChatGroupPresenter;
    }

    @Override
    protected void initChatInfo() {
        // The RxBus listeners are registered before the base initChatInfo runs.
        initRxBus();
        super.initChatInfo();
    }

    @Override
    public void showPullUpMessages(List<CTNMessage> messages, int msgType) {
        super.showPullUpMessages(messages, msgType);
        // A null page, or one with fewer than 15 messages, ends stick-click mode. For example, 12
        // messages end it, while 15 keep it on.
        if (messages == null || messages.size() < 15) {
            mChatGroupPresenter.isClickStick(false);
        }
    }

    @Override
    public void clearChatMessages() {
        super.clearChatMessages();
        // After the base clears the view, the presenter resets its own message state with null.
        mChatGroupPresenter.initChatMessages(null);
    }

    @Override
    public void listViewToBottom() {
        // The presenter handles the move to the bottom before the base scrolls the list.
        if (mChatGroupPresenter != null) {
            mChatGroupPresenter.handleListToBottom();
        }
        super.listViewToBottom();
    }

    @Override
    public void changeChatTmails(String myTmail, String talkerTmail, int chatType) {
        initIds(myTmail, talkerTmail, chatType);
    }

    @Override
    public void updateStickMsgView(CTNMessage stickMessage, boolean needShow) {
        // The banner is hidden when there is no message or needShow is false. The right column's
        // top margin then switches between 20dp and 46dp, giving it 26dp of room for the banner.
        // The cast requires mLlChatRight to sit inside a FrameLayout.
        boolean isHide = stickMessage == null || !needShow;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlChatRight.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.dp2px(isHide ? 20 : 46);
        if (isHide) {
            mStickMessageView.setVisibility(View.GONE);
            mStickMessageView.setTag(null);
        } else {
            mStickMessageView.setTag(stickMessage);
            mStickMessageView.setVisibility(View.VISIBLE);
            // Only the owner sees the cancel button. For others it is INVISIBLE, not GONE, so the
            // banner layout keeps its space.
            if (GroupChatManager.isGroupOwner(mMyTmail, mTalkerTmail)) {
                mCancelStick.setVisibility(View.VISIBLE);
            } else {
                mCancelStick.setVisibility(View.INVISIBLE);
            }
            fillStickMessage(stickMessage);
        }
    }

    @Override
    public CTNMessage getStickMsg() {
        // isShown also requires every ancestor to be visible. A banner that is hidden, or sits
        // inside a hidden container, returns null.
        if (mStickMessageView.isShown() && mStickMessageView.getTag() instanceof CTNMessage) {
            return (CTNMessage) mStickMessageView.getTag();
        }
        return null;
    }

    @Override
    public void onUpdateAtMsgView(String chatKey, int count) {
        buildAtMsgView(count);
    }

    @Override
    public void onUpdateGroupApplyView(int count) {
        buildGroupApplyView(count);
    }

    @Override
    public void setAtTmailText(String text) {
        // tvAtList exists only once initHelperView has built the @ block.
        tvAtList.setText(text);
    }

    @Override
    public void setChatViewHeadTitle(String name) {
        if (mNavigationBuilder == null) {
            return;
        }
        // An empty name falls back to a fixed default title. Nothing is done without a navigation
        // builder.
        final String title = TextUtils.isEmpty(name) ? "群聊" : name;
        mNavigationBuilder.setTitle(title);
        updateNavigation(mNavigationBuilder);
    }

    @Override
    public void setChatViewHeader(String myTmail, String groupTmail, String shortName, String headImage) {
        if (mNavigationBar != null) {
            // Tapping the bar opens the group card only while the right side is shown.
            // setGroupView turns that on once members are known.
            mNavigationBar.setOnClickListener(view -> {
                if (mNavigationBuilder != null && mNavigationBuilder.isRightShow()) {
                    Bundle activityOptions = new Bundle();
                    activityOptions.putString("myTmail", myTmail);
                    activityOptions.putString("groupTmail", groupTmail);
                    MessageModel.getInstance().openSingleFragment(getActivity(), activityOptions, GroupCardDetailFragment.class);
                }
            });
        }
        if (mNavigationBar != null && mNavigationBar.getShapeImageView() != null) {
            ShapeImageView imageView = mNavigationBar.getShapeImageView();
            int avatarType = Avatar.getAvatarType(mChatType, mMyTmail, mTalkerTmail);
            Avatar.showAvatar(headImage, avatarType, "", imageView);
        }
        // An empty shortName falls back to groupTmail. setChatViewHeadTitle then applies its own
        // default if that is empty too.
        final String title = TextUtils.isEmpty(shortName) ? groupTmail : shortName;
        setChatViewHeadTitle(title);
    }

    @Override
    public void setGroupView(TNPGroupChat tnpGroupChat) {
        // The join-request count is 0 when the group or its applying list is missing. Otherwise
        // GroupChatManager computes it.
        int applyNumber = tnpGroupChat == null || tnpGroupChat.getMemberApplying() == null ? 0 :
                GroupChatManager.getGroupApplyNumber(tnpGroupChat.getMemberApplying());
        buildGroupApplyView(applyNumber);
        if (mNavigationBar != null && mNavigationBar.getShapeImageView() != null) {
            ShapeImageView imageView = mNavigationBar.getShapeImageView();
            String headImg = tnpGroupChat == null ? null : tnpGroupChat.getGroupChatHeadImage();
            int avatarType = Avatar.getAvatarType(mChatType, mMyTmail, mTalkerTmail);
            Avatar.showAvatar(headImg, avatarType, "", imageView);
        }

        // Members count as known only when the list is non-null and non-empty. Without them the
        // right side is hidden, the load bar shows its failed, tappable state and the control bar
        // is disabled.
        boolean hasMember = tnpGroupChat != null && tnpGroupChat.getMembers() != null && !tnpGroupChat.getMembers().isEmpty();
        if (mNavigationBuilder != null) {
            mNavigationBuilder.setRightShow(hasMember);
            updateNavigationBar(mNavigationBuilder);
        }
        if (!hasMember) { //无群成员信息
            showLoadView(true, false);
            disableControlBar();
        }
    }

    private void buildLoadView() {
        // Without an activity nothing is built, and the load-bar fields stay null.
        if (getActivity() == null) {
            return;
        }
        mLoadConfigView = View.inflate(getActivity(), R.layout.load_chat_group_config, null);
        mTvLoadConfig = (TextView) mLoadConfigView.findViewById(R.id.tv_load_chat_group_config);
        mIvLoadConfig = (ImageView) mLoadConfigView.findViewById(R.id.iv_load_chat_group_config);

        IMSkinUtils.setViewBgColor(mLoadConfigView, "list_topSticky_color");
        IMSkinUtils.setTextColor(mTvLoadConfig, "text_subtitle_color");
        // The bar starts disabled, and a disabled View ignores clicks. showLoadView enables it
        // only in the failed state, so a tap retries syncChatGroupInfo only after a failure.
        mLoadConfigView.setEnabled(false);
        // The cast requires chat_group_load_animation to be an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) getContext().getResources().
                getDrawable(R.drawable.chat_group_load_animation);
        mIvLoadConfig.setImageDrawable(animationDrawable);
        mLoadConfigView.setOnClickListener(view -> {
            if (mChatGroupPresenter != null) {
                mChatGroupPresenter.syncChatGroupInfo(mChatType, mMyTmail, mTalkerTmail);
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(52));
        layoutParams.gravity = Gravity.BOTTOM;
        // The bar is pinned to the bottom of the chat container at a fixed 52dp height.
        mChatViewGroup.addView(mLoadConfigView, layoutParams);
    }

    private void initRxBus() {
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }

        // The group name and avatar are applied independently: each changes only when the event
        // carries a non-empty value for it.
        Subscription groupChangSubscription = RxBus.getInstance().toObservable(EventGroupCardChange.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eventGroupCardChange -> {
                    if (null == eventGroupCardChange) {
                        return;
                    }
                    if (!TextUtils.isEmpty(eventGroupCardChange.getGroupName())) {
                        setChatViewHeadTitle(eventGroupCardChange.getGroupName());
                    }
                    if (!TextUtils.isEmpty(eventGroupCardChange.getAvatarUrl())) {
                        if (mNavigationBar != null && mNavigationBar.getShapeImageView() != null) {
                            ShapeImageView imageView = mNavigationBar.getShapeImageView();
                            int avatarType = Avatar
                                    .getAvatarType(mChatType, mMyTmail, mTalkerTmail);
                            Avatar.showAvatar(eventGroupCardChange.getAvatarUrl(), avatarType, "", imageView);
                        }
                    }
                });
        mSubscription.add(groupChangSubscription);

        // Any change event resizes or hides the join-request chip using the count the event
        // carries.
        Subscription groupApplyChangSubscription = RxBus.getInstance().toObservable(EventGroupApplyChange.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eventGroupApplyChange -> {
                    if (null == eventGroupApplyChange) {
                        return;
                    }
                    buildGroupApplyView(eventGroupApplyChange.getApplyNumber());
                });
        mSubscription.add(groupApplyChangSubscription);

    }

    @Override
    public void initCommonView(int feedType, String talkerAvatar, String talkerName) {
        super.initCommonView(feedType, talkerAvatar, talkerName);
        // The right side stays hidden until setGroupView finds members, and the right icon
        // switches to the chat-settings icon.
        if (mNavigationBuilder != null) {
            mNavigationBuilder.setRightShow(false);
            updateNavigation(mNavigationBuilder);
        }
        if (mNavigationBar != null) {
            mNavigationBar.refreshRightIcon("icon_navigation_chat_setting");
        }
    }

    @Override
    public void showMenuView() {
        if (mMenuView != null) {
            mMenuView.show(mNavigationBar);
        }
    }

    @Override
    public void updateConfig(AppConfigInput appConfig) {
        // postValue may be called from any thread. The observer still receives the config on the
        // main thread.
        if (mAppConfigViewModel != null && mAppConfigViewModel.getAppConfig() != null) {
            mAppConfigViewModel.getAppConfig().postValue(appConfig);
        }
    }

    @Override
    protected int getInputType() {
        // a d. group has no app config to bring its input: it gets the group chat bar
        return mChatType == MsgConstants.CHAT_GROUP_MSG || mChatType == MsgConstants.CHAT_DISCUSS_MSG ? 2 : 8;
    }

    @Override
    public void showLoadView(boolean isLoadFinish, boolean isLoading) {
        // Finished state: the control bar is enabled, the animation stops, the bar is removed from
        // the container and the list scrolls to the bottom.
        if (mLoadConfigView == null) {
            buildLoadView();
        }
        if (isLoadFinish) {
            enableControlBar();
            mIvLoadConfig.clearAnimation();
            mChatViewGroup.removeView(mLoadConfigView);
            mChatMessageHelper.scrollMessagesBottom();
            return;
        }
        // Loading state: the bar is disabled, shows the loading text in the subtitle color and
        // starts the frame animation if the drawable is an AnimationDrawable.
        if (isLoading) {
            mLoadConfigView.setEnabled(false);
            mTvLoadConfig.setText(getString(R.string.load_group_config));
            IMSkinUtils.setTextColor(mTvLoadConfig, "text_subtitle_color");
            if (mIvLoadConfig.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) mIvLoadConfig.getDrawable();
                animationDrawable.start();
            }
            mIvLoadConfig.setVisibility(View.VISIBLE);
        } else {
            // Failed state: the bar becomes tappable for a retry, the failure text turns red and
            // the loading icon is hidden.
            mLoadConfigView.setEnabled(true);
            mTvLoadConfig.setText(getString(R.string.load_group_config_fail));
            mTvLoadConfig.setTextColor(getResources().getColor(R.color.color_ea4e3d));
            mIvLoadConfig.clearAnimation();
            mIvLoadConfig.setVisibility(View.GONE);
        }
        // Both unfinished states end by scrolling to the bottom, so the bar does not cover the
        // newest message.
        mChatMessageHelper.scrollMessagesBottom();
    }

    @Override
    public void setDoNotDisturb(boolean doNotDisturb) {
        if (doNotDisturb) {
            this.doNotDisturb.setVisibility(View.VISIBLE);
        } else {
            this.doNotDisturb.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCreditStatus(boolean buildCertStatus) {
    }

    @Override
    public void setCreditStatus(boolean isCredit, String myTmail, String talkerTmail) {
        // The tmails are ignored, and only the flag is passed on to the one-argument overload.
        setCreditStatus(isCredit);
    }

    @Override
    public void showRightView(boolean isShow) {
        if (mNavigationBuilder != null) {
            mNavigationBuilder.setRightShow(isShow);
            updateNavigationBar(mNavigationBuilder);
        }
    }

    @Override
    public void hideInputControl() {
        super.hideInputControl();
        // Hiding the input clears both the shown @ names and the presenter's chosen @ targets.
        if (tvAtList != null) {
            tvAtList.setText("");
        }
        if (mChatGroupPresenter != null) {
            mChatGroupPresenter.clearAtTemail();
        }
    }

    /**
     * {获取输入框的“@”消息相关View}
     */
    /** The group's input bar offers "@" members above its text field. */
    @Override
    public void initHelperView(int scene, View burnView) {
        // The @ block is added after the base setup, at index 0, so it comes before the control
        // bar's other children. Each call builds a new block and replaces tvAtList.
        super.initHelperView(scene, burnView);
        mControlBar.addView(buildInputAtSendView(), 0);
    }

    private View buildInputAtSendView() {
        // Vertical block: a hint row with a right arrow, which opens the member chooser when
        // tapped, then a single-line list of the chosen names, then a dotted divider with an 8dp
        // top margin.
        LinearLayout sendAtMemberLayout = new LinearLayout(getActivity());
        sendAtMemberLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tvHintView = new TextView(getActivity());
        tvHintView.setText(R.string.send_msg_with_at);
        tvHintView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.backup_right_arrow), null);
        tvHintView.setCompoundDrawablePadding(ScreenUtil.dp2px(4));
        tvHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvHintView.setTextColor(getResources().getColor(R.color.color_F8F9FB));
        tvHintView.setOnClickListener(view -> {
            if (mChatGroupPresenter != null) {
                mChatGroupPresenter.openChooseAtTemail();
            }
        });
        sendAtMemberLayout.addView(tvHintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tvAtList = new TextView(getActivity());
        tvAtList.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvAtList.setSingleLine(true);
        IMSkinUtils.setTextColor(tvAtList, "text_subtitle_color");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sendAtMemberLayout.addView(tvAtList, textParams);
        ImageView lineView = new ImageView(getActivity());
        lineView.setBackgroundResource(R.drawable.chat_line_dot);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.topMargin = ScreenUtil.dp2px(8);
        sendAtMemberLayout.addView(lineView, lineParams);
        return sendAtMemberLayout;
    }

    private void initMainPage(MenuConfig config) {
        // A missing config or an empty URL hides any existing web view and leaves the control bar
        // untouched.
        if (config == null || TextUtils.isEmpty(config.getUrl())) {
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            return;
        } else {
            // A main page covers the chat container at full size and disables the control bar. The
            // web view is created once and reused, and each call loads the URL again through a new
            // ManifestBo.
            disableControlBar();
            if (mWebView == null) {
                mWebView = new ToongineView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mChatViewGroup.addView(mWebView, layoutParams);
            } else {
                mWebView.setVisibility(View.VISIBLE);
            }
            ManifestBo manifestBo = new ManifestBo();
            manifestBo.setOpenUrl(config.getUrl());
            mWebView.loadManifest(getActivity(), manifestBo);
        }
    }

    private void fillStickMessage(CTNMessage ctnMessage) {
        // Nothing changes without a message body. An empty pushInfo hides only the text, while the
        // banner itself stays visible.
        if (ctnMessage == null || ctnMessage.getMsgBody() == null) {
            return;
        }
        String stickContent = ctnMessage.getMsgBody().getPushInfo();
        if (TextUtils.isEmpty(stickContent)) {
            tvStickMsg.setVisibility(View.GONE);
        } else {
            tvStickMsg.setText(String.format(getString(R.string.group_stick_message), stickContent));
            tvStickMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown order: pending RxBus and stick loads are unsubscribed first, then the presenter
        // and the web view are released. The fields are set to null so the null checks in later
        // callbacks skip them.
        super.onDestroyView();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        if (mChatGroupPresenter != null) {
            mChatGroupPresenter.onDestroyPresenter();
            mChatGroupPresenter = null;
        }
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * A full-screen tip that cannot be dismissed by a touch outside. It closes through its confirm
     * button or the back key, and its image depends on theme and language.
     */
    public class TipDialog extends Dialog {

        private TextView tvConfirm;
        private ImageView imgTipTop;

        public TipDialog(Context context) {
            super(context, R.style.dialog_normal);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires requestWindowFeature to be called before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_tip_reply_enter);
            imgTipTop = findViewById(R.id.dialog_img);
            tvConfirm = findViewById(R.id.dialog_confirm);
            tvConfirm.setOnClickListener(v -> dismiss());
            // Four images are possible: the "black" theme versus any other, crossed with "en"
            // versus any other language.
            boolean isBlackTheme = TextUtils.equals(ThemeConfigUtil.getStringByKey("skin_theme"),
                    "black");
            boolean isEnglish = TextUtils.equals(MultilingualUtil.currentLanguage(), "en");
            if (isBlackTheme) {
                if (isEnglish) {
                    imgTipTop.setImageResource(R.drawable.chat_group_reply_tip_black_en);
                } else {
                    imgTipTop.setImageResource(R.drawable.chat_group_reply_tip_black_ch);
                }
            } else {
                if (isEnglish) {
                    imgTipTop.setImageResource(R.drawable.chat_group_reply_tip_white_en);
                } else {
                    imgTipTop.setImageResource(R.drawable.chat_group_reply_tip_white_ch);
                }
            }
        }


        @Override
        public void show() {
            super.show();
            // The window is adjusted after super.show() so the attributes apply to the window that
            // now exists: a semi-transparent black backdrop, bottom gravity, full width and
            // height, and no decor padding.
            if (getWindow() != null && getWindow().getAttributes() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(lp);
            }
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            // Because the dialog is not cancelable, super.onBackPressed does not close it. The
            // explicit dismiss is what lets the back key close it.
            dismiss();
        }

    }
}
