/*
 * Reads share-channel credentials from the app's manifest meta-data when the application is
 * created and copies them into ShareCommonConfig's static fields. tShareApplicationInit is the
 * annotated entry point and delegates to initShareModel. Nothing is copied when the context is
 * null, the meta-data is missing or umeng_app_key is empty.
 */
package com.syvero.tshare.third;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.prinoren.annotation.mq.Subject;
import com.syvero.tshare.third.share.configs.ShareCommonConfig;

/**
 * 在Application的onCreat做的初始化工作
 *
 */

public class TShareApplicationInit {

    /**
     * The annotation ties this method to the "ApplicationTopic.onCreate" subject; the method only
     * forwards the Application.
     */
    @Subject("ApplicationTopic.onCreate")
	public void tShareApplicationInit(Application application){
		initShareModel(application);
	}

	/***
	　* 初始化tShare的一些信息
	 */
    public void initShareModel(Application context) {
        if (context == null) {
            Log.d(TShareApplicationInit.class.getSimpleName(), "initShareModel: context is null");
            return;
        }
        String umengAppKey = "";
        String wxAppId = "";
        String wxAppSecret = "";
        String qqAppId = "";
        String qqAppKey = "";
        String wbAppId = "";
        String wbAppKey = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                Log.d(TShareApplicationInit.class.getSimpleName(), "initShareModel: metaData is null");
                return;
            }
            umengAppKey = appInfo.metaData.getString("umeng_app_key");
            wxAppId = appInfo.metaData.getString("wx_app_id");
            wxAppSecret = appInfo.metaData.getString("wx_app_key");
            // Bundle.getInt returns 0 for a missing or non-int entry, so an absent id becomes the
            // string "0" rather than an empty one.
            qqAppId = appInfo.metaData.getInt("qq_app_id") + ""; //qq返回的是一串数字
            qqAppKey = appInfo.metaData.getString("qq_app_key");
            wbAppId = appInfo.metaData.getInt("wb_app_id") + "";
            wbAppKey = appInfo.metaData.getString("wb_app_key");
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TShareApplicationInit.class.getSimpleName(), "initShareModel: " + e.getMessage());
        }

        // Only umengAppKey is checked. The other keys are not validated here; they go to the share
        // channels.
        if (TextUtils.isEmpty(umengAppKey)) {
            Log.d(TShareApplicationInit.class.getSimpleName(), "initShareModel: umeng_app_key is null");
            return;
        }
        // umengAppKey serves only as the gate and is not stored; the wx_app_key entry ends up in
        // WX_APP_KEY.
        ShareCommonConfig.WX_APP_ID = wxAppId;
        ShareCommonConfig.WX_APP_KEY = wxAppSecret;
        ShareCommonConfig.QQ_APP_ID = qqAppId;
        ShareCommonConfig.QQ_APP_KEY = qqAppKey;
        ShareCommonConfig.WB_APP_ID = wbAppId;
        ShareCommonConfig.WB_APP_KEY = wbAppKey;
	}
}
