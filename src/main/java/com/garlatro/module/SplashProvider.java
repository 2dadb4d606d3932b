/*
 * Runs when the splash screen finishes: it opens safe-password checking if the
 * SAFE_PASSWORD_CHECKED preference holds a non-empty string, otherwise safe-password setup, and
 * then resolves the promise with a new empty Object.
 */
package com.garlatro.module;

import android.app.Activity;
import android.text.TextUtils;

import com.garlatro.base.utils.SharedPreferencesUtilCommon;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;

@RouterModule(host = "splash", scheme = "toon")
public class SplashProvider implements IRouter {

    @RouterPath("/displayCompletion")
    public void displayCompletion(Activity activity, VPromise promise) {
        // TemailProvider.loginOrRegister writes this key. A missing or empty value
        // (TextUtils.isEmpty treats null as empty) leads to setSafePwd.
        if (!TextUtils.isEmpty((String) SharedPreferencesUtilCommon.getInstance().getObject(TemailProvider.SAFE_PASSWORD_CHECKED,
                String.class))) {
            MessageModel.getInstance().checkSafePwd(activity);
        } else {
            MessageModel.getInstance().setSafePwd(activity);
        }
        if (promise != null) {
            promise.resolve(new Object());
        }
    }
}
