/*
 * Drives a screen for composing a new topic: the user picks a sending address, types a title and
 * chooses recipients, then sends. Arguments are read in initDataFromFront, then
 * onCreateContentView builds a recycler whose header holds the sender, title and add-participants
 * controls, and dispatches an init action whose result fills in the address list and any
 * preselected recipients. The nav bar's send button stays inert, through disableRight, until
 * checkSendClickable sees a non-blank title and at least one recipient; it is rechecked after
 * title edits, contact picks and deletions. Sending goes through ActionDispatcher, and the
 * annotated success and fail handlers either open the resulting chat or show a prompt. The
 * fragment binds to the dispatcher in onCreate and unbinds in onDestroy.
 */
package com.garlatro.chat.topic.sender;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.garlatro.base.ui.popwindow.selectmail.TmailSelectPopWindow;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.chat.customviews.ClearEditText;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.contact.base.utils.SelectContactHelper;
import com.garlatro.contact.bean.SelectContactParam;
import com.garlatro.email.sender.FocusLinearLayoutManager;
import com.garlatro.email.sender.TmailSenderHelper;
import com.garlatro.email.sender.TmailSenderListener;
import com.garlatro.module.MessageModel;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailInitManager;
import com.garlatro.module.utils.OnClickListenerThrottle;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;
import com.syvero.toon.view.bean.TCommonDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.JsonConversionUtil;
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
import java.util.List;

/**
 * Acts as the Promise bound to TopicSenderAction, so init results arrive in resolve and send
 * results arrive in the annotated methods; it is also the adapter's item listener for long presses
 * on recipients.
 */
public class TopicSenderFragment extends BaseTitleFragment implements View.OnClickListener, Promise, TmailSenderListener, TmailSenderHolder.OnItemClickListener {
    private static final String KEY_IS_SHOW_TIP_DIALOG = "KEY_" + TopicSenderFragment.class.getSimpleName();

    private static final int TRIANGLE_TMAIL_TYPE = 1;

    /**
     * Upper bound on recipients accepted from the contact picker: a pick of 50 is kept, while a
     * pick of 51 is refused with a prompt and the earlier list stays.
     */
    private static final int MAX_PARTICIPANTS_NUM = 50;

    /**
     * Created on the first tap of the sender row and reused after that; both back paths dismiss it
     * if it exists.
     */
    private TmailSelectPopWindow cdtpCardCheckPopupWindow;

    /**
     * Sender addresses from the init result; the sender row only gets a click listener when this
     * list is non-empty.
     */
    private List<String> mTmailList;


    private View mContentView;
    /**
     * Current sending address, taken from the arguments or the first known address, and replaced
     * when a popup entry is picked. It is used for sending and for opening the resulting chat.
     */
    private String mMyTmail;
    private String mTalkerTmail;
    private TextView txtMyTmail;
    private String mNaviTitle;
    private View mSenderItemLinearLayout;
    private ClearEditText mTitleEditView;
    private CTNSession mPreSession;
    private Drawable mArrowDrawableDown;
    private Drawable mArrowDrawableUp;
    private ImageView mSenderArrowImage;
    private RecyclerView mContentRecyclerView;
    private TopicSenderAdapter mTopicSenderAdapter;
    private TmailSenderHelper mHelper;

    private View mParticitantsAddView;
    /**
     * True means taps on the right nav button are ignored. It starts true, so an empty form cannot
     * be sent before checkSendClickable runs.
     */
    private boolean disableRight = true;


    private View mHeaderView;

