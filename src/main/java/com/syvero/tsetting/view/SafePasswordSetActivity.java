/*
 * Collects a six-digit safe password on a full-screen page that hosts SafePasswordFragmentNew, and
 * acts on each entry according to the type passed in the launching intent. A first entry
 * relaunches this same activity with type SET_PWD_CHECK and the typed value as input_password,
 * then finishes, so the confirm step always runs in a new instance. The confirm step compares the
 * two entries and saves through TSBRouter.setPwd. The old-password step checks through
 * TSBRouter.checkOldPwd. On success both open jumpUrl through AndroidRouter, or the login/register
 * flow when there is no url, and finish once that call resolves.
 */
package com.syvero.tsetting.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.syvero.tsetting.R;
import com.syvero.tsetting.config.TSettingConfig;
import com.syvero.tsetting.router.TSBRouter;
import com.syvero.tsetting.router.TemailModuleRouter;
import com.syvero.tutils.ui.StatusBarUtil;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import java.util.HashMap;

/**
 * 设置安全密码界面
 */
public class SafePasswordSetActivity extends FragmentActivity {

    /**
     * Created in onCreate before setViewListener and onResume touch it, so every later call can
     * rely on it being non-null.
     */
    private SafePasswordFragmentNew fragment;
    //1为首次设置，2为验证重复密码，3为输入旧密码界面
    private int enterType = TSettingConfig.SET_PWD_INPUT;
    /**
     * Holds the first entry carried into the confirm instance. It becomes null if the extras exist
     * but lack input_password, and TextUtils.equals then treats any entry as a mismatch.
     */
    private String inputPwd = "";

    /**
     * The destination opened after success, with its parameters; both are forwarded unchanged on
     * every relaunch of this activity.
     */
    private HashMap<String, Object> jumpParams;
    private String jumpUrl;

    /**
     * With no intent or no extras, every field keeps its default, so the page starts as a first
     * entry (SET_PWD_INPUT) with an empty stored password.
     */
    private void getFrontData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            enterType = bundle.getInt("type", TSettingConfig.SET_PWD_INPUT);
            inputPwd = bundle.getString("input_password");
            jumpUrl = bundle.getString("url");
            jumpParams = (HashMap<String, Object>) bundle.getSerializable("params");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setColorNoTranslucentWithSkin(this, getResources().getColor(R.color.color_1F2022));
        setContentView(R.layout.activity_set_safe_password);

        getFrontData();

