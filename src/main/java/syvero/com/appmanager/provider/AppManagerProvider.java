package syvero.com.appmanager.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.syvero.toongine.adapter.provider.ToongineProvider;

import java.util.HashMap;

import syvero.com.appmanager.utils.OpenAppCallBack;

/**
 * Opens web apps: the page at appUrl, in the engine's page screen, with the app's info and the
 * user's info (JSON texts) handed to the page.
 */
public class AppManagerProvider {

    public static final int RESULT_OPENED = 0;
    public static final int RESULT_NOTHING_TO_OPEN = 1;

    public static void openWebApp(OpenAppCallBack callBack, Activity activity, String appUrl, String appInfo,
                                  String userInfo, String str4, String str5, String str6, String str7, String str8) {
        HashMap<String, Object> result = new HashMap<>();
        if (activity == null || TextUtils.isEmpty(appUrl)) {
            result.put("resultCode", RESULT_NOTHING_TO_OPEN);
        } else {
            ToongineProvider.openapp(activity, appUrl, null, appInfo, null, userInfo, null);
            result.put("resultCode", RESULT_OPENED);
        }
        if (callBack != null) {
            callBack.resolve(result);
        }
    }
}
