/*
 * Opens the main screen through the router: the target URL comes from a splash JSON config with a
 * built-in default, the calling activity travels in the parameter map, and that activity finishes
 * once the router resolves.
 */
package com.syvero.phoenix.business.presenter;

import android.app.Activity;

import com.prinoren.core.LegoConfigService;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import java.util.HashMap;
import java.util.Map;

public class MainRouter {

    public void openMain(final Activity activity){
        String url = LegoConfigService.getJsonLoader("/com_syvero_tsplash/splash.json").getString("openUrl", "toon://splash/displayCompletion");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activity", activity);
        AndroidRouter.open(url,map).call(new Resolve<Object>() {
            @Override
            public void call(Object o) {
                activity.finish();
            }
        });
    }

}
