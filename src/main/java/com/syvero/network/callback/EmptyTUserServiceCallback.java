/*
 * Gives every callback method an empty body, so subclasses override only the notifications they
 * need.
 */
package com.syvero.network.callback;

import com.syvero.network.response.MetaBean;

/**
 * 空实现的 TSettingServiceCallback
 */

public class EmptyTUserServiceCallback<T> implements TSettingServiceCallback<T> {

    @Override
    public void success(T httpBean) {

    }

    @Override
    public void onDataFailed(MetaBean metaBean) {

    }

    @Override
    public void error(String code, String message) {

    }

    @Override
    public void callBackSuccess(MetaBean metaBean, Object object) {

    }
}
