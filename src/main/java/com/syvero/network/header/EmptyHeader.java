/*
 * Builds headers that carry no token. The client identity goes into the shared user map as one
 * X-Toon-User-Agent value, and the request map only negotiates encoding and content types.
 */
package com.syvero.network.header;

import android.os.Build;
import android.support.annotation.NonNull;

import com.syvero.tutils.TAppManager;
import com.syvero.tutils.TSystemUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * description:没有加入token的header信息
 */
public class EmptyHeader extends HttpHeader {
    @Override
    public Map<String, String> buildUserHeader() {
        if(mSettingHeader == null){
            mSettingHeader = new LinkedHashMap<>();
        }
        String deviceId = TSystemUtil.getDeviceId(TAppManager.getContext());
        String appVersion = TAppManager.getVersion();
        String platformVersion = Build.VERSION.SDK_INT+"";
        // Overwritten on each call with current values, e.g.
        // "platform:android,deviceId:<id>,appVersion:<v>,platformVersion:28,toonType:100" on SDK
        // level 28.
        mSettingHeader.put("X-Toon-User-Agent","platform:"+"android"+",deviceId:"+deviceId+",appVersion:"+appVersion
                +",platformVersion:"+platformVersion+",toonType:"+"100");
        return mSettingHeader;
    }

    @NonNull
    @Override
    public Map<String, String> buildRequestHeader() {
        Map<String,String> requestHeader = new LinkedHashMap<>();
        requestHeader.put("Accept-Encoding","gzip, identity");
        // Under HTTP quality values, XHTML has no q and ranks 1, then JSON at 0.9, zip at 0.8 and
        // any other type at 0.7.
        requestHeader.put("Accept","application/json;q=0.9,application/xhtml+xml,application/zip;q=0.8,*/*;q=0.7");
        return requestHeader;
    }
}
