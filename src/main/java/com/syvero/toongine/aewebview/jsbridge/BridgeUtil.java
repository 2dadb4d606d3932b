package com.syvero.toongine.aewebview.jsbridge;

/**
 * Reads the page's return urls: yy://return/&lt;function&gt;/&lt;data&gt; or yy://return/&lt;data&gt;, and
 * the function names of javascript: urls.
 */
public final class BridgeUtil {
    static final String YY_RETURN_DATA = "yy://return/";
    private static final String JS_PREFIX = "javascript:";

    private BridgeUtil() {
    }

    /** The data of a return url: what follows the function name, or everything after the prefix. */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.startsWith(YY_RETURN_DATA) ? url.substring(YY_RETURN_DATA.length()) : url;
        int slash = rest.indexOf('/');
        if (slash > 0 && !rest.startsWith("[") && !rest.startsWith("{")) {
            return rest.substring(slash + 1);
        }
        return rest;
    }

    /** The function name of a return url, or null when it has none. */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.startsWith(YY_RETURN_DATA) ? url.substring(YY_RETURN_DATA.length()) : url;
        int slash = rest.indexOf('/');
        if (slash > 0 && !rest.startsWith("[") && !rest.startsWith("{")) {
            return rest.substring(0, slash);
        }
        return null;
    }

    /** The function a javascript: url calls, e.g. "AEJSBridge._fetchQueue" of "javascript:AEJSBridge._fetchQueue();". */
    public static String parseFunctionName(String jsUrl) {
        String call = jsUrl.startsWith(JS_PREFIX) ? jsUrl.substring(JS_PREFIX.length()) : jsUrl;
        int bracket = call.indexOf('(');
        return (bracket >= 0 ? call.substring(0, bracket) : call).trim();
    }
}
