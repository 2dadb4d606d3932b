package com.syvero.presetting.config;

/**
 * Each model pairs one domain with one path from here when calling ToonService.
 */
public class VariableConfigs {
    public static final String QUERY_ADDRESS_PATH = "/";//查询地址列表
    public static final String ADD_ADDRESS_PATH = "/";//新增地址
    public static final String EDIT_ADDRESS_PATH = "/";//编辑地址
    public static final String DELETE_ADDRESS_PATH = "/";//删除地址

    public static final String QUERY_INFORMATION_PATH = "/";//查询资料列表
    public static final String ADD_INFORMATION_PATH = "/";//新增资料
    public static final String EDIT_INFORMATION_PATH = "/";//编辑资料
    public static final String DELETE_INFORMATION_PATH = "/";//删除资料

    public static final String PERSONAL_FEED_BACK_PATH = "/";//个人信息反馈路径
    public static final String UPLOAD_PIC_PATH = "/";//上传图片路径
    public static final String HELP_AND_FEED_BACK_PATH = "/";//帮助与反馈路径
    public static final String COMMON_QUESTION_PATH = "/";//常见问题路径

    /**
     * Information add and edit use ADD_EDIT_INFORMATION_DOMAIN, while delete and query use
     * INFORMATION_MANAGER_DOMAIN.
     */
    public static final String INFORMATION_MANAGER_DOMAIN = "";//资料管理domain
    public static final String ADD_EDIT_INFORMATION_DOMAIN = "";//新增编辑资料domain
    /**
     * Address add and edit use this domain; delete and query use ADDRESS_MANAGER_DOMAIN.
     */
    public static final String ADD_EDIT_ADDRESS_DOMAIN = "";//新增编辑地址domain
    public static final String ADDRESS_MANAGER_DOMAIN = "";//地址管理domain
    public static final String UPLOAD_PIC_DOMAIN = "";//上传图片domain
    public static final String PERSONAL_FEED_BACK_DOMAIN = "";//个人信息反馈domain
    public static final String HELP_AND_FEED_BACK_DOMAIN = "";//帮助与反馈domain
    public static final String COMMON_QUESTION_DOMAIN = "";//常见问题domain

    /**
     * Copied into the SysFaq toonType of the FAQ request.
     */
    public static final String TOON_TYPE = "";//toonType
    /**
     * Prefixed to the current millis and hashed with MD5 to form the FAQ token.
     */
    public static final String FAQ_TOKEN_UUID = "";//常见问题TokenUUID

}
