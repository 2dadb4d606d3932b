/*
 * Drives a six-digit safe-password change as a chain of instances of this same activity. Each
 * instance hosts a SafePasswordFragmentNew keypad and handles one step, chosen by the "type"
 * extra: verify the old password, enter a new one, confirm it, or verify and then reset. A
 * complete entry reaches the listener set in setViewListener. That listener either checks the
 * entry through TSBRouter and ends with a result code, or starts the next step for a result,
 * passing old_password and input_password forward. onActivityResult passes results back down the
 * chain, so one back press or one completed change closes every step.
 */
package com.syvero.tsetting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.syvero.tsetting.R;
import com.syvero.tsetting.config.TSettingConfig;
import com.syvero.tsetting.router.TSBRouter;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.StatusBarUtil;
import com.syvero.tutils.ui.ToastUtil;

public class SafePasswordChangeActivity extends FragmentActivity {

    private SafePasswordFragmentNew fragment;
    private int enterType = TSettingConfig.CHANGE_PWD_OLD_CHECK;// 3表示校验原密码，4表示输入新密码，5表示再次输入新密码，6表示校验密码后重置密码
    /**
     * oldPwd is the verified old password handed forward from the old-check step. inputPwd is the
     * new password from the input step, compared against the confirmation entry.
     */
    private String oldPwd, inputPwd;
    /**
     * Result code a step returns when closed by back. A parent receiving it returns it too, so the
     * whole chain unwinds.
     */
    private final int CLOSE_CURRENT_CODE = 10109;

