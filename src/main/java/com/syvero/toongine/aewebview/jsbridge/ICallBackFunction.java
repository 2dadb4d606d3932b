package com.syvero.toongine.aewebview.jsbridge;

import com.syvero.toongine.aewebview.bean.CallbackObj;

/**
 * Receives the answer of a bridge call.
 */
public interface ICallBackFunction {
    void onCallBack(CallbackObj callbackObj);
}
