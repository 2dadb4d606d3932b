/*
 * Router module for the "toon" scheme and "tnwebappui" host, whose annotated methods open app
 * screens. Two paths just start an activity, with the list page receiving its data in a nested
 * Bundle. The third delegates opening a web app to AppManagerProvider and turns the callback's
 * result code into a promise result, showing an offline screen for code 3.
 */
package syvero.com.appui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;

import java.util.ArrayList;
import java.util.HashMap;

import syvero.com.appmanager.provider.AppManagerProvider;
import syvero.com.appmanager.utils.OpenAppCallBack;
import syvero.com.appui.view.AppHomeActivity;
import syvero.com.appui.view.PluginAppLibraryActivity;
import syvero.com.appui.view.WebAppDropOffActivity;

@RouterModule(host = "tnwebappui", scheme = "toon")
public class AppUiProvider implements IRouter {

    @RouterPath("/apphome")
    public void openAppHome(Activity activity) {
        Intent intent = new Intent(activity, AppHomeActivity.class);
        activity.startActivity(intent);
    }

    @RouterPath("/openlistpage")
    public void openPluginAppLibraryActivity(Activity activity, ArrayList<String> list, String str) {
        Intent intent = new Intent(activity, PluginAppLibraryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("TOON_APP_INSTALLAPPLIST", list);
        // str must be non-null: calling toString on it throws NullPointerException before the
        // activity starts.
        bundle.putString("TOON_APP_ADDITIONINFO", str.toString());
        // The list and info travel inside one Bundle stored under a single extra key, so the
        // receiving activity must unpack that Bundle first.
        intent.putExtra("TOON_APP_INSTALLAPPBUNDLE", bundle);
        activity.startActivity(intent);
    }

    @RouterPath("/openapp")
    public void openWebApp(VPromise promise, Activity activity, String appUrl, String appInfo, String userInfo, String str4, String str5, String str6, String str7, String str8) {
        AppManagerProvider.openWebApp(new OpenAppCallBack() {
            @Override
            public void resolve(HashMap<String, Object> result) {
                // If the result has no "resultCode" entry, nothing happens and the promise is not
                // resolved from this callback.
                if (result.containsKey("resultCode")) {
                    int responseCode = (Integer) result.get("resultCode");

                    // result code 3: the web app has been taken offline
                    if (responseCode == 3) {
                        Intent intent = new Intent(activity, WebAppDropOffActivity.class);
                        activity.startActivity(intent);
                    }
                    // The promise gets the code in every case here, including 3 after the offline
                    // screen has been launched.
                    promise.resolve(responseCode);
                }
            }
        }, activity, appUrl, appInfo, userInfo, str4, str5, str6, str7, str8);
    }
}
