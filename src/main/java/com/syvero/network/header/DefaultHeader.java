/*
 * Supplies the standard header set for authenticated JSON requests. Caller headers live in the
 * inherited map, while each buildRequestHeader call makes a fresh map of encoding, JSON, device,
 * platform, SDK level, app version and type fields, plus the token when there is one.
 * HttpHeader.buildHeader merges the two maps.
 */
package com.syvero.network.header;

import android.os.Build;
import android.text.TextUtils;

import com.syvero.network.utils.TokenUtil;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.TSystemUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 默认的HEADER
 */

public class DefaultHeader extends HttpHeader {


    @Override
    public Map<String, String> buildUserHeader() {
        // Created lazily; header and headers fill it, and this method adds nothing of its own.
        if(mSettingHeader == null){
            mSettingHeader = new LinkedHashMap<>();

        }
        return mSettingHeader;
    }


    @Override
    public Map<String, String> buildRequestHeader() {
        Map<String, String> requestHeader = new LinkedHashMap<>();
        requestHeader.put("Accept-Encoding","gzip");
        requestHeader.put("Accept","application/json");
        requestHeader.put("deviceId", TSystemUtil.getDeviceId(TAppManager.getContext()));
        requestHeader.put("platform", "android");
        requestHeader.put("platformVersion", Build.VERSION.SDK_INT+"");
        requestHeader.put("appVersion", TAppManager.getVersion());
        requestHeader.put("toonType", "100");
        // The Authorization header is left out entirely, rather than sent empty, while TokenUtil
        // returns a null or empty token.
        if(!TextUtils.isEmpty(TokenUtil.getToken())) {
            requestHeader.put("Authorization", TokenUtil.getToken());
        }
        return requestHeader;
    }
}