        fragment = new SafePasswordFragmentNew();
        Bundle args = new Bundle();
        // The fragment gets an empty bundle, so none of the launch extras reach it; the activity
        // drives it through direct calls instead.
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_safe_pwd_set, fragment);
        transaction.commit();

        // The listener reads enterType, inputPwd and jumpUrl only when an entry completes, after
        // getFrontData has filled them.
        setViewListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chooses the prompt from enterType on every resume. The old-password step asks for the
        // current password, the confirm step asks to repeat it, and any other type shows the
        // first-entry prompt.
        if (enterType == TSettingConfig.CHANGE_PWD_OLD_CHECK) {
            fragment.showTip(getString(R.string.safe_pwd_input_tip));
        } else if (enterType == TSettingConfig.SET_PWD_CHECK) {
            fragment.showTip(getString(R.string.safe_pwd_check_new_tip));
        } else  {
            fragment.showTip(getString(R.string.safe_pwd_set_tip));
        }
    }

    private void setViewListener() {
        //设置输入监听
        fragment.setListener(new SafePasswordFragmentNew.InputListener() {
            @Override
            public void inputContent(String content) {
                // The callback also fires for partial input, so anything other than exactly six
                // characters returns here; for example, a five-character entry does nothing.
                if (content.length() < 6 || content.length() > 6) {
                    return;
                }

                // Targets this same class; only the mismatch path and the first-entry path
                // actually launch it.
                Intent intent = new Intent(SafePasswordSetActivity.this, SafePasswordSetActivity.class);
                if (enterType == TSettingConfig.SET_PWD_CHECK) {
                    if (!TextUtils.equals(inputPwd, content)) {
                        fragment.showTip(getString(R.string.safe_pwd_set_no_same_ip));
                        fragment.inputFresh(false, false);
                        // The relaunch waits until the fragment's animation ends, so the mismatch
                        // tip and animation are seen before the page restarts.
                        fragment.setAnimListener(new SafePasswordFragmentNew.AnimListener() {
                            @Override
                            public void dealAfterAnim() {
                                // A mismatch throws both entries away. The intent carries no type,
                                // so it restarts at the first entry, with url and params carried
                                // over.
                                intent.putExtra("url", jumpUrl);
                                intent.putExtra("params", jumpParams);
                                startActivity(intent);
                                finish();
                            }
                        });
                        return;
                    }
                    TSBRouter router = new TSBRouter();
                    // Only a return of 0 counts as saved. Any other value runs the fragment
                    // animation, clears the input once it ends, and stays on the confirm step.
                    if (router.setPwd(content) == 0) {
                        fragment.pwdSetOrCheckRefresh(false);
                    } else {
                        fragment.inputFresh(false, true);
                        fragment.setAnimListener(new SafePasswordFragmentNew.AnimListener() {
                            @Override
                            public void dealAfterAnim() {
                                fragment.inputFresh(false, false);
                            }
                        });
                        return;
                    }

                    // A null or empty url sends the user to login/register. The page closes only
                    // when that call resolves.
                    if (TextUtils.isEmpty(jumpUrl)) {
                        new TemailModuleRouter().loginOrRegister(SafePasswordSetActivity.this)
                                .call(new Resolve() {
                            @Override
                            public void call(Object data) {
                                finish();
                            }
                        });
                    } else {
                        // A missing or empty map is replaced. A non-empty one is changed in place,
                        // and this activity is put in under "activity" for the target to use.
                        if (jumpParams == null || jumpParams.isEmpty()) {
                            jumpParams = new HashMap<>();
                        }
                        jumpParams.put("activity", SafePasswordSetActivity.this);
                        AndroidRouter.open(jumpUrl, jumpParams).call(new Resolve<Object>() {
                            @Override
                            public void call(Object data) {
                                finish();
                            }
                        });
                    }
                } else if (enterType == TSettingConfig.CHANGE_PWD_OLD_CHECK) {
                    TSBRouter router = new TSBRouter();
                    // A return of 0 passes the check. Any other value shows the old-password tip
                    // and clears the entry after the animation, leaving the user on this step.
                    if (router.checkOldPwd(content) == 0) {
                        fragment.pwdSetOrCheckRefresh();
                    } else {
                        fragment.inputFresh(false, true);
                        fragment.showTip(getString(R.string.safe_pwd_old_pwd_tip));
                        fragment.setAnimListener(new SafePasswordFragmentNew.AnimListener() {
                            @Override
                            public void dealAfterAnim() {
                                fragment.clearContent();
                                fragment.setTextContent();
                            }
                        });
                        return;
                    }

                    if (TextUtils.isEmpty(jumpUrl)) {
                        new TemailModuleRouter().loginOrRegister(SafePasswordSetActivity.this)
                                .call(new Resolve() {
                            @Override
                            public void call(Object data) {
                                finish();
                            }
                        });
                    } else {
                        if (jumpParams == null || jumpParams.isEmpty()) {
                            jumpParams = new HashMap<>();
                        }
                        jumpParams.put("activity", SafePasswordSetActivity.this);
                        AndroidRouter.open(jumpUrl, jumpParams).call(new Resolve<Object>() {
                            @Override
                            public void call(Object data) {
                                finish();
                            }
                        });
                    }
                } else {
                    // Reached for SET_PWD_INPUT and for any type value not handled above, so
                    // unknown types behave as a first entry.
                    fragment.inputFresh(true, false);
                    intent.putExtra("type", TSettingConfig.SET_PWD_CHECK);
                    intent.putExtra("input_password", content);
                    intent.putExtra("url", jumpUrl);
                    intent.putExtra("params", jumpParams);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means this page can only be left through the success or restart
        // paths above.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
