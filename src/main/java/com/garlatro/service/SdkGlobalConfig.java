/*
 * Holds host names for the mail, auth, domain, gateway, push and media services, plus paths for
 * native SDK logs and downloads. The static block resolves both log paths under the application's
 * internal files directory on first class load, so IMContextUtils must already return an
 * application then; only the main log directory is created.
 */
package com.garlatro.service;

import com.garlatro.base.utils.IMContextUtils;

import java.io.File;

public class SdkGlobalConfig {

    public static final String MAIL_GATEWAY = "api.mail-gateway.vendor.example";

    public static final String DOMAIN_AUTH = "api.temail-auth.vendor.example";
    public static final String DOMAIN_DOMAIN = "api.temail-domain.vendor.example";
    public static final String DOMOAN_CDTP = "api.temail-gateway.vendor.example";

    public static final String PUSH_DOMAIN_KEY = "api.tpush.vendor.example";
    public static final String PUSH_HTTP_DOMAIN_KEY = "api.temail-push.vendor.example";
    public static final String TMAIL_CLOUND_DOMAIN_KEY = "api.media-bank.vendor.example";
    public static String NATIVE_LOG_DIR;
    public static String NATIVE_TSB_LOG_DIR;//c++输出的tsb文件路径
    /**
     * A relative path; no base directory is applied to it in this class.
     */
    public static String SDK_DOWNLOAD_DIR = "garlatro/cdtp_sdk_download_dir";

    static {
        File logDir = new File(IMContextUtils.getApplication().getFilesDir(), "cdtp_sdk_log_dir");
        NATIVE_LOG_DIR = logDir.getAbsolutePath();
        logDir.mkdirs();
        NATIVE_TSB_LOG_DIR = new File(IMContextUtils.getApplication().getFilesDir(), "tsb").getAbsolutePath();
    }

}
