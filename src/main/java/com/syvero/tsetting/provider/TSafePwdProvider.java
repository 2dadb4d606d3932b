/*
 * Router entry points, registered under the safePwd host with the toon scheme, for setting,
 * checking and configuring the safe password. setSafePwd saves the switch state taken from an
 * integer resource into SPUtils. checkSafePwd reads that saved value back, so its branch depends
 * on a value stored earlier, for example by setSafePwd. When the switch is closed, both methods
 * pass a fixed password string to TSBRouter, then either run login-or-register or open the given
 * url, and finish the calling activity once that call resolves. Otherwise they start
 * SafePasswordSetActivity at the new-password or old-password step, passing url and params as
 * extras.
 */
package com.syvero.tsetting.provider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.tsetting.R;
import com.syvero.tsetting.router.TSBRouter;
import com.syvero.tsetting.router.TemailModuleRouter;
import com.syvero.tsetting.view.SafePasswordSetActivity;
import com.syvero.tsetting.view.SafePasswordSettingActivity;
import com.syvero.tutils.SPUtils;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import java.util.HashMap;

import static com.syvero.tsetting.config.TSettingConfig.CHANGE_PWD_OLD_CHECK;
import static com.syvero.tsetting.config.TSettingConfig.SAFE_JUMP_PARAMS;
import static com.syvero.tsetting.config.TSettingConfig.SAFE_JUMP_URL;
import static com.syvero.tsetting.config.TSettingConfig.SAFE_PWD_SWITCH_CLOSE;
import static com.syvero.tsetting.config.TSettingConfig.SAFE_PWD_SWITCH_STATE;
import static com.syvero.tsetting.config.TSettingConfig.SET_PWD_INPUT;
import static com.syvero.tsetting.config.TSettingConfig.TYPE;

@RouterModule(host = "safePwd", scheme = "toon")
public class TSafePwdProvider {

    /**
     * 安全密码或安全密码开关
     * @param activity
     */
    @RouterPath("/setSafePwd")
    public void setSafePwd(final Activity activity, String url , HashMap<String, Object> params) {
        // The state comes from a resource rather than user input. It is saved so that later checks
        // read the same value.
        int switchState = activity.getResources().getInteger(R.integer.safe_pwd_switch_state);
        SPUtils.getInstance().put(SAFE_PWD_SWITCH_STATE, switchState);
        if (switchState == SAFE_PWD_SWITCH_CLOSE) { //关闭
            new TSBRouter().setPwd("111111");
            // A null or empty url selects login-or-register. In both routes the calling activity
            // is finished only after the routed call resolves.
            if (TextUtils.isEmpty(url)) { //登录
                new TemailModuleRouter().loginOrRegister(activity).call(new Resolve() {
                    @Override
                    public void call(Object o) {
                        activity.finish();
                    }
                });
            } else { //调用传过来的url
                // The routed target receives the calling activity under the key activity.
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("activity", activity);
                AndroidRouter.open(url, paramsMap).call(new Resolve<Object>() {
                    @Override
                    public void call(Object object) {
                        activity.finish();
                    }
                });
            }
        } else { //打开
            // SET_PWD_INPUT opens the password screen at the first entry of a new password. params
            // and url are carried as extras for SafePasswordSetActivity to read.
            Intent intent = new Intent(activity, SafePasswordSetActivity.class);
            intent.putExtra(TYPE, SET_PWD_INPUT);
            intent.putExtra(SAFE_JUMP_PARAMS, params);
            intent.putExtra(SAFE_JUMP_URL, url);
            activity.startActivity(intent);
        }
    }

    /**
     * 校验安全密码
     * @param activity
     */
    @RouterPath("/checkSafePwd")
    public void checkSafePwd(final Activity activity, String url, HashMap<String, Object> params) {
        // If no value was stored, the SPUtils default for getInt decides which branch runs.
        int switchState = SPUtils.getInstance().getInt(SAFE_PWD_SWITCH_STATE);
        if (switchState == SAFE_PWD_SWITCH_CLOSE) {
            new TSBRouter().checkOldPwd("111111");
            if (TextUtils.isEmpty(url)) { //登录
                new TemailModuleRouter().loginOrRegister(activity).call(new Resolve() {
                    @Override
                    public void call(Object o) {
                        activity.finish();
                    }
                });
            } else { //调用传过来的url
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("activity", activity);
                AndroidRouter.open(url, paramsMap).call(new Resolve<Object>() {
                    @Override
                    public void call(Object object) {
                        activity.finish();
                    }
                });
            }
        } else {
            Intent intent = new Intent(activity, SafePasswordSetActivity.class);
            // CHANGE_PWD_OLD_CHECK opens the password screen at the step that verifies the
            // existing password.
            intent.putExtra(TYPE, CHANGE_PWD_OLD_CHECK);
            intent.putExtra(SAFE_JUMP_PARAMS, params);
            intent.putExtra(SAFE_JUMP_URL, url);
            activity.startActivity(intent);

        }
    }

    /**
     * 打开安全密码设置页面
     * @param activity
     */
    @RouterPath("/openSafePwdSetting")
    public void openSafePwdSetting(final Activity activity) {
        // Opens the safe-password settings screen with no extras.
        Intent intent = new Intent(activity, SafePasswordSettingActivity.class);
        activity.startActivity(intent);
    }
}
