/*
 * Holds shared constants for the skin module: a file name prefix, preference keys, a config path,
 * resource type and status codes, yes/no flags and file suffixes, all as strings. Yes/no flags are
 * the string codes "1" and "0" rather than booleans. SKIN_CHECKED_CHANGE is the only mutable
 * field, and as a public static it is shared by all code in the process.
 */
package com.syvero.tskin.config;

public class SkinConfig {
    public final static String SKIN_SD_SAVE_PREFIX = "PhoenixSkin_";  //文件名前缀
    public final static String SKIN_FIRST_LOGIN = "skin_first_login";    //记录是否是首次登录
    public final static String SKIN_VERSION_CODE = "skin_version_code";    //记录当前版本号
    public final static String SKIN_LEGO_CONFIG_PATH = "/com_syvero_tskin/skin_local_config.json";    //配置文件路径

    public final static String SKIN_PREFIX_ASSET = "assets://";
    public final static String SKIN_PREFIX_DRAWABLE = "drawable://";
    public final static String SKIN_SD_DIRECTORY = "/tskin/";
    /**
     * Resource type codes: "1" theme, "2" background and "3" skin; the theme and skin codes are
     * declared further down.
     */
    public final static String RESTYPE_BACKGROUND = "2";
    public final static String STATUS_UPDATE = "1";
    public final static String STATUS_OUTMODED = "2";
    public final static String DEFAULT_USER_ID = "selectSkin";
    public final static String DEFAULT_NAME = "defColor";
    public static final String DELETE_TRUE = "1";// 是
    public static final String DELETE_FALSE = "0";// 否
    public static final String CURRENT_TRUE = "1";// 是
    public static final String CURRENT_FALSE = "0";// 否
    public final static String RESOURCE_SUFFIX_AF = ".apm";
    public final static String RESOURCE_SUFFIX_BF = ".apk";
    public final static String RESTYPE_THEME = "1";
    public final static String RESTYPE_SKIN = "3";



    /**
     * Not final, so any caller can change it; nothing in this class resets it.
     */
    public static boolean SKIN_CHECKED_CHANGE = false;
    public final static String CURRENT_SKIN_LOCAL_PATH = "current_skin_local_path";
}
