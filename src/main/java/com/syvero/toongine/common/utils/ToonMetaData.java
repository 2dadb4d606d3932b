package com.syvero.toongine.common.utils;

import com.syvero.tutils.TAppManager;

/**
 * Values the app declares as manifest meta-data, read once when this class is first used.
 */
public class ToonMetaData {

    /** The toon domain, meta-data "toon_domain" ("" when the app declares none). */
    public static final String TOON_DOMAIN = TAppManager.getStringMetaData("toon_domain");
}
