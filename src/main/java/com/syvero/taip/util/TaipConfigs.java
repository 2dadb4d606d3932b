/*
 * Holds the URL schemes, the declare endpoint and the directive ids that TaipModel uses to build
 * requests and cache keys. DECLARE_URL is read from the bundled JSON config once, when the class
 * is initialised.
 */
package com.syvero.taip.util;

import com.prinoren.core.LegoConfigService;

public class TaipConfigs {
    public static final String HTTP_KEY = "http://";
    public static final String HTTPS_KEY = "https://";
    public static final String TAIP_KEY = "taip://";
    public static final String TAIP_ANCHOR = "authentication";

    public static final String TAIP_SCHEME = "taip";
    public static final String TAIPS_SCHEME = "taips";

    // 声明类接入点: "declareUrl" in /com_syvero_taip/taip.json
    public static final String DECLARE_URL = LegoConfigService.getJsonLoader("/com_syvero_taip/taip.json").getString("declareUrl", "");
    public static final String DECLARE_TPROXY_DOMAIN = "api.garlaTroTproxy.com";

    /**
     * Each directive id pairs with DECLARE_TPROXY_DOMAIN to form a cache key of the form
     * domain_directId.
     */
    public static final String DECLARE_GETPROXYINFO_DIRECTID = "getProxyInfo";

    public static final String DECLARE_AUTHORIZENAAP_DIRECTID = "authorizeNAAP";

    public static final String DECLARE_REVOKEIC_DIRECTID = "revokeIC";
}