    /**
     * Kept so that checkSendClickable can tell whether the bar has been built yet.
     */
    private NavigationBuilder mNavBuilder;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // Falls back to a fresh builder so that the bar can still be configured when the caller
        // passes none.
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        // Uses the default new-topic title when the arguments gave none.
        if (TextUtils.isEmpty(mNaviTitle)) {
            mNaviTitle = getString(R.string.notice_more_new_topic);
        }
        // The right button starts in the disabled colour, matching the initial disableRight value.
        builder.setType(3)
                .setTitle(mNaviTitle)
                .setRight(getString(R.string.create_new_chat_title_send))
                .setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {

                    @Override
                    public void onRightClick() {
                        // Ignores the tap while the form is incomplete; checkSendClickable owns
                        // this flag.
                        if (disableRight) {
                            return;
                        }
                        // Drops repeated taps that come too close together, keyed on the nav bar's
                        // id.
                        if(mNavigationBar != null && NoticeFastClickUtils.isFastClick(mNavigationBar.getId())){
                            return;
                        }
                        hideSoftInput();
                        if(mHelper != null){
                            // checkSendClickable tests the trimmed title, but the raw text is what
                            // gets sent.
                            final String topicName = mTitleEditView.getText().toString();
                            // The loading dialog shown here is dismissed by sendTopicSuccess or
                            // sendTopicFail once the action settles.
                            showLoadingDialog(true);
                            ActionDispatcher.getInstance().dispatch(TopicSenderAction.sendTopicAction(getContext(), mMyTmail, topicName, mTopicSenderAdapter.getTemails()));
                        }
                    }

                    @Override
                    public void onBackClick() {
                        if (cdtpCardCheckPopupWindow != null) {
                            cdtpCardCheckPopupWindow.dismiss();
                        }
                        if(getActivity() != null){
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                });
        mNavigationBar.init(builder);
        mNavBuilder = builder;
        return mNavBuilder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for TopicSenderAction results. It has to happen before
        // onCreateContentView dispatches the init action, or that result would have no receiver.
        ActionDispatcher.getInstance().bind(TopicSenderAction.class, TopicSenderViewState.class, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds so that results arriving after destruction are not delivered to this fragment.
        ActionDispatcher.getInstance().unBind(TopicSenderAction.class, this);
        if (mHelper != null) {
            mHelper.onDestroy();
        }
    }

    @Override
    public void initDataFromFront() {
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();
        // Prefers the sender passed in; otherwise it takes the first locally known address, and
        // leaves mMyTmail null if there is none.
        if (!TextUtils.isEmpty(bundle.getString("topic_myTmail"))) {
            mMyTmail = bundle.getString("topic_myTmail");
        } else {
            List<String> temails = new TmailInitManager().getTemails();
            if (temails != null && !temails.isEmpty()) {
                mMyTmail = temails.get(0);
            }
        }

        if (!TextUtils.isEmpty(bundle.getString("topic_receiveTmail"))) {
            mTalkerTmail = bundle.getString("topic_receiveTmail");
        }

        mNaviTitle = bundle.getString("topic_title");
        // The previous session may be absent; it is passed as-is into the init action.
        mPreSession = (CTNSession) bundle.getSerializable("a_session");

    }

    @Override
    public View onCreateContentView() {
        // The helper reports back through this fragment's TmailSenderListener methods and is
        // released in onDestroy.
        mHelper = new TmailSenderHelper(getActivity(), this);
        mContentView = View.inflate(getActivity(), R.layout.fragment_topic_sender, null);
        mContentRecyclerView = (RecyclerView) mContentView.findViewById(R.id.topic_sender_content_recycle);
        mContentRecyclerView.setLayoutManager(new FocusLinearLayoutManager(getContext()));
        // The adapter receives the sender address as it stands now; picking another sender later
        // reassigns only the field here.
        mTopicSenderAdapter = new TopicSenderAdapter(getContext(), mMyTmail);
        mTopicSenderAdapter.setOnItemClickListener(this);
        // Wraps the recipient adapter so that the form header scrolls together with the recipient
        // list.
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mTopicSenderAdapter);
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_topic_sender_header, mContentRecyclerView, false);
        headerAndFooterAdapter.addHeaderView(mHeaderView);
        mContentRecyclerView.setAdapter(headerAndFooterAdapter);

        mParticitantsAddView = (View) mHeaderView.findViewById(R.id.topic_sender_participants_add);

