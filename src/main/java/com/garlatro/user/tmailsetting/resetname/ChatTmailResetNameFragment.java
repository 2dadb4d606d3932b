/*
 * Lets the user edit one name, chosen by the "fragmentAction" argument: a group's name, their own
 * nickname, or the remark stored for another contact. initDataFromFront reads the arguments, and
 * onCreateContentView binds the fragment to ActionDispatcher, sets the length limit and loads the
 * current value into the edit field as the baseline. Each edit compares the text with that
 * baseline and sets isShowConfirmDialog, which colours the Done button and decides whether back
 * asks to save. Nickname reads and writes are dispatched as ChatTmailResetNameAction to
 * ChatTmailResetNameViewState, whose results return through the @ActionResolve methods. The saving
 * paths end in setResult, which hands the value to the host activity and closes the screen.
 */
package com.garlatro.user.tmailsetting.resetname;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.RippleView;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.customviews.ClearEditText;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.chat.session.util.NoticeMenuUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageConstants;
import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ui.KeyBoardUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import rx.subscriptions.CompositeSubscription;

/**
 * Chat Tmail Reset Name
 *
 */
public class ChatTmailResetNameFragment extends BaseTitleFragment implements Promise {

    /**
     * These action keys select the title, the length limit, how the current value is loaded and
     * how it is saved; the same key is handed back with the result in setResult.
     */
    public static final String RESET_GROUP_NAME_ACTION = "RESET_GROUP_NAME_ACTION";
    public static final String RESET_NICK_NAME_ACTION = "RESET_NICK_NAME_ACTION";
    public static final String RESET_REMARK_ACTION = "RESET_REMARK_ACTION";

    private String mGroupTmail;
    private String mMyTmail;
    private String mOtherTmail;
    /**
     * Read from the arguments; mfragmentAction below gets the same value in setResetAction and is
     * what loading and setResult use.
     */
    private String mFragmentAction;

    private ClearEditText mNameEt;
    private MyHandler myHandler;
    private RippleView mRvFinish;
    private CompositeSubscription mSubscription;

