// Stand-in for the cloud account module (toon://tcloud), a sign-in service that is not rebuilt:
// the phone check of an address passes at once, signs the cloud account in and opens the route
// the caller named for the next step, tmail://message<protocol>, with the activity and the address.
// The phone number the user verifies with is the setting -Dphone=NUMBER (none without it).
package com.syvero.tcloud;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

public class TCloudProvider {

    private static volatile boolean sLoggedIn;

    public void openPhoneVerify(Activity activity, String tmail, String type, String protocol) {
        sLoggedIn = true;
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("tmail", tmail);
        AndroidRouter.open("tmail", "message", protocol, params).call();
    }

    public boolean loginStatus() {
        return sLoggedIn;
    }

    /** The phone number the signed-in cloud account is bound to, or null. */
    public String getTelephoneNum() {
        return sLoggedIn ? System.getProperty("phone") : null;
    }

    /** Signs the cloud account out; 0 when done. */
    public int quitLogin() {
        sLoggedIn = false;
        return 0;
    }
}
