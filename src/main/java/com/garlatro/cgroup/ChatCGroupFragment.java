/*
 * Group chat screen built on the shared chat fragment. It adds a pinned-message banner above the
 * message list, arrow badges on the right column for @-mentions and join requests, icons in the
 * navigation bar, and an "@" member row in the input bar. The presenter created in
 * initChatPresenter drives these views through the CGroupChatView callbacks, and two RxBus
 * subscriptions update the title, avatar and apply count from events. Rx work is collected in one
 * CompositeSubscription: the event subscriptions and the background lookup started by tapping an
 * off-screen pinned message. onDestroyView unsubscribes it before it releases the presenter. A
 * reply tip dialog appears on first open, remembered through a shared-preference flag.
 */
package com.garlatro.cgroup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.garlatro.chat.group.GroupCardDetailFragment;
import com.garlatro.chat.group.event.EventGroupApplyChange;
import com.garlatro.chat.group.event.EventGroupCardChange;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatCGroupFragment extends ChatBaseFragment implements ChatCGroupContract.CGroupChatView {

    /**
     * Preference key for the one-time reply tip, built from the simple class name, so it reads
     * "KEY_ChatCGroupFragment".
     */
    private static final String KEY_IS_SHOW_TIP_DIALOG = "KEY_" + ChatCGroupFragment.class.getSimpleName();

    /**
     * The same presenter instance that initChatPresenter hands to the base class, kept with its
     * group-specific type. onDestroyView sets it to null, which is why several callers test it
     * first.
     */
    private ChatCGroupContract.CGroupChatPresenter mChatGroupPresenter;
    /**
     * Created lazily by whichever of initRxBus or the banner click runs first. It is unsubscribed
     * and dropped in onDestroyView.
     */
    private CompositeSubscription mSubscription;

    private LinearLayout mLlChatList;
    private LinearLayout mLlChatRight;
    /**
     * Pinned-message banner. Its tag holds the pinned CTNMessage while it is shown and null
     * otherwise, and the unpin button and getStickMsg read the message back from there.
     */
    private View mStickMessageView;
    private View mCancelStick;
    private TextView tvStickMsg;
    private TextView tvAtList;
    /**
     * Created on the first count update in buildAtMsgView and reused afterwards.
     */
    private ChatArrowView mAtMsgView;
    /**
     * Created on the first count update in buildGroupApplyView and reused afterwards.
     */
    private ChatArrowView mApplyView;
    private ImageView doNotDisturb;
    private ImageView creditImage;

    @Override
    protected int getInputType() {
        return 2;
    }

    @Override
    protected void initView(View mContentView) {
        // Both containers must be looked up before buildStickView runs, because it inserts the
        // banner into mLlChatList.
        mLlChatList = (LinearLayout) mContentView.findViewById(R.id.ll_list_chat);
        mLlChatRight = (LinearLayout) mContentView.findViewById(R.id.ll_message_right);
        // 导航栏上的免打扰图标
        doNotDisturb = new ImageView(getContext());
        LinearLayout.LayoutParams doNotDisturbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        doNotDisturbParams.setMargins(0, 0, ScreenUtil.dp2px(2), 0);
        doNotDisturb.setLayoutParams(doNotDisturbParams);
        doNotDisturb.setImageResource(R.drawable.icon_message_disturb);
        doNotDisturb.setVisibility(View.GONE);

        creditImage = new ImageView(getContext());
        int dimens = ScreenUtil.dp2px(12);
        LinearLayout.LayoutParams creditParams = new LinearLayout.LayoutParams(dimens,dimens);
        creditParams.setMargins(0, 0, ScreenUtil.dp2px(4), 0);
        creditImage.setLayoutParams(creditParams);
        creditImage.setImageResource(R.drawable.operation_credit_icon);
        creditImage.setVisibility(View.GONE);

        // With no navigation bar the two icons are still built but never attached, so
        // setDoNotDisturb only toggles a detached view.
        if (mNavigationBar != null) {
            mNavigationBar.addViewLtOfTitle(doNotDisturb);
            mNavigationBar.addViewLtOfTitle(creditImage);
        }
        buildStickView();
        buildReplyTip();
        // The group views are built first and the base initialization runs last.
        super.initView(mContentView);
    }

    @Override
    public void onShow() {
        super.onShow();
        setStatusBar();
    }

    /**
     * 构建回复的提示框
     */
    private void buildReplyTip() {
        // The flag defaults to true, so the first open shows the dialog. It is written false right
        // after show rather than on confirm, so the tip is offered once per stored preference.
        if (SPUtils.getInstance().getBoolean(KEY_IS_SHOW_TIP_DIALOG, true)) {
            new TipDialog(getContext()).show();
            SPUtils.getInstance().put(KEY_IS_SHOW_TIP_DIALOG, false);
        }
    }

    private void buildStickView() {
        // Inflated without a parent and given explicit params on insertion at index 0, so the
        // banner sits above the list at a height of 40dp.
        mStickMessageView = View.inflate(getActivity(), R.layout.view_stick_message, null);
        mStickMessageView.findViewById(R.id.container_stick_message).setBackgroundColor(ThemeConfigUtil.getColor("msg_topstickyColor"));
        mCancelStick = mStickMessageView.findViewById(R.id.stick_message_del);
        tvStickMsg = (TextView) mStickMessageView.findViewById(R.id.tv_stick_tip);
        mLlChatList.addView(mStickMessageView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(40)));
        mStickMessageView.setVisibility(View.GONE);
        // Unpinning reaches the presenter only when the tag holds a message; otherwise the tap
        // does nothing.
        mCancelStick.setOnClickListener(v -> {
            if (mStickMessageView.getTag() instanceof CTNMessage) {
                mChatGroupPresenter.onStickMessage((CTNMessage) mStickMessageView.getTag(), false);
            }
        });
        mStickMessageView.setOnClickListener(v -> {
            setOfflineView(0);
            CTNMessage stickMsg = getStickMsg();
            String msgId = (stickMsg == null) ? "" : stickMsg.getMsgId();
            // A missing pinned message or an empty id ends the click here.
            if (TextUtils.isEmpty(msgId))
                return;
            // 取消列表当前的触摸事件
            mChatListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            // A result of -1 means the pinned message is not among the loaded messages.
            int position = mChatMessageHelper.getPositionByMsgId(msgId);
            if (position > -1) {
                int firstVisiblePosition = mChatMessageHelper.getFirstVisiblePosition();
                int lastVisiblePosition = mChatMessageHelper.getLastVisiblePosition();
                // A message already between the first and last visible positions is left in place.
                // For example, with positions 10 to 18 visible, position 12 does not scroll and
                // position 25 does.
                if (position >= firstVisiblePosition && position <= lastVisiblePosition) {

                } else {
                    mChatMessageHelper.scrollMessagesPosition(position);
                }
            } else {
                // The presenter is told a pin jump is in progress. The flag is cleared on error,
                // or later by showPullUpMessages when a short page arrives.
                mChatGroupPresenter.isClickStick(true);
                showLoadingDialog(true);
                // The presenter is copied into a final local so the map lambda, running on the
                // computation scheduler, keeps its instance even if the field is nulled in
                // onDestroyView.
                final ChatCGroupContract.CGroupChatPresenter presenter = mChatGroupPresenter;
                Subscription stickSubscription = Observable.just(msgId)
                        .map(s -> presenter.locationMessagesByMsgId(s, true))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<CTNMessage>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On error the loading dialog is closed and the pin-jump flag
                                // reset, and the current messages stay as they were.
                                dismissLoadingDialog();
                                mChatGroupPresenter.isClickStick(false);
                            }

                            @Override
                            public void onNext(List<CTNMessage> ctnMessages) {
                                dismissLoadingDialog();
                                // Only a non-empty result replaces the list. A null or empty
                                // result only closes the dialog and leaves the flag set.
                                if (ctnMessages != null && !ctnMessages.isEmpty()) {
                                    clearCurrentChatMessages();
                                    showLocationMessages(ctnMessages, msgId);
                                }
                            }
                        });
                if (mSubscription == null) {
                    mSubscription = new CompositeSubscription();
                }
                // Tracked so onDestroyView can cancel a lookup that is still running.
                mSubscription.add(stickSubscription);
            }
        });
    }

    /**
     * 构建@我 消息view
     */
    private void buildAtMsgView(int number) {
        if (mAtMsgView == null) {
            mAtMsgView = new ChatArrowView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(36));
            layoutParams.bottomMargin = ScreenUtil.dp2px(6);
            layoutParams.gravity = Gravity.RIGHT;
            // Inserted at childCount - 1, that is before the column's last existing child. With
            // two children it lands at index 1, so the badges stack above whichever view was last.
            mLlChatRight.addView(mAtMsgView, mLlChatRight.getChildCount() - 1, layoutParams);
            mAtMsgView.setCallBack(() -> {
                // The fast-click check, keyed on the view id, drops repeated taps.
                if (NoticeFastClickUtils.isFastClick(mAtMsgView.getId()))
                    return;
                MessageModel.getInstance().openChatAtMsgFragment(getActivity(), mMyTmail, mTalkerTmail, mChatType, 3);
            });
        }
        // Zero or a negative count hides the badge. A count of 3 shows the formatted text with
        // "3".
        if (number > 0) {
            mAtMsgView.setVisibility(View.VISIBLE);
            mAtMsgView.setContent(String.format(getString(R.string.group_at_message), number + ""));
        } else {
            mAtMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * 构建群成员加入群消息view
     */
    private void buildGroupApplyView(int number) {
        if (mApplyView == null) {
            mApplyView = new ChatArrowView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(36));
            layoutParams.bottomMargin = ScreenUtil.dp2px(6);
            layoutParams.gravity = Gravity.RIGHT;
            // Uses the same insertion rule as the @ badge, so a badge created later is placed
            // after one created earlier, both still above the last child.
            mLlChatRight.addView(mApplyView, mLlChatRight.getChildCount() - 1, layoutParams);
            mApplyView.setCallBack(() -> {
                if (NoticeFastClickUtils.isFastClick(mApplyView.getId()))
                    return;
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
        mChatGroupPresenter = new ChatCGroupPresenter(this);
        return mChatGroupPresenter;
    }

    @Override
    protected void initChatInfo() {
        initRxBus();
        super.initChatInfo();
    }

    @Override
    public void showPullUpMessages(List<CTNMessage> messages, int position) {
        super.showPullUpMessages(messages, position);
        // A null page, or one with fewer than 15 messages, is treated as the end and clears the
        // pin-jump flag. A page of 9 clears it; a page of 15 keeps it.
        if (messages == null || messages.size() < 15) {
            mChatGroupPresenter.isClickStick(false);
        }
    }

    @Override
    public void clearChatMessages() {
        super.clearChatMessages();
        // After the base class empties the list, the presenter's message state is reset with null.
        mChatGroupPresenter.initChatMessages(null);
    }

    @Override
    public void listViewToBottom() {
        // The presenter is notified before the base class scrolls. The null check covers calls
        // made after onDestroyView released it.
        if (mChatGroupPresenter != null)
            mChatGroupPresenter.handleListToBottom();
        super.listViewToBottom();
    }

    @Override
    public void updateStickMsgView(CTNMessage ctnMessage, boolean isStick) {
        // A null message or isStick false both lead to hiding the banner.
        boolean isCancelStick = (ctnMessage == null) || !isStick;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLlChatRight.getLayoutParams();
        // The right column moves down to 46dp while the 40dp banner is visible and back to 20dp
        // without it, so the badges stay clear of the banner.
        lp.topMargin = isCancelStick ? ScreenUtil.dp2px(20) : ScreenUtil.dp2px(46);
        if (isCancelStick) {
            mStickMessageView.setVisibility(View.GONE);
            mStickMessageView.setTag(null);
        } else {
            mStickMessageView.setTag(ctnMessage);
            mStickMessageView.setVisibility(View.VISIBLE);
            // Only the group owner gets the unpin icon. Others get INVISIBLE, which keeps the
            // icon's space in the row, unlike GONE.
            boolean showCancelIcon = GroupChatManager.isGroupOwner(mMyTmail, mTalkerTmail);
            if (showCancelIcon)
                mCancelStick.setVisibility(View.VISIBLE);
            else
                mCancelStick.setVisibility(View.INVISIBLE);
            fillStickMessage(ctnMessage);
        }
    }

    @Override
    public CTNMessage getStickMsg() {
        // Returns a message only while the banner is really on screen (isShown also checks its
        // ancestors) and its tag holds a CTNMessage; otherwise it returns null.
        return mStickMessageView.isShown()&& (mStickMessageView.getTag() instanceof CTNMessage) ? (CTNMessage) mStickMessageView.getTag() : null;
    }


    @Override
    public void onUpdateAtMsgView(String title, int number) {
        buildAtMsgView(number);
    }

    @Override
    public void onUpdateGroupApplyView(int number) {
        buildGroupApplyView(number);
    }

    @Override
    public void setAtTmailText(String atTemails) {
        // tvAtList is created by buildInputAtSendView, which initHelperView calls.
        tvAtList.setText(atTemails);
    }

    @Override
    public void setChatViewHeadTitle(String title) {
        if (mNavigationBuilder == null)
            return;
        // An empty title falls back to a fixed default string.
        if (TextUtils.isEmpty(title))
            title = "群聊";
        mNavigationBuilder.setTitle(title);
        updateNavigation(mNavigationBuilder);
    }

    @Override
    public void setChatViewHeader(String myTmail, String groupTmail, String chatNameTmail, String headImage) {
        if (mNavigationBar != null) {
            // The listener is replaced on each call and captures this call's myTmail and
            // groupTmail.
            mNavigationBar.setOnClickListener(v -> {
                // 若不展示，则为无权限群,只显示群头像
                if (mNavigationBuilder != null &&
                        mNavigationBuilder.isRightShow()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("myTmail", myTmail);
                    bundle.putString("groupTmail", groupTmail);
                    MessageModel.getInstance().openSingleFragment(getActivity(), bundle, GroupCardDetailFragment.class);
                }
            });
        }
        if (mNavigationBar != null && mNavigationBar.getShapeImageView() != null) {
            ShapeImageView chatHeadImage = mNavigationBar.getShapeImageView();
            Avatar.showAvatar(headImage, Avatar.getAvatarType(mChatType, mMyTmail, mTalkerTmail), "", chatHeadImage);
        }
        // An empty chat name falls back to the group address.
        String title = TextUtils.isEmpty(chatNameTmail) ? groupTmail : chatNameTmail;
        setChatViewHeadTitle(title);
    }

    @Override
    public void setGroupView(TNPGroupChat tnpGroupChat) {
        // A null group or a null applying list gives 0, which hides the apply badge.
        int applyNumber = (tnpGroupChat != null && tnpGroupChat.getMemberApplying() != null) ? GroupChatManager.getGroupApplyNumber(tnpGroupChat.getMemberApplying()) : 0;
        buildGroupApplyView(applyNumber);
        if (mNavigationBar != null && mNavigationBar.getShapeImageView() != null) {
            ShapeImageView chatHeadImage = mNavigationBar.getShapeImageView();
            Avatar.showAvatar(tnpGroupChat != null ? tnpGroupChat.getGroupChatHeadImage() : null, Avatar.getAvatarType(mChatType, mMyTmail, mTalkerTmail), "", chatHeadImage);
        }
        // The right navigation area is shown only when the member list is non-empty.
        boolean show = tnpGroupChat != null &&
                tnpGroupChat.getMembers() != null
                && !tnpGroupChat.getMembers().isEmpty();
        if (mNavigationBuilder != null) {
            mNavigationBuilder.setRightShow(show);
            updateNavigationBar(mNavigationBuilder);
        }
    }

    private void initRxBus() {
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        Subscription subscription = RxBus.getInstance().toObservable(EventGroupCardChange.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // A non-empty group name updates the title, even when the event brings no
                    // usable avatar.
                    if (event == null) return;
                    if (!TextUtils.isEmpty(event.getGroupName()))
                        setChatViewHeadTitle(event.getGroupName());
                    // The avatar is refreshed only with a non-empty URL and an attached image
                    // view.
                    if (TextUtils.isEmpty(event.getAvatarUrl()) || mNavigationBar == null || mNavigationBar.getShapeImageView() == null) {
                        return;
                    }
                    ShapeImageView chatHeadImage = mNavigationBar.getShapeImageView();
                    Avatar.showAvatar(event.getAvatarUrl(), Avatar.getAvatarType(mChatType, mMyTmail, mTalkerTmail), "", chatHeadImage);
                });
        mSubscription.add(subscription);

        // Apply-count events are only moved to the main thread, because buildGroupApplyView
        // touches views.
        subscription = RxBus.getInstance().toObservable(EventGroupApplyChange.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event != null) {
                        buildGroupApplyView(event.getApplyNumber());
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void initCommonView(int viewType, String chat, String partner) {
        super.initCommonView(viewType, chat, partner);
        if (mNavigationBuilder != null) {
            // The right area starts hidden until setGroupView finds members.
            mNavigationBuilder.setRightShow(false);
            updateNavigation(mNavigationBuilder);
        }
        if (mNavigationBar != null) {
            // The right icon is replaced, chosen by its resource name.
            mNavigationBar.refreshRightIcon("icon_navigation_chat_setting");
        }
    }

    @Override
    public void setDoNotDisturb(boolean isShow) {
        if (isShow) {
            doNotDisturb.setVisibility(View.VISIBLE);
        } else {
            doNotDisturb.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCreditStatus(boolean isShow) {
    }

    @Override
    public void hideInputControl() {
        // Clearing the input bar also empties the @ list text and the presenter's selected
        // addresses, keeping the display and the presenter state in step.
        super.hideInputControl();
        if (tvAtList != null)
            tvAtList.setText("");
        if (mChatGroupPresenter != null)
            mChatGroupPresenter.clearAtTemail();
    }

    /** The group's input bar offers "@" members above its text field. */
    @Override
    public void initHelperView(int scene, View burnView) {
        super.initHelperView(scene, burnView);
        // Index 0 makes the @ row the first child of the control bar.
        mControlBar.addView(buildInputAtSendView(), 0);
    }

    /**
     * Builds a vertical column: a tappable "send with @" label with a right arrow, the single-line
     * tvAtList for chosen names, then a dotted divider 8dp below.
     */
    private View buildInputAtSendView() {
        LinearLayout llAt = new LinearLayout(getActivity());
        llAt.setOrientation(LinearLayout.VERTICAL);
        TextView sendAt = new TextView(getActivity());
        sendAt.setText(R.string.send_msg_with_at);
        sendAt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.backup_right_arrow), null);
        sendAt.setCompoundDrawablePadding(ScreenUtil.dp2px(4));
        sendAt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sendAt.setTextColor(getResources().getColor(R.color.color_F8F9FB));
        // The tap asks the presenter to open the member picker; the chosen names come back through
        // setAtTmailText.
        sendAt.setOnClickListener(v -> {
            if (mChatGroupPresenter != null)
                mChatGroupPresenter.openChooseAtTemail();
        });
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llAt.addView(sendAt, tipParams);

        tvAtList = new TextView(getActivity());
        tvAtList.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvAtList.setSingleLine(true);
        IMSkinUtils.setTextColor(tvAtList, "text_subtitle_color");

        LinearLayout.LayoutParams names = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llAt.addView(tvAtList, names);

        ImageView divider = new ImageView(getActivity());
        divider.setBackgroundResource(R.drawable.chat_line_dot);
        LinearLayout.LayoutParams dividerP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dividerP.topMargin = ScreenUtil.dp2px(8);
        llAt.addView(divider, dividerP);
        return llAt;
    }


    private void fillStickMessage(CTNMessage ctnMessage) {
        // A null message or body leaves the text untouched.
        if (ctnMessage == null || ctnMessage.getMsgBody() == null) {
            return;
        }
        String body = ctnMessage.getMsgBody().getPushInfo();
        // Empty push info hides only the text line; the banner itself stays visible.
        if (TextUtils.isEmpty(body)) {
            tvStickMsg.setVisibility(View.GONE);
        } else {
            tvStickMsg.setText(String.format(getString(R.string.group_stick_message), body));
            tvStickMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // The base class is torn down first, then the subscriptions are cancelled so that lookup
        // callbacks and event handlers stop updating views, and the presenter is released last.
        super.onDestroyView();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }

        if (mChatGroupPresenter != null) {
            mChatGroupPresenter.onDestroyPresenter();
            mChatGroupPresenter = null;
        }
    }

    /**
     * Full-screen reply tip dialog with one confirm button. The image shown depends on the skin
     * theme and the current language.
     */
    public class TipDialog extends Dialog {
        private ImageView imgTipTop;
        private TextView tvConfirm;

        public TipDialog(Context context) {
            super(context, R.style.dialog_normal);
            // Not cancelable, so neither back nor an outside touch cancels it through the default
            // path.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
            setContentView(R.layout.dialog_tip_reply_enter);
            imgTipTop = (ImageView) findViewById(R.id.dialog_img);
            tvConfirm = (TextView) findViewById(R.id.dialog_confirm);
            tvConfirm.setOnClickListener(v -> {
                dismiss();
            });
            // The images are picked by a two-by-two choice: the "black" theme or any other, and
            // "en" or any other language, which gets the _ch variant.
            boolean isBlack = TextUtils.equals(ThemeConfigUtil.getStringByKey("skin_theme"), "black");
            boolean isEn = TextUtils.equals(MultilingualUtil.currentLanguage(), "en");
            if (isBlack) {
                if (isEn)
                    imgTipTop.setImageResource(R.drawable.chat_group_reply_tip_black_en);
                else
                    imgTipTop.setImageResource(R.drawable.chat_group_reply_tip_black_ch);
            } else {
                if (isEn)
                    imgTipTop.setImageResource(R.drawable.chat_group_reply_tip_white_en);
                else
                    imgTipTop.setImageResource(R.drawable.chat_group_reply_tip_white_ch);
            }
        }

        @Override
        public void show() {
            super.show();
            // Styling is applied after super.show, once the window has been set up. Without a
            // window or its attributes the dialog shows unstyled.
            if (getWindow() == null || getWindow().getAttributes() == null)
                return;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Full width and height, with the decor padding removed, make the tinted background
            // cover the whole screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(lp);
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            // Since the dialog is not cancelable, super.onBackPressed leaves it open; this
            // explicit dismiss is what lets back close it.
            dismiss();
        }
    }
}
