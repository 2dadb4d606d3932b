/*
 * Endpoint table for the presetting screens. Each request path is sent together with one of the
 * domain constants, and all eight domain constants share one value that is loaded when the class
 * initialises. The model classes pass a domain and a path to ToonService for every call.
 */
package com.syvero.presetting.config;

import com.prinoren.core.LegoConfigService;

public class VariableConfigs {
    /**
     * Address of the presetting services, "domain" in /com_syvero_presetting/presetting.json.
     */
    private static final String DOMAIN = LegoConfigService.getJsonLoader("/com_syvero_presetting/presetting.json").getString("domain", "");

    public static final String QUERY_ADDRESS_PATH = "/user/getListCommonAddress";//查询地址列表
    public static final String ADD_ADDRESS_PATH = "/user/addCommonAddress";//新增地址
    public static final String EDIT_ADDRESS_PATH = "/user/updateCommonAddress";//编辑地址
    public static final String DELETE_ADDRESS_PATH = "/user/removeCommonAddress";//删除地址

    public static final String QUERY_INFORMATION_PATH = "/user/getListCommonInfo";//查询资料列表
    public static final String ADD_INFORMATION_PATH = "/user/addCommonInfo";//新增资料
    public static final String EDIT_INFORMATION_PATH = "/user/updateCommonInfo";//编辑资料
    public static final String DELETE_INFORMATION_PATH = "/user/removeCommonInfo";//删除资料

    public static final String PERSONAL_FEED_BACK_PATH = "/user/addFeedback";//个人信息反馈路径
    public static final String UPLOAD_PIC_PATH = "/upload/pic";//上传图片路径
    public static final String HELP_AND_FEED_BACK_PATH = "/faq/getFaqList";//帮助与反馈路径
    public static final String COMMON_QUESTION_PATH = "/faq/updateYesNoCount";//常见问题路径

    /**
     * Each screen has its own name for the same DOMAIN value, so pointing one screen at another
     * host means changing only its own constant.
     */
    public static final String INFORMATION_MANAGER_DOMAIN = DOMAIN;//资料管理domain
    public static final String ADD_EDIT_INFORMATION_DOMAIN = DOMAIN;//新增编辑资料domain
    public static final String ADD_EDIT_ADDRESS_DOMAIN = DOMAIN;//新增编辑地址domain
    public static final String ADDRESS_MANAGER_DOMAIN = DOMAIN;//地址管理domain
    public static final String UPLOAD_PIC_DOMAIN = DOMAIN;//上传图片domain
    public static final String PERSONAL_FEED_BACK_DOMAIN = DOMAIN;//个人信息反馈domain
    public static final String HELP_AND_FEED_BACK_DOMAIN = DOMAIN;//帮助与反馈domain
    public static final String COMMON_QUESTION_DOMAIN = DOMAIN;//常见问题domain

    /**
     * TOON_TYPE is put into the FAQ request. FAQ_TOKEN_UUID is placed in front of the timestamp
     * before MD5 hashing in HelpAndFeedBackModel.
     */
    public static final String TOON_TYPE = "";//toonType
    public static final String FAQ_TOKEN_UUID = "";//常见问题TokenUUID

}
