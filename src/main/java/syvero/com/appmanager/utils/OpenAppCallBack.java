package syvero.com.appmanager.utils;

import java.util.HashMap;

/**
 * Told how opening an app page went: "resultCode" 0 opened it, 1 had nothing to open, 3 the app
 * is offline.
 */
public interface OpenAppCallBack {
    void resolve(HashMap<String, Object> result);
}
