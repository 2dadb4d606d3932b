/*
 * Bridges the JavaScript "card" module to native screens that are opened through AndroidRouter.
 * chooseCard sends its result back later: it registers a GlobalEventBus listener under 100 before
 * opening the card chooser route, and that listener passes the event's string data to the
 * JavaScript callback. openQrCode reports success right after routing, unless the router's reject
 * handler has already reported a failure. Both methods return without calling back when
 * prepareCheck reports true or no callback is given.
 */
package com.syvero.toongine.nativeapi.modle;

import android.app.Activity;

import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.ICallback;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.log.LogUtils;
import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;

@JSMoudle(name = "card")
public class CardModule extends TNModule {
    private static final String TAG = "CardModule";
    private static final String ACTION_CARD_CHOOSECARD = "action_card_chooseCard";
    private static final String ACTION_CARD_OPENQRCODE = "action_card_openQrCode";

    @JSMethod(alias = "chooseCard")
    public void chooseCard(Activity activity, String params, BridgeWebView webView, final ICallBackFunction function) {
        //将上下文对象放入map
        if (prepareCheck(activity) || function == null) return;
        HashMap<String, Object> map = ApiUtils.genParamsMap(activity, 10019, params);
        // 设置监听
        GlobalEventBus.register(this, 100, new ICallback<GlobalBean>() {
            @Override
            public void call(GlobalBean globalBean) {
                chooseCardCallback(function, globalBean);
            }
        });
        AndroidRouter.open("toon", "cardProvider", "/openChooseCard", map).call(new Reject() {
            @Override
            public void call(Exception e) {
                e.printStackTrace();
                LogUtils.i(TAG, "跨模块调用error! toon cardProvider openChooseCard");
                function.onCallBack(new CallbackObj((-1), "msg-default-failure", "data-default-failure"));
            }
        });
    }

    /**
     * 选择名片回调
     * @param function
     * @param globalBean
     */
    static void chooseCardCallback(ICallBackFunction function, GlobalBean globalBean) {
        // The event data is cast straight to String, so any other payload type would throw a
        // ClassCastException here.
        String value = (String) globalBean.getValue().getData();
        function.onCallBack(new CallbackObj(0, "msg-default-success", value));
    }
    @JSMethod(alias = "openQrCode")
    public void openQrCode(Activity activity, String params, BridgeWebView webView, ICallBackFunction function) {
        if (prepareCheck(activity) || function == null) return;
        HashMap<String, Object> map = ApiUtils.genParamsMap(params);
        map.put("context",activity);
        // A one-element array lets the anonymous Reject handler set a flag that the enclosing
        // method can read after call returns.
        final boolean[] failed = {false};
        AndroidRouter.open("toon", "scanProvider", "/openQRCodeActivity", map).call(new Reject() {
            @Override
            public void call(Exception e) {
                failed[0] = true;
                e.printStackTrace();
                LogUtils.i(TAG, "跨模块调用error! toon scanProvider openQRCodeActivity");
                function.onCallBack(new CallbackObj((-1), "msg-default-failure", "data-default-failure"));
            }
        });
        // Success is reported only when the reject handler has not run by the time call returns.
        // This keeps a routing failure from being followed by a second, success callback.
        if (!failed[0]) {
            function.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
        }
    }
}
