package com.syvero.tsetting.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;
import java.util.Map;

public class TemailModuleRouter {
    private static final String SCHEME = "toon";
    private static final String HOST = "chat";
    private static final String PATH_OPEN_SESSION = "/openSession";
    private static final int SESSION_TYPE = 1;
    private static final String PATH_LOGIN_OR_REGISTER = "/loginOrRegister";

    public void openSession(Activity activity) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity", activity);
        params.put("sessionType", SESSION_TYPE);
        // call() runs the request without reading a result, and the method returns nothing to its
        // caller.
        AndroidRouter.open(SCHEME, HOST, PATH_OPEN_SESSION, params).call();
    }

    public CPromise loginOrRegister(Activity activity) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity", activity);
        // Unlike openSession, the promise comes back uncalled, so running it and reading its
        // result are left to the caller.
        return AndroidRouter.open(SCHEME, HOST, PATH_LOGIN_OR_REGISTER, params);
    }
}
