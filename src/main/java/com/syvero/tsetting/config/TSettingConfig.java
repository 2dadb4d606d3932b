/*
 * Shared constants for the password screens: intent-extra keys, the TYPE values that choose which
 * password step a screen shows, request codes, and the key for the safe-password switch state with
 * its three values.
 */
package com.syvero.tsetting.config;

public class TSettingConfig {

    //跳转密码页面
    public static final String TYPE = "type"; //跳转的页面，设置密码、验证密码、验证就密码、输入密码
    /**
     * TYPE values run from 1 to 6 and are sent under the TYPE key, as TSafePwdProvider does with
     * SET_PWD_INPUT and CHANGE_PWD_OLD_CHECK.
     */
    public static final int SET_PWD_INPUT = 1; //设置密码
    public static final int SET_PWD_CHECK = 2; //确认密码
    public static final int CHANGE_PWD_OLD_CHECK = 3; //验证旧密码
    public static final int CHANGE_PWD_INPUT = 4; //设置新密码
    public static final int CHANGE_PWD_NEW_CHECK = 5; //新密码确认
    public static final int CHANGE_PWD_OLD_CLOSE_CHECK = 6;
    public static final String INPUT_PASSWORD = "input_password"; //输入的密码
    public static final String SAFE_JUMP_URL = "url";
    public static final String SAFE_JUMP_PARAMS = "params";
    public static final String IS_FINISH = "is_finish"; //是否结束该页面
    public static final String OLD_PASSWORD = "old_password"; //旧密码
    //修改密码跳转requestCode
    public final static int REQUEST_CODE_1001 = 1001;
    public final static int REQUEST_CODE_1002 = 1002;
    public final static int REQUEST_CODE_1003 = 1003;
    public final static int REQUEST_CODE_1000 = 1000;

    //关闭或初始化安全密码开关状态
    public static final String SAFE_PWD_SWITCH_STATE = "safe_pwd_switch_state"; //开启或关闭安全密码开关状态
    /**
     * These are stored in SPUtils under SAFE_PWD_SWITCH_STATE. TSafePwdProvider compares the
     * stored value with SAFE_PWD_SWITCH_CLOSE to pick its branch.
     */
    public static final int SAFE_PWD_SWITCH_OPEN = 1; //开启安全密码
    public static final int SAFE_PWD_SWITCH_CLOSE = 2; //关闭安全密码
    public static final int SAFE_PWD_SWITCH_REOPEN = 3; //重新设置安全密码
}
