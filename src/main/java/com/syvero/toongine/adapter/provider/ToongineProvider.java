package com.syvero.toongine.adapter.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvero.toongine.adapter.ToongineActivity;
import com.syvero.toongine.adapter.bean.ExtraAppInfo;
import com.syvero.toongine.adapter.bean.OpenAppInfoToongine;
import com.syvero.toongine.adapter.provider.nativesupt.NativeProviderUtils;
import com.syvero.toongine.adapter.toonprotocol.RouterToongine;
import com.syvero.toongine.adapter.view.ToongineBrowser;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.common.ExtraOpenPhxAppInfo;
import com.syvero.toongine.nativeapi.router.business.AppModuleRouter;
import com.syvero.toongine.nativeapi.share.ShareBackUtil;
import com.syvero.toongine.utils.log.LogUtils;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

@RouterModule(host = "toongineProvider",scheme = "toon")
public class ToongineProvider implements IToongineProvider, IRouter {
    private static final String TAG = "ToongineProvider";

    //Identification request Code
    private static final int REQUEST_CODE_FOR_RESULT = 0x0001; //分享返回跳转应用


    public static void openapp(Activity activity, String url, Object baseInfo,
                               Object appInfo, Object appParams, Object userInfo, String token) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "url is null");
            return;
        }

        if (url.startsWith("toon://")) {
            RouterToongine.getInstance().openRouter(url, activity);
            return;
        }

        ExtraOpenPhxAppInfo openPhxAppInfo = new ExtraOpenPhxAppInfo();
        openPhxAppInfo.setUrl(url);
        openPhxAppInfo.setBaseInfo(baseInfo);
        openPhxAppInfo.setAppInfo(appInfo);
        openPhxAppInfo.setAppParams(appParams);
        openPhxAppInfo.setUserInfo(userInfo);
        openPhxAppInfo.setToken(token);
        JumpActivity(activity, ToongineActivity.class, "EXTRA_OPEN_INFO", openPhxAppInfo);
    }

    /**
     * The value is wrapped twice under the same key. It is first put in a Bundle, and that Bundle
     * is then added as the intent extra, so the receiver must read the Bundle extra by key and
     * then the serializable inside it by the same key.
     */
    private static void JumpActivity(Activity activity, Class<?> target, String key, Serializable value) {
        Intent intent = new Intent(activity, target);
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        intent.putExtra(key, bundle);
        activity.startActivity(intent);
    }


    /**
     * 获取sdk version,buildNO info
     *
     * @param activity
     * @return JSON string, or null on error
     */
    public static String getsdkinfo(Activity activity) {
        // Returns {"version":"1.0.9","buildNo":"9"}. Here buildNo is a string, while
        // getToongineBuild returns the same number as an int, so these literals and the ones in
        // getToongineVer must change together. Null is returned only if building the JSON throws.
        String data = null;
        try {
            JSONObject object = new JSONObject();
            object.put("version", "1.0.9");
            object.put("buildNo", String.valueOf(9));
            data = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }



    /**
     * A null activity makes this a silent no-op, and any exception from the delegate is printed
     * rather than thrown; in both cases nothing here invokes callBack.
     */
    public static void useToongineApi(Activity activity, String name, String params, BridgeWebView webView,ICallBackFunction callBack) {
        if (activity == null) {
            return;
        }

        try {
            NativeProviderUtils.getInstance().useToongineApi(activity, name, params, webView,callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same null guard and printed exceptions as useToongineApi; aeId, name and callBack are passed
     * to NativeProviderUtils unchanged.
     */
    public static void addEventListener(Activity activity, String aeId, String name, ICallBackFunction callBack) {
        if (activity == null) {
            return;
        }

        try {
            NativeProviderUtils.getInstance().addEventListener(activity,aeId,name,callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of addEventListener, with the same null guard and printed exceptions.
     */
    public static void removeEventListener(Activity activity, String aeId, String name, ICallBackFunction callBack) {
        if (activity == null) {
            return;
        }

        try {
            NativeProviderUtils.getInstance().removeEventListener(activity,aeId,name,callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RouterPath("/shareback")
    public void openBackAppAtToongine(Activity activity, String token) {
        // Both arguments are required. If ShareBackUtil has no info for the token, the route only
        // logs and no app is opened.
        if(activity == null || token ==null){
            LogUtils.e(TAG,"params is null");
            return;
        }
        OpenAppInfoToongine backInfo = ShareBackUtil.getInstance().getShareBackInfoCopy(token);
        if(backInfo != null) {
            backInfo.requestCode = REQUEST_CODE_FOR_RESULT;
            new AppModuleRouter().openAppDisplay(activity, backInfo);
        } else {
            LogUtils.e(TAG,"shared return error");
        }
    }

    @RouterPath("/scanQRCodeBack")
    public void openScanQRCodeBackAppAtToongine(Activity activity, String token) {
        if(activity == null ||token == null){
            LogUtils.e(TAG,"params is null");
            return;
        }
        // Unlike the share-back route, requestCode is left as the stored info has it.
        OpenAppInfoToongine backInfo = ShareBackUtil.getInstance().getScanQRCodeBackInfo(token);
        if (backInfo != null) {
            new AppModuleRouter().openAppDisplay(activity, backInfo);
        } else {
            LogUtils.e(TAG,"scan code jump error");
        }
    }

    @RouterPath("/setOpenExtraAppInfo")
    public void setOpenInsideAppInfo(Map<String, Object> params) {
        // The map is cleared before copying so keys from an earlier call do not survive. Because
        // putAll runs after the clear, params must not be null.
        ExtraAppInfo.extraOpenInfoMap.clear();
        ExtraAppInfo.extraOpenInfoMap.putAll(params);
    }

    @RouterPath("/reload")
    public void reload() {
        // ToongineBrowser tracks the most recently set view; with none set, this route does
        // nothing.
        if(ToongineBrowser.getInstance().getCurWebview() != null) {
            ToongineBrowser.getInstance().getCurWebview().reload();
        }
    }

    public static void dispatchEvent(Activity activity, String event, String params, ICallBackFunction callBack){
        // The event is dropped without calling callBack if the activity is of any other type, or
        // if a ToongineActivity has no view yet.
        if(activity instanceof ToongineActivity){
            ToongineActivity toongineActivity = (ToongineActivity)activity;
            if(toongineActivity.getToongineView() != null){
                toongineActivity.getToongineView().dispatch(event,params,callBack);
            }
        }
    }

    @RouterPath("/getToongineBuild")
    public int getToongineBuild() {
        return 9;
    }

    @RouterPath("/getToongineVer")
    public String getToongineVer() {
        return "1.0.9";
    }

}
