/*
 * Exposes two bridge methods under the name "minJianglWallet" that forward the page's parameters
 * through AndroidRouter to the "/qrcode" and "/tradeList" routes of "minJianglWallet" on the
 * "toon" scheme. Each method checks prepareCheck and the callback, then builds the parameter map
 * with its own numeric code. Only routing failures are answered here, with the generic failure
 * reply. The code in this file never sends a success reply.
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
 * 敏江钱包跨模块
 *
 */
@JSMoudle(name = "minJianglWallet")
public class MinJianglWalletModule extends TNModule {

    /**
     * Log tag used when a routed call fails.
     */
    private static final String TAG = "MinJianglWalletModule";

    @JSMethod(alias = "qrcode")
    public void qrcode(Activity activity, String sParam, BridgeWebView owner, final ICallBackFunction function) {
        if(prepareCheck(activity)) {
            return;
        }

        if(function == null) {
            return;
        }
        // Builds the forwarded parameters with code 26002. The qrcode route receives this map as
        // it is.
        HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(activity, 26002, sParam);
        // The Reject handler runs only when routing fails. It logs the error and sends the page
        // the generic failure reply.
        AndroidRouter.open("toon", "minJianglWallet", "/qrcode", paramsMap)
                .call(new Reject() {
                    @Override
                    public void call(Exception e) {
                        e.printStackTrace();
                        LogUtils.i(TAG,"跨模块调用error! toon minJianglWallet qrcode");
                        function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));

                    }
                });
    }

    @JSMethod(alias = "tradeList")
    public void tradeList(final Activity activity, String sParam, BridgeWebView owner, final ICallBackFunction function) {
        if(prepareCheck(activity)) {
            return;
        }

        if(function == null) {
            return;
        }
        // Same flow as qrcode, using code 26001 and the "/tradeList" route.
        HashMap<String, Object> paramsMap = ApiUtils.genParamsMap(activity, 26001, sParam);
        AndroidRouter.open("toon", "minJianglWallet", "/tradeList", paramsMap)
                .call(new Reject() {
                    @Override
                    public void call(Exception e) {
                        e.printStackTrace();
                        LogUtils.i(TAG,"跨模块调用error! toon minJianglWallet tradeList");
                        function.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));

                    }
                });
    }
}
