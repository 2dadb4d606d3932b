/*
 * Holds the share module's shared constants: numeric share-source codes, action strings, built-in
 * default URLs and title, and key strings for configuration lookups and JSON fields.
 * OutsideJumpPresenter looks up CONFIG_DEFAULT_IMAGE_LINK_URL_KEY in the control configuration. It
 * falls back to SHARE_DEFAULT_LINK_IMAGE_URL when that lookup gives nothing non-blank.
 */
package com.syvero.tshare.third.share.configs;

/**
 * 分享模块的配置文件
 */
public class ShareCommonConfig {
    public static final String WB_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    public static final String WB_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /**
     * Each share source has its own int from 1 to 7, so code that switches on these codes gets no
     * match for any other value.
     */
    public static final int SHARE_SOURCE_CARD_FRAME = 1;//==分享来源分类==名片首页
    public static final int SHARE_SOURCE_CARD_QCODE = 2;
    public static final int SHARE_SOURCE_GROUP_FRAME = 3;//==分享来源分类==群聊首页界面
    public static final int SHARE_SOURCE_GROUP_QCODE = 4;
    public static final int SHARE_SOURCE_DYNAMIC = 5;//==分享来源分类==动态首页
    public static final int SHARE_SOURCE_H5 = 6;//==分享来源分类==H5分享
    public static final int SHARE_SOURCE_OTHER = 7;

    public static final String SHARE_COLLECT = "shareCollect";
    public static final String SHARE_COPY = "shareCopy";
    public static final String SHARE_REFRESH = "shareRefresh";

    /**
     * The app id and key fields, and the *_NAME fields beside them, are the only non-final statics
     * here, so other code may assign them at runtime. Each value field is paired by name with its
     * *_NAME string.
     */
    public static String WB_APP_ID_NAME = "wb_app_id";
    public static String WB_APP_ID = "";
    public static String WB_APP_KEY_NAME = "wb_app_key";
    public static String WB_APP_KEY = "";

    public static String WX_APP_ID_NAME = "wx_app_id";
    public static String WX_APP_ID = "";
    public static String WX_APP_KEY_NAME = "wx_app_key";
    public static String WX_APP_KEY = "";

    public static String QQ_APP_ID_NAME = "qq_app_id";
    public static String QQ_APP_ID = "";
    public static String QQ_APP_KEY_NAME = "qq_app_key";
    public static String QQ_APP_KEY = "";

    public static final String Share_BEAN = "shareBean";

    /**
     * Built-in fallbacks. SHARE_DEFAULT_LINK_IMAGE_URL is the last choice in
     * OutsideJumpPresenter.getDefaultIcon when no usable configured value is found.
     */
    public static final String SHARE_DEFAULT_URL = "http://app.share.example";
    public static final String SHARE_DEFAULT_IMAGE_URL = "http://img.share.example/icon/mwap/share/share_default.png";
    public static final String SHARE_DEFAULT_LINK_IMAGE_URL = "http://files.share.example/f/default_link_image.jpg";
    public static final String SHARE_DEFAULT_TITLE = "toon";

    public static final String DOMAIN_DEFAULT_URL_KEY = "share_default_address";
    /**配置文件中分享默认图标的https图片链接
     */
    public static final String CONFIG_DEFAULT_IMAGE_URL_KEY ="share_default_img";
    /**
     * OutsideJumpPresenter passes this key to ShareModuleRouter.getControlConfigValue and reads
     * the result map under the same key.
     */
    public static final String CONFIG_DEFAULT_IMAGE_LINK_URL_KEY ="share_default_link_img";
    public static final String CONFIG_SHORT_LINK_DOMAIN_KEY ="short_link_domain_name";
    /**
     * JSON field names that sit alongside the configuration keys above.
     * JSON_SHORT_LINK_DOMAIN_NAME has exactly the same text as CONFIG_SHORT_LINK_DOMAIN_KEY.
     */
    public static final String JSON_SHARE_DEFAULT_ADDRESS_URL ="share_default_address_url";
    public static final String JSON_SHARE_DEFAULT_IMAGE_URL ="share_default_image_url";
    public static final String JSON_SHARE_DEFAULT_LINK_IMAGE_URL ="share_default_link_image_url";
    public static final String JSON_SHARE_DEFAULT_TITLE ="share_default_title";
    public static final String JSON_SHORT_LINK_DOMAIN_NAME ="short_link_domain_name";
    public static final String JSON_COMPATIBLE_TRENDS ="compatible_trends";
}
