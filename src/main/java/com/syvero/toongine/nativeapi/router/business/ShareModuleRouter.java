/*
 * Hands a share description and the activity it opens from to the share provider's openSharePanel
 * route.
 */
package com.syvero.toongine.nativeapi.router.business;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.syvero.tshare.third.share.bean.ShareBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The share module's routes as the pages use them.
 */
public class ShareModuleRouter {

    public void openSharePanel(Activity activity, ShareBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        // The bean is put in as the object itself, under "bean".
        params.put("bean", bean);
        AndroidRouter.open("toon", "shareProvider", "/openSharePanel", params).call();
    }
}
