/*
 * Holds static routing settings: a key host, a base API address, two request paths, and the
 * mutable CUSTOM_DOMAIN and IS_FULL_URL.
 */
package com.syvero.tdns.utils;

public class Global {
    public static final String KEY_ROUTER = "app.syvero.com";
    public static final String BASIC_ROUTER = "http://dns-api.dnsrouter.example";
    public static final String APPEND_URL_ROUTER_SERVER = "/user/router/basicRouter";
    public static final String APPEND_URL_ROUTER_DOMAIN = "/user/router/domain";
    public static String CUSTOM_DOMAIN = "";
    public static boolean IS_FULL_URL = false;
}
