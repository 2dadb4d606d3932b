/*
 * Saves and reads the contact-upload version and token in shared preferences, and takes the domain
 * part out of a temail address. ContactEnlargeService reads the version and token before each
 * contact upload and writes back the values the server returns. ContactEnlargeModel clears both
 * when an upload fails with its reset code.
 */
package com.garlatro.contact.newfriend;

import android.text.TextUtils;

import com.garlatro.base.utils.SharedPreferencesUtil;

public class ContactEnlargeConfigUtils {

    //app相关信息
    public static final String APPID = "YOUR_APP_ID";
    public static final String KEY = "YOUR_SIGN_KEY";
    public static final String COUNTRYCODE = "0000";

    /**
     * 获取上传通讯录的版本号（从服务器返回）
     *
     * @return
     */
    public static long getContactUploadVersion() {
        // Defaults to 0 when no version has been saved yet, so the first upload sends version 0.
        long version = 0;
        if (SharedPreferencesUtil.getInstance().contains("upload_contact_version")) {
            version = SharedPreferencesUtil.getInstance().getObject("upload_contact_version", Long.class);
        }
        return version;
    }

    /**
     * 获取上传通讯录的token
     *
     * @return
     */
    public static String getContactUploadToken() {
        // Empty when no token has been saved; the service then leaves userToken out of the
        // request.
        String token = "";
        if (SharedPreferencesUtil.getInstance().contains("upload_contact_token")) {
            token = SharedPreferencesUtil.getInstance().getObject("upload_contact_token", String.class);
        }
        return token;
    }

    /**
     * 保存上传通讯录的版本号（从服务器返回）
     */
    public static void saveContactUploadVersion(Long version) {
        // Negative versions are ignored, so the stored version is only ever zero or positive.
        if (version >= 0) {
            SharedPreferencesUtil.getInstance().setObject("upload_contact_version", version);
        }
    }

    /**
     * 保存上传通讯录的token
     */
    public static void saveContactUploadToken(String token) {
        // A null token is skipped, but an empty string is stored; the model uses that to erase the
        // token.
        if (token != null) {
            SharedPreferencesUtil.getInstance().setObject("upload_contact_token", token);
        }
    }

    /**
     * 解析tmail中的domain
     *
     * @param tmail
     * @return
     */
    public static String getDomainByTemail(String tmail) {
        String domain = "";
        if (!TextUtils.isEmpty(tmail)) {
            // Uses the last "@", so "a@b@c" yields "c"; input with no "@", or empty input, returns
            // "".
            int start = tmail.lastIndexOf("@");
            if (start >= 0) {
                domain = tmail.substring(start + 1);
            }
        }
        return domain;
    }
}