    /**
     * Reads the step and the carried passwords from the launching intent. Without extras the step
     * stays the old-password check and both passwords stay null.
     */
    private void getFrontData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            enterType = getIntent().getExtras().getInt("type", TSettingConfig.CHANGE_PWD_OLD_CHECK);
            inputPwd = getIntent().getExtras().getString("input_password");
            oldPwd = getIntent().getExtras().getString("old_password");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_password_change);
        // Must run before setViewListener and onResume, which branch on enterType.
        getFrontData();
        StatusBarUtil.setColorNoTranslucentWithSkin(this, ThemeConfigUtil
                .getColor("navBar_backgroundColor"));

        ImageView ivArrow = (ImageView) findViewById(R.id.iv_safe_pwd_change_arrow);
        ivArrow.setImageDrawable(ThemeConfigUtil.getDrawableWithColor("icon_navigation_bar_back",
                "navBar_backButtonTintColor"));
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        fragment = new SafePasswordFragmentNew();
        // 45 dp top margin for the tip. The fragment reads it in onCreateView, so it is set before
        // the transaction commits.
        fragment.setMarginTop(ScreenUtil.dp2px(45));
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_safe_pwd_change, fragment);
        transaction.commit();

        // setListener only stores the reference, which is read later when a key is pressed.
        setViewListener();
    }

    @Override
    public void onBackPressed() {
        // Back ends this step with the close code rather than a cancel, and the parent step turns
        // that into its own close.
        setResult(CLOSE_CURRENT_CODE);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks the prompt for the current step. The plain old-password check and any other type
        // fall to the last branch.
        if(enterType == TSettingConfig.CHANGE_PWD_INPUT){
            fragment.showTip(getString(R.string.safe_pwd_input_new_tip));
        } else if(enterType == TSettingConfig.CHANGE_PWD_NEW_CHECK){
            fragment.showTip(getString(R.string.safe_pwd_check_new_tip));
        }else if(enterType == TSettingConfig.CHANGE_PWD_OLD_CLOSE_CHECK){
            fragment.showTip(getString(R.string.safe_pwd_input_tip));
        }else{
            fragment.showTip(getString(R.string.safe_pwd_input_old_tip));
        }
    }

    private void setViewListener() {
        fragment.setListener(new SafePasswordFragmentNew.InputListener() {
            @Override
            public void inputContent(String content) {
                // Acts only on exactly six digits; shorter entries just redraw the dots. For
                // example, the fifth key press updates the image and returns, and the sixth
                // continues below.
                if (content.length() < 6 || content.length() > 6) {
                    fragment.setTextContent();
                    return;
                }
                // Used when this step launches the next one or returns is_finish to its parent.
                Intent intent = new Intent(SafePasswordChangeActivity.this, SafePasswordChangeActivity.class);
                // 再次输入，判断两次的输入是否一致
                if (enterType == TSettingConfig.CHANGE_PWD_NEW_CHECK) {
                    // A mismatch returns RESULT_OK with no data after the animation. The
                    // input-step parent sees request 1001 with null data and goes back to asking
                    // for a new password.
                    if (!TextUtils.equals(inputPwd, content)) {
                        fragment.inputFresh(false, true);
                        fragment.showTip(getResources().getString(R.string.safe_pwd_set_no_same_ip));
                        fragment.setAnimListener(new SafePasswordFragmentNew.AnimListener() {
                            @Override
                            public void dealAfterAnim() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    } else {
                        // A 0 return from resetPwd is taken as success. The old password carried
                        // from the first step is passed along with the confirmed new one.
                        if (new TSBRouter().resetPwd(oldPwd, content) == 0L) {
                            fragment.pwdSetOrCheckRefresh();
                            // is_finish tells the input-step parent to finish too instead of
                            // asking again.
                            intent.putExtra("is_finish", true);
                            //如果是重置密码，结果单独处理，修改密码按原有流程
                            if (SPUtils.getInstance().getInt("safe_pwd_switch_state") == TSettingConfig.SAFE_PWD_SWITCH_REOPEN) {
                                setResult(1003, intent);
                            } else {
                                ToastUtil.showOkToast(getString(R.string.safe_pwd_change_success));
                                setResult(Activity.RESULT_OK, intent);
                            }
                            // On either branch the switch state is then stored as open.
                            SPUtils.getInstance().put("safe_pwd_switch_state", TSettingConfig.SAFE_PWD_SWITCH_OPEN);
                            finish();
                        } else {
                            // A failed reset takes the same path as a mismatch, so the parent asks
                            // for the new password again.
                            fragment.inputFresh(false, false);
                            fragment.showTip(getResources().getString(R.string.safe_pwd_set_no_same_ip));
                            fragment.setAnimListener(new SafePasswordFragmentNew.AnimListener() {

                                @Override
                                public void dealAfterAnim() {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    }
                } else if (enterType == TSettingConfig.CHANGE_PWD_OLD_CHECK || enterType == TSettingConfig.CHANGE_PWD_OLD_CLOSE_CHECK) {
                    // Both old-check types verify the entry first, and any nonzero result counts
                    // as a wrong password.
                    if (new TSBRouter().checkOldPwd(content) == 0L) {
                        fragment.pwdSetOrCheckRefresh();
                        //校验旧密码成功之后：1、重置流程，将密码设置为111111
                        if (enterType == TSettingConfig.CHANGE_PWD_OLD_CLOSE_CHECK) {
                            // Close flow: marks the switch closed, resets the password from the
                            // verified one to the literal six-digit value, and returns 1002.
                            SPUtils.getInstance().put("safe_pwd_switch_state", TSettingConfig.SAFE_PWD_SWITCH_CLOSE);
                            new TSBRouter().resetPwd(content, "111111");
                            setResult(1002);
                            finish();
                        } else {
                            //2、修改密码时，输入旧密码，需要输入新密码了
                            intent.putExtra("type", TSettingConfig.CHANGE_PWD_INPUT);
                            intent.putExtra("old_password", content);
                            startActivityForResult(intent, 1000);

                        }
                    } else {
                        // Wrong old password: stays on this step and shows the error. After the
                        // animation it clears the entry and redraws the empty dots.
                        fragment.inputFresh(false, false);
                        fragment.showTip(getString(R.string.safe_pwd_old_pwd_tip));
                        fragment.setAnimListener(new SafePasswordFragmentNew.AnimListener() {
                            @Override
                            public void dealAfterAnim() {
                                fragment.inputFresh(false, false);
                                fragment.clearContent();
                                fragment.setTextContent();
                            }
                        });
                    }
                } else if (enterType == TSettingConfig.CHANGE_PWD_INPUT) {
                    // Shows the success image and launches the confirmation step with request
                    // 1001, passing the new password as input_password.
                    fragment.inputFresh(true, false);
                    intent.putExtra("type", TSettingConfig.CHANGE_PWD_NEW_CHECK);
                    intent.putExtra("old_password", oldPwd);
                    intent.putExtra("input_password", content);
                    startActivityForResult(intent, 1001);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理密码锁界面回退事件
        if (resultCode == CLOSE_CURRENT_CODE) {
            setResult(CLOSE_CURRENT_CODE);
            finish();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Data with is_finish true means the change completed below, so this step finishes
            // with RESULT_OK. Data without is_finish leaves the step as it is.
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().getBoolean("is_finish")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else {
                // No data means the confirmation failed. This step becomes the input step again
                // and clears the entry.
                enterType = TSettingConfig.CHANGE_PWD_INPUT;
                fragment.showTip(getResources().getString(R.string.safe_pwd_set_no_same_ip));
                fragment.refreshView();
            }

        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Request 1000 is the input step launched from the old check, and its success ends
            // this step too.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 1001 && resultCode == 1003) {
            // Passes the reopen result 1003 up unchanged.
            setResult(1003);
            finish();
        }
    }
}
