package com.garlatro.contact.export.router;

import android.app.Activity;

import com.google.gson.Gson;
import com.syvero.toongine.common.OpenAppInfo;
import com.syvero.toongine.utils.log.LogUtils;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;
import java.util.Map;

public class AppUIModuleRouter extends BaseModuleRouter {

    private static final String TAG = AppUIModuleRouter.class.getSimpleName();
    private static final String scheme = "toon";
    private static final String host = "tnwebappui";

    /**
     * 打开tnwebapp界面
     *
     * @param activity
     * @param mOpenAppInfo
     */
    public void openAppActivity(Activity activity, OpenAppInfo mOpenAppInfo) {
        String method = "/openapp";

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("activity", activity);
        parameter.put("appUrl", mOpenAppInfo.url);
        // The receiver gets both the raw URL and a Gson JSON string of mOpenAppInfo, so the URL
        // travels twice.
        parameter.put("appInfo", new Gson().toJson(mOpenAppInfo));

        // getValue is given only a Reject, so a failed route is logged and nothing is returned to
        // the caller.
        AndroidRouter.open(scheme, host, method, parameter)
                .getValue(new Reject() {
                    @Override
                    public void call(Exception e) {
                        LogUtils.e(TAG, e, host + "   getAppLibrary " + " not found");
                    }
                });
    }
}
