package com.syvero.network.utils;

import com.garlatro.base.utils.SharedPreferencesUtil;

/**
 * The signed-in user's token, as the user data store keeps it (null when there is none).
 */
public class TokenUtil {

    public static String getToken() {
        return SharedPreferencesUtil.getInstance().getToken();
    }
}
