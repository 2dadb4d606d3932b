package com.syvero.tsetting.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;
import java.util.Map;

public class TLoginlModuleRouter {
    private static final String SCHEME = "toon";
    private static final String HOST = "login";
    private static final String PATH_LOGIN_OR_REGISTER = "/loginOrRegister";

    /**
     * Passes the activity to the login route and returns the promise unresolved for the caller to
     * consume.
     */
    public CPromise loginOrRegister(Activity activity) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity", activity);
        return AndroidRouter.open(SCHEME, HOST, PATH_LOGIN_OR_REGISTER, params);
    }
}
