/*
 * Shared constants for the app: request codes for picking or editing images and for map results,
 * intent extra keys, type codes for visits, links, registration scopes and publish status, log
 * operation codes, and a default coordinate pair. Interface fields are implicitly public static
 * final, so callers read them directly. The nested path interface builds storage directory paths
 * from the external storage root and the app context's directories.
 */
package com.garlatro.base.config;

import android.os.Environment;

import com.syvero.tutils.TAppManager;

public interface CommonConfig {
    int REQ_FROM_CAMERA = 2;//摄像头
    int REQ_FROM_PHOTO = 1;//相册
    int REQ_FROM_PHOTOEDIT = 3;//相册编辑

    int CREATE_CARD_FOR_RESULT_PICTURE = 1200;//需要返回值的名片设置头像，从相册和相机
    int CREATE_CARD_FOR_RESULT_PICTURE_EDIT = 1201;//需要返回值的名片设置头像，从相册裁剪
    int CREATE_CARD_FOR_RESULT_MAP = 1500;//地图


    int VISIT_TYPE_NATIVE = 0;//本地
    int VISIT_TYPE_WEB = 1;//外链

    String LINK_TYPE_OTHER = "0";//访问外链
    String LINK_TYPE_FEED = "1";//访问feed

    String SCAN_RESULT = "scanResult";
    String BACK_TITLE = "backTitle";
    String TITLE = "title";
    String DATA = "data";
    String ASPECT = "aspect";
    String SOURCE = "source";

    String THEME_STATUS = "theme_status";

    int RESULT_CODE_REFRESH = 12315;

    int REGISTER_TYPE_ALL = -1;//所有
    int REGISTER_TYPE_APP = 1;//application
    int REGISTER_TYPE_LINK = 2;//matrix link
    int REGISTER_TYPE_GROUPCHAT_LINK = 3;//groupchat link
    int REGISTER_TYPE_URL = 4;//url

    String RESOLVE = "resolve";
    String CODE_DEFAULT_URL = "qrcode.example/index.html?";
    String FONT_LEVEL_KEY = "fontLevel";

    String EXTENSIBLE_MESSAGE_INPUT_FUNCTION_GROUP_KEY = "messageInputFunctionGroup";
    String EXTENSIBLE_MESSAGE_INPUT_FUNCTION_SINGLE_KEY = "messageInputFunctionSingle";
    String EXTENSIBLE_NOTICE_RIGHT_MENU_KEY = "noticeRightMenu";
    String EXTENSIBLE_NOTICE_LEFT_MENU_KEY = "noticeLeftMenu";

    int USE_SCOPE_CARD_AND_GROUP = -3;

    double DEFAULT_LOCATION_LONGITUDE = 116.457803;
    double DEFAULT_LOCATION_LATITUDE = 39.996598;

    String LONGITUDE = "longitude";
    String LATITUDE = "latitude";

    String PAGE_SIZE = "9999";

    int APP_PUB_STATUS_UNCONCERN = -1;//未关注
    int APP_PUB_STATUS_SELF = 0;//自己
    int APP_PUB_STATUS_ALL = 1;//所有人
    int APP_PUB_STATUS_FRIEND = 2;//好友可见

    String TOONLOG_OPERATIONTYPE_START = "1";
    String TOONLOG_OPERATIONTYPE_EXIT = "2";
    String TOONLOG_OPERATIONTYPE_LOGIN = "5";
    String TOONLOG_OPERATIONTYPE_KILL = "6";

    String TOONLOG_DATAVERSION = "4";
    String TOONLOG_SINGLE_DATAVERSION = "6";

    /**
     * Unlike the values above, these fields are not compile-time constants, so they are computed
     * once, when this nested interface is first used. TAppManager.getContext() must already return
     * a context by then, or the getCacheDir and getFilesDir calls throw.
     */
    interface Tmail_File_Path {
        String DIR_APP_EXTERSTORAGE_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmail";
        String DIR_APP_NAME = TAppManager.getContext().getCacheDir().getPath();
        String DIR_APP_FILE_NAME = TAppManager.getContext().getFilesDir().getPath();
        String DIR_APP_CACHE = DIR_APP_NAME + "/imageCache";
        String DIR_APP_CACHE_VOICE = DIR_APP_NAME + "/voice";
        String DIR_APP_CACHE_VIDEO = DIR_APP_NAME + "/videos";
        /**
         * The app-file and email-file paths sit under the files directory, while the other app
         * paths sit under the cache directory, which Android may clear when storage runs low.
         */
        String DIR_APP_CACHE_FILE = DIR_APP_FILE_NAME + "/appFiles";
        String DIR_APP_CACHE_EMAIL_FILE = DIR_APP_CACHE_FILE + "/emlFile";
        String DIR_APP_CACHE_VIDEO_THUMBNAIL = DIR_APP_NAME + "/thumbnails";
        String DIR_APP_CACHE_CAMERA = DIR_APP_NAME + "/camera";
        String DIR_APP_EXT_CACHE_PIC = DIR_APP_EXTERSTORAGE_NAME + "/PIC";
        String DIR_APP_CACHE_IMAGE_BIG = DIR_APP_NAME + "/imagebig";
        String DIR_APP_CACHE_IMAGE_COMPRESS = DIR_APP_NAME + "/imagecompress";
    }

}
