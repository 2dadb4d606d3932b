/*
 * Compose screen that collects a sender address, receiver and CC address lists, an optional
 * subject and a list of content items, then dispatches one send action and routes the user once it
 * completes. Arguments read in initDataFromFront fix the written mode, and setWrittenModeUI maps
 * that mode to which header rows (sender, receiver, CC, subject) are created, shown and editable.
 * Content items arrive from the bottom control bar, from share data and from helper callbacks;
 * they are kept by TmailSenderContentAdapter behind a header adapter, and each one is handed to
 * MediaUploadManager. The fragment is bound to ActionDispatcher from onCreate to onDestroy: init
 * data comes back in resolve, and send results come back in sendTmailSuccess or sendTmailFail,
 * matched by a stored hash code. The Send button's state is the disableRight flag, which
 * checkSendClickable recomputes after edits to the subject, the content or the address rows.
 */
package com.garlatro.email.sender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.garlatro.base.ui.popwindow.selectmail.TmailSelectPopWindow;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.bean.chat.CreateChatReceiverBean;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemAddTemailsLine;
import com.garlatro.chat.common.chatbase.itemholder.itemView.ItemLine;
import com.garlatro.chat.common.chatbase.itemholder.itemView.OnTmailInputListener;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.RefreshChatActivityEvent;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.email.share.ShareBean;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.inputtablet.PanelVoicePopWindow;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailInitManager;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.TmailDetail;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.view.bean.TCommonDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.ActionReject;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the control bar's panel listener, the helper's TmailSenderListener and the dispatcher's
 * Promise, so keyboard, media, content and action results all converge on this one instance.
 */
