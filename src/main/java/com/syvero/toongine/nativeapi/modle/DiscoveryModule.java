/*
 * Exposes two JavaScript-callable methods under the discovery module. Each turns the page's params
 * string into a map and opens a page in another module through AndroidRouter. Both stop without
 * sending anything when prepareCheck reports true or when no callback is given. A one-element
 * boolean array records a rejection inside the anonymous Reject so the success callback after it
 * can be skipped. That works only for rejections delivered before call returns.
 */
package com.syvero.toongine.nativeapi.modle;

import android.app.Activity;

import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.log.LogUtils;
import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;

/**
 * <p> 发现模块
 */
@JSMoudle(name = "discovery")
public class DiscoveryModule extends TNModule {
    private static final String TAG = "DiscoveryModule";

    /**
     * Success is sent right after the route is dispatched, without waiting for the target page. A
     * rejected route sends a failure callback instead.
     */
    @JSMethod(alias = "openAround")
    public void openAround(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity)) {
            return;
        }
        if (function != null) {
            // Unlike openGroup, this uses the one-argument genParamsMap and puts the activity
            // under the key context by hand.
            HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(params);
            paramsMap.put("context", activity);
            // An array rather than a local boolean, because the anonymous Reject can only capture
            // effectively final variables yet must change the value.
            final boolean[] rejected = {false};
            AndroidRouter.open("toon", "roundProvider", "/openVicinityActivityForH5", paramsMap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i(TAG, "跨模块调用error! toon cardProvider recommendFriend");
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            // Read right after call returns, so success is suppressed only when the rejection
            // happened during call.
            if (!rejected[0]) {
                function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }

    /**
     * Same flow as openAround: immediate success, or a failure callback if the route is
     * rejected.
     */
    @JSMethod(alias = "openGroup")
    public void openGroup(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity)) {
            return;
        }
        if (function != null) {
            // Passes the activity to genParamsMap instead of adding context afterward as
            // openAround does.
            HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(activity, params);
            final boolean[] rejected = {false};
            AndroidRouter.open("toon", "discoveryProvider", "/openDiscoveryGroupActivity", paramsMap).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i(TAG, "跨模块调用error! toon discoveryProvider openDiscoveryGroupActivity");
                    function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            if (!rejected[0]) {
                function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }

}
