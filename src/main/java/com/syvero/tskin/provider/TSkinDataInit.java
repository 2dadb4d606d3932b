package com.syvero.tskin.provider;

import android.app.Application;

import com.prinoren.annotation.mq.Subject;

import java.util.Map;

/**
 * Loads the skin of the user who logs in and cleans it when the user logs out.
 */
public class TSkinDataInit {

    @Subject("System.loginEvent")
    public void TSkinLoginInEvent(Application application, Map<String, Object> params) {
        new SkinProvider().loginInitSkin(application);
    }

    @Subject("System.logoutEvent")
    public void TSkinLoginOutEvent(Application application, Map<String, Object> params) {
        new SkinProvider().exitCleanSkin(application);
    }
}