    /**
     * True only while the text is non-blank and differs from mCurrentContent; it drives the Done
     * colour and whether back shows the save prompt.
     */
    private boolean isShowConfirmDialog;
    /**
     * Baseline loaded into the field; clickToComplete does nothing when the edited text equals it.
     */
    private String mCurrentContent = "";
    private String mfragmentAction;
    private int mMaxLength;
    /**
     * Set once an over-limit insertion has been cut to fit; while set, any further over-limit
     * input is dropped whole, and a deletion clears it.
     */
    private boolean isMax = false;
    private NavigationBuilder mNavBuilder;


    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navBuilder) {
        // Build a fresh builder when the base class passes none.
        if (navBuilder == null){
            navBuilder = new NavigationBuilder();
        }
        // Done starts in the disabled colour; only the colour changes later, so taps still reach
        // clickToComplete, which does its own checks.
        navBuilder.setType(3)
                .setTitle(getMiddleTitle())
                .setRight(getString(R.string.tmail_done))
                .setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onBackClick() {
                        onBack();
                    }

                    @Override
                    public void onRightClick() {
                        clickToComplete();
                    }

                    @Override
                    public void onTitleClick(String type) {

                    }
                });
        // changeFinishEnable needs mNavigationBar initialised here before it can recolour the
        // right button.
        mNavigationBar.init(navBuilder);
        mNavBuilder = navBuilder;
        return mNavBuilder;
    }

    /**
     * Unknown or missing action gives an empty title.
     */
    private String getMiddleTitle(){
        if (TextUtils.isEmpty(mFragmentAction)){
            return "";
        }
        String title = "";
        switch (mFragmentAction){
            case RESET_GROUP_NAME_ACTION:
                title = getString(R.string.reset_group_name);
                break;
            case RESET_NICK_NAME_ACTION:
                title = getString(R.string.chat_qr_code_nickname);
                break;
            case RESET_REMARK_ACTION:
                title = getString(R.string.setting_remark_title);
                break;
        }
        return title;
    }

    /**
     * Whitespace-only text becomes "" first, e.g. "   " against baseline "Team" differs, but each
     * case then returns on empty content, so nothing is saved; the keyboard is hidden and the
     * prompt flag cleared before any save.
     */
    private void clickToComplete() {
        if (TextUtils.isEmpty(mFragmentAction)){
            return;
        }
        String content = handleBlankString(mNameEt.getText().toString());
        if(!TextUtils.equals(content,TextUtils.isEmpty(mCurrentContent) ? "" : mCurrentContent)) {
            dismissKeyBoard();
            isShowConfirmDialog = false;
            // The input filter normally caps length, so this catches text already longer than
            // mMaxLength, e.g. more than 160 characters for a group name.
            if (isOverMaxLength(content)) {
                showDialog();
            } else {
                switch (mFragmentAction){
                    case RESET_GROUP_NAME_ACTION:
                        if(TextUtils.isEmpty(content))
                            return;
                        updateChatGroup(mMyTmail, mGroupTmail, content);
                        break;
                    case RESET_NICK_NAME_ACTION:
                        if(TextUtils.isEmpty(content))
                            return;
                        updateTmailNickname(mMyTmail, content);
                        break;
                    case RESET_REMARK_ACTION:
                        if(TextUtils.isEmpty(content))
                            return;
                        updateTmailRemark(mMyTmail, mOtherTmail, content);
                        break;
                }
            }
        }
    }

    /**
     * Only whitespace-only or null input turns into ""; other text is returned untrimmed, so " Bob
     * " stays " Bob ".
     */
    private String handleBlankString(String originalString) {
        if (originalString == null || ((originalString.trim()).length()) == 0) {
            return "";
        } else {
            return originalString;
        }
    }

    @Override
    public View onCreateContentView() {
        final View mView = View.inflate(getActivity(), R.layout.activity_create_chat_group_name, null);
        // Makes this fragment receive results for ChatTmailResetNameAction, which is how
        // getNickName and updateNickName get called; onDestroy unbinds it.
        ActionDispatcher.getInstance().bind(ChatTmailResetNameAction.class, ChatTmailResetNameViewState.class, ChatTmailResetNameFragment.this);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        View mReset_name_line = mView.findViewById(R.id.reset_name_line);
        tvTitle.setVisibility(View.GONE);
        mNameEt = (ClearEditText) mView.findViewById(R.id.et_cgroupname);
        IMSkinUtils.setEditTextCursor(mNameEt);
        mNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit recomputes the prompt flag and the Done colour.
                changeRightButtonColor(s.toString());
            }
        });

        myHandler = new MyHandler(this);
        mRvFinish = (RippleView) mView.findViewById(R.id.rv_reset_tmail_name_finish);
        mRvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToComplete();
            }
        });

        mSubscription = new CompositeSubscription();
        // Order matters: setResetAction sets mfragmentAction and mMaxLength, the filter then uses
        // that limit, and initEditText loads the value through the filter; Done is then set to the
        // disabled colour since the loaded text equals the baseline.
        setResetAction(mFragmentAction);
        checkEditTextLength();
        initEditText();
        changeFinishEnable(false);

        // Message 0 goes to MyHandler, whose only job is to focus the edit field.
        myHandler.sendEmptyMessageAtTime(0, 100);

        IMSkinUtils.setViewBgColor(mView, "backgroundColor_dark");
        IMSkinUtils.setTextColor(mNameEt, "text_main_color");
        IMSkinUtils.setViewBgColor(mReset_name_line, "separator_color");

        return mView;
    }

    private void changeFinishEnable(boolean enable) {
        if(enable)
            mNavigationBar.refreshRightColorName("navBar_rightTitleColor");
        else
            mNavigationBar.refreshRightColorName("navBar_titleDisableColor");
    }

    @Override
    public void initDataFromFront() {
        // Without an action the three tmail fields stay null; "talkerTmail" is the group's tmail.
        Bundle mBundle = getArguments();
        if(null == mBundle)
            return;
        mFragmentAction = mBundle.getString("fragmentAction");
        if (TextUtils.isEmpty(mFragmentAction)){
            return;
        }
        mGroupTmail = mBundle.getString("talkerTmail");
        mMyTmail = mBundle.getString("myTmail");
        mOtherTmail = mBundle.getString("otherTmail");
    }


    public void showLoadingDialog(String message) {
        showLoadingDialog(true, message);
    }

    public void cancelLoadingDialog() {
        dismissLoadingDialog();
    }

    public void showToast(String content) {
        ToastUtil.showTextViewPrompt(content);
    }

    /**
     * The baseline is set before setText so the text watcher sees the loaded text as unchanged;
     * the keyboard is opened 500 ms later from a Timer.
     */
    public void setEditTextContent(String content) {
        if(null == getActivity())
            return;
        mCurrentContent = TextUtils.isEmpty(content)? "" : content;

        mNameEt.setText(content);
        mNameEt.setSelection(content.length());
        final InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(mNameEt, 0);
                }
            }
        }, 500);
    }

    public void setEditTextFilter(InputFilter[] inputFilter) {
        if(null != mNameEt && null != inputFilter)
            mNameEt.setFilters(inputFilter);
    }

    public void changeRightButtonStatus(final String content) {
        changeRightButtonColor(content);
    }

    public void showFailDialog(String content) {
        if(TextUtils.isEmpty(content))
            return;

        MessageModel.getInstance().showDialogWithNoBtn(getActivity(), null, content);
    }

    public void dismissKeyBoard() {
        if (null == getActivity())
            return;
        KeyBoardUtil.hideSoftInput(getActivity());
    }

    private void onBack() {
        if (null == getActivity())
            return;
        dismissKeyBoard();
        showConfirmDialog();
    }

    /**
     * With unsaved edits the back press is consumed and the save prompt shown; otherwise the
     * keyboard is hidden and false lets normal back handling run.
     */
    @Override
    public boolean onBackPress() {
        if (isShowConfirmDialog) {
            onBack();
            return true;
        } else {
            dismissKeyBoard();
        }

        return false;
    }


    /**
     * With nothing to save this just triggers the activity's back; otherwise answer 1 saves
     * through clickToComplete and 2 leaves unsaved, both after clearing the flag so the next back
     * press does not prompt again.
     */
    public void showConfirmDialog() {
        if (!isShowConfirmDialog) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }

        MessageModel.getInstance().showDialogWithNoTitle(getActivity(), getString(R.string.update_group_name_confirm), getString(R.string.not_save), getString(R.string.save), new Resolve<Integer>() {
            @Override
            public void call(Integer i) {
                isShowConfirmDialog = false;
                if (i == 1) {
                    clickToComplete();
                } else if (i == 2) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }

        });
    }

    /**
     * Unsubscribes and unbinds from ActionDispatcher before the base class tears the fragment
     * down.
     */
    @Override
    public void onDestroy() {
        if (mSubscription != null) {
            if (!mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        }
        ActionDispatcher.getInstance().unBind(ChatTmailResetNameAction.class, ChatTmailResetNameFragment.this);
        mNameEt = null;
        mMyTmail = null;
        mGroupTmail = null;
        mCurrentContent = null;
        super.onDestroy();
    }


    private void initEditText() {
        setEditTextContent(mGroupTmail, mMyTmail, mOtherTmail);

        mNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });
    }

    /**
     * All actions use the same rule: baseline "Alice" and text "Alice " differ and are non-blank,
     * so the flag becomes true and Done gets the enabled colour.
     */
    private void changeRightButtonColor(final String content){
        if (TextUtils.isEmpty(mFragmentAction)){
            return;
        }
        boolean isContentBlank = content == null || TextUtils.isEmpty(content.trim());
        switch (mFragmentAction){
            case RESET_GROUP_NAME_ACTION:
                isShowConfirmDialog = !isContentBlank && !TextUtils.equals(content, mCurrentContent);
                break;
            case RESET_NICK_NAME_ACTION:
            case RESET_REMARK_ACTION:
                isShowConfirmDialog = !isContentBlank && !TextUtils.equals(content, mCurrentContent);
                break;
        }

        changeFinishEnable(isShowConfirmDialog);

    }

    private void showDialog() {
        MessageModel.getInstance().showDialogWithNoBtn(getActivity(), null, getString(R.string.chat_group_name_maxlength));
    }

    /**
     * Result of the get_nick_name dispatch; an empty nickname leaves the field and baseline
     * untouched.
     */
    @ActionResolve("get_nick_name")
    public void getNickName(LightBundle bundle){
        String nickName = (String) bundle.getValue("a_nick_name");
        if (!TextUtils.isEmpty(nickName)){
            setEditTextContent(nickName);
        }
    }

    /**
     * Result of the update_nick_name dispatch: shows a toast, caches the new nickname in
     * NoticeMenuUtils.privateNameMaps under my tmail, then returns it and closes.
     */
    @ActionResolve("update_nick_name")
    public void updateNickName(LightBundle bundle){
        ToastUtil.showTextViewPrompt(IMContextUtils.getAppContext().getString(R.string.update_group_name_success));
        String nickName = (String) bundle.getValue("a_nick_name");
        NoticeMenuUtils.privateNameMaps.put(mMyTmail, nickName);
        setResult(nickName);
    }

    /**
     * The weak reference keeps a pending message from holding the fragment; the message does
     * nothing once the fragment is collected or mNameEt was cleared in onDestroy.
     */
    static class MyHandler extends Handler {
        WeakReference<ChatTmailResetNameFragment> weakReference;

        public MyHandler(ChatTmailResetNameFragment activity) {
            this.weakReference = new WeakReference<ChatTmailResetNameFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatTmailResetNameFragment activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if(null != activity.mNameEt){
                activity.mNameEt.requestFocus();
            }
        }
    }

    @Override
    public void resolve(String action, LightBundle throughData) {

    }

    @Override
    public void reject(String action, int code, String msg) {
    }

    /**
     * Group names get a limit of 160; nickname, remark and any other action get 18.
     */
    public void setResetAction(String fragmentAction){
        mfragmentAction = fragmentAction;
        switch (fragmentAction){
            case RESET_GROUP_NAME_ACTION:
                mMaxLength = 160;
                break;
            case RESET_NICK_NAME_ACTION:
            case RESET_REMARK_ACTION:
            default:
                mMaxLength = 18;
                break;
        }
    }

    /**
     * The filter works out the resulting text in sb so the Done state matches it before the edit
     * lands. Example with limit 18: dest has 16 characters and 5 are pasted, 21 > 18 so cha = 2
     * and the first 2 are inserted and isMax set; the next over-limit input returns "" and calls
     * showOverLengthDialog, and a deletion (empty source) clears isMax.
     */
    public void checkEditTextLength() {
        setEditTextFilter(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength) {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                int destCount = dest.toString().length();
                int sourceCount = source.toString().length();
                StringBuilder sb = new StringBuilder(dest.toString());
                if (!TextUtils.isEmpty(source.toString()) && sourceCount + destCount > mMaxLength) {
                    int cha = mMaxLength - destCount;
                    if (cha < sourceCount) {
                        sourceCount = cha;
                    }
                    CharSequence returnSource;
                    if (isMax) {
                        returnSource = "";
                        showOverLengthDialog();
                    } else {
                        isMax = true;
                        returnSource = source.subSequence(0, sourceCount);
                        sb.insert(dstart, returnSource);
                    }
                    changeRightButtonStatus(sb.toString());
                    return returnSource;
                } else {
                    if (source.toString().equals("")) {
                        sb.delete(dstart, dend);
                        isMax = false;
                    } else {
                        sb.insert(dstart, source.toString());
                    }
                    changeRightButtonStatus(sb.toString());
                    return source;
                }
            }
        }});
    }

    /**
     * Group names come from the local database through ChatGroupMemberModel, "" when absent; the
     * nickname is fetched by dispatch and arrives later in getNickName; the remark comes from
     * ChatUtils.getTmailRemark.
     */
    public void setEditTextContent(String groupTmail, String myTmail, String otherTmail) {
        switch (mfragmentAction){
            case RESET_GROUP_NAME_ACTION:
                if(!TextUtils.isEmpty(groupTmail)){
                    ChatGroupMemberModel model = new ChatGroupMemberModel();
                    TNPGroupChat tnpgc = model.getGroupChatInfoFromDB(myTmail, groupTmail);
                    setEditTextContent((tnpgc == null || TextUtils.isEmpty(tnpgc.getGroupName())) ? "" : tnpgc.getGroupName());
                }
                break;
            case RESET_NICK_NAME_ACTION:
                if(!TextUtils.isEmpty(myTmail)){
                    ActionDispatcher.getInstance().dispatch(ChatTmailResetNameAction.getNickNameAction(myTmail));
                }
                break;
            case RESET_REMARK_ACTION:
                setEditTextContent(ChatUtils.getTmailRemark(myTmail, otherTmail));
                break;
        }
    }

    /**
     * The ViewState uploads the nickname and resolves "update_nick_name", which lands in
     * updateNickName.
     */
    public void updateTmailNickname(String myTmail, String nickName) {
        if (TextUtils.isEmpty(myTmail)){
            return;
        }

        ActionDispatcher.getInstance().dispatch(ChatTmailResetNameAction.updateNickNameAction(myTmail, nickName));
    }

    public void updateTmailRemark(String myTmail, String otherTmail, String remark) {
        // The remark is the name my contact is stored under; the chat and its settings refresh their
        // header on the broadcast.
        CdtpContact contact = ContactManager.getInstance().getContact(otherTmail, myTmail);
        // With no stored contact nothing is saved and the screen stays open.
        if (contact == null) {
            return;
        }
        contact.setName(remark);
        ContactManager.getInstance().updateContact(contact);
        // Both tmails go on the intent so listeners can tell which conversation's remark changed.
        Intent intent = new Intent(MessageConstants.ACTION_TMAIL_REMARK);
        intent.putExtra("myTmail", myTmail);
        intent.putExtra("other_tmail", otherTmail);
        RxBus.getInstance().send(intent);
        setResult(remark);
    }

    public void updateChatGroup(String myTmail, String groupTmail, String name) {
    }

    /**
     * Counts characters as String.length does, in UTF-16 units.
     */
    public boolean isOverMaxLength(String content) {
        return content.length() > mMaxLength;
    }

    public void showOverLengthDialog() {

    }

    /**
     * The host receives the value keyed by the action and is then sent back; hosted elsewhere,
     * nothing is reported and the screen stays.
     */
    public void setResult(String result){
        if (getActivity() instanceof SingleFragmentActivity){
            SingleFragmentActivity atv = (SingleFragmentActivity)getActivity();
            atv.onFragmentResult(mfragmentAction, result);
            atv.onBackPressed();
        }
    }
}
