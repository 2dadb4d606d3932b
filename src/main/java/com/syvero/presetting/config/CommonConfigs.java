/*
 * Shared constants: the server return codes for an empty user and an expired token, a request code
 * for launching screens, a prompt string, and resource and field names.
 */
package com.syvero.presetting.config;

public class CommonConfigs {

    public static final String CODE_OF_USER_EMPTY = "10601012"; //用户为空时服务端返回码
    public static final String CODE_OF_TOKEN_ABATE_ = "10601007"; //token过期时服务端返回码

    /**
     * These two are not final, so any code can change them at runtime.
     */
    public static int COMMON_REQUEST_CODE = 10000;//界面跳转请求码
    public static String COMMON_PROMPT = "";//提示内容

    public static final String ICON_SELECT = "icon_select";//选中图标
    public static final String ICON_EMPTY_INFO = "icon_empty_info";//数据为空图标
    public static final String ICON_EMPTY_ADDRESS = "icon_empty_address";//地址数据为空图标
    public static final String ICON_ADD_ADDRESS = "icon_add_address";//添加地址图
    public static final String ICON_LOGIN = "btn_login_red";//登录按钮图标
    public static final String MAIN_COLOR = "mainColor";//主色字段
    public static final String DATA = "data";//数据字段
}
