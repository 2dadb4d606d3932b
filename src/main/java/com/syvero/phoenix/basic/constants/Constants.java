/*
 * Holds constants and path helpers for the splash welcome-page cache. Image files live under the
 * external storage root, then PHOENIX_PATH, then WELCOME_PAGE_DATA_FILE_PATH. Each file name is
 * prefixed with the current time in milliseconds. getSDPath decides the root and falls back to an
 * empty string when storage is not mounted.
 */
package com.syvero.phoenix.basic.constants;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final int OK_RESULT_CODE = 0;


    /************		---ROUTER-URL---	**************/
    public static final String LEGO_BASE_PATH = "/com_syvero_tsplash";
    public static final String SPLASH_ROUTER = "api.temail-oss.syvero.com";

    /************		---PHOENIX-PATH---	**************/
    //启动页图片存储文件夹
    public static final String PHOENIX_PATH  ="/garlatro_splash/";

    /************		---WELCOME-PAGE---	**************/
    public static final String NO_WELCOME_PAGE = "noPage";

    public static final String WELCOME_PAGE_GIF = "gif";
    public static final String WELCOME_PAGE_PNG = "img";

    public static final String WELCOME_PAGE_DATA_FILE_PATH = "splash/";
    public static final String WELCOME_PAGE_DATA_FILE_SUFFIX = ".img";

    /**
     * When storage is not mounted, the SD path is "". The result is then "/garlatro_splash/splash/"
     * from the filesystem root.
     */
    public static String getWelcomePageDataPath(){
        return Constants.getSDPath() +Constants.PHOENIX_PATH +Constants.WELCOME_PAGE_DATA_FILE_PATH;
    }

    public static String getWelcomePageDataFileName(String cardId){
        // Example: at time 123456 ms with cardId "42" the name is "123456_42.img". The time prefix
        // lets repeated saves for the same card usually get distinct names.
        return System.currentTimeMillis() +"_"+ cardId +Constants.WELCOME_PAGE_DATA_FILE_SUFFIX;
    }
    /******************************************************************************************/
    //获取sd卡路径
    public static String getSDPath() {
        File sdDir;
        //判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Any state other than fully mounted, including read-only, counts as absent and yields "".
        if(sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }else{
            sdDir =null;
        }
        return sdDir !=null ? sdDir.toString() : "";
    }
}
