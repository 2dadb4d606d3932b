/*
 * Bridges payment-related web calls, module "pay", to screens opened through AndroidRouter under
 * scheme "toon" and host "toonPayProvider". Each handler runs prepareCheck, needs a non-null
 * callback, builds a parameter map from the raw string with ApiUtils.genParamsMap and opens one
 * router path. When Reject reports a routing error, the handler logs it and replies -1.
 * openCashPay replies success only when the payment-finished event arrives. The other four reply
 * success right after dispatch unless Reject has already fired, which they track in a one-element
 * boolean array.
 */
package com.syvero.toongine.nativeapi.modle;

import android.app.Activity;

import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.nativeapi.factory.TNModule;
import com.syvero.toongine.utils.ApiUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.log.LogUtils;
import com.syswin.lib.JSMethod;
import com.syswin.lib.JSMoudle;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;

@JSMoudle(name = "pay")
public class PayModule extends TNModule {
    private static final String TAG = "PayModule";

    /**
     * On success the reply data is the event payload passed through String.valueOf. For example,
     * data 12 is sent as "12", and null data as "null".
     */
    @JSMethod(alias="openCashPay")
    public void openCashPay(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            // 600: payment finished event
            GlobalEventBus.register(this, 600, (bean) -> {
                Object data = bean.getValue().getData();
                callBack.onCallBack(new CallbackObj(0, "msg-default-success", String.valueOf(data)));
            });
            // This genParamsMap overload takes an extra numeric argument. Only the map's "args"
            // entry is forwarded, under the key "buyParams", together with the activity itself.
            HashMap<String, Object> paramsmap = ApiUtils.genParamsMap(activity, 10027, param);
            HashMap<String, Object> bundle = new HashMap<>();
            bundle.put("buyParams", paramsmap.get("args"));
            bundle.put("activity", activity);
            // There is no immediate success reply here, unlike the other handlers; a success reply
            // can only come from the event listener registered above.
            AndroidRouter.open("toon", "toonPayProvider", "/openWalletCashiersActivity", bundle).call(new Reject() {
                @Override
                public void call(Exception e) {
                    LogUtils.i(TAG, "跨模块调用error! toon mwapProvider handleCheckoutPayCash");
                    callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
        }
    }

    @JSMethod(alias="openGathering")
    public void openGathering(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            // rejected is a one-element array so the anonymous Reject can set it; a plain local
            // boolean could not be assigned from inside the inner class.
            final boolean[] rejected = {false};
            AndroidRouter.open("toon", "toonPayProvider", "/openGatheringStateActivity",
                    ApiUtils.genParamsMap(activity, param)).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i("mwap","跨模块调用error，路径为：scheme==toon==host==toonPayProvider==path==/openGatheringStateActivity");
                    callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            // Success is sent right after dispatch without waiting for the target screen, unless
            // Reject has already answered with -1.
            if (!rejected[0]) {
                callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }

    @JSMethod(alias="stopGathering")
    public void stopGathering(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            // Uses the same rejected-flag pattern as openGathering, but for the stop path; this
            // handler logs at error level instead of info.
            final boolean[] rejected = {false};
            AndroidRouter.open("toon", "toonPayProvider", "/openGatheringStopActivity",
                    ApiUtils.genParamsMap(activity, param)).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.e("mwap","跨模块调用error，路径为：scheme==toon==host==toonPayProvider==path==/openGatheringStopActivity");
                    callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            // The flag is read right after call() returns, so it is set only if Reject ran before
            // then. A rejection reported later would send -1 after the success already sent here.
            if (!rejected[0]) {
                callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }

    @JSMethod(alias="openLuckyMoney")
    public void openLuckyMoney(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            final boolean[] rejected = {false};
            // Same dispatch-then-reply pattern as openGathering, routed to the lucky-money path.
            AndroidRouter.open("toon", "toonPayProvider", "/openLuckyMoneyStayOpenActivity",
                    ApiUtils.genParamsMap(activity, param)).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i("mwap","跨模块调用error，路径为：scheme==toon==host==toonPayProvider==path==/openLuckyMoneyStayOpenActivity");
                    callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            if (!rejected[0]) {
                callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }

    @JSMethod(alias="openRecharge")
    public void openRecharge(Activity activity, String param, BridgeWebView webView, ICallBackFunction callBack) {
        if (prepareCheck(activity)) {
            return;
        }
        if (callBack != null) {
            final boolean[] rejected = {false};
            // Same dispatch-then-reply pattern as openGathering, routed to the mobile-recharge
            // path.
            AndroidRouter.open("toon", "toonPayProvider", "/openMobileRecharge",
                    ApiUtils.genParamsMap(activity, param)).call(new Reject() {
                @Override
                public void call(Exception e) {
                    rejected[0] = true;
                    LogUtils.i("mwap","跨模块调用error，路径为：scheme==toon==host==toonPayProvider==path==/openMobileRecharge");
                    callBack.onCallBack(new CallbackObj(-1, "msg-default-failure", "data-default-failure"));
                }
            });
            if (!rejected[0]) {
                callBack.onCallBack(new CallbackObj(0, "msg-default-success", "data-default-success"));
            }
        }
    }
}