public class TmailSenderFragment extends BaseTitleFragment implements View.OnClickListener, Promise,
        MessageControlBar.OnInputPanelListener, TmailSenderListener {
    /**
     * Root of the inflated layout; hideSoftInput() uses its window token, so the keyboard can only
     * be hidden after onCreateContentView has run.
     */
    private View mViewContainer;
    /**
     * Header inflated separately and added to the list as a header view, so the sender, address
     * rows and subject scroll together with the content items.
     */
    private View headerView;

    private RecyclerView mMessageRecycleView;
    private TmailSenderContentAdapter mMessageAdapter;
    /**
     * Wraps mMessageAdapter and adds headerView in front, so its item count is one more than the
     * content adapter's; the code scrolls to that count to reach the end of the list.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterAdapter;

    private View mSenderItemLinearLayout;
    /**
     * Receiver and CC rows and their separator lines are added here in code, in the order
     * initCcReceiver picks for the mode.
     */
    private ViewGroup mReceiverContainer;

    /**
     * Built lazily by initReceive; it stays null when the written mode is 0, because
     * setWrittenModeUI skips every mode setter in that case, and each user null-checks it.
     */
    private ItemAddTemailsLine mReceiverItem;
    /**
     * Built lazily by initCc under the same rule as mReceiverItem; in group single chat mode it
     * holds the group members the message goes to.
     */
    private ItemAddTemailsLine mCCItem;

    /**
     * Separator lines added after each row; receiveEnable and ccEnable toggle them together with
     * their row so a hidden row leaves no stray line.
     */
    private ItemLine.Builder mReceiverItemLine;
    private ItemLine.Builder mCcItemLine;

    private TextView mMyTmailTextView;

    private ImageView mSenderArrowImage;

    /**
     * Themed arrow icons from refreshSkin: the down icon while the sender pop-up is closed, the up
     * icon while it is open.
     */
    private Drawable mArrowDrawableDown;
    private Drawable mArrowDrawableUp;

    /**
     * Address taken from the "topic_receiveTmail" argument; it is pre-filled into the receiver row
     * and sent as "s_talker_temail".
     */
    private String mTalkerTmail;
    /**
     * Current sender: the "topic_myTmail" argument, otherwise the first address from
     * TmailInitManager, otherwise null; it is replaced when the user picks another card in the
     * pop-up.
     */
    private String mMyTmail;
    private String mNaviTitle;
    /**
     * Initial subject text from the arguments, copied into the subject field only when it is
     * non-empty.
     */
    private String mTmailTitle;

    /**
     * Share items from the arguments; initRecycleView turns them into content items through the
     * helper and uploads each one.
     */
    private ArrayList<ShareBean> mShareData;
    /**
     * Preloaded content items; besides being added to the list, a non-empty value stops
     * initHintText from adding the hint item.
     */
    private List<TopicBody.TopicContentBody> mContentBodies;

    private TmailSelectPopWindow mTmailSelectPop;
    private TmailSenderHelper mHelper;
    private InputMethodManager mInputManager;

    /**
     * Sender addresses delivered by the init action; they fill the sender pop-up the first time it
     * is opened.
     */
    private List<String> mTmailList;
    private List<String> mReceiveList;
    private List<String> mCCList;

    private List<CdtpContact> mContacts;
    private List<CdtpContact> mGroupMembers;
    private List<CdtpDomain> mDomainList;

    /**
     * One of the WRITTEN_* constants; a missing "written_mode" argument yields
     * WRITTEN_SESSION_CREATE.
     */
    private int mWrittenMode = WRITTEN_SESSION_CREATE;
    private NavigationBuilder mNavBuilder;

    //tablet
    private MessageControlBar mControlBar;
    /**
     * Empty area below the content; tapping it toggles the keyboard, or opens the markdown editor
     * in markdown mode.
     */
    private View inputContainer;
    /**
     * In markdown mode the bottom control bar is hidden and text is edited in a separate editor
     * whose result returns through onFragmentResult.
     */
    private boolean isMarkDown = false;
    /**
     * Last text returned by the markdown editor under the "content" key; it is passed back to the
     * editor when it is reopened.
     */
    private String mMarkDownContent;
    /**
     * -1 means the next text sent from the control bar is appended as a new item; any other value
     * is the adapter position of a text item being edited, and it resets to -1 after each send.
     */
    private int mCurrentEditPosition = -1;
    /**
     * True blocks the Send action; it starts true so Send is disabled until checkSendClickable
     * finds a receiver and some content.
     */
    private boolean disableRight = true;

    //multi-media
    private MediaUploadManager mMediaUploadManager;
    private View mTitleLayout;
    private EditText mTitleEditView;
    private ShowTextPopupWindow mTextPopWindow;
    /**
     * Toggled by the check view beside the CC row and sent as "a_receiver_visible"; setSession
     * sets it to true, every other mode keeps the false default.
     */
    private boolean mReceiveCCVisible;
    private ImageView mReceiveCCSelectView;
    private View mReceiveCCTipLayout;
    private ImageView mReceiveCCTip;
    /**
     * Unchecked icon, resolved in initUiWithBundle before setWrittenModeUI because the forward and
     * share setters apply it at once.
     */
    private Drawable unCheckDrawable;
    /**
     * Passed unchanged to the init action built in initUiWithBundle.
     */
    private boolean mNeedShowOnlyMyTmail;
    /**
     * Set to this fragment's hashCode just before sending; send results carrying a different
     * "a_hash_code" are ignored apart from dismissing the loading dialog.
     */
    private int mCurrentObjHashCode;
    /**
     * Previous measured keyboard gap in pixels, kept so the layout listener scrolls only when the
     * gap grows and not on every layout pass.
     */
    private int mSoftInputHeght = 0;
    private String mEmailHtml;
    /**
     * Runs on every global layout of the text view it is registered on (see initFocus). The gap is
     * the root view height minus the bottom of the visible frame: with a root of 2000 px and a
     * visible bottom of 1200 px the gap is 800; if the previous gap was 0 the list scrolls to its
     * end, then 800 is stored so later passes at the same height do nothing.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener mSoftInputLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes can still arrive after the fragment is detached, and the
                    // window is reached through the activity.
                    if (getActivity() == null) {
                        return;
                    }

                    Rect trace = new Rect();
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(trace);
                    int height = getActivity().getWindow().getDecorView().getRootView().getHeight();
                    int heightResultAnd = height - trace.bottom;

                    // scroll to the bottom when the soft keyboard grows
                    if (heightResultAnd > mSoftInputHeght) {
                        mMessageRecycleView.scrollToPosition(mMessageAdapter.getItemCount());
                    }
                    mSoftInputHeght = heightResultAnd;
                }
            };

    /**
     * Value of the "source" argument; 1 closes the whole activity after a successful send instead
     * of showing failures and navigating.
     */
    private int mSourceType = 0;

    /**
     * Set to 1 for voice, 2 for video and 3 for photo before the matching request, so the
     * permission callbacks can tell the helper which request asked; -1 until one of them has run.
     */
    private int requestType = -1;

    /**
     * 新建会话
     */
    private static final int WRITTEN_SESSION_CREATE = 1;
    /**
     * 新建单聊
     */
    private static final int WRITTEN_SINGLE_CHAT_NEW = 2;
    /**
     * 阅后即焚
     */
    private static final int WRITTEN_SINGLE_CHAT_BURN = 3;
    /**
     * 新建群聊
     */
    private static final int WRITTEN_GROUP_CHAT_NEW = 4;
    /**
     * 群内单聊
     */
    private static final int WRITTEN_GROUP_CHAT_SINGLE = 5;
    /**
     * 写一封新邮件
     */
    private static final int WRITTEN_SINGLE_CHAT_EMAIL = 6;
    /**
     * 回复全部邮件
     */
    private static final int WRITTEN_REPLY_ALL_EMAIL = 7;
    /**
     * 回复当前邮件
     */
    private static final int WRITTEN_REPLY_SINGLE_EMAIL = 8;
    /**
     *  转发邮件
     */
    private static final int WRITTEN_FORWARD_EMAIL = 9;
    /**
     * 分享邮件
     */
    private static final int WRITTEN_SHARE_EMAIL = 10;
    /**
     *  转发邮件内容
     */
    private static final int WRITTEN_FORWARD_MESSAGE = 11;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navigationBuilder) {
        if (navigationBuilder == null) {
            navigationBuilder = new NavigationBuilder();
        }
        // The title argument may be absent, so the default compose title is used.
        if (TextUtils.isEmpty(mNaviTitle)) {
            mNaviTitle = getString(R.string.chat_session_helper_written_title);
        }
        // Send starts in the disabled colour to match disableRight being true; sendNotClickable
        // switches the colour later without rebuilding the bar.
        navigationBuilder
                .setType(3)
                .setTitle(mNaviTitle)
                .setRight(getString(R.string.create_new_chat_title_send))
                .setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    /**
                     * when navigation title clicked
                     *
                     * @param titles titles
                     */
                    @Override
                    public void onTitleClick(String titles) {

                    }

                    /**
                     * when navigation right clicked
                     */
                    @Override
                    public void onRightClick() {
                        // The network check runs first, so the no-network toast appears even while
                        // Send is disabled.
                        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                            ToastUtil.showVerboseToast(getActivity().getString(R.string.message_no_net_hint));
                            return;
                        }
                        if (disableRight) {
                            return;
                        }
                        // Debounce keyed by the bar's view id, so a quick second tap does not
                        // dispatch a second send.
                        if (mNavigationBar != null && NoticeFastClickUtils.isFastClick(mNavigationBar.getId())) {
                            return;
                        }
                        // Any address marked invalid in either row blocks the send with a prompt,
                        // before the loading dialog appears.
                        if (receiverInvalid()) {
                            ToastUtil.showTextViewPrompt(R.string.receiver_cc_tmail_is_visible);
                            return;
                        }

                        // The keyboard is hidden and the hash code stamped before send(), so the
                        // result handler can tell this send apart from ones started by other
                        // instances.
                        hideSoftInput();
                        if (mHelper != null) {
                            showLoadingDialog(true);
                            mCurrentObjHashCode = hashCode();
                            send();
                        }
                    }

                    /**
                     * when navigation back clicked
                     */
                    @Override
                    public void onBackClick() {
                        // The sender pop-up is dismissed first so it does not outlive the screen
                        // being left.
                        if (mTmailSelectPop != null) {
                            mTmailSelectPop.dismiss();
                        }
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
        // The builder is kept because checkSendClickable returns early while mNavBuilder is still
        // null.
        mNavigationBar.init(navigationBuilder);
        mNavBuilder = navigationBuilder;
        return mNavBuilder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance to receive TmailSenderAction results through
        // TmailSenderViewState; resolve and the annotated send handlers are only called while
        // bound, and onDestroy unbinds.
        ActionDispatcher.getInstance().bind(TmailSenderAction.class, TmailSenderViewState.class, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the keyboard layout listener that initFocus attached to the receiver row's text
        // view, then stops the upload manager.
        if (mReceiverItem != null) {
            mReceiverItem.getMailAutoTextView().getViewTreeObserver().removeOnGlobalLayoutListener(mSoftInputLayoutListener);
        }
        ActionDispatcher.getInstance().unBind(TmailSenderAction.class, this);
        if (mMediaUploadManager != null) {
            mMediaUploadManager.onDestroy();
        }
    }

    @Override
    public void initDataFromFront() {
        // Runs before the views are built; with no arguments every field keeps its default,
        // including a null sender.
        if (getArguments() == null) {
            return;
        }
        final Bundle arguments = getArguments();
        if (!TextUtils.isEmpty(arguments.getString("topic_myTmail"))) {
            mMyTmail = arguments.getString("topic_myTmail");
        } else {
            // Falls back to the first local sender address; with an empty or null list mMyTmail
            // stays null.
            List<String> myMailList = new TmailInitManager().getTemails();
            if (myMailList != null && !myMailList.isEmpty()) {
                mMyTmail = myMailList.get(0);
            }
        }
        if (!TextUtils.isEmpty(arguments.getString("topic_receiveTmail"))) {
            mTalkerTmail = arguments.getString("topic_receiveTmail");
        }
        // Mode, address lists, titles and content are read here and consumed later by
        // onCreateContentView and setWrittenModeUI.
        mWrittenMode = arguments.getInt("written_mode", WRITTEN_SESSION_CREATE);
        mReceiveList = arguments.getStringArrayList("receive_tmail_list");
        mCCList = arguments.getStringArrayList("cc_tmail_list");
        mNaviTitle = arguments.getString("topic_title");
        mTmailTitle = arguments.getString("tmail_sender_title");
        mShareData = arguments.getParcelableArrayList("share_data");
        mSourceType = arguments.getInt("source", 0);
        mContentBodies = arguments.getParcelableArrayList("tmail_content_data");
        mNeedShowOnlyMyTmail = arguments.getBoolean("show_only_my_tmail", false);
        isMarkDown = arguments.getBoolean("is_mark_down", false);
        mEmailHtml = arguments.getString("emailHtml");
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBar();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateContentView() {
        // The helper is created first because initRecycleView already needs it to turn share data
        // into content items.
        mHelper = new TmailSenderHelper(getActivity(), this);
        mViewContainer = View.inflate(getActivity(), R.layout.fragment_new_topic, null);

        mMessageRecycleView = mViewContainer.findViewById(R.id.new_topic_content_recycle);
        mControlBar = mViewContainer.findViewById(R.id.new_topic_control_bar_view);
        View bottomLayout = mViewContainer.findViewById(R.id.new_topic_bottom_layout);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.email_sender_header, null);
        mReceiverContainer = headerView.findViewById(R.id.receiver_layout);

        mSenderItemLinearLayout = headerView.findViewById(R.id.selected_tamil_item_ll);
        mMyTmailTextView = headerView.findViewById(R.id.txt_my_temail);

        mTitleLayout = headerView.findViewById(R.id.new_topic_title_layout);
        mTitleEditView = headerView.findViewById(R.id.new_topic_title_edit);

        mSenderArrowImage = headerView.findViewById(R.id.topic_sender_select_arrow);
        mReceiveCCTipLayout = headerView.findViewById(R.id.email_written_visible_layout);
        mReceiveCCTip = headerView.findViewById(R.id.email_written_tip_icon);
        mReceiveCCSelectView = headerView.findViewById(R.id.email_written_select_view);

        // Shows the argument-derived sender at once; updateCdtpToView replaces it with the first
        // address from the init action.
        mMyTmailTextView.setText(mMyTmail);

        // In markdown mode the control bar is hidden and never gets this fragment as its listener.
        if (isMarkDown) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            // The panel is configured with 6 in burn mode and 4 in every other mode.
            mControlBar.setOnInputPanelListener(this, mWrittenMode == WRITTEN_SINGLE_CHAT_BURN ? 6 : 4);
            mControlBar.setBlurredView(mViewContainer.findViewById(R.id.new_topic_input_container));
            mControlBar.selectEdit(false);
        }

        mTextPopWindow = new ShowTextPopupWindow(getContext());
        refreshSkin();

        // Order matters: initRecycleView creates mMessageAdapter, which initUiWithBundle fills and
        // setWrittenModeUI's hint helpers use; initListener then wires the header views.
        initRecycleView();
        initUiWithBundle();
        initListener();

        return mViewContainer;
    }

    private void refreshSkin() {
        // Both arrow icons are tinted once here; the sender pop-up swaps between them without
        // reloading.
        mArrowDrawableUp = ThemeConfigUtil.getDrawableWithColor("operation_up", "text_main_color");
        mArrowDrawableDown = ThemeConfigUtil.getDrawableWithColor("operation_down", "text_main_color");
        mSenderArrowImage.setImageDrawable(mArrowDrawableDown);
        TextView sender = headerView.findViewById(R.id.txt_label_sender);

        View separator = headerView.findViewById(R.id.email_sender_tmail_separator);
        IMSkinUtils.setViewBgColor(separator, "separator_color");
        IMSkinUtils.setTextColor(sender, "text_subtitle_color");
        IMSkinUtils.setTextColor(mMyTmailTextView, "text_main_color2");
        IMSkinUtils.setTextColor(mTitleEditView, "text_main_color2");
        IMSkinUtils.setEditTextCursor(mTitleEditView);
        View lineView = headerView.findViewById(R.id.line1);
        IMSkinUtils.setViewBgColor(lineView, "separator_color");

        IMSkinUtils.setViewBgColor(mReceiveCCTipLayout, "backgroundColor_dark");
        TextView tipText = headerView.findViewById(R.id.email_written_tip_text);
        IMSkinUtils.setTextColor(tipText, "text_main_color3");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecycleView() {
        inputContainer = mViewContainer.findViewById(R.id.new_topic_input_container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mMessageRecycleView.setLayoutManager(layoutManager);
        // Animations are off, so list updates from adding items and in-place text edits apply
        // without animation.
        mMessageRecycleView.setItemAnimator(null);
        mMessageAdapter = new TmailSenderContentAdapter(getContext(), mMyTmail);
        // Content changes recheck Send; tapping a text item loads its text into the control bar
        // and records its position so the next send edits it in place.
        mMessageAdapter.setWrittenListener(new OnWrittenListener() {
            @Override
            public void onContentChange(List<TopicBody.TopicContentBody> contentList) {
                checkSendClickable();
            }

            @Override
            public void onTextClick(View view, CharSequence charSequence, int position) {
                // Empty text items are not opened for editing, so mCurrentEditPosition keeps its
                // previous value.
                if (mControlBar == null || TextUtils.isEmpty(charSequence)) {
                    return;
                }
                mControlBar.setText(charSequence.toString());
                mCurrentEditPosition = position;
                mControlBar.setVisibility(View.VISIBLE);
                mControlBar.selectEdit(true);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    KeyBoardUtil.showKeyBoard(activity, mControlBar.getEditText());
                }
            }

            @Override
            public void onItemClick(View view) {
                onWhiteSpaceClick(inputContainer);
            }
        });

        // The header is added before the adapter is attached, so it is the first row from the
        // first layout.
        mHeaderAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mMessageAdapter);
        mHeaderAndFooterAdapter.addHeaderView(headerView);
        mMessageRecycleView.setAdapter(mHeaderAndFooterAdapter);
        // Drag and swipe gestures go through RecyclerViewTouchCallback, which works on the content
        // adapter and not the header adapter.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new RecyclerViewTouchCallback(mMessageAdapter));
        itemTouchHelper.attachToRecyclerView(mMessageRecycleView);

        // Built after the adapter because uploads report into it; it receives the sender value
        // current at this point.
        mMediaUploadManager = new MediaUploadManager(mMyTmail, mMessageAdapter);


        // Only a finger lift that passes the debounce is consumed; every other event returns false
        // and goes on to normal handling.
        inputContainer.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!NoticeFastClickUtils.isFastClick(inputContainer.getId())) {
                    onWhiteSpaceClick(inputContainer);
                    return true;
                }
            }
            return false;
        });

        // Share items become content items through the helper; each resulting item is appended and
        // its media upload started.
        if (mShareData != null && !mShareData.isEmpty()) {
            List<TopicBody.TopicContentBody> bodyList = mHelper.buildContent(mShareData);
            if (bodyList != null && !bodyList.isEmpty()) {
                mMessageAdapter.addMessages(bodyList);
                mMessageRecycleView.scrollToPosition(mMessageAdapter.getItemCount());
                for (TopicBody.TopicContentBody body : bodyList) {
                    mMediaUploadManager.uploadMedia(body);
                }
            }
        }

        // Scrolling upward (negative dy) hides the keyboard so the content being read is not
        // covered.
        mMessageRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    hideSoftInput(inputContainer);
                }
            }
        });
    }

    /**
     * Gathers the subject, both address lists and the content list into one bundle and dispatches
     * the send action; the result comes back through sendTmailSuccess or sendTmailFail. Without a
     * context nothing is dispatched.
     */
    private void send() {
        String subject = mTitleEditView.getText().toString();
        List<String> receivers = getReceives();
        List<String> ccs = getCCs();
        List<TopicBody.TopicContentBody> bodyLists = mMessageAdapter.getContentList();
        Context context = getContext();
        if (context != null) {
            // The application context is passed, so the dispatched action does not hold this
            // fragment's activity.
            Context applicationContext = context.getApplicationContext();
            LightBundle arg = new LightBundle();
            arg.putValue("a_context", applicationContext);
            arg.putValue("a_tmail", mMyTmail);
            arg.putValue("a_subject", subject);
            arg.putValue("a_is_markdown", isMarkDown);
            arg.putValue("a_receiver_list", receivers);
            arg.putValue("s_talker_temail", mTalkerTmail);
            arg.putValue("a_ccs", ccs);
            arg.putValue("a_content_bodies", bodyLists);
            // The hash code stamped in onRightClick travels with the action and comes back in the
            // result bundle for matching.
            arg.putValue("a_hash_code", mCurrentObjHashCode);
            arg.putValue("a_written_mode", mWrittenMode);
            arg.putValue("a_receiver_visible", mReceiveCCVisible);
            arg.putValue("s_domain_list", mDomainList);
            arg.putValue("s_email_html", mEmailHtml);
            ActionDispatcher.getInstance().dispatch(TmailSenderAction.sendTmailAction(arg));
        }
    }

    /**
     * In markdown mode opens the editor with the last returned text; otherwise shows the control
     * bar and toggles the keyboard based on its current state.
     */
    private void onWhiteSpaceClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isMarkDown) {
            mHelper.openMarkdownEdit(activity, mMarkDownContent, mMyTmail);
        } else {
            mControlBar.setVisibility(View.VISIBLE);
            if (mControlBar.isKeyBoardShow()) {
                hideSoftInput(view);
            } else {
                showSoftInput();
            }
        }
    }

    /**
     * Deselects the control bar edit box and moves focus to the given view before hiding the
     * keyboard, so the edit box does not keep focus.
     */
    private void hideSoftInput(View view) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (view == null) {
            return;
        }
        mControlBar.selectEdit(false);
        view.requestFocus();
        KeyBoardUtil.hideSoftInput(activity);
    }

    /**
     * Selects the edit box, raises the keyboard, then after 300 ms scrolls to the end of the list
     * once the keyboard has resized the layout.
     */
    private void showSoftInput() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        mControlBar.selectEdit(true);
        KeyBoardUtil.showKeyBoard(activity, mControlBar.getEditText());
        TaskDispatcher.postMainDelayed(() -> {
            if (mMessageRecycleView != null && mHeaderAndFooterAdapter != null) {
                int count = mHeaderAndFooterAdapter.getItemCount();
                mMessageRecycleView.smoothScrollToPosition(count);
            }
        }, 300L);
    }
    /**
     * Wires the subject watcher, the check view toggle, the tip pop-up and the subject field's
     * editor action.
     */
    private void initListener() {
        mTitleEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each subject edit rechecks Send, because a non-blank subject alone counts as
                // content.
                checkSendClickable();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mReceiveCCSelectView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                // The icon is swapped before the flag flips, so the icon shows the state the flag
                // is about to take.
                if (mReceiveCCVisible) {
                    mReceiveCCSelectView.setImageDrawable(unCheckDrawable);
                } else {
                    mReceiveCCSelectView.setImageResource(R.drawable.email_select_mark_icon);
                }
                mReceiveCCVisible = !mReceiveCCVisible;
            }
        });

        mReceiveCCTip.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                // A second tap while the tip is showing does nothing rather than showing it again.
                if (mTextPopWindow.isShowing()) {
                    return;
                }
                int[] location = new int[2];
                mReceiveCCTip.getLocationInWindow(location);
                // The vertical offset is the icon's bottom minus 8 dp, plus the status bar height
                // only on API 22 and below; at 3 px per dp an icon at y 300 with height 40 gives
                // 300 + 40 - 24 = 316 on newer devices.
                int yOffset = location[1] + mReceiveCCTip.getHeight()
                        - ScreenUtil.dp2px(8)
                        + (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? 0 : ScreenUtil.getStatusBarHeight());
                // The horizontal arrow margin is the icon's left edge moved left by a net 2.5 dp
                // (−16 + 14 − 0.5).
                int xOffset = location[0] - ScreenUtil.dp2px(16) + ScreenUtil.dp2px(14) - ScreenUtil.dp2px(0.5f);

                mTextPopWindow.setArrowMarginLeft(xOffset);
                mTextPopWindow.showAtLocation(mReceiveCCTip, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
            }
        });
        // Moves focus to the next view below the subject and always consumes the action, so the
        // subject field never handles it itself.
        mTitleEditView.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            View nextView = v.focusSearch(View.FOCUS_DOWN);
            if (nextView != null) {
                nextView.requestFocus(View.FOCUS_DOWN);
            }
            return true;
        });
    }

    private void initUiWithBundle() {
        // Without a context mInputManager stays null and initFocus later skips showing the
        // keyboard.
        if (getContext() == null) {
            return;
        }
        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!TextUtils.isEmpty(mTmailTitle)) {
            mTitleEditView.setText(mTmailTitle);
        }
        if (mContentBodies != null && mContentBodies.size() > 0) {
            // Preloaded content is added with uploading on, the same as newly created items.
            addTopicContent(mContentBodies, true);
        }
        unCheckDrawable = ThemeConfigUtil.getDrawableWithColor("email_select_not_icon", "choose_icon_color");
        setWrittenModeUI();

        // Dispatched after setWrittenModeUI, so the address rows already exist when resolve hands
        // them contacts and domains.
        ActionDispatcher.getInstance().dispatch(
                TmailSenderAction.makeInitDataAction(mMyTmail, mTalkerTmail, mNeedShowOnlyMyTmail, mWrittenMode)
        );
    }

    @Override
    public boolean onBackPress() {
        hideSoftInput();
        if (mTmailSelectPop != null) {
            mTmailSelectPop.dismiss();
        }
        if (mMessageAdapter != null) {
            return mMessageAdapter.onBackPress();
        }
        return super.onBackPress();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        // Only the sender row routes clicks here; it is registered by senderEnable and
        // updateCdtpToView.
        if (view == mSenderItemLinearLayout) {
            showSelectCardList();
        }
    }

    /**
     * The pop-up is built once, with the sender list as it stands on first open, and reused after
     * that.
     */
    private void showSelectCardList() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mTmailSelectPop == null) {
            mTmailSelectPop = new TmailSelectPopWindow(activity);
            mTmailSelectPop.addAllData(mTmailList);
            mTmailSelectPop.setLeftPadding(100);
            mTmailSelectPop.setXOff(0, ScreenUtil.dp2px(5));
            mTmailSelectPop.setOnDismissListener(() -> mSenderArrowImage.setImageDrawable(mArrowDrawableDown));
        }
        String feedId = TmailSelectPopWindow.getPopCardIdentify(mMyTmail);
        mTmailSelectPop.showHidePopupWindow(mSenderItemLinearLayout, feedId, (String cardId) -> {
            // Picking the "create_cdtp_card" entry changes neither the sender nor the pop-up
            // state; any other id becomes the new sender.
            if (!TextUtils.equals(cardId, "create_cdtp_card")) {
                mMyTmailTextView.setText(cardId);
                mMyTmail = cardId;
                mTmailSelectPop.setShowing(false);
            }
            mSenderArrowImage.setImageDrawable(mArrowDrawableDown);
        });
        // The up arrow is shown only if the toggle call left the pop-up open; dismissal restores
        // the down arrow through the dismiss listener.
        if (mTmailSelectPop.isShowing()) {
            mSenderArrowImage.setImageDrawable(mArrowDrawableUp);
        }
    }

    /**
     * Hides the keyboard by window token only, unlike the overload above, which also deselects the
     * control bar edit box.
     */
    private void hideSoftInput() {
        if (mInputManager != null && mViewContainer != null) {
            mInputManager.hideSoftInputFromWindow(mViewContainer.getWindowToken(), 0);
        }
    }

    @Override
    public void resolve(String action, LightBundle arg) {
        // Only the init action is handled; it stores the sender list, contacts, group members and
        // domains, then pushes them into the address rows and sender text.
        switch (action) {
            case "new_topic_init_action":
                if (arg != null) {
                    mTmailList = (List<String>) arg.getValue("a_my_tmails");
                    mContacts = (List<CdtpContact>) arg.getValue("key_contact");
                    mGroupMembers = (List<CdtpContact>) arg.getValue("s_group_members");
                    mDomainList = (List<CdtpDomain>) arg.getValue("s_domain_list");
                    setTipContactsAndExcept(mDomainList);
                    updateCdtpToView(mTmailList);
                }
                break;
            default:
        }
    }

    @Override
    public void reject(String action, int code, String message) {

    }

    /**
     * Both rows get the domain list; in group single chat mode the CC row suggests only group
     * members and validates entries against them, otherwise it suggests all contacts.
     */
    private void setTipContactsAndExcept(List<CdtpDomain> domainList) {
        if (mReceiverItem != null) {
            mReceiverItem.setContactList(mContacts);
            mReceiverItem.exceptADot(domainList, true);
        }
        if (mCCItem != null) {
            mCCItem.exceptADot(domainList, true);
            if (mWrittenMode == WRITTEN_GROUP_CHAT_SINGLE) {
                mCCItem.setContactList(mGroupMembers);
                mCCItem.validContact(true);
            }else {
                mCCItem.setContactList(mContacts);
            }
        }
    }

    /**
     * With a non-empty list, shows its first address as the sender and makes the sender row
     * clickable; an empty or null list changes nothing.
     */
    private void updateCdtpToView(List<String> cdtpList) {
        if (cdtpList != null && cdtpList.size() > 0) {
            mMyTmailTextView.setText(cdtpList.get(0));
            mSenderItemLinearLayout.setOnClickListener(this);
            if (!TextUtils.isEmpty(mTalkerTmail)) {
                CreateChatReceiverBean bean = new CreateChatReceiverBean();
                bean.setTmailId(mTalkerTmail);
            }
        }
    }

    /**
     * Builds the receiver row: its add button opens the contact picker with groups, and each
     * address change rechecks Send and removes the last address when the total passes the limit.
     */
    private void addReceiverItem() {
        mReceiverItem = new ItemAddTemailsLine(getContext(), null);
        mReceiverItem.setLeftText(getString(R.string.create_new_chat_receiver));
        mReceiverItem.setItemClickListener(new OnTmailInputListener() {

            @Override
            public void onAddClick(View v) {
                selectContact(mMyTmail, mReceiverItem, true);
                hideSoftInput();
            }

            @Override
            public void onTmailChange(Map<String, CreateChatReceiverBean> map) {
                checkSendClickable();
                // The row already holds the new address, so an empty extra list is enough: a 41st
                // distinct address across both rows triggers the toast and is removed again.
                if (isAllReceivesOverMaxSize(Collections.emptyList())) {
                    mReceiverItem.deleteLastTmail();
                }
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }

            @Override
            public void onLeftFocusChange(View view, boolean hasFocus) {
            }
        });
        // The talker address is added before the argument list, so it comes first in the row.
        if (!TextUtils.isEmpty(mTalkerTmail)) {
            mReceiverItem.addTalkTmailToReceiveMap(mTalkerTmail);
        }
        if (mReceiveList != null && mReceiveList.size() > 0) {
            mReceiverItem.addTmailList(mReceiveList);
        }
        mReceiverContainer.addView(mReceiverItem.getView());
    }

    /**
     * Builds the CC row; in group single chat mode its picker is limited to group members.
     */
    private void addCCItem() {
        mCCItem = new ItemAddTemailsLine(getContext(), null);
        mCCItem.setLeftText(getString(R.string.send_temail_cc_text));
        mCCItem.setItemClickListener(new OnTmailInputListener() {
            @Override
            public void onAddClick(View v) {
                if (mWrittenMode == WRITTEN_GROUP_CHAT_SINGLE) {
                    selectIdentifyContact(mMyTmail, mCCItem, mGroupMembers);
                } else {
                    selectContact(mMyTmail, mCCItem, true);
                }
                hideSoftInput();
            }

            @Override
            public void onTmailChange(Map<String, CreateChatReceiverBean> cdtpCardMap) {
                checkSendClickable();
                if (isAllReceivesOverMaxSize(Collections.emptyList())) {
                    mCCItem.deleteLastTmail();
                }
            }

            @Override
            public void onLeftFocusChange(View view, boolean hasFocus) {
                // While the CC row's label has focus the sender and receiver rows are shown but
                // not editable; losing focus hides them again.
                if (hasFocus) {
                    senderEnable(true, false);
                    receiveEnable(true, false);
                } else {
                    senderEnable(false, false);
                    receiveEnable(false, false);
                }
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only session create, forward and share modes show the receiver-visibility tip
                // while the CC row has focus.
                if (mWrittenMode == WRITTEN_SESSION_CREATE || mWrittenMode == WRITTEN_FORWARD_EMAIL
                        || mWrittenMode == WRITTEN_SHARE_EMAIL) {
                    if (hasFocus) {
                        mReceiveCCTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        mReceiveCCTipLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        if (mCCList != null && mCCList.size() > 0) {
            mCCItem.addTmailList(mCCList);
        }
        mReceiverContainer.addView(mCCItem.getView());
    }


    /**
     * Opens the contact picker for the given row, which shadows the receiver field of the same
     * name, with its current addresses preselected and groups shown when showGroup is true.
     */
    public void selectContact(String myTmail, final ItemAddTemailsLine mReceiverItem, boolean showGroup) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        SelectContactParam selectContactParam = new SelectContactParam();
        selectContactParam.setContext(context);
        selectContactParam.setShowContact(true);
        selectContactParam.setShowMobileContact(false);
        selectContactParam.setShowMailGroup(true);
        selectContactParam.setShowGroup(showGroup);
        selectContactParam.setShowCollaboration(showGroup);
        selectContactParam.setShowEmail(true);
        selectContactParam.setShowOrg(true);
        selectContactParam.setExcludeApp(true);
        selectContactParam.setSelectType(2);
        selectContactParam.setSelectedMode(2);
        selectContactParam.setSelectedList(mReceiverItem.getTmailList());

        MessageModel.getInstance().openChooseContact(selectContactParam, new SelectContactHelper.SelectContactListener() {
            @Override
            public void onResult(String extend, Activity activity) {
                // Picked contacts arrive as JSON; if adding them would pass 40 distinct addresses
                // the toast shows and the picker stays open, because the return comes before
                // onBackPressed.
                List<TmailDetail> receives = JsonConversionUtil.fromJsonList(extend, TmailDetail.class);
                if (isAllReceivesOverMaxSize(receives)) {
                    return;
                }
                mReceiverItem.setReceiveMap(receives);
                mReceiverItem.setTmailText(true);
                // The picker activity is closed only after the row is updated, then focus returns
                // to the row.
                activity.onBackPressed();
                mReceiverItem.requestFocus();
            }

            @Override
            public void onBack() {
                mReceiverItem.requestFocus();
            }
        });

    }

    /**
     * Same flow as selectContact, but every other source is turned off so only the given contact
     * list can be picked.
     */
    public void selectIdentifyContact(String myTmail, final ItemAddTemailsLine mReceiverItem, List<CdtpContact> contactList) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        SelectContactParam selectContactParam = new SelectContactParam();
        selectContactParam.setContext(context);
        selectContactParam.setShowGroup(false);
        selectContactParam.setShowCollaboration(false);
        selectContactParam.setShowEmail(false);
        selectContactParam.setShowContact(false);
        selectContactParam.setShowMobileContact(false);
        selectContactParam.setExcludeApp(true);
        selectContactParam.setShowOrg(false);
        selectContactParam.setShowAddContact(false);
        selectContactParam.setSelectType(2);
        selectContactParam.setSelectedMode(2);
        selectContactParam.setContactList(contactList);
        selectContactParam.setSelectedList(mReceiverItem.getTmailList());

        MessageModel.getInstance().openChooseContact(selectContactParam, new SelectContactHelper.SelectContactListener() {
            @Override
            public void onResult(String extend, Activity activity) {
                List<TmailDetail> receives = JsonConversionUtil.fromJsonList(extend, TmailDetail.class);
                if (isAllReceivesOverMaxSize(receives)) {
                    return;
                }
                mReceiverItem.setReceiveMap(receives);
                mReceiverItem.setTmailText(true);
                activity.onBackPressed();
                mReceiverItem.requestFocus();
            }

            @Override
            public void onBack() {
                mReceiverItem.requestFocus();
            }
        });

    }

    /**
     * Disables Send in group single chat mode with no CC entry; otherwise Send needs at least one
     * receiver or CC address and either a non-blank subject or some content. Example: one
     * receiver, subject "  " (trimmed to empty) and no items gives disabled.
     */
    private void checkSendClickable() {
        // Called from listeners that may fire before the bar, the subject field or the adapter
        // exist, so it silently waits until all are set.
        if (mNavBuilder == null || mNavigationBar == null || mTitleEditView == null || mMessageAdapter == null) {
            return;
        }
        List<String> ccs = getCCs();
        if (mWrittenMode == WRITTEN_GROUP_CHAT_SINGLE && (ccs == null || ccs.isEmpty())) {
            sendNotClickable(true);
            return;
        }

        List<String> receives = getReceives();
        String title = mTitleEditView.getText().toString().trim();
        boolean isNoReceiver = receives.isEmpty() && ccs.isEmpty();
        boolean isNoContent = TextUtils.isEmpty(title) && !mMessageAdapter.hasMessage();
        sendNotClickable(isNoReceiver || isNoContent);
    }

    /**
     * Returns true when any entry in either row's map is flagged invalid; rows that are null or
     * have no map are skipped.
     */
    private boolean receiverInvalid() {
        if (mReceiverItem != null && mReceiverItem.getTmailMap() != null) {
            for (Map.Entry<String, CreateChatReceiverBean> item : mReceiverItem.getTmailMap().entrySet()) {
                if (item.getValue().isInvalid()) {
                    return true;
                }
            }
        }
        if (mCCItem != null && mCCItem.getTmailMap() != null) {
            for (Map.Entry<String, CreateChatReceiverBean> item : mCCItem.getTmailMap().entrySet()) {
                if (item.getValue().isInvalid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the flag and the Send colour in step: disabled colour when blocked, normal right-title
     * colour when allowed.
     */
    private void sendNotClickable(boolean notClickable) {
        if (notClickable) {
            disableRight = true;
            mNavigationBar.refreshRightColorName("navBar_titleDisableColor");
        } else {
            disableRight = false;
            mNavigationBar.refreshRightColorName("navBar_rightTitleColor");
        }
    }

    /**
     * Never returns null: a missing or empty row yields a new empty list.
     */
    private List<String> getReceives() {
        List<String> receivers = new ArrayList<>();
        if (mReceiverItem == null || mReceiverItem.getTmails() == null ||
                mReceiverItem.getTmails().isEmpty()) {
            return receivers;
        } else {
            return mReceiverItem.getTmails();
        }
    }

    /**
     * Never returns null: a missing row or an empty or null list yields a new empty list.
     */
    private List<String> getCCs() {
        List<String> receivers = new ArrayList<>();
        if (mCCItem == null || mCCItem.getTmails() == null) {
            return receivers;
        } else if (mCCItem.getTmails() == null || mCCItem.getTmails().isEmpty()) {
            return receivers;
        } else {
            return mCCItem.getTmails();
        }
    }

    /**
     * Counts the distinct addresses across receivers, CC entries and newly picked contacts;
     * duplicates count once because they go into one set. Example: 30 receivers, 10 CC and 2
     * picked contacts, one already a receiver, give 41, so the toast shows and true is returned.
     * Group single chat mode has no limit.
     */
    private boolean isAllReceivesOverMaxSize(List<TmailDetail> contactList) {
        if (mWrittenMode == WRITTEN_GROUP_CHAT_SINGLE) {
            return false;
        }
        List<String> receivers = getReceives();
        List<String> ccTmails = getCCs();
        Set<String> allReceives = new HashSet<>();
        if (receivers != null && !receivers.isEmpty()) {
            allReceives.addAll(receivers);
        }
        if (ccTmails != null && !ccTmails.isEmpty()) {
            allReceives.addAll(ccTmails);
        }
        if (contactList != null && !contactList.isEmpty()) {
            allReceives.addAll(mHelper.parseTmailList(contactList));
        }

        if (allReceives.size() > 40) {
            ToastUtil.showTextViewPrompt(String.format(getString(R.string.receivers_size_tip), 40));
            return true;
        }
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper may turn picker or capture results into content items for the adapter.
        mHelper.onActivityResult(requestCode, resultCode, data, mMessageAdapter);
    }

    @Override
    public void onFragmentResult(String resultKey, Object data) {
        super.onFragmentResult(resultKey, data);
        mHelper.onFragmentResult(resultKey, data);
        // The markdown editor's result is kept so the editor reopens with it.
        if (TextUtils.equals(resultKey, "content")) {
            mMarkDownContent = (String) data;
        }
    }

    private void setWrittenModeUI() {
        // A mode of 0 skips every setter, so no address row is created; any other value outside
        // the cases, including WRITTEN_SESSION_CREATE itself, falls through to setSession.
        if (mWrittenMode != 0) {
            switch (mWrittenMode) {
                case WRITTEN_SINGLE_CHAT_NEW:
                    setSingleChatNew();
                    break;
                case WRITTEN_SINGLE_CHAT_BURN:
                    setSingleChatBurn();
                    break;
                case WRITTEN_GROUP_CHAT_NEW:
                    setGroupChatNew();
                    break;
                case WRITTEN_GROUP_CHAT_SINGLE:
                    setGroupChatSingle();
                    break;
                case WRITTEN_SINGLE_CHAT_EMAIL:
                    setSingleChatEmail();
                    break;
                case WRITTEN_REPLY_ALL_EMAIL:
                    setReplayAll();
                    break;
                case WRITTEN_REPLY_SINGLE_EMAIL:
                    setReplaySingle();
                    break;
                case WRITTEN_FORWARD_EMAIL:
                    setForward();
                    break;
                case WRITTEN_SHARE_EMAIL:
                    setShare();
                    break;
                case WRITTEN_FORWARD_MESSAGE:
                    setForwardMessage();
                    break;
                default:
                    setSession();

            }
        }
        // Runs for every mode so Send starts in the right state, including with rows pre-filled
        // from the arguments.
        checkSendClickable();
    }
    /**
     * 收件人、抄送可编辑，显示主题；有多个发件地址时可选择发件人
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setSession() {
        initCcReceiver(true);
        List<String> myMailList = new TmailInitManager().getTemails();
        // More than one local address makes the sender row selectable; otherwise it is hidden.
        if (myMailList != null && myMailList.size() > 1) {
            senderEnable(true, true);
        } else {
            senderEnable(false, false);
        }
        receiveEnable(true, true);
        ccEnable(true, true);
        mTitleLayout.setVisibility(View.VISIBLE);
        initFocus(mReceiverItem);
        // Session mode is the only mode that starts with the receiver-visibility flag set.
        mReceiveCCVisible = true;
        initHintText();
    }
    /**
     * 只显示可编辑的抄送栏，隐藏主题
     */
    private void setSingleChatNew() {
        // Passing false places the CC row above the receiver row; the receiver row is then hidden.
        initCcReceiver(false);
        senderEnable(false, false);
        receiveEnable(false, false);
        ccEnable(true, true);
        mTitleLayout.setVisibility(View.GONE);
        String text = getString(R.string.email_forward_text);
        mCCItem.setLeftText(text);
        // Enables the label focus handling that shows or hides the sender and receiver rows.
        mCCItem.addLeftFocusListener();
        initHintText();
        initFocus(mCCItem);

    }
    /**
     * 阅后即焚：收件人、抄送、主题都隐藏，直接弹出输入框
     */
    private void setSingleChatBurn() {
        // Unlike the other modes, burn mode adds no hint item.
        initCcReceiver(false);
        senderEnable(false, false);
        receiveEnable(false, false);
        ccEnable(false, false);
        mTitleLayout.setVisibility(View.GONE);
        mControlBar.setVisibility(View.VISIBLE);
        mControlBar.selectEdit(true);
        if (getActivity() != null) {
            // The keyboard opens after 300 ms so the edit box has been laid out first; the
            // activity is read again when the delayed call runs.
            mControlBar.postDelayed(() -> KeyBoardUtil.showKeyBoard(getActivity(), mControlBar.getEditText()), 300);
        }
    }
    /**
     * 收件人、抄送、主题都隐藏；非 markdown 时弹出输入框
     */
    private void setGroupChatNew() {
        initCcReceiver(false);
        senderEnable(false, false);
        receiveEnable(false, false);
        ccEnable(false, false);
        mTitleLayout.setVisibility(View.GONE);
        initHintText();
        if (!isMarkDown) {
            mControlBar.setVisibility(View.VISIBLE);
            mControlBar.selectEdit(true);
            if (getActivity() != null) {
                mControlBar.postDelayed(() -> KeyBoardUtil.showKeyBoard(getActivity(), mControlBar.getEditText()), 300);
            }
        }
    }
    /**
     * 群内单聊：抄送栏可编辑，显示主题
     */
    private void setGroupChatSingle() {
        initCcReceiver(false);
        ccEnable(true, true);
        senderEnable(false, false);
        receiveEnable(false, false);
        mTitleLayout.setVisibility(View.VISIBLE);
        String text = getString(R.string.email_group_single_chat_text);
        mCCItem.setLeftText(text);
        // Domain hints are turned off, and invalid entries raise the given toast text.
        mCCItem.setDomainTip(false);
        mCCItem.setInvalidateToast(true, getString(R.string.email_input_invalidate_toast_tip));
        initHintText();
        initFocus(mCCItem);

    }
    /**
     * 只显示可编辑的抄送栏，显示主题
     */
    private void setSingleChatEmail() {
        initCcReceiver(false);
        // The CC row goes above the receiver row; once both rows exist further calls return at
        // once.
        initCcReceiver(false);
        senderEnable(false, false);
        receiveEnable(false, false);
        ccEnable(true, true);
        mTitleLayout.setVisibility(View.VISIBLE);
        String text = getString(R.string.send_temail_cc_text);
        mCCItem.setLeftText(text);
        mCCItem.addLeftFocusListener();
        initFocus(mCCItem);
        initHintText();
    }
    /**
     * 回复全部邮件：收件人、抄送可编辑，显示主题
     */
    private void setReplayAll() {
        initCcReceiver(true);
        senderEnable(false, false);
        receiveEnable(true, true);
        ccEnable(true, true);
        mTitleLayout.setVisibility(View.VISIBLE);
        String text = getString(R.string.send_temail_cc_text);
        mCCItem.setLeftText(text);
        // Reply single reuses this whole setup, so both reply modes share one layout.
        initFocus(mReceiverItem);
        initHintText();
    }
    /**
     * 回复当前邮件，界面与回复全部相同
     */
    private void setReplaySingle() {
        setReplayAll();
    }
    /**
     * 转发邮件：收件人、抄送可编辑，显示主题
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setForward() {
        initCcReceiver(true);
        senderEnable(false, false);
        receiveEnable(true, true);
        ccEnable(true, true);
        mTitleLayout.setVisibility(View.VISIBLE);
        initFocus(mReceiverItem);
        // The check icon shows unchecked, matching the flag's false default outside session mode.
        mReceiveCCSelectView.setImageDrawable(unCheckDrawable);
        initHintText();

    }
    /**
     * 转发邮件内容：收件人可编辑，隐藏抄送，显示主题
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setForwardMessage() {
        initCcReceiver(true);
        senderEnable(false, false);
        receiveEnable(true, true);
        // The CC row is created but hidden, so only receivers can be edited.
        ccEnable(false, false);
        mTitleLayout.setVisibility(View.VISIBLE);
        initFocus(mReceiverItem);
        mReceiveCCSelectView.setImageDrawable(unCheckDrawable);
        initHintText();
    }

    /**
     * Same layout as forward, but the hint item depends on whether share data was passed rather
     * than preloaded content.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setShare() {
        initCcReceiver(true);
        senderEnable(false, false);
        receiveEnable(true, true);
        ccEnable(true, true);
        mTitleLayout.setVisibility(View.VISIBLE);
        initFocus(mReceiverItem);
        mReceiveCCSelectView.setImageDrawable(unCheckDrawable);
        initShareHintText();

    }
    /**
     * Both rows are always created; the flag only decides which one comes first in the container.
     */
    private void initCcReceiver(boolean receiverFirst) {
        if (receiverFirst) {
            initReceive();
            initCc();
        } else {
            initCc();
            initReceive();
        }
    }

    /**
     * Hides the control bar, focuses the row, shows the keyboard for its text view after 300 ms,
     * and registers the layout listener that scrolls to the end as the keyboard opens.
     */
    private void initFocus(ItemAddTemailsLine item) {
        if (null == item) {
            return;
        }
        hideInputControl();
        item.requestFocus();
        mControlBar.postDelayed(() -> {
            if (mInputManager == null)
                return;
            mInputManager.showSoftInput(item.getMailAutoTextView(), 0);
        }, 300L);
        item.getMailAutoTextView().getViewTreeObserver().addOnGlobalLayoutListener(mSoftInputLayoutListener);
    }
    private void initHintText() {
        if (mMessageAdapter == null) {
            return;
        }
        // The hint item is added only when no preloaded content exists; needHint(true) is set in
        // both cases.
        if (mContentBodies==null || mContentBodies.isEmpty()) {
            mMessageAdapter.addHintMessage();
        }
        mMessageAdapter.needHint(true);
    }

    private void initShareHintText() {
        if (mMessageAdapter == null) {
            return;
        }
        if (mShareData==null || mShareData.isEmpty()) {
            mMessageAdapter.addHintMessage();
        }
        mMessageAdapter.needHint(true);
    }

    private void initCc() {
        // Returns at once if the row exists, so repeated calls add no second row or separator.
        if (mCCItem != null) {
            return;
        }
        addCCItem();
        mCcItemLine = new ItemLine.Builder(getContext(), null).setMarginTop(0);
        mReceiverContainer.addView(mCcItemLine.build());
    }
    private void initReceive() {
        if (mReceiverItem != null) {
            return;
        }
        addReceiverItem();
        mReceiverItemLine = new ItemLine.Builder(getContext(), null).setMarginTop(0);
        mReceiverContainer.addView(mReceiverItemLine.build());
    }

    /**
     * Visible and enabled gives the normal colour, click handling and the arrow; visible only
     * gives the subtitle colour with no clicks and no arrow; not visible hides the row and leaves
     * its listener as it was.
     */
    private void senderEnable(boolean visible, boolean enable) {
        if (mSenderItemLinearLayout == null) {
            return;
        }
        if (visible) {
            mSenderItemLinearLayout.setVisibility(View.VISIBLE);
            if (enable) {
                IMSkinUtils.setTextColor(mMyTmailTextView, "text_main_color2");
                mSenderItemLinearLayout.setOnClickListener(this);
                mSenderArrowImage.setVisibility(View.VISIBLE);
            } else {
                IMSkinUtils.setTextColor(mMyTmailTextView, "text_subtitle_color");
                mSenderItemLinearLayout.setOnClickListener(null);
                mSenderArrowImage.setVisibility(View.GONE);
            }
        } else {
            mSenderItemLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the receiver row and its separator together and sets whether it can be
     * edited.
     */
    private void receiveEnable(boolean visible, boolean enable) {
        if (mReceiverItem == null) {
            return;
        }
        mReceiverItem.setVisible(visible);
        mReceiverItem.setEditable(enable);
        if (mReceiverItemLine != null) {
            mReceiverItemLine.setVisible(visible);
        }
    }

    private void ccEnable(boolean visible, boolean enable) {
        if (mCCItem == null) {
            return;
        }
        mCCItem.setVisible(visible);
        mCCItem.setEditable(enable);
        if (mCcItemLine != null) {
            mCcItemLine.setVisible(visible);
        }
    }
    @Override
    public void onAfterTextChanged(Editable s) {

    }

    @Override
    public void onShowVoice(boolean isRecording) {
        if (mControlBar != null) {
            mControlBar.showVoiceView(isRecording);
        }
    }

    @Override
    public void onVoiceRequest(int maxDuration, long duration, boolean isLoop) {
        // Marks voice as the pending request before recording starts so permission callbacks can
        // refer to it.
        requestType = 1;
        if (mControlBar != null) {
            PanelVoicePopWindow.OnVoiceRecordListener listener = new PanelVoicePopWindow.OnVoiceRecordListener() {
                @Override
                public void startVoiceRecord() {

                }

                @Override
                public void onVoiceRecordSuccess(String fileName, long length) {
                    if (mHelper != null) {
                        // The recorded length is narrowed to int before the helper builds the
                        // audio item.
                        mHelper.onAudioSuccess(fileName, (int) length);
                    }
                }

                @Override
                public void onVoiceRecordFail(int type) {

                }

                @Override
                public void stopVoiceRecord() {

                }
            };
            mControlBar.onVoiceRequest(maxDuration, duration, listener);
        }
    }

    @Override
    public void onVideoRequest(boolean isRecording) {
        requestType = 2;
        if (mHelper != null) {
            mHelper.onVideoRequest(this);
        }
    }

    @Override
    public void onPhotoRequest(boolean isShare) {
        requestType = 3;
        if (mHelper != null) {
            // Marks photo as the pending request and opens the picker with the flag set to true.
            mHelper.onChoosePic(getActivity(), this, true);
        }
    }

    @Override
    public void onFunctionRequest(TNPNoticeMenu menu) {
        if (mHelper != null) {
            mHelper.onFunctionRequest(mMyTmail, menu, this);
        }
    }

    @Override
    public boolean onSendTextRequest(String text, Map<String, Object> mentions, boolean isHelper) {
        // With no item being edited the text becomes a new item that is appended, scrolled to and
        // uploaded.
        if (mCurrentEditPosition == -1) {
            TopicBody.TopicContentBody body = new TmailBuilder().buildChatText(text);
            mMessageAdapter.addMessage(body);
            mMessageRecycleView.scrollToPosition(mMessageAdapter.getItemCount());
            mMediaUploadManager.uploadMedia(body);
            return true;
        }
        // editing an existing text item
        TopicBody.TopicContentBody body = mMessageAdapter.getMessage(mCurrentEditPosition);
        // If the stored position no longer holds a text item the edit is dropped; the method still
        // returns true and resets the position.
        if (body == null || body.getBodyType() != MsgConstants.MsgType.MSG_TEXT) {
            mCurrentEditPosition = -1;
            return true;
        }
        CommonBody.TextBody textBody = (CommonBody.TextBody) body.getBody();
        textBody.setText(text);
        mMessageAdapter.notifyItemChanged(mCurrentEditPosition);
        mCurrentEditPosition = -1;
        return true;
    }

    @Override
    public boolean onSendInputRequest(Map<String, Object> mentions, boolean isHelper) {
        if (isHelper) {
            // Empty text is passed; the helper chooses the burn or plain path from isHelper.
            return mHelper.onSendBurnRequest("", mentions);
        } else {
            return mHelper.onSendTextRequest("", mentions);
        }
    }
    @Override
    public void onHelperAction(int actionTo) {

    }

    @Override
    public void onTextRequest(String text) {
        mHelper.onTextRequest(text);
    }

    @Override
    public void onTagChanged(int tag) {
        // Waits 300 ms for the panel change to lay out, then scrolls to the end of the list.
        TaskDispatcher.postMainDelayed(() -> {
            if (mMessageRecycleView != null && mHeaderAndFooterAdapter != null) {
                int count = mHeaderAndFooterAdapter.getItemCount();
                mMessageRecycleView.smoothScrollToPosition(count);
            }
        }, 300);
    }

    @Override
    public boolean hasPanelPermission(String... permissions) {
        // Missing permissions are requested here; the outcome arrives in onPermissionGranted or
        // onPermissionDenied together with the pending requestType.
        boolean hasPanelPermission = hasPermission(permissions);
        if (!hasPanelPermission) {
            requestPermissions(permissions);
        }
        return hasPanelPermission;
    }

    @Override
    public void onMessageInput() {

    }

    @Override
    public void onPermissionGranted(List<String> permission) {
        super.onPermissionGranted(permission);
        if (mHelper != null) {
            mHelper.onPermissionGranted(this, requestType, permission);
        }
    }

    @Override
    public void onPermissionDenied(List<String> permission) {
        super.onPermissionDenied(permission);
        if (mHelper != null && getContext() != null) {
            mHelper.onPermissionDenied(getContext(), requestType, permission);
        }
    }

    @Override
    public void onChatAtMember() {
        //do nothing
    }

    @Override
    public void addInputView(List<TopicBody.TopicContentBody> bodies) {
        // The control bar is collapsed even when the list is empty, so closing the panel does not
        // depend on a result.
        if (mControlBar != null) {
            mControlBar.hideAllControlView();
        }
        if (bodies == null || bodies.isEmpty()) {
            return;
        }
        addTopicContent(bodies, true);
    }

    @Override
    public void addInputView(TopicBody.TopicContentBody body) {
        if (mControlBar != null) {
            mControlBar.hideAllControlView();
        }
        if (body == null) {
            return;
        }
        addTopicContent(Collections.singletonList(body), true);
    }

    @Override
    public void clearControlBarText() {
        if (mControlBar != null) {
            mControlBar.clearString();
        }
    }

    @Override
    public void hideInputControl() {
        if (mControlBar != null) {
            mControlBar.hideAllControlView();
        }
    }

    @Override
    public void replaceBody(TopicBody.TopicContentBody body) {
        // Replaces all content with the single given item, hint included.
        mMessageAdapter.removeAllMessage();
        mMessageAdapter.addMessage(body);
    }

    @Override
    public void resetBody() {
        // Clears all content and restores the hint item.
        mMessageAdapter.removeAllMessage();
        mMessageAdapter.addHintMessage();
    }

    @Override
    public void addTopicContent(List<TopicBody.TopicContentBody> contentList, boolean needUpload) {
        // Appends, scrolls to the end and, when asked, starts an upload for each item in list
        // order.
        mMessageAdapter.addMessages(contentList);
        mMessageRecycleView.scrollToPosition(mMessageAdapter.getItemCount());
        if (needUpload) {
            for (TopicBody.TopicContentBody body : contentList) {
                mMediaUploadManager.uploadMedia(body);
            }
        }
    }

    @Override
    public void onChatEditCopy(String originText, String changeText) {
        //do nothing
    }

    @ActionResolve("send_tmail_action")
    public void sendTmailSuccess(LightBundle bundle) {
        // The loading dialog closes for any send result, even one from another instance, before
        // the hash check.
        dismissLoadingDialog();
        int hashCode = bundle.getInt("a_hash_code", 0);
        // Results from sends this instance did not start are ignored beyond the dialog.
        if (mCurrentObjHashCode != hashCode) {
            return;
        }
        List<String> sessions = (List<String>) bundle.getValue("s_send_sessions");
        // Sessions touched by the send are reloaded before the screen closes or navigates.
        syncSessionList(sessions);
        if (mSourceType == 1){
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }else {
            dealFails(bundle);
        }
    }

    /**
     * Joins failed addresses with "、" and shows them in a dialog, continuing in the dialog's
     * resolve callback; with no failures it continues at once. Example: [a, b, c] gives "a、b、c",
     * since the continue skips the separator after the last entry.
     */
    private void dealFails(LightBundle bundle) {
        List<String> failList = (List<String>) bundle.getValue("s_fail_list");
        if (failList != null && !failList.isEmpty()) {
            StringBuilder failListToString = new StringBuilder();
            for (int i = 0; i < failList.size(); i++) {
                failListToString.append(failList.get(i));
                if (i == failList.size() - 1) {
                    continue;
                }
                failListToString.append("、");
            }
            TCommonDialogBean dialogBean = new TCommonDialogBean();
            dialogBean.setTitle(getString(R.string.topic_send_fail_tip_title));
            dialogBean.setContent(failListToString.toString());
            dialogBean.setContentColor(ThemeConfigUtil.getColor("text_subtitle_color"));
            dialogBean.setRightButColor(ThemeConfigUtil.getColor("txt_button_Color"));
            dialogBean.setRightButText(getResources().getString(R.string.register_error_btn));
            MessageModel.getInstance().NoTitleDialog(getContext(), dialogBean)
                    .call((Resolve<Object>) result -> onSendSuccess(bundle));

        } else {
            onSendSuccess(bundle);
        }
    }

    /**
     * A send type of 100 with a non-empty talker address goes to openSingleChat; every other
     * result opens the main activity.
     */
    private void onSendSuccess(LightBundle args) {
        int sendType = (int) args.getValue("s_send_message_type");
        // The written mode comes back from the result bundle, defaulting to 1 when absent.
        int writeType = args.getInt("a_written_mode", 1);
        List<CTNMessage> messageList = (List<CTNMessage>) args.getValue("s_messages");
        String tmailId = (String) args.getValue("s_talker_temail");
        String contactType = (String) args.getValue("s_contact_type");
        if (sendType == 100 && !TextUtils.isEmpty(tmailId)) {
            int chatType = args.getInt("s_chat_type", MsgConstants.CHAT_SINGLE_MSG);
            boolean isTempChat = args.getBoolean("s_is_email", false);
            openSingleChat(chatType, tmailId, writeType, messageList, isTempChat, contactType);
            return;
        }
        MessageModel.getInstance().openMainActivity(getActivity());
    }

    /**
     * Dispatches a session reload only for a non-empty list.
     */
    private void syncSessionList(List<String> sessions){
        if (sessions != null && !sessions.isEmpty()) {
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessions));
        }
    }

    /**
     * Chat-style modes and the forward modes post the sent messages on RxBus for an open chat
     * screen and go back; other modes open the chat fragment for the talker, with the email flag
     * set when the contact type equals "5".
     */
    private void openSingleChat(int chatType, String tmailId, int writeType,
                                List<CTNMessage> messageList, boolean isTempChat, String contactType) {
        if (writeType == TmailSenderFragment.WRITTEN_SINGLE_CHAT_BURN
                || writeType == TmailSenderFragment.WRITTEN_SINGLE_CHAT_NEW
                || writeType == TmailSenderFragment.WRITTEN_GROUP_CHAT_NEW
                || writeType == TmailSenderFragment.WRITTEN_GROUP_CHAT_SINGLE
                || writeType == TmailSenderFragment.WRITTEN_FORWARD_EMAIL
                || writeType == TmailSenderFragment.WRITTEN_FORWARD_MESSAGE) {
            if (messageList != null && !messageList.isEmpty()) {
                RefreshChatActivityEvent event = new RefreshChatActivityEvent();
                event.setRefreshType(1);
                event.setMsgBeans(messageList);
                RxBus.getInstance().send(event);
            }
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
            return;
        }
        boolean isEmailType = TextUtils.equals(contactType, String.valueOf(5));
        MessageModel.getInstance().openChatFragment(getActivity(), "", mMyTmail, tmailId, chatType, 0, null, isTempChat, isEmailType);
    }

    @ActionReject("send_tmail_action")
    public void sendTmailFail(int code, String message) {
        dismissLoadingDialog();
        // Only code -1 shows the message; other failure codes just close the loading dialog.
        if (code == -1) {
            ToastUtil.showTextViewPrompt(message);
        }
    }
}
