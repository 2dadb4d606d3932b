package com.syvero.network.callback;

import com.syvero.network.response.MetaBean;

/**
 * Hears one request: the parsed answer (success), its data when the server says success
 * (callBackSuccess), a server failure (onDataFailed) or a transport or parse error (error).
 */
public interface TSettingServiceCallback<T> {

    void success(T httpBean);

    void onDataFailed(MetaBean metaBean);

    void error(String code, String message);

    void callBackSuccess(MetaBean metaBean, Object object);
}
