package com.syvero.tskin.provider;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.tskin.config.SkinConfig;

/**
 * Keeps which skin is current. A first login, or the first login after the app's version changed,
 * falls back to the default skin, since a downloaded skin may not fit the new version.
 */
@RouterModule(host = "skinProvider", scheme = "toon")
public class SkinProvider implements IRouter {

    private static final String PREFS = "tskin";

    @RouterPath("/loginInitSkin")
    public void loginInitSkin(Application application) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String versionCode = versionCode(application);
        boolean loggedInBefore = SkinConfig.CURRENT_TRUE.equals(prefs.getString(SkinConfig.SKIN_FIRST_LOGIN, ""));
        if (!loggedInBefore || !versionCode.equals(prefs.getString(SkinConfig.SKIN_VERSION_CODE, ""))) {
            prefs.edit()
                    .putString(SkinConfig.SKIN_FIRST_LOGIN, SkinConfig.CURRENT_TRUE)
                    .putString(SkinConfig.SKIN_VERSION_CODE, versionCode)
                    .remove(SkinConfig.CURRENT_SKIN_LOCAL_PATH)
                    .apply();
            SkinConfig.SKIN_CHECKED_CHANGE = true;
        }
    }

    /** On logout the user's skin is dropped, so the next screens show the default one. */
    @RouterPath("/exitCleanSkin")
    public void exitCleanSkin(Application application) {
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(SkinConfig.CURRENT_SKIN_LOCAL_PATH)
                .apply();
        SkinConfig.SKIN_CHECKED_CHANGE = true;
    }

    private static String versionCode(Application application) {
        try {
            return String.valueOf(application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
