/*
 * Takes a list of accounts from the intent and logs in and syncs them one at a time, showing
 * progress in a step view. For each account, initStepView picks the description and step labels by
 * login type and calls loginTmail. onLoginResp sets the starting step, and each successful
 * onSyncTemailInfo moves one step forward. Result 5 moves on to the next account or, after the
 * last one, opens the main screen. Callbacks for other accounts are ignored by comparing against
 * mCurrentTmail, and any failure shows a dialog that either retries the current account or closes
 * the activity.
 */
package com.garlatro.user.init;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleActivity;
import com.garlatro.base.ui.customView.CommonDialogView;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.listener.IChatListener;
import com.garlatro.service.listener.OnCdtpConnectionListener;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.garlatro.user.init.view.InitTransferView;
import com.garlatro.user.init.view.StepView;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.NetworkUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TmailInitActivity extends BaseTitleActivity {

    private TmailInitManager mInitManager;
    private List<String> mLoginTmails;
    private InitTransferView mTransferView;
    StepView mStepView;

    private CommonDialogView mDialog;
    /**
     * The login type comes from the intent: 1 selects the new-account texts, 2 the import texts,
     * and any other value the automatic texts.
     */
    private int mLoginType = 0;
    /**
     * Position in mLoginTmails of the account being processed; getCurrentTmail derives
     * mCurrentTmail from it.
     */
    private int mTmailIndex;

    String mCurrentTmail;
    /**
     * The step shown in mStepView. It is reset to 0 for each account and raised by syncAccountInfo
     * and syncStepAnimation.
     */
    int mCurrentStep;

    @Override
    public View onCreateContentView() {
        setHeaderVisibility(View.GONE);
        View contentView = View.inflate(this, R.layout.activity_init, null);

        mStepView = contentView.findViewById(R.id.step_view);
        mTransferView = contentView.findViewById(R.id.transfer_view);
        // The listeners are registered here and removed in onDestroy. Until initStepView sets
        // mCurrentTmail, they ignore every callback.
        NativeApiServices.ChatServer.addListener(mChatListener);
        NativeApiServices.addConnectionListener(mConnectListener);
        return contentView;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Intent intent = getIntent();
        if (intent != null) {
            mLoginTmails = (List<String>) intent.getSerializableExtra("tmail_init_login_tmails");
            mLoginType = intent.getIntExtra("tmail_init_login_type",0);
        }
    }

    @Override
    public void initDataForActivity() {
        // A missing or empty list closes the screen at once, because there is no account to
        // initialize.
        if (mLoginTmails == null || mLoginTmails.isEmpty()) {
            finish();
            return;
        }
        mTmailIndex = 0;
        initStepView();
    }

    private void initStepView() {
        String currentTmail = getCurrentTmail();
        // A null or empty entry stops the flow here without logging in. This also happens when the
        // index has run past the end of the list.
        if (TextUtils.isEmpty(currentTmail)) {
            return;
        }
        String desc;
        List<String> listSteps;
        if (mLoginType == 1) {
            desc = String.format(getString(R.string.tmail_init_new_account_desc),currentTmail);
            listSteps = Arrays.asList(getResources().getStringArray(R.array.tmail_init_new_list));
        } else if (mLoginType == 2) {
            desc = String.format(getString(R.string.tmail_init_import_account_desc),currentTmail);
            listSteps = Arrays.asList(getResources().getStringArray(R.array.tmail_init_import_list));
        } else {
            if (mLoginTmails != null && mLoginTmails.size() >= 8) {
                //8个及以上t邮箱时使用另一种描述
                desc = String.format(getString(R.string.tmail_init_auto_account_more_desc),currentTmail);
            } else {
                desc = String.format(getString(R.string.tmail_init_auto_account_desc),currentTmail);
            }
            listSteps = Arrays.asList(getResources().getStringArray(R.array.tmail_init_auto_list));
        }
        mTransferView.setInitDesc(desc);
        mStepView.setStepDesc(listSteps);
        // The step is reset to 0 in both the view and mCurrentStep before login, so
        // syncAccountInfo's guard passes again for each new account.
        mStepView.setCurrentStep(mCurrentStep = 0);
        loginTmail(currentTmail);
    }

    private String getCurrentTmail() {
        // An index past the end gives null; for example, with 3 accounts, index 3 gives null.
        mCurrentTmail = mTmailIndex >= mLoginTmails.size() ? null : mLoginTmails.get(mTmailIndex);
        return mCurrentTmail;
    }

    final void loginTmail(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            return;
        }
        if (mInitManager == null) {
            mInitManager = new TmailInitManager();
        }
        // The account is prepared and then marked as logged in. The step flow continues only when
        // onLoginResp or onSyncTemailInfo reports on this account.
        mInitManager.prepareTmail(this, tmail, "123");
        mInitManager.loginSuccess(tmail);
    }

    private OnCdtpConnectionListener mConnectListener = new OnCdtpConnectionListener() {
        @Override
        public void onLoginResp(String tmail, int errorCode) {
            if (!TextUtils.equals(tmail, mCurrentTmail)) {
                return;
            }
            // Error codes 200 and 0 count as success; any other code shows the retry dialog.
            if (errorCode == 200 || errorCode == 0 ){
                syncAccountInfo();
            }else {
                showErrorDialog();
            }
        }
    };

    private IChatListener mChatListener = new IChatListener() {


        @Override
        public void onSyncSessionList(ArrayList<CTNSession> list, String currentTmail) {

        }

        @Override
        public void onSyncSession(String ddaid) {

        }

        @Override
        public void onRecvOfflineMsgs(ArrayList<CTNMessage> msgList) {

        }

        @Override
        public void onSyncTemailInfo(String tmail, int step, int result, CdtpError err) {
            if (!TextUtils.equals(tmail, mCurrentTmail)) {
                return;
            }
            // A result of 3, 4 or 5 counts as success whatever err holds. Otherwise err must be
            // non-null with code 0 or 200. For example, result 1 with error code 200 passes, while
            // result 1 with a null err fails.
            boolean success =  (result == 3) || (result == 4) || (result == 5) || (err != null && (err.getErrorCode() == 0 || err.getErrorCode() == 200));
            if (!success) {
                showErrorDialog();
                return;
            }
            syncStepAnimation(result);
        }

        @Override
        public void onDisturbed(String fromTmail, boolean status) {

        }

        @Override
        public void onSessionArchived(String ddaId, boolean archived) {

        }

        @Override
        public void onMsgSticked(CTNMessage message, boolean isSticked) {

        }

        @Override
        public void onRecvMsg(ArrayList<CTNMessage> recvMsgs) {

        }

        @Override
        public void onSyncBatchSession(ArrayList<CTNSession> sessionList, String ddaid) {

        }

        @Override
        public void onMsgDeleted(String fromUserId, String messageId) {

        }

        @Override
        public void onRecvMsgAck(CTNMessage msg, int ack) {

        }

        @Override
        public void onMsgReplyCountUpdated(ArrayList<CTNMessage> msgList) {

        }

        @Override
        public void onMsgRevoked(String s, String s1) {

        }

        @Override
        public void onSyncUnreadCount(ArrayList<CTNSession> sessionList) {

        }

        @Override
        public void onGroupAtMsgCountChanged(String ddaId, int msgCount) {

        }

        @Override
        public void onMsgBurned(String fromUserId, String messageId) {

        }
    };


    //同步帐号信息
    private void syncAccountInfo() {
        // Only the first successful login for an account sets the starting step. The guard reads
        // the view's step rather than mCurrentStep, so once the view is past step 0, further calls
        // do nothing.
        if (mStepView.getCurrentStep() > 0) {
            return;
        }
        if (mLoginType == 1) {
            // Types 1 and 2 start at step 2, and every other type starts at step 1.
            mCurrentStep = 2;
        } else if (mLoginType == 2) {
            mCurrentStep = 2;
        } else {
            mCurrentStep = 1;
        }
        // The view update is posted to the main thread. It checks mStepView, which onDestroy sets
        // to null.
        TaskDispatcher.postMain(() -> {
            if (mStepView != null) {
                mStepView.setCurrentStep(mCurrentStep);
            }
        });
    }

    private void syncStepAnimation(int step) {
        // mCurrentStep is incremented when the callback arrives, outside the posted task. Several
        // quick callbacks therefore each add one before the view shows any of them.
        mCurrentStep++;
        TaskDispatcher.postMain(() -> {
            if (mStepView == null) {
                return;
            }
            mStepView.setCurrentStep(mCurrentStep);

            // After 500 ms, only result 5 finishes the current account. At the last index the main
            // activity opens. Otherwise the index advances and initStepView starts the next
            // account from step 0.
            TaskDispatcher.postMainDelayed(() -> {
                if (mStepView == null) {
                    return;
                }
                if (step == 5) {
                    if (mTmailIndex == mLoginTmails.size() - 1) {
                        //最后一个t邮箱同步结束
                        MessageModel.getInstance().openMainActivity(TmailInitActivity.this);
                    } else {
                        mTmailIndex++;
                        initStepView();
                    }
                }
            }, 500);
        });

    }

    private void showErrorDialog() {
        TaskDispatcher.postMain(() -> {
            // The dialog is built once and reused. The isShowing check keeps repeated failures
            // from showing it twice.
            if (mDialog == null) {
                mDialog = new CommonDialogView(TmailInitActivity.this, true, TmailInitActivity.this.getString(R.string.tmail_init_fail_desc), TmailInitActivity.this.getResources().getColor(R.color.c14), 0, new CommonDialogView.DialogViews_ask() {
                    @Override
                    public void doOk() {
                        // Without a network, retry only shows a toast. With a network, it resets
                        // the step to 0 and logs in the same account again.
                        if (!NetworkUtils.isNetworkAvailable(TAppManager.getContext())) {
                            ToastUtil.showVerboseToast(TmailInitActivity.this.getString(R.string.message_no_net_hint));
                        } else {
                            mStepView.setCurrentStep(mCurrentStep = 0);
                            loginTmail(mCurrentTmail);
                        }
                    }

                    @Override
                    public void doCancel() {
                        // Cancel closes the activity and skips any accounts not yet processed.
                        finish();
                    }
                    @Override
                    public void doDismiss() {
                    }
                });
                mDialog.confirm.setText(TmailInitActivity.this.getString(R.string.tmail_init_fail_retry));
                mDialog.cancel.setText(TmailInitActivity.this.getString(R.string.cancel));
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fields are set to null so that delayed tasks already posted find mStepView null and
        // return without touching the views.
        if (mTransferView != null) {
            mTransferView.stopTranslate();
            mTransferView = null;
        }
        if (mChatListener != null) {
            NativeApiServices.ChatServer.removeListener(mChatListener);
            mChatListener = null;
        }
        if (mConnectListener != null) {
            NativeApiServices.removeConnectionListener(mConnectListener);
            mConnectListener = null;
        }
        mStepView = null;
    }

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        return builder;
    }
}
