/*
 * Extends the token-free headers for uploads. The token goes into X-Toon-User-Token in the user
 * map, and each request map gets cache, charset and connection fields.
 */
package com.syvero.network.header;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syvero.network.utils.TokenUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * description:上传
 */
public class UploadHeader extends EmptyHeader{

    @Override
    public Map<String, String> buildUserHeader() {
        super.buildUserHeader();
        if(mSettingHeader == null){
            mSettingHeader = new LinkedHashMap<>();
        }
        if(!TextUtils.isEmpty(TokenUtil.getToken())) {
            mSettingHeader.put("X-Toon-User-Token", TokenUtil.getToken());
        } else {
            // Removing the key when the token is empty keeps a value stored by an earlier call
            // from being sent after the token is cleared.
            mSettingHeader.remove("X-Toon-User-Token");
        }
        return mSettingHeader;
    }

    @NonNull
    @Override
    public Map<String, String> buildRequestHeader() {
        // The parent returns a new map on every call, so these puts do not pile up across
        // requests.
        Map<String, String> requestHeader = super.buildRequestHeader();
        requestHeader.put("Cache-Control","no-cache");
        requestHeader.put("Charset","utf-8");
        requestHeader.put("connection","alive");
        return requestHeader;
    }
}
