/*
 * Opens the settings module's cloud-use protocol page through AndroidRouter, passing the calling
 * activity under the "activity" key.
 */
package com.syvero.tebackup.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The backup pages' calls into the settings module (toon://tsettingProvider).
 */
public class TSettingRouter {

    public void openTcloudUseProtocol(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        AndroidRouter.open("toon", "tsettingProvider", "/openTcloudUseProtocol", params).call();
    }
}
