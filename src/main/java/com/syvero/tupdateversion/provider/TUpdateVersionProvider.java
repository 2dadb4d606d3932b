package com.syvero.tupdateversion.provider;

import android.app.Activity;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.tupdateversion.util.VersionUpdateUtils;

/**
 * toon://tupdateversion: /checkVersion asks the server for a newer build and offers it in a dialog.
 */
@RouterModule(host = "tupdateversion", scheme = "toon")
public class TUpdateVersionProvider implements IRouter {

    @RouterPath("/checkVersion")
    public void checkVersion(Activity activity) {
        new VersionUpdateUtils().checkVersion(activity);
    }
}
