package com.syvero.tsetting.router;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;
import java.util.Map;

public class TSBRouter {

    public long checkOldPwd(String oldPwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", oldPwd);
        CPromise result = AndroidRouter.open("toon://chat/tsbPwdConfirm", params);
        Object obj = result.getValue();
        if (obj == null) {
            return -1;
        } else {
            // For example, a Long 0 returns 0, but an Integer 0 fails the instanceof test and
            // returns -1.
            if (obj instanceof Long) {
                return (Long) obj;
            } else {
                return -1;
            }
        }
    }

    public long setPwd(String pwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", pwd);
        CPromise result = AndroidRouter.open("toon://chat/tsbLogin", params);
        Object obj = result.getValue();
        if (obj == null) {
            return -1;
        } else {
            if (obj instanceof Long) {
                return (Long) obj;
            } else {
                return -1;
            }
        }
    }

    public long resetPwd(String oldPwd, String newPwd) {
        Map<String, Object> params = new HashMap<>();
        // This route takes "oldPwd" and "newPwd" as its keys, not the single "password" key the
        // other two methods send.
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        CPromise result = AndroidRouter.open("toon://chat/tsbReset", params);
        Object obj = result.getValue();
        if (obj == null) {
            return -1;
        } else {
            if (obj instanceof Long) {
                return (Long) obj;
            } else {
                return -1;
            }
        }
    }

}
