/*
 * Keeps caller-set headers in mSettingHeader and merges them in buildHeader with a subclass's
 * per-request headers, where the subclass value wins for any shared key. header and headers write
 * the map. buildHeader reads the map directly, so entries a subclass adds in buildUserHeader are
 * included only after that method has run.
 */
package com.syvero.network.header;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 构建所有的HEADER信息
 */
public abstract class HttpHeader implements IHttpHeader {

    /**
     * Package-visible so subclasses can fill it; null until whichever method runs first creates
     * it.
     */
    Map<String, String> mSettingHeader;

    @Override
    public void headers(Map<String, String> headers) {
        if(mSettingHeader == null){
            mSettingHeader = new LinkedHashMap<>();
        }
        if(headers==null||headers.isEmpty()){
            return;
        }
        // Removing a key with a non-empty value before putAll moves that key to the end of the
        // LinkedHashMap order; a key with an empty value keeps its place.
        for(String key : headers.keySet()){
            if(!TextUtils.isEmpty(mSettingHeader.get(key))){
                mSettingHeader.remove(key);
            }
        }
        mSettingHeader.putAll(headers);
    }

    @Override
    public void header(String key, String value) {
        if(mSettingHeader == null){
            mSettingHeader = new LinkedHashMap<>();
        }
        if(TextUtils.isEmpty(key)){
            return;
        }
        if(!TextUtils.isEmpty(mSettingHeader.get(key))){
            mSettingHeader.remove(key);
        }
        mSettingHeader.put(key,value);
    }

    @Override
    public Map<String, String> buildHeader() {
        Map<String, String> requestHeader = buildRequestHeader();
        Map<String, String> header;
        // With no user headers the built map itself is returned.
        if(mSettingHeader == null || mSettingHeader.isEmpty()) {
                header = requestHeader;
        }else {
            // Example: user {Accept: text/plain, X: 1} and request {Accept: application/json,
            // platform: android} give {Accept: application/json, X: 1, platform: android}. User
            // keys keep their order and request-only keys follow them.
            header = new LinkedHashMap<>(mSettingHeader);
            for (String key : mSettingHeader.keySet()) {
                if (!TextUtils.isEmpty(requestHeader.get(key))) {
                    if (TextUtils.equals(header.get(key), requestHeader.get(key))) {
                        requestHeader.remove(key);
                    }else {
                        header.put(key, requestHeader.get(key));
                    }
                }
            }
            header.putAll(requestHeader);
        }
        return header;
    }

    /**
     * 外部传入Header
     */
    public abstract Map<String, String> buildUserHeader() ;

    /**
     * 内部请求应有Header
     */
    public abstract Map<String,String> buildRequestHeader();


}
