/*
 * Settings page with a switch that turns safe-password checking on or off, and a change-password
 * row shown only while the switch is on. The starting state comes from the stored
 * "safe_pwd_switch_state" value. Touching the switch never toggles it directly. Instead it opens
 * SafePasswordChangeActivity with request 1000, in a mode that depends on whether the switch is
 * currently on. The switch and row are updated only in onActivityResult, from result code 1002
 * (off) or 1003 (on).
 */
package com.syvero.tsetting.view;

import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.base.BaseStyleTitleActivity;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tsetting.R;
import com.syvero.tsetting.config.TSettingConfig;
import com.syvero.tutils.SPUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.font.FontConvertUtil;

/**
 * 设置安全密码主页
 */
public class SafePasswordSettingActivity extends BaseStyleTitleActivity implements View.OnClickListener {

    private RelativeLayout rlResetPwd;
    private RelativeLayout rlPwdSwitch;
    private CheckBox ckSwitch;
    private View vDivider;
    /**
     * Derived once when the view is created; later switch changes alter only the views, not this
     * field or ckState.
     */
    private boolean switchStatus;
    private int ckState;

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        navigationBar.init(new NavigationBuilder()
                .setTitle(getString(R.string.safe_pwd_setting))
                .setType(1)
                .setNavigationBarListener(new INavigationBarBackListener() {
                    @Override
                    public void onBackClick() {
                        onBackPressed();
                    }
                }));
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_safe_pwd_set, null);
        view.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor_dark"));
        ckState = SPUtils.getInstance().getInt("safe_pwd_switch_state");
        rlResetPwd = (RelativeLayout) view.findViewById(R.id.rl_reset_pwd);
        rlPwdSwitch = (RelativeLayout) view.findViewById(R.id.rl_pwd_switch);
        TextView tvChangePwd = (TextView) view.findViewById(R.id.tv_change_pwd);
        TextView tvPwdSwitch = (TextView) view.findViewById(R.id.tv_pwd_switch);
        TextView tvPwdSwitchTip = (TextView) view.findViewById(R.id.tv_pwd_switch_tip);

        tvChangePwd.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        tvPwdSwitch.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        tvPwdSwitchTip.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color"));
        rlResetPwd.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color"));
        rlPwdSwitch.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color"));
        view.findViewById(R.id.ll_content_view).setBackgroundColor(ThemeConfigUtil.getColor("list_background_color"));
        vDivider = view.findViewById(R.id.v_setting_safe_pwd);
        vDivider.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));

        tvChangePwd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConvertUtil.getRealFloatValue("DX1", 16));
        tvPwdSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConvertUtil.getRealFloatValue("DX1", 16));

        ckSwitch = (CheckBox) view.findViewById(R.id.ck_pwd_switch);
        // Only SAFE_PWD_SWITCH_OPEN counts as on. Any other stored value, including
        // SAFE_PWD_SWITCH_REOPEN, starts the switch off with the row and divider hidden.
        switchStatus = ckState == TSettingConfig.SAFE_PWD_SWITCH_OPEN;
        ckSwitch.setChecked(switchStatus);
        rlResetPwd.setVisibility(switchStatus ? View.VISIBLE : View.GONE);
        vDivider.setVisibility(switchStatus ? View.VISIBLE : View.GONE);
        // Returning true for every event consumes the touch, so the CheckBox never flips itself.
        // Only ACTION_DOWN starts a flow, which keeps one tap from launching twice.
        ckSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (ckSwitch.isChecked()) {
                        //关闭安全密码验证
                        Intent intent = new Intent(SafePasswordSettingActivity.this, SafePasswordChangeActivity.class);
                        // Turning off first asks for the current password through the close-check
                        // mode.
                        intent.putExtra("type", TSettingConfig.CHANGE_PWD_OLD_CLOSE_CHECK);
                        startActivityForResult(intent, 1000);
                    } else {
                        //开启安全密码验证
                        SPUtils.getInstance().put("safe_pwd_switch_state", TSettingConfig.SAFE_PWD_SWITCH_REOPEN);
                        Intent intent = new Intent(SafePasswordSettingActivity.this, SafePasswordChangeActivity.class);
                        intent.putExtra("type", TSettingConfig.CHANGE_PWD_INPUT);
                        // A fixed old_password extra goes with the plain input mode, so enabling
                        // asks only for a new password.
                        intent.putExtra("old_password", "111111");
                        startActivityForResult(intent, 1000);
                    }
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void setViewListener() {
        super.setViewListener();
        // Only the reset row is registered here; the switch is handled by its touch listener.
        rlResetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_reset_pwd){
            //跳转到修改安全密码界面
            Intent intent = new Intent(this, SafePasswordChangeActivity.class);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three launches use request 1000. Code 1002 hides the row and divider and unchecks
        // the switch, code 1003 shows them and checks it, and any other code, such as a cancel,
        // leaves the page unchanged.
        if (requestCode == 1000) {
            if (resultCode == 1002) {
                rlResetPwd.setVisibility(View.GONE);
                vDivider.setVisibility(View.GONE);
                ckSwitch.setChecked(false);
            } else if (resultCode == 1003){
                rlResetPwd.setVisibility(View.VISIBLE);
                vDivider.setVisibility(View.VISIBLE);
                ckSwitch.setChecked(true);
            }
        }
    }
}