        mSenderItemLinearLayout = (View) mHeaderView.findViewById(R.id.selected_tamil_item_ll);
        txtMyTmail = (TextView) mHeaderView.findViewById(R.id.txt_my_temail);
        mTitleEditView = (ClearEditText) mHeaderView.findViewById(R.id.new_topic_title_edit);
        mSenderArrowImage = (ImageView) mHeaderView.findViewById(R.id.topic_sender_select_arrow);
        // The header views must be found before initData, initTitleListener and refreshSkin,
        // because all three use them.
        txtMyTmail.setText(mMyTmail);
        initData();
        initTitleListener();
        refreshSkin();
        // Opens the keyboard on the title after 300 ms; the activity check covers the fragment
        // being detached by then.
        mTitleEditView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null){
                    KeyBoardUtil.showKeyBoard(getActivity(), mTitleEditView);
                }
            }
        }, 300);

        return mContentView;
    }

    /**
     * Applies theme colours to the header and builds the two arrow drawables. showSelectCardList
     * and its dismiss listener swap these drawables, so this must run first.
     */
    private void refreshSkin() {
        IMSkinUtils.setViewBgColor(mHeaderView, "backgroundColor");
        TextView senderTitleTipTextView = (TextView) mHeaderView.findViewById(R.id.topic_sender_title_tip);
        IMSkinUtils.setTextColor(senderTitleTipTextView, "text_subtitle_color");
        IMSkinUtils.setEditTextColor(mTitleEditView, "text_main_color","text_placeholder_color");
        IMSkinUtils.setEditTextCursor(mTitleEditView);
        View senderLine1 =  mHeaderView.findViewById(R.id.topic_sender_line1);
        IMSkinUtils.setViewBgColor(senderLine1,"separator_color");
        // The up arrow marks an open sender popup, and the down arrow marks a closed one.
        mArrowDrawableUp = ThemeConfigUtil.getDrawableWithColor("operation_up", "text_main_color");
        mArrowDrawableDown = ThemeConfigUtil.getDrawableWithColor("operation_down", "text_main_color");

        TextView senderInfoTipTextView = (TextView) mHeaderView.findViewById(R.id.txt_label_sender);
        IMSkinUtils.setTextColor(senderInfoTipTextView,"text_subtitle_color");
        IMSkinUtils.setTextColor(txtMyTmail, "text_main_color2");
        mSenderArrowImage.setImageDrawable(mArrowDrawableDown);

        TextView senderTipTextView = (TextView) mHeaderView.findViewById(R.id.topic_sender_participants_tip);
        IMSkinUtils.setTextColor(senderTipTextView,"text_subtitle_color");

        TextView senderAddParticipantsTip = (TextView) mHeaderView.findViewById(R.id.topic_sender_add_participants_tip);
        IMSkinUtils.setTextColor(senderAddParticipantsTip,"text_main_color");

        View senderLine2 =  mHeaderView.findViewById(R.id.topic_sender_line2);
        IMSkinUtils.setViewBgColor(senderLine2,"separator_color");
    }

    private void initTitleListener() {
        mTitleEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecks on every edit, so clearing the title disables sending again straight
                // away.
                checkSendClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Hides the keyboard when the title loses focus, for example when the user moves on to the
        // recipient list.
        mTitleEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    KeyBoardUtil.hideSoftInput(getActivity(), mTitleEditView.getWindowToken());
                }
            }
        });

        // Uses the throttled listener so that fast double taps do not open the contact picker
        // twice.
        mParticitantsAddView.setOnClickListener(new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                openChooseContact();
            }
        });
    }

    private void openChooseContact() {
        Context context = getContext();
        SelectContactParam selectContactParam = new SelectContactParam();
        selectContactParam.setContext(context);
        selectContactParam.setSelectType(2);
        selectContactParam.setSelectedMode(2);
        selectContactParam.setShowEmail(false);
        selectContactParam.setShowMobileContact(false);
        // Passes the current recipients as preselected, so the picker opens with them already
        // ticked.
        selectContactParam.setSelectedList(mTopicSenderAdapter.getContacts());
        MessageModel.getInstance().openChooseContact(selectContactParam, new SelectContactHelper.SelectContactListener() {
            @Override
            public void onResult(String data, Activity activity) {
                // The picker returns its selection as JSON, which is parsed into TmailDetail
                // entries.
                List<TmailDetail> users = JsonConversionUtil.fromJsonList(data, TmailDetail.class);
                // Over the limit, a prompt is shown and the picker stays open with the adapter
                // unchanged. Otherwise the selection replaces the recipients, the send state is
                // rechecked, and the picker is closed.
                if(!checkOverMaxParticipants(users)){
                    mTopicSenderAdapter.setData(users);
                    checkSendClickable();
                    activity.onBackPressed();
                }
            }

            @Override
            public void onBack() {

            }
        });
    }

    private void initData() {
        if(getContext() == null){
            return;
        }
        // The result comes back in resolve under "topic_sender_init_action" and carries the
        // address list and any preselected recipients.
        ActionDispatcher.getInstance().dispatch(TopicSenderAction.makeInitDataAction(mPreSession, mMyTmail, mTalkerTmail));

    }

    @Override
    public boolean onBackPress() {
        hideSoftInput();
        // Closes the sender popup before the default back handling runs, so it is not left over
        // the screen.
        if (cdtpCardCheckPopupWindow != null) {
            cdtpCardCheckPopupWindow.dismiss();
        }
        return super.onBackPress();
    }

    private void hideSoftInput(){
        if (KeyBoardUtil.isSoftInputOpen(getActivity())) {
            KeyBoardUtil.hideSoftInput(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the sender row is routed here, and updateCdtpToView wires it up only once addresses
        // exist.
        if (v == mSenderItemLinearLayout) {
            showSelectCardList();
        }
    }

    private void showSelectCardList() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Captured so that the lambdas below can reach this fragment's arrow image and drawables.
        TopicSenderFragment fragment = this;
        // The first call builds the popup from the address list known at that moment and
        // configures its padding and offset; later calls reuse it.
        if (cdtpCardCheckPopupWindow == null) {
            cdtpCardCheckPopupWindow = new TmailSelectPopWindow(activity);
            cdtpCardCheckPopupWindow.addAllData(mTmailList);
            cdtpCardCheckPopupWindow.setLineLeftPadding(76);
            cdtpCardCheckPopupWindow.setLeftPadding(24);
            cdtpCardCheckPopupWindow.setXOff(0, ScreenUtil.dp2px(2f));
            // However the popup closes, the arrow goes back to pointing down.
            cdtpCardCheckPopupWindow.setOnDismissListener(() -> fragment.mSenderArrowImage.setImageDrawable(fragment.mArrowDrawableDown));
        }
        //传入以用户的基卡标识
        String userIdentify = TmailSelectPopWindow.getPopCardIdentify(mMyTmail);
        // Toggles the popup under the sender row with the current sender highlighted. Picking an
        // entry updates the label and mMyTmail, marks the popup as not showing, and resets the
        // arrow.
        cdtpCardCheckPopupWindow.showHidePopupWindow(mSenderItemLinearLayout, userIdentify, (String Identify) -> {
            txtMyTmail.setText(Identify);
            mMyTmail = Identify;
            cdtpCardCheckPopupWindow.setShowing(false);
            fragment.mSenderArrowImage.setImageDrawable(fragment.mArrowDrawableDown);
        });


        // After the toggle the arrow points up only if the popup is now open; a second tap that
        // closes it leaves the dismiss listener to reset it.
        if (cdtpCardCheckPopupWindow.isShowing()) {
            mSenderArrowImage.setImageDrawable(mArrowDrawableUp);
        }
    }


    @Override
    public void resolve(String action, LightBundle result) {
        switch (action) {
            case "topic_sender_init_action":
                if (result != null) {
                    // Casts without checking, so the result must hold a list of strings under this
                    // key.
                    mTmailList = (List<String>) result.getValue("a_temail_list");
                    updateCdtpToView(mTmailList);
                    List<TmailDetail> tmailDetails = (List<TmailDetail>) result.getValue("s_temail_list");
                    // Only a non-empty preselected list replaces the adapter data; an empty or
                    // absent one leaves the recipients as they are.
                    if(mTopicSenderAdapter != null && tmailDetails != null && !tmailDetails.isEmpty()){
                        mTopicSenderAdapter.setData(tmailDetails);
                    }
                }
                break;
        }
    }

    private void updateCdtpToView(List<String> list) {
        // With no addresses the row stays unclickable, so the sender cannot be changed.
        if (list != null && list.size() > 0) {
            mSenderItemLinearLayout.setOnClickListener(this);
        }
    }

    @Override
    public void reject(String action, int resultCode, String errorMessage) {

    }

    /**
     * Enables sending only when the trimmed title and the recipient list are both non-empty. For
     * example, a title of "  " with three recipients still leaves the button disabled.
     */
    private void checkSendClickable(){
        // Returns early before the nav bar exists, leaving disableRight at its current value.
        if(mNavBuilder == null || mNavigationBar == null){
            return;
        }
        String titleStr = mTitleEditView.getText().toString().trim();
        List<String> temails = mTopicSenderAdapter.getTemails();
        if(!TextUtils.isEmpty(titleStr) && temails != null && !temails.isEmpty()){
            disableRight = false;
            mNavigationBar.refreshRightColorName("navBar_rightTitleColor");
        } else {
            disableRight = true;
            mNavigationBar.refreshRightColorName("navBar_titleDisableColor");
        }
    }

    @Override
    public void addTopicContent(List<TopicBody.TopicContentBody> topicBodies, boolean isReplaceContent) {

    }

    @Override
    public void addInputView(TopicBody.TopicContentBody body) {

    }

    @Override
    public void addInputView(List<TopicBody.TopicContentBody> bodies) {

    }

    @Override
    public void replaceBody(TopicBody.TopicContentBody body) {

    }

    @Override
    public void clearControlBarText() {

    }

    @Override
    public void hideInputControl() {

    }

    @Override
    public void resetBody() {

    }

    @Override
    public boolean onItemLongClick(View view, final TmailDetail messageBody) {
        // Builds a menu with a single delete entry, so index 0 is the only choice that acts.
        List<String> list = new ArrayList<>();
        String delet = getString(R.string.delete);
        list.add(delet);
        MessageModel.getInstance().showOperateDialog(getContext(), list, null, 0, false, new Resolve<Integer>() {
            @Override
            public void call(Integer index) {
                // A null index, as when the menu is dismissed, leaves the recipient in place.
                if (index == null) {
                    return;
                }

                switch (index.intValue()) {
                    case 0:
                        mTopicSenderAdapter.removeTemail(messageBody);
                        // Rechecks because removing the last recipient must disable sending.
                        checkSendClickable();
                        break;
                }
            }
        });
        // Returns true to consume the long press.
        return true;
    }

    /**
     * Returns true, after showing a prompt, when the picked list exceeds MAX_PARTICIPANTS_NUM. A
     * null list counts as zero, and a missing adapter always returns false.
     */
    private boolean checkOverMaxParticipants(List<TmailDetail> users) {
        if(mTopicSenderAdapter == null){
            return false;
        }
        int size = 0;
        if(users == null){
            size = ((List<TmailDetail>)Collections.EMPTY_LIST).size();
        }else{
            size = users.size();
        }

        if(size > MAX_PARTICIPANTS_NUM){
            ToastUtil.showTextViewPrompt(R.string.participants_size_tip);
            return true;
        }
        return false;
    }

    @ActionResolve("topic_sender_action")
    public void sendTopicSuccess(LightBundle result){
        dismissLoadingDialog();
        // The result must carry an Integer under this key, since it is unboxed directly.
        int messageType = ((Integer) result.getValue("s_send_message_type"));
        // Type 100 opens a single chat with the returned talker. If some recipients failed, their
        // names are shown in a dialog first, and the chat opens from the dialog's button.
        if(messageType == 100){
            String talker = (String) result.getValue("s_talker_temail");
            List<String> users = (List<String>) result.getValue("s_fail_list");
            if (users != null && !users.isEmpty()){
                StringBuilder sb = new StringBuilder();
                // Joins the failed names with a separator and none after the last one, so
                // ["a","b","c"] becomes "a、b、c".
                for (int index = 0; index < users.size(); index++) {
                    sb.append(users.get(index));
                    if(index != users.size()-1) {
                        sb.append("、");
                    }
                }

                TCommonDialogBean dialogBean = new TCommonDialogBean();
                dialogBean.setTitle(getString(R.string.topic_send_fail_tip_title));
                dialogBean.setContent(sb.toString());
                dialogBean.setContentColor(ThemeConfigUtil.getColor("tabbar_itemTitleNormalColor"));
                dialogBean.setRightButColor(ThemeConfigUtil.getColor("txt_button_Color"));
                dialogBean.setRightButText(getResources().getString(R.string.register_error_btn));
                MessageModel.getInstance().NoTitleDialog(getContext(), dialogBean).call(new Resolve() {
                                 @Override
                                 public void call(Object o) {
                                     openSingleChat(talker);
                                 }
                             });
            } else {
                openSingleChat(talker);
            }
            // Returns early, so the session reload at the end never runs for type 100.
            return;
        } else if(messageType == 101) {
            List<String> users = (List<String>) result.getValue("s_fail_list");
            CTNMessage message = (CTNMessage) result.getValue("s_messages");
            if (users != null && !users.isEmpty()){
                StringBuilder sb = new StringBuilder();
                for (int index = 0; index < users.size(); index++) {
                    sb.append(users.get(index));
                    if(index != users.size()-1) {
                        sb.append("、");
                    }
                }

                TCommonDialogBean dialogBean = new TCommonDialogBean();
                dialogBean.setTitle(getString(R.string.topic_send_fail_tip_title));
                dialogBean.setContent(sb.toString());
                dialogBean.setContentColor(ThemeConfigUtil.getColor("tabbar_itemTitleNormalColor"));
                dialogBean.setRightButColor(ThemeConfigUtil.getColor("txt_button_Color"));
                dialogBean.setRightButText(getResources().getString(R.string.register_error_btn));
                MessageModel.getInstance().NoTitleDialog(getContext(), dialogBean).call(new Resolve() {
                    @Override
                    public void call(Object o) {
                        openTopicChat(message);
                    }
                });
            } else {
                openTopicChat(message);
            }
        }

        // For any type other than 100, a non-empty session id triggers a reload of that session.
        String sessionId = (String) result.getValue("s_session_id");
        if(!TextUtils.isEmpty(sessionId)){
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
        }
    }

    private void openSingleChat(String talker) {
        MessageModel.getInstance().openChatFragment(getActivity(), "", mMyTmail, talker, MsgConstants.CHAT_SINGLE_MSG, 0);
    }

    private void openTopicChat(CTNMessage message) {
        // Without a returned message, no chat is opened.
        if(message == null){
            return;
        }
        // Builds the session id from the current sender and the message id; the same value is
        // passed in both session argument positions.
        String session = ChatUtils.makeSession(mMyTmail, message.getMsgId());
        MessageModel.getInstance().openChatReplyFragment(getActivity(), mMyTmail, session, MsgConstants.CHAT_TOPIC_MSG, session, message.getMsgId(), 0);
    }

    @ActionReject("topic_sender_action")
    public void sendTopicFail(int resultCode, String resultMessage){
        dismissLoadingDialog();
        // Only result code -1 shows the failure text; any other code just closes the loading
        // dialog.
        if(resultCode == -1){
            ToastUtil.showTextViewPrompt(resultMessage);
        }
    }
}
